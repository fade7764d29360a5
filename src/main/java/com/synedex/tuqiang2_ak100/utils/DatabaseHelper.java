/*
 * Opens version 1 of ecar.db and creates the history table on first use. insertHistory appends a
 * page of points in one transaction, query runs raw SQL for reading, and clearHistory deletes
 * every stored row.
 */
package com.synedex.tuqiang2_ak100.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.synedex.tuqiang2_ak100.net.GpsPoint;

import java.util.List;

/**
 * The app's SQLite store. The history table holds the pages of a history query for playback.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		super(context, "ecar.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table history (id INTEGER PRIMARY KEY AUTOINCREMENT, dateTime INTEGER, lng REAL, lat REAL, speed INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the stored points rather than migrating them.
		db.execSQL("drop table if exists history");
		onCreate(db);
	}

	public final Cursor query(String sql) {
		return getReadableDatabase().rawQuery(sql, null);
	}

	/** 保存一页历史轨迹点 */
	public final void insertHistory(List<GpsPoint> points) {
		SQLiteDatabase db = getWritableDatabase();
		// If the loop throws, endTransaction runs without setTransactionSuccessful and rolls back
		// the whole page, so no half page is kept.
		db.beginTransaction();
		try {
			for (GpsPoint point : points) {
				ContentValues values = new ContentValues();
				values.put("dateTime", point.timestamp);
				values.put("lng", point.longitude);
				values.put("lat", point.latitude);
				values.put("speed", point.speed);
				db.insert("history", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public final void clearHistory() {
		getWritableDatabase().delete("history", null, null);
	}
}
