// Small replacement of the orman ORM (org.orman.*), written for this project on Android's own SQLite.
package org.orman.mapper;

import org.orman.sql.Criterion;
import org.orman.sql.Query;

/** select().from(X.class).where(c).orderBy("-X.field").getQuery() */
public class ModelQuery {

	private Class<?> type;
	private Criterion where;
	private String[] order = new String[0];

	public static ModelQuery select() {
		return new ModelQuery();
	}

	public ModelQuery from(Class<?> type) {
		this.type = type;
		return this;
	}

	public ModelQuery where(Criterion criterion) {
		this.where = criterion;
		return this;
	}

	/** Each item is "field" or "SimpleClassName.field"; a leading '-' sorts descending. */
	public ModelQuery orderBy(String... fields) {
		this.order = fields;
		return this;
	}

	public Query getQuery() {
		MappingSession.Table table = MappingSession.Table.of(type);
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(MappingSession.q(table.name));
		String[] args = new String[0];
		if (where != null) {
			sql.append(" WHERE ").append(where.getSql());
			args = where.getArgs();
		}
		for (int i = 0; i < order.length; i++) {
			String item = order[i];
			boolean desc = item.startsWith("-");
			String name = desc ? item.substring(1) : item;
			int dot = name.lastIndexOf('.');
			if (dot >= 0) {
				if (!name.substring(0, dot).equals(type.getSimpleName())) {
					throw new IllegalArgumentException("orderBy " + item + " is not a field of " + type.getSimpleName());
				}
				name = name.substring(dot + 1);
			}
			sql.append(i == 0 ? " ORDER BY " : ", ").append(table.column(name)).append(desc ? " DESC" : " ASC");
		}
		return new Query(sql.toString(), args);
	}
}
