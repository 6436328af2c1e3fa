package com.talrezo.fullscreencallerid;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The call-back reminders: the "callerid" table holds the caller's name and number and the
 * time, in milliseconds, to call back.
 */
public class CallerDatabase extends SQLiteOpenHelper {

	public SQLiteDatabase database;

	public CallerDatabase(Context context) {
		super(context, "callerid.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE callerid (_id INTEGER PRIMARY KEY AUTOINCREMENT, customername TEXT, customerno TEXT, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void open() {
		database = getWritableDatabase();
	}

	public long insert(String table, ContentValues values) {
		return database.insert(table, null, values);
	}
}
