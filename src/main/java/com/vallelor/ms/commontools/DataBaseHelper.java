/*
 * Opens the SQLite database whose name and version the caller passes, and creates the city table
 * the first time the file is opened.
 */
package com.vallelor.ms.commontools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 地区数据库（fayi.db）：表city，省的AreaParentID为0，text为拼音；数据由UpdateCityService写入
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	public DataBaseHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AreaID is the primary key, so inserting a duplicate AreaID fails with a constraint
		// error.
		db.execSQL("create table city(AreaID integer primary key, AreaName text, AreaParentID integer, text text)");
	}

	/**
	 * Empty, so a higher version number leaves the existing table and rows unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
