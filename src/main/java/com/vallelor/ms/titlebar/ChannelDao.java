/*
 * Wraps the channel table in insert, delete, update, single-row lookup and ordered-list calls.
 * Each call opens the helper's database on demand and passes where clauses and arguments straight
 * to SQLite. Rows become ChannelItem objects through the id, name, orderId and selected columns;
 * the autoincrement _id is not read into an item.
 */
package com.vallelor.ms.titlebar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 频道表的读写
 */
public class ChannelDao {

	private SQLiteOpenHelper helper;

	/**
	 * Builds its own SQLHelper, a separate helper object on the same channel.db file rather than
	 * the one AppApplication hands out.
	 */
	public ChannelDao(Context context) {
		this(new SQLHelper(context));
	}

	ChannelDao(SQLiteOpenHelper helper) {
		this.helper = helper;
	}

	/**
	 * No check for an existing id, so adding the same channel twice stores two rows with different
	 * _id values.
	 */
	void addCache(ChannelItem item) {
		ContentValues values = new ContentValues();
		values.put("id", item.id);
		values.put("name", item.name);
		values.put("orderId", item.orderId);
		values.put("selected", item.selected);
		helper.getWritableDatabase().insert(SQLHelper.TABLE_CHANNEL, null, values);
	}

	void deleteCache(String whereClause, String[] whereArgs) {
		helper.getWritableDatabase().delete(SQLHelper.TABLE_CHANNEL, whereClause, whereArgs);
	}

	public void updateCache(ContentValues values, String whereClause, String[] whereArgs) {
		helper.getWritableDatabase().update(SQLHelper.TABLE_CHANNEL, values, whereClause, whereArgs);
	}

	/** 第一条符合条件的频道，列名对值；没有时为空Map */
	public Map<String, String> viewCache(String selection, String[] selectionArgs) {
		Map<String, String> map = new HashMap<String, String>();
		Cursor cursor = helper.getReadableDatabase().query(SQLHelper.TABLE_CHANNEL, null, selection,
				selectionArgs, null, null, null);
		// Only the first matching row is read, and every value comes back as a string, e.g.
		// selected 1 as "1" and the _id column as well.
		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				map.put(cursor.getColumnName(i), cursor.getString(i));
			}
		}
		cursor.close();
		return map;
	}

	/** 已选的频道在前 */
	ArrayList<ChannelItem> listCache() {
		ArrayList<ChannelItem> list = new ArrayList<ChannelItem>();
		Cursor cursor = helper.getReadableDatabase().query(SQLHelper.TABLE_CHANNEL, null, null, null,
				null, null, "selected desc, orderId");
		while (cursor.moveToNext()) {
			list.add(new ChannelItem(cursor.getInt(cursor.getColumnIndex("id")),
					cursor.getString(cursor.getColumnIndex("name")),
					cursor.getInt(cursor.getColumnIndex("orderId")),
					cursor.getInt(cursor.getColumnIndex("selected"))));
		}
		cursor.close();
		return list;
	}

	public void clearFeedTable() {
		// Null where clause: every row goes, selected or not.
		helper.getWritableDatabase().delete(SQLHelper.TABLE_CHANNEL, null, null);
	}
}
