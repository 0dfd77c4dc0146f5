/*
 * Same as the forum thread list; data is set through ForumThreadListAdapter.setList.
 */
package com.vallelor.ms.adapter;

import android.app.Activity;

import com.vallelor.ms.widget.XListView;

/**
 * 我的帖子列表，与版块帖子列表相同。
 */
public class ThreadListAdapter extends ForumThreadListAdapter {

	public ThreadListAdapter(Activity mActivity, XListView mListView) {
		super(mActivity, mListView);
	}
}
