/*
 * Shows a detail page built only from string extras of the launching Intent: each extra fills one
 * TextView, most after a fixed label, and the back view closes the page. Nothing is loaded or
 * saved here, so the caller must pass bookName, authorName, goodComm, commNum, address and
 * createDate.
 */
package com.vallelor.ms.commontools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallelor.ms.R;
import com.vallelor.ms.ui.base.BaseActivity;

/**
 * 律师详情：显示调用方传来的律师信息
 */
public class BookDatailActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "BookDatailActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or every lookup returns
		// null.
		setContentView(R.layout.book_datail);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.title)).setText("律师详情");
		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.book_name)).setText(intent
				.getStringExtra("bookName") + "律师");
		((TextView) findViewById(R.id.book_author)).setText("电话："
				+ intent.getStringExtra("authorName"));
		((TextView) findViewById(R.id.book_goodcomm)).setText("评价："
				+ intent.getStringExtra("goodComm"));
		((TextView) findViewById(R.id.book_commnum)).setText("执业年限："
				+ intent.getStringExtra("commNum"));
		((TextView) findViewById(R.id.book_address)).setText("位置："
				+ intent.getStringExtra("address"));
		((TextView) findViewById(R.id.book_createdate)).setText(intent
				.getStringExtra("createDate"));
	}

	@Override
	public void onClick(View v) {
		// Only the back view is registered with this listener, so this is the only id that can
		// arrive.
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
