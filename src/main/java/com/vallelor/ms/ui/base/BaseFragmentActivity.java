/*
 * Reports each resume and pause of a fragment-hosting activity to both Baidu StatService and Umeng
 * MobclickAgent, tagging the page with a name each subclass supplies.
 */
package com.vallelor.ms.ui.base;

import android.support.v4.app.FragmentActivity;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

/**
 * <p>
 * 类名：BaseFragmentActivity基类 
 * </p>
 */
public abstract class  BaseFragmentActivity extends FragmentActivity {

	@Override
	public void onResume() {
		
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onPageStart(getPageTag());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPageEnd(getPageTag());
		MobclickAgent.onPause(this);
	}
	/**
	 * Name sent to Umeng as the page start and end marker.
	 */
	protected abstract String getPageTag();
}
