/*
 * Uses all of HistoryService's insert, query and delete logic, but on the collect table instead of
 * hisrecord.
 */
package com.vallelor.ms.db;

import android.content.Context;
import android.database.DatabaseUtils;

/**
 * 收藏（表collect），记录同浏览历史
 */
public class ContentService extends HistoryService {

	public ContentService(Context context) {
		super(context, "collect");
	}

	/** 某id的收藏条数 */
	public long getCountByNewsId(int id) {
		// Counts matching rows directly without loading their JSON; a count above zero means the
		// id is collected.
		return DatabaseUtils.queryNumEntries(dbHelper.getReadableDatabase(), table, "newsid=?",
				new String[] { String.valueOf(id) });
	}
}
