/*
 * Keeps a record of viewed threads in the thread_history table, with each thread's id and JSON.
 * add stores a row and isThreadHistoryed checks whether an id has one.
 */
package com.vallelor.ms.db.biz;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;

import com.vallelor.ms.db.SQLiteOpenHelper;

/**
 * 看过的帖子（表thread_history）：帖子id和帖子JSON
 */
public class ThreadHistoryDB {

	private SQLiteOpenHelper dbHelper;

	public ThreadHistoryDB(Context context) {
		// Each instance builds its own helper. Both methods open the database through that helper
		// on demand.
		dbHelper = new SQLiteOpenHelper(context);
	}

	public void add(int threadId, String json) {
		ContentValues values = new ContentValues();
		values.put("threadid", threadId);
		values.put("json", json);
		// replace is INSERT OR REPLACE: a row that clashes with a unique key of the table is
		// overwritten instead of failing.
		dbHelper.getWritableDatabase().replace("thread_history", null, values);
	}

	public boolean isThreadHistoryed(int threadId) {
		// Counts matching rows without loading them. Any count above zero means the thread was
		// seen.
		return DatabaseUtils.queryNumEntries(dbHelper.getReadableDatabase(), "thread_history",
				"threadid=?", new String[] { String.valueOf(threadId) }) > 0;
	}
}
