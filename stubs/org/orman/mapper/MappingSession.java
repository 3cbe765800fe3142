// Small replacement of the orman ORM (org.orman.*), written for this project on Android's own SQLite.
package org.orman.mapper;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.orman.dbms.Database;
import org.orman.mapper.annotation.Entity;
import org.orman.mapper.annotation.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the database and the registered entities, and makes their tables on start() (or on
 * registration, once started).
 */
public class MappingSession {

	private static Database database;
	private static MappingConfiguration configuration;
	private static final Set<Class<?>> entities = new LinkedHashSet<Class<?>>();
	private static final Set<Class<?>> tablesMade = new HashSet<Class<?>>();
	private static boolean started;

	/** A new database starts a new session: its tables are made on the next start(). */
	public static synchronized void registerDatabase(Database db) {
		database = db;
		started = false;
		tablesMade.clear();
	}

	public static synchronized void setConfiguration(MappingConfiguration config) {
		configuration = config;
	}

	public static synchronized void registerEntity(Class<?> type) {
		Table.of(type);
		entities.add(type);
		if (started) {
			makeTable(type);
		}
	}

	public static synchronized boolean entityExists(Class<?> type) {
		return entities.contains(type);
	}

	/** Without a registered database this only logs, and the session stays not started. */
	public static synchronized void start() {
		if (database == null) {
			Log.w("MappingSession", "start() without a registered database");
			return;
		}
		started = true;
		for (Class<?> type : entities) {
			makeTable(type);
		}
	}

	public static synchronized boolean isSessionStarted() {
		return started;
	}

	private static void makeTable(Class<?> type) {
		if (!tablesMade.add(type)) {
			return;
		}
		Table table = Table.of(type);
		SQLiteDatabase db = db();
		if (configuration != null && configuration.getCreationPolicy() == SchemaCreationPolicy.CREATE) {
			db.execSQL("DROP TABLE IF EXISTS " + q(table.name));
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(q(table.name)).append(" (");
		for (int i = 0; i < table.fields.size(); i++) {
			Field f = table.fields.get(i);
			sql.append(i == 0 ? "" : ", ").append(q(f.getName())).append(' ').append(sqlType(f.getType()));
			if (f == table.key) {
				sql.append(" PRIMARY KEY");
				if (table.autoIncrement) {
					sql.append(" AUTOINCREMENT");
				}
			}
		}
		db.execSQL(sql.append(')').toString());
	}

	static synchronized SQLiteDatabase db() {
		if (database == null) {
			throw new IllegalStateException("No database registered in MappingSession");
		}
		return database.getSQLiteDatabase();
	}

	/** Double-quotes an identifier. */
	static String q(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	/** SQL type of a storable field type, or null for a type that is not stored. */
	static String sqlType(Class<?> t) {
		if (t == long.class || t == Long.class || t == int.class || t == Integer.class || t == short.class
				|| t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class) {
			return "INTEGER";
		}
		if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
			return "REAL";
		}
		if (t == String.class) {
			return "TEXT";
		}
		return null;
	}

	/**
	 * The mapping of one class: table name and stored fields (not static, not transient, of a
	 * storable type), columns named as the fields. Always built from the object's own class.
	 */
	static final class Table {
		private static final Map<Class<?>, Table> cache = new HashMap<Class<?>, Table>();

		final String name;
		final List<Field> fields = new ArrayList<Field>();
		final Field key;
		final boolean autoIncrement;

		private Table(Class<?> type) {
			Entity entity = type.getAnnotation(Entity.class);
			name = entity != null && entity.table().length() > 0 ? entity.table() : type.getSimpleName();
			Field pk = null;
			for (Class<?> c = type; c != null && c != Model.class && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					int mod = f.getModifiers();
					if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
							|| sqlType(f.getType()) == null) {
						continue;
					}
					f.setAccessible(true);
					fields.add(f);
					if (pk == null && f.isAnnotationPresent(PrimaryKey.class)) {
						pk = f;
					}
				}
			}
			if (pk == null) {
				throw new IllegalArgumentException(type.getName() + " has no @PrimaryKey field");
			}
			key = pk;
			autoIncrement = pk.getAnnotation(PrimaryKey.class).autoIncrement();
		}

		static Table of(Class<?> type) {
			synchronized (cache) {
				Table t = cache.get(type);
				if (t == null) {
					t = new Table(type);
					cache.put(type, t);
				}
				return t;
			}
		}

		/** The quoted column of a Java field name; fails on an unknown name. */
		String column(String fieldName) {
			for (Field f : fields) {
				if (f.getName().equals(fieldName)) {
					return q(f.getName());
				}
			}
			throw new IllegalArgumentException("No stored field '" + fieldName + "' in table " + name);
		}
	}
}
