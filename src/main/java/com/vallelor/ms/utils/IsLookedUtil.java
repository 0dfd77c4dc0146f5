/*
 * Checks the history database for a content id and records the item on first sight, so the first
 * call for an id returns false and later calls return true.
 */
package com.vallelor.ms.utils;

import android.content.Context;

import com.vallelor.ms.db.HistoryService;
import com.vallelor.ms.model.bbsEntity.ThreadDetail_Base;

/**
 * 浏览历史：看过返回true；没看过则记一条历史并返回false
 */
public class IsLookedUtil {

	/** isVideo：视频以HumorID为id */
	public static boolean isLookedStatus(ThreadDetail_Base base, Context context, boolean isVideo) {
		HistoryService service = new HistoryService(context);
		int id = isVideo ? Integer.valueOf(base.getHumorID()) : base.getThreadID();
		if (service.queryByContentID(id) != null) {
			return true;
		}
		service.insert(base, isVideo);
		return false;
	}
}
