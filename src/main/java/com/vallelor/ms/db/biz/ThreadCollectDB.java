/*
 * Saves, checks for and removes a thread in the collect table through ContentService, keyed by
 * thread id.
 */
package com.vallelor.ms.db.biz;

import android.content.Context;

import com.google.gson.Gson;
import com.vallelor.ms.db.ContentService;
import com.vallelor.ms.model.bbsEntity.ThreadDetail_Base;

/**
 * 分享里保存的帖子：存在我的收藏（ContentService的表collect）里，按帖子id和帖子JSON
 */
public class ThreadCollectDB {

	private ContentService contentService;

	public ThreadCollectDB(Context context) {
		contentService = new ContentService(context);
	}

	public void add(int threadId, String json) {
		ThreadDetail_Base thread = new Gson().fromJson(json, ThreadDetail_Base.class);
		// The given threadId replaces any ThreadID in the JSON, so later lookups by that id find
		// the row.
		thread.setThreadID(threadId);
		// false keys the row by ThreadID rather than HumorID.
		contentService.insert(thread, false);
	}

	public boolean isThreadCollected(int threadId) {
		return contentService.getCountByNewsId(threadId) > 0;
	}

	public void deleteThread(int threadId) {
		contentService.deleteByContentID(threadId);
	}
}
