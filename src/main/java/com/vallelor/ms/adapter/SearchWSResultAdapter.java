/*
 * Binds document and case search results to activity_ws_search_item rows, title above publish
 * date, reading straight from the caller's own list.
 */
package com.vallelor.ms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallelor.ms.R;
import com.vallelor.ms.model.searchEntity.SearchInfoEntity;

import java.util.List;

/**
 * 文书、案例搜索结果：标题和发布时间。使用传入的列表本身，调用者追加后刷新。
 */
public class SearchWSResultAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<SearchInfoEntity> list;

	public SearchWSResultAdapter(Context context, List<SearchInfoEntity> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// Reads the caller's list on each call, so its size must not change without a
		// notifyDataSetChanged before the next layout pass.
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
		((TextView) convertView.findViewById(R.id.tv_search_title)).setText(list.get(position).getTitle());
		((TextView) convertView.findViewById(R.id.tv_search_time)).setText(list.get(position).getPubDate());
		return convertView;
	}
}
