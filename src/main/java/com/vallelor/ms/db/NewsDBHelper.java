/*
 * Opens content.db for writing once, in the constructor, creating its tables on first use, and
 * hands out that single database.
 */
package com.vallelor.ms.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 新闻缓存数据库：构造时打开（首次建表）
 */
public class NewsDBHelper {

	private SQLiteDatabase database;

	public NewsDBHelper(Context context) {
		database = new SQLiteOpenHelper(context).getWritableDatabase();
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}
}
