// Small replacement of the orman ORM (org.orman.*), written for this project on Android's own SQLite.
package org.orman.sql;

/** A built SELECT: SQL text with '?' placeholders and the values bound to them. */
public class Query {

	private final String sql;
	private final String[] args;

	public Query(String sql, String[] args) {
		this.sql = sql;
		this.args = args;
	}

	public String getSql() {
		return sql;
	}

	public String[] getArgs() {
		return args.clone();
	}

	@Override
	public String toString() {
		return sql;
	}
}
