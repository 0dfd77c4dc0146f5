/*
 * Keeps the host activity in both mActivity and context from onAttach, and lets a subclass give a
 * ListView a centred text shown while its adapter is empty.
 */
package com.vallelor.ms.ui.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

/**
 * <p>
 * 类名：BaseFragment基类
 * </p>
 * mActivity和context在attach时设置。
 */
public abstract class BaseFragment extends Fragment {

	protected Activity mActivity;
	protected Context context;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		context = activity;
	}

	/** 列表没有数据时显示text */
	protected void setEmptyView(ListView listView, String text) {
		// The text view is added to the list's parent, which must be a ViewGroup; calling this
		// twice adds a second view.
		TextView emptyView = new TextView(listView.getContext());
		emptyView.setText(text);
		emptyView.setGravity(Gravity.CENTER);
		// Starts hidden; after setEmptyView the ListView shows it only while its adapter is empty.
		emptyView.setVisibility(View.GONE);
		((ViewGroup) listView.getParent()).addView(emptyView,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		listView.setEmptyView(emptyView);
	}

	public abstract String getFragmentTag();
}
