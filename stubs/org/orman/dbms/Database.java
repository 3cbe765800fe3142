// Small replacement of the orman ORM (org.orman.*), written for this project on Android's own SQLite.
package org.orman.dbms;

import android.database.sqlite.SQLiteDatabase;

/**
 * A database the mapping session works on.
 */
public interface Database {

	/** The open database; the same instance on every call. */
	SQLiteDatabase getSQLiteDatabase();
}
