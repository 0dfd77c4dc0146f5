/*
 * Fills a list_item_text row with a consultation's subject, the asker's name plus date, and the
 * reply count, reading from NormalAdapter's items.
 */
package com.vallelor.ms.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallelor.ms.R;
import com.vallelor.ms.model.ZiXunListEntity;

/**
 * 法律咨询列表：标题、提问人和时间、回复数。
 */
public class FalvZixunListAdapter extends NormalAdapter<ZiXunListEntity> {

	public FalvZixunListAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_text, null);
		}
		// The info line joins name and date with two spaces. The time slot reads, for example,
		// 12回复 for 12 replies.
		ZiXunListEntity item = items.get(position);
		((TextView) convertView.findViewById(R.id.tv_item_title)).setText(item.getSubject());
		((TextView) convertView.findViewById(R.id.tv_item_info)).setText(item.getUserName() + "  " + item.getThreadDate());
		((TextView) convertView.findViewById(R.id.tv_item_time)).setText(item.getTotalReplies() + "回复");
		return convertView;
	}
}
