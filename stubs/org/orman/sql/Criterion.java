// Small replacement of the orman ORM (org.orman.*), written for this project on Android's own SQLite.
package org.orman.sql;

/** A WHERE condition: SQL text with '?' placeholders and the values bound to them. */
public class Criterion {

	private final String sql;
	private final String[] args;

	public Criterion(String sql, String[] args) {
		this.sql = sql;
		this.args = args;
	}

	public String getSql() {
		return sql;
	}

	public String[] getArgs() {
		return args.clone();
	}
}
