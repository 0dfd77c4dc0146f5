/*
 * Draws each BBSMyConsultEntity from NormalAdapter's items as subject, post date and reply count
 * in a list_item_text row.
 */
package com.vallelor.ms.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallelor.ms.R;
import com.vallelor.ms.model.bbsEntity.BBSMyConsultEntity;

/**
 * 我的咨询（我的解答）列表：标题、发布时间、回复数。
 */
public class MyConsultListAdapter extends NormalAdapter<BBSMyConsultEntity> {

	public MyConsultListAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_text, null);
		}
		// Rows come in items order. The time slot shows the count followed by 回复, for example 3回复.
		BBSMyConsultEntity item = items.get(position);
		((TextView) convertView.findViewById(R.id.tv_item_title)).setText(item.getSubject());
		((TextView) convertView.findViewById(R.id.tv_item_info)).setText(item.getPostDate());
		((TextView) convertView.findViewById(R.id.tv_item_time)).setText(item.getTotalreplies() + "回复");
		return convertView;
	}
}
