/*
 * ViewPager with only the XML constructor that keeps the list passed to setFragmentList as given,
 * without copying it.
 */
package com.vallelor.ms.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.vallelor.ms.ui.base.BaseFragment;

import java.util.List;

/**
 * 主界面的ViewPager，持有各个tab的Fragment。
 */
public class MainViewPager extends ViewPager {

	private List<BaseFragment> mFragmentList;

	public MainViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFragmentList(List<BaseFragment> fragmentList) {
		mFragmentList = fragmentList;
	}
}
