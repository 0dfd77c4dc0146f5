/*
 * Takes the same name as the platform helper it extends and opens content.db at version 1,
 * creating all four tables the first time it is opened. hisrecord and collect have the same
 * columns, so one service class can work with either.
 */
package com.vallelor.ms.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 本地内容数据库：浏览历史hisrecord、收藏collect、新闻缓存news、帖子浏览记录thread_history
 */
public class SQLiteOpenHelper extends android.database.sqlite.SQLiteOpenHelper {

	public SQLiteOpenHelper(Context context) {
		super(context, "content.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table hisrecord(_id integer primary key autoincrement, newsid integer, title text, type integer, imageurl text, types text, json text)");
		db.execSQL("create table collect(_id integer primary key autoincrement, newsid integer, title text, type integer, imageurl text, types text, json text)");
		db.execSQL("create table news(_id integer primary key autoincrement, news_channel_id text, news_is_top text, json text)");
		// threadid is the primary key here, so unlike the other tables each thread can have at
		// most one row.
		db.execSQL("create table thread_history(threadid integer primary key, json text)");
	}

	/**
	 * Empty, so raising the version number changes no table.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
