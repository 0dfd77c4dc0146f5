/*
 * Opens channel.db at version 1 and creates the channel table on first open. The table keeps an
 * autoincrement _id beside the app-level id, so two rows may share the same id.
 */
package com.vallelor.ms.titlebar;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 频道数据库
 */
public class SQLHelper extends SQLiteOpenHelper {

	public static final String TABLE_CHANNEL = "channel";

	public SQLHelper(Context context) {
		super(context, "channel.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists " + TABLE_CHANNEL
				+ "(_id integer primary key autoincrement, id integer, name text, orderId integer, selected integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
