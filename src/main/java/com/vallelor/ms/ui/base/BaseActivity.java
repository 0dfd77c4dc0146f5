/*
 * Reports each page to StatService and MobclickAgent: onResume starts the page named by getPageTag
 * and onPause ends it, each after the framework call.
 */
package com.vallelor.ms.ui.base;

import android.app.Activity;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

/**
 * <p>
 * 类名：BaseActivity基类
 * </p>
 * 页面统计同BaseFragmentActivity；onResume/onPause保持protected，子类按protected重写。
 */
public abstract class BaseActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onPageStart(getPageTag());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPageEnd(getPageTag());
		MobclickAgent.onPause(this);
	}

	/** 统计用的页面名，resume和pause时应返回同一个值 */
	protected abstract String getPageTag();
}
