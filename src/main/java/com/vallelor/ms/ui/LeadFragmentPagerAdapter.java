/*
 * Serves fragments from a list the caller supplies through setArrayList. The page count and each
 * page come straight from that list, which starts empty, so the pager shows nothing until a list
 * is set.
 */
package com.vallelor.ms.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 引导页的三个页面。
 */
public class LeadFragmentPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> arrayList = new ArrayList<Fragment>();

	public LeadFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setArrayList(ArrayList<Fragment> arrayList) {
		this.arrayList = arrayList;
	}

	@Override
	public Fragment getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}
}
