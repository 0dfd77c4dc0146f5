package com.vallelor.ms.db.biz;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;

import com.vallelor.ms.db.SQLiteOpenHelper;

/**
 * 保存的帖子（表thread_collect）：帖子id和帖子JSON
 */
public class ThreadCollectDB {

	private SQLiteOpenHelper dbHelper;

	public ThreadCollectDB(Context context) {
		dbHelper = new SQLiteOpenHelper(context);
	}

	public void add(int threadId, String json) {
		ContentValues values = new ContentValues();
		values.put("threadid", threadId);
		values.put("json", json);
		dbHelper.getWritableDatabase().replace("thread_collect", null, values);
	}

	public boolean isThreadCollected(int threadId) {
		return DatabaseUtils.queryNumEntries(dbHelper.getReadableDatabase(), "thread_collect",
				"threadid=?", new String[] { String.valueOf(threadId) }) > 0;
	}

	public void deleteThread(int threadId) {
		dbHelper.getWritableDatabase().delete("thread_collect", "threadid=?",
				new String[] { String.valueOf(threadId) });
	}
}
