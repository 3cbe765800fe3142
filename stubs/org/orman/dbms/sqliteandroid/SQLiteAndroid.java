// Small replacement of the orman ORM (org.orman.*), written for this project on Android's own SQLite.
package org.orman.dbms.sqliteandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.orman.dbms.Database;

/**
 * The named database file of the app. Tables are made by MappingSession, so the helper itself
 * creates nothing. One shared SQLiteDatabase serves all threads; it serialises access itself.
 */
public class SQLiteAndroid implements Database {

	private final SQLiteOpenHelper helper;

	public SQLiteAndroid(Context context, String name) {
		helper = new SQLiteOpenHelper(context, name, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	@Override
	public SQLiteDatabase getSQLiteDatabase() {
		return helper.getWritableDatabase();
	}
}
