/*
 * Supplies the main screen's tab pages to a ViewPager from a list of BaseFragment, in the order
 * they were added.
 */
package com.vallelor.ms.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.vallelor.ms.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面四个tab的页面。
 */
public class MainFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<BaseFragment> mFragments = new ArrayList<BaseFragment>();

	public MainFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void addFragment(List<BaseFragment> fragments) {
		mFragments.addAll(fragments);
	}

	@Override
	public Fragment getItem(int position) {
		// Position indexes the added list directly. FragmentPagerAdapter calls this only for a
		// page it has not yet created.
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
