/*
 * Opens one database file at version 1, where onCreate builds five tables. open() must run before
 * any other method, since execSQL, rawQuery, count and queryLastId all use the db field it fills.
 * count and queryLastId build their SQL by putting a fixed select in front of the caller's text,
 * read column 0 of the first row and close the cursor themselves.
 */
package com.quadeto.growingpath.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quadeto.growingpath.App;

/**
 * The app's SQLite database: persons, growth records, picture tracks, notes and sound records.
 * Statements and queries return false or null on an SQL error instead of throwing.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "GrowingPath.db";
	private static final int DATABASE_VERSION = 1;

	/**
	 * Null until open() runs; the statement and query methods need it set.
	 */
	private SQLiteDatabase db = null;

	public DatabaseHelper(Context context) {
		// A null factory means the default cursor factory is used.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Rows are linked only through the plain integer columns person_id and note_id, with no
		// foreign-key constraints; times are kept as text.
		db.execSQL("create table t_person_info (id integer primary key autoincrement, first_name text, last_name text,"
				+ " sex integer, birthday text, head_portrait integer, head_portrait_bmp blob, create_time text,"
				+ " default_flag integer)");
		db.execSQL("create table t_growing_data (id integer primary key autoincrement, person_id integer,"
				+ " record_time text, remark text, weight integer, height integer)");
		db.execSQL("create table t_track_info (id integer primary key autoincrement, person_id integer,"
				+ " track_time text, track_type integer, picture_path text, picture_time integer, remark text,"
				+ " weight integer, height integer, note_id integer)");
		db.execSQL("create table t_note_info (id integer primary key autoincrement, person_id integer,"
				+ " note_time text, note text, weight integer, height integer)");
		db.execSQL("create table t_sound_info (id integer primary key autoincrement, person_id integer,"
				+ " record_time text, duration_time integer, note_id integer, sound_path text, remark text,"
				+ " weight integer, height integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only version 1 exists.
	}

	public final void open() {
		// getWritableDatabase creates the file and runs onCreate on first use, and throws if the
		// database cannot be opened.
		db = getWritableDatabase();
	}

	/** Runs one statement; true on success. */
	public final boolean execSQL(String sql) {
		try {
			db.execSQL(sql);
			return true;
		} catch (SQLException e) {
			App.logError("execSQL:" + sql + " => " + e.getMessage());
			return false;
		}
	}

	/**
	 * Runs one statement with its values bound to the ? marks (byte[] binds as a blob); true on
	 * success.
	 */
	public final boolean execSQL(String sql, Object[] args) {
		try {
			db.execSQL(sql, args);
			return true;
		} catch (SQLException e) {
			App.logError("execSQL:" + sql + " => " + e.getMessage());
			return false;
		}
	}

	/** Runs a query; null on error. The caller closes the cursor. */
	public final Cursor rawQuery(String sql) {
		try {
			// No selection arguments are passed, so every value must already be written into sql.
			return db.rawQuery(sql, null);
		} catch (SQLException e) {
			App.logError("rawQuery:" + sql + " => " + e.getMessage());
			return null;
		}
	}

	/** Row count of "select count(*) from " + tableAndWhere, e.g. "t_sound_info where note_id=3". */
	public final int count(String tableAndWhere) {
		int result = 0;
		// E.g. "t_sound_info where note_id=3" runs "select count(*) from t_sound_info where
		// note_id=3"; both a failed query and an empty cursor return 0.
		Cursor cursor = rawQuery("select count(*) from " + tableAndWhere);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				result = cursor.getInt(0);
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * Id of the first row of "select id from " + tableAndTail, e.g. "t_person_info order by id desc";
	 * -1 if there is none.
	 */
	public final int queryLastId(String tableAndTail) {
		int id = -1;
		// The order inside tableAndTail decides which id comes first; with no row or a failed
		// query the result stays -1.
		Cursor cursor = rawQuery("select id from " + tableAndTail);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				id = cursor.getInt(0);
			}
			cursor.close();
		}
		return id;
	}
}
