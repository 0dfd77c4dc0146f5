/*
 * Binds enforcement search results to the same activity_ws_search_item row as the document search.
 * The title slot gets the name and the time slot gets the ID card number.
 */
package com.vallelor.ms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallelor.ms.R;
import com.vallelor.ms.model.searchEntity.SearchZxxxEntity;

import java.util.List;

/**
 * 执行信息搜索结果：被执行人姓名和证件号。使用传入的列表本身，调用者追加后刷新。
 */
public class SearchZxxxResultAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<SearchZxxxEntity> list;

	public SearchZxxxResultAdapter(Context context, List<SearchZxxxEntity> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// Reads the caller's list on each call. Change that list only on the UI thread, and notify
		// afterwards.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_ws_search_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_search_title)).setText(list.get(position).getIname());
		((TextView) convertView.findViewById(R.id.tv_search_time)).setText(list.get(position).getCardnum());
		return convertView;
	}
}
