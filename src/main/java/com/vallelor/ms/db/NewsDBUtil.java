/*
 * Caches thread items in the news table of the database passed in, tagged with a channel id and an
 * is-top flag, with each item stored as Gson JSON. Callers choose rows with matching column and
 * value arrays, which where() joins into an AND clause.
 */
package com.vallelor.ms.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vallelor.ms.model.bbsEntity.ThreadDetail_Base;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻缓存（表news）：按频道news_channel_id和news_is_top（"0"头图，"1"列表）存帖子
 */
public class NewsDBUtil {

	/** cols[i]=vals[i] 都满足的缓存，按存入顺序 */
	public static List<ThreadDetail_Base> getNewsList(SQLiteDatabase db, String[] cols, String[] vals,
			String channelId) {
		List<ThreadDetail_Base> list = new ArrayList<ThreadDetail_Base>();
		// Ordering by _id returns the items in the order they were inserted.
		Cursor cursor = db.query("news", new String[] { "json" }, where(cols), vals, null, null, "_id");
		while (cursor.moveToNext()) {
			list.add(new Gson().fromJson(cursor.getString(0), ThreadDetail_Base.class));
		}
		cursor.close();
		return list;
	}

	public static void deleteNews(SQLiteDatabase db, String[] cols, String[] vals) {
		db.delete("news", where(cols), vals);
	}

	public static void insertNews(SQLiteDatabase db, List<ThreadDetail_Base> list, String channelId, String isTop) {
		// Each item is a separate insert; unless the caller has opened a transaction, each one
		// commits by itself.
		for (ThreadDetail_Base thread : list) {
			ContentValues values = new ContentValues();
			values.put("news_channel_id", channelId);
			values.put("news_is_top", isTop);
			values.put("json", new Gson().toJson(thread, ThreadDetail_Base.class));
			db.insert("news", null, values);
		}
	}

	private static String where(String[] cols) {
		// {"news_channel_id","news_is_top"} becomes "news_channel_id=? and news_is_top=?"; cols
		// and vals must have the same length and order.
		return TextUtils.join("=? and ", cols) + "=?";
	}
}
