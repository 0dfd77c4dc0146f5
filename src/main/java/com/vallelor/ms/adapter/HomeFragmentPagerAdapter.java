/*
 * Serves a fixed set of fragments to a ViewPager, in the order they were added.
 */
package com.vallelor.ms.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 子页面列表的FragmentPagerAdapter（法律咨询的三个分类）。
 */
public class HomeFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFragments = new ArrayList<Fragment>();

	public HomeFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Appends to the list. Call this before the adapter is attached, or notify afterwards, because
	 * getCount reads the list size directly.
	 */
	public void addFragment(List<Fragment> fragments) {
		mFragments.addAll(fragments);
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
