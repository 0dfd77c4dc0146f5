/*
 * Builds one history page per Category. Each page is a ContenthistroyFragment given the category
 * id, and the tab shows the category title.
 */
package com.vallelor.ms.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.vallelor.ms.ui.base.ContenthistroyFragment;
import com.vallelor.ms.utils.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录的分类页：每个分类一个ContenthistroyFragment（参数id为分类id），标题为分类名。
 */
public class ViewPagerHistoryAdapter extends FragmentPagerAdapter {

	private List<Category> mlistCategories = new ArrayList<Category>();

	public ViewPagerHistoryAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setMlistCategories(List<Category> mlistCategories) {
		// Swaps the reference without notifying. Call this before attaching the adapter, or notify
		// afterwards.
		this.mlistCategories = mlistCategories;
	}

	@Override
	public Fragment getItem(int position) {
		// Creates a new fragment on each call. FragmentPagerAdapter asks only for positions it has
		// not created yet, so each page receives its id argument once.
		ContenthistroyFragment fragment = new ContenthistroyFragment();
		Bundle data = new Bundle();
		data.putInt("id", mlistCategories.get(position).getId());
		fragment.setArguments(data);
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mlistCategories.get(position).getTitle();
	}

	@Override
	public int getCount() {
		return mlistCategories.size();
	}
}
