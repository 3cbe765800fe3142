// Small replacement of the orman ORM (org.orman.*), written for this project on Android's own SQLite.
package org.orman.mapper;

import org.orman.sql.Criterion;

/** Builds WHERE conditions; values are always bound, never written into the SQL. */
public class C {

	/** field = value, with field a Java field name of the class (an unknown name fails). */
	public static Criterion eq(Class<?> type, String field, Object value) {
		String column = MappingSession.Table.of(type).column(field);
		if (value == null) {
			return new Criterion(column + " IS NULL", new String[0]);
		}
		if (value instanceof Boolean) {
			value = ((Boolean) value) ? "1" : "0";
		}
		return new Criterion(column + " = ?", new String[] { String.valueOf(value) });
	}

	/** Both conditions; the arguments are left as they were. */
	public static Criterion and(Criterion a, Criterion b) {
		String[] x = a.getArgs();
		String[] y = b.getArgs();
		String[] args = new String[x.length + y.length];
		System.arraycopy(x, 0, args, 0, x.length);
		System.arraycopy(y, 0, args, x.length, y.length);
		return new Criterion("(" + a.getSql() + ") AND (" + b.getSql() + ")", args);
	}
}
