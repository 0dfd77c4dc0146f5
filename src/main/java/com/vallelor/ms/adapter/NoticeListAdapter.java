/*
 * Shows each Notice from a NoticeList as title, content and publish date. setList swaps in a new
 * NoticeList and refreshes immediately.
 */
package com.vallelor.ms.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallelor.ms.R;
import com.vallelor.ms.model.userEntity.Notice;
import com.vallelor.ms.model.userEntity.NoticeList;
import com.vallelor.ms.widget.XListView;

/**
 * 我的通知列表：标题、内容和时间。
 */
public class NoticeListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private NoticeList dataList = new NoticeList();

	public NoticeListAdapter(Activity mActivity, XListView mListView) {
		mInflater = LayoutInflater.from(mActivity);
	}

	public void setList(NoticeList mList) {
		// Keeps the caller's NoticeList object. getCount and getView read its data list on every
		// call, so later changes to it appear after the next notify.
		dataList = mList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.getDataList().size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.getDataList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when there is no recycled row. All three texts are rewritten, so nothing
		// carries over from a reused row.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_text, null);
		}
		Notice item = dataList.getDataList().get(position);
		((TextView) convertView.findViewById(R.id.tv_item_title)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.tv_item_info)).setText(item.getContent());
		((TextView) convertView.findViewById(R.id.tv_item_time)).setText(item.getPubDate());
		return convertView;
	}
}
