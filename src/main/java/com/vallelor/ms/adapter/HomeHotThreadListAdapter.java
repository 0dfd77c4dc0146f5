/*
 * Same rows and behaviour as HomeThreadListAdapter; only the constructor is passed through.
 */
package com.vallelor.ms.adapter;

import android.app.Activity;

import com.vallelor.ms.widget.XListView;

/**
 * 首页频道的帖子列表，行的画法同HomeThreadListAdapter（已读变灰，按设置仅WiFi下显示图片）。
 */
public class HomeHotThreadListAdapter extends HomeThreadListAdapter {

	public HomeHotThreadListAdapter(Activity mActivity, XListView mListView) {
		super(mActivity, mListView);
	}
}
