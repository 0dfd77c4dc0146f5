/*
 * Reuses the home thread list rows for a forum's threads by rewrapping a ForumThreadList as a
 * HomeThreadList.
 */
package com.vallelor.ms.adapter;

import android.app.Activity;

import com.vallelor.ms.model.bbsEntity.ForumThreadList;
import com.vallelor.ms.model.bbsEntity.HomeThreadList;
import com.vallelor.ms.widget.XListView;

/**
 * 版块帖子列表，行同首页帖子列表。
 */
public class ForumThreadListAdapter extends HomeThreadListAdapter {

	public ForumThreadListAdapter(Activity mActivity, XListView mListView) {
		super(mActivity, mListView);
	}

	/** 显示mList的数据列表本身，调用者追加后再setList */
	public void setList(ForumThreadList mList) {
		// Only the data list is carried into a fresh wrapper. The HomeThreadList overload of
		// setList then draws it.
		HomeThreadList list = new HomeThreadList();
		list.setDataList(mList.getDataList());
		setList(list);
	}
}
