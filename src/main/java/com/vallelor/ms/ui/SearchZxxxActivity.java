/*
 * Reads a name and an ID number from two fields and, when at least one is filled, opens
 * SearchZxxxResultActivity with both; the query itself runs on that page. Both fields are trimmed
 * first, so input of only spaces counts as empty.
 */
package com.vallelor.ms.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vallelor.ms.R;
import com.vallelor.ms.ui.base.BaseActivity;
import com.vallelor.ms.utils.ToastUtil;

/**
 * 执行信息：按被执行人姓名、身份证号或组织机构代码查询（全部地区），结果在SearchZxxxResultActivity。
 */
public class SearchZxxxActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "SearchZxxxActivity";

	private TextView back;
	private EditText et_zxxx_name, et_zxxx_num;
	private Button btn_zxxx_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_zxxx);
		((TextView) findViewById(R.id.title)).setText("执行信息");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		et_zxxx_name = (EditText) findViewById(R.id.et_zxxx_name);
		et_zxxx_num = (EditText) findViewById(R.id.et_zxxx_num);
		btn_zxxx_search = (Button) findViewById(R.id.btn_zxxx_search);
		btn_zxxx_search.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// These are two separate ifs, but back and the search button are different views, so at
		// most one of them runs per click.
		if (v == back) {
			finish();
		}
		if (v == btn_zxxx_search) {
			String name = et_zxxx_name.getText().toString().trim();
			String num = et_zxxx_num.getText().toString().trim();
			// Either field alone is enough, and only both empty stops the search. For example,
			// name "张三" with a blank number still searches, with xxnum sent as "".
			if (name.length() == 0 && num.length() == 0) {
				ToastUtil.showShortToast(this, "请输入被执行人姓名或证件号码");
			} else {
				Intent intent = new Intent(this, SearchZxxxResultActivity.class);
				intent.putExtra("xxname", name);
				intent.putExtra("xxnum", num);
				// xxPro is sent as an empty string on every search from this page.
				intent.putExtra("xxPro", "");
				startActivity(intent);
			}
		}
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
