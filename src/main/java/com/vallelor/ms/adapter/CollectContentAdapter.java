/*
 * Shows saved or visited threads as title-and-date rows, working on NormalAdapter's items list,
 * which callers replace or prune through the methods here.
 */
package com.vallelor.ms.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallelor.ms.R;
import com.vallelor.ms.model.bbsEntity.ThreadDetail_Base;

import java.util.Iterator;
import java.util.List;

/**
 * 收藏、历史记录列表：标题和发布时间。
 */
public class CollectContentAdapter extends NormalAdapter<ThreadDetail_Base> {

	public CollectContentAdapter(Context context) {
		super(context);
	}

	/** 替换全部数据，由调用者刷新 */
	public void setNewsList(List<ThreadDetail_Base> list) {
		// Clearing first means the adapter ends up holding only the given elements, in their
		// order.
		items.clear();
		items.addAll(list);
	}

	/** 去掉与content同一帖子ID的记录 */
	public void removeById(ThreadDetail_Base content) {
		Iterator<ThreadDetail_Base> it = items.iterator();
		while (it.hasNext()) {
			// Matches on thread ID, so every entry with that ID is dropped, not just the first.
			// Removing through the iterator avoids a ConcurrentModificationException during the
			// loop.
			if (it.next().getThreadID() == content.getThreadID()) {
				it.remove();
			}
		}
		notifyDataSetChanged();
	}

	public void removeAllItem() {
		ClearData();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_text, null);
		}
		// The time slot uses PubDate when it is non-empty and otherwise PublishDate.
		// TextUtils.isEmpty treats null and "" alike.
		ThreadDetail_Base item = items.get(position);
		((TextView) convertView.findViewById(R.id.tv_item_title)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.tv_item_time)).setText(
				TextUtils.isEmpty(item.getPubDate()) ? item.getPublishDate() : item.getPubDate());// 分享里保存的只有PublishDate
		return convertView;
	}
}
