/*
 * Hosts FalvZixunListFragment as the whole content view of the page.
 */
package com.vallelor.ms.commontools;

import android.os.Bundle;

import com.vallelor.ms.ui.base.BaseFragmentActivity;

/**
 * 法律咨询列表页，承载FalvZixunListFragment
 */
public class FalvZixunListActivity extends BaseFragmentActivity {
	private static final String TAG = "FalvZixunListActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager restores the fragment itself, so adding it only on a
		// fresh start avoids two stacked copies.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new FalvZixunListFragment())
					.commit();
		}
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
