// Small replacement of the orman ORM (org.orman.*), written for this project on Android's own SQLite.
package org.orman.mapper;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.orman.mapper.MappingSession.Table;
import org.orman.sql.Query;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class of stored entities. The table and columns come from the object's own class (or the
 * class passed to the static fetches); the type argument plays no part.
 */
public class Model<T> {

	/** Inserts every stored field and writes the generated id back into the key field. */
	public void insert() {
		Table table = Table.of(getClass());
		List<Field> cols = new ArrayList<Field>();
		for (Field f : table.fields) {
			if (!(f == table.key && table.autoIncrement)) {
				cols.add(f);
			}
		}
		StringBuilder sql = new StringBuilder("INSERT INTO ").append(MappingSession.q(table.name));
		if (cols.isEmpty()) {
			sql.append(" DEFAULT VALUES");
		} else {
			StringBuilder marks = new StringBuilder();
			sql.append(" (");
			for (int i = 0; i < cols.size(); i++) {
				sql.append(i == 0 ? "" : ", ").append(MappingSession.q(cols.get(i).getName()));
				marks.append(i == 0 ? "?" : ", ?");
			}
			sql.append(") VALUES (").append(marks).append(')');
		}
		SQLiteStatement st = MappingSession.db().compileStatement(sql.toString());
		try {
			bind(st, cols);
			long id = st.executeInsert();
			if (id == -1) {
				throw new IllegalStateException("Insert into " + table.name + " failed");
			}
			if (table.autoIncrement) {
				setKey(table.key, id);
			}
		} finally {
			st.close();
		}
	}

	/** Writes every stored field to the row with this key; does nothing when no row has it. */
	public void update() {
		Table table = Table.of(getClass());
		StringBuilder sql = new StringBuilder("UPDATE ").append(MappingSession.q(table.name)).append(" SET ");
		List<Field> cols = new ArrayList<Field>();
		for (Field f : table.fields) {
			if (f != table.key) {
				sql.append(cols.isEmpty() ? "" : ", ").append(MappingSession.q(f.getName())).append(" = ?");
				cols.add(f);
			}
		}
		if (cols.isEmpty()) {
			return;
		}
		cols.add(table.key);
		sql.append(" WHERE ").append(MappingSession.q(table.key.getName())).append(" = ?");
		execute(sql.toString(), cols);
	}

	/** Deletes the row with this key. */
	public void delete() {
		Table table = Table.of(getClass());
		List<Field> cols = new ArrayList<Field>();
		cols.add(table.key);
		execute("DELETE FROM " + MappingSession.q(table.name) + " WHERE " + MappingSession.q(table.key.getName())
				+ " = ?", cols);
	}

	/** Every row of the class's table, as a mutable list. */
	public static <E> List<E> fetchAll(Class<E> type) {
		return read(ModelQuery.select().from(type).getQuery(), type, false);
	}

	/** The rows the query selects, as a mutable list (never null). */
	public static <E> List<E> fetchQuery(Query query, Class<E> type) {
		return read(query, type, false);
	}

	/** The first row the query selects, or null when there is none. */
	public static <E> E fetchSingle(Query query, Class<E> type) {
		List<E> list = read(query, type, true);
		return list.isEmpty() ? null : list.get(0);
	}

	private void execute(String sql, List<Field> cols) {
		SQLiteStatement st = MappingSession.db().compileStatement(sql);
		try {
			bind(st, cols);
			st.executeUpdateDelete();
		} finally {
			st.close();
		}
	}

	/** Binds this object's values of the fields to the statement's '?', in order. */
	private void bind(SQLiteStatement st, List<Field> cols) {
		for (int i = 0; i < cols.size(); i++) {
			DatabaseUtils.bindObjectToProgram(st, i + 1, get(cols.get(i)));
		}
	}

	private Object get(Field f) {
		try {
			return f.get(this);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private void setKey(Field key, long id) {
		try {
			if (key.getType() == int.class || key.getType() == Integer.class) {
				key.set(this, Integer.valueOf((int) id));
			} else {
				key.set(this, Long.valueOf(id));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static <E> List<E> read(Query query, Class<E> type, boolean firstOnly) {
		Table table = Table.of(type);
		SQLiteDatabase db = MappingSession.db();
		List<E> result = new ArrayList<E>();
		Cursor c = db.rawQuery(query.getSql(), query.getArgs());
		try {
			Constructor<E> make = type.getDeclaredConstructor();
			make.setAccessible(true);
			while (c.moveToNext()) {
				E item = make.newInstance();
				for (Field f : table.fields) {
					int i = c.getColumnIndex(f.getName());
					if (i < 0 || c.isNull(i)) {
						continue;
					}
					Class<?> t = f.getType();
					Object v;
					if (t == String.class) {
						v = c.getString(i);
					} else if (t == long.class || t == Long.class) {
						v = c.getLong(i);
					} else if (t == int.class || t == Integer.class) {
						v = c.getInt(i);
					} else if (t == boolean.class || t == Boolean.class) {
						v = c.getInt(i) != 0;
					} else if (t == double.class || t == Double.class) {
						v = c.getDouble(i);
					} else if (t == float.class || t == Float.class) {
						v = c.getFloat(i);
					} else if (t == short.class || t == Short.class) {
						v = c.getShort(i);
					} else {
						v = (byte) c.getInt(i);
					}
					f.set(item, v);
				}
				result.add(item);
				if (firstOnly) {
					break;
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot read " + type.getName(), e);
		} finally {
			c.close();
		}
		return result;
	}
}
