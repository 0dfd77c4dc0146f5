/*
 * Shows each friend's user name in a list_item_text row. setList swaps in a whole FriendList and
 * refreshes immediately.
 */
package com.vallelor.ms.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallelor.ms.R;
import com.vallelor.ms.model.userEntity.FriendList;
import com.vallelor.ms.widget.XListView;

/**
 * 我的好友列表：好友名。
 */
public class FriendListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Replaced, not merged, by each setList call. getCount and getView read its data list on every
	 * call.
	 */
	private FriendList dataList = new FriendList();

	public FriendListAdapter(Activity mActivity, XListView mListView) {
		mInflater = LayoutInflater.from(mActivity);
	}

	public void setList(FriendList mList) {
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
		// Only the title text is written. The row's other text views stay as the layout defines
		// them.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_text, null);
		}
		((TextView) convertView.findViewById(R.id.tv_item_title)).setText(dataList.getDataList().get(position).getUserName());
		return convertView;
	}
}
