// Small replacement of the orman ORM (org.orman.*), written for this project on Android's own SQLite.
package org.orman.sql;

/** A built SELECT: SQL text with '?' placeholders and the values bound to them, as a Criterion holds them. */
public class Query extends Criterion {

	public Query(String sql, String[] args) {
		super(sql, args);
	}

	@Override
	public String toString() {
		return getSql();
	}
}
