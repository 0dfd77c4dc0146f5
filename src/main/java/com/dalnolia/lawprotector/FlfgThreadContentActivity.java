/*
 * Reuses the thread detail screen for splash-ad links, changing only where leaving goes: this
 * package's MainActivity.
 */
package com.dalnolia.lawprotector;

import android.content.Intent;

import com.vallelor.ms.ui.ThreadContentActivity;

/**
 * 启动页广告打开的详情，与ThreadContentActivity是同一个界面；从广告返回时回到本应用的主界面
 */
public class FlfgThreadContentActivity extends ThreadContentActivity {

	@Override
	protected void gotoMainActivity() {
		startActivity(new Intent(this, MainActivity.class));
	}
}
