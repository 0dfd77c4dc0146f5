/*
 * Keeps the running Application in a static field from onCreate so any code can reach it, and
 * lazily builds one channel database helper that getSQLHelper then shares.
 */
package com.vallelor.ms.titlebar;

import android.app.Application;

/**
 * Application基类：全局实例和频道数据库
 */
public class AppApplication extends Application {

	private static AppApplication mAppApplication;
	private SQLHelper sqlHelper;

	@Override
	public void onCreate() {
		super.onCreate();
		mAppApplication = this;
	}

	public static AppApplication getApp() {
		return mAppApplication;
	}

	public SQLHelper getSQLHelper() {
		if (sqlHelper == null) {
			sqlHelper = new SQLHelper(mAppApplication);
		}
		return sqlHelper;
	}
}
