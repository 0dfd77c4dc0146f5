/*
 * Fetches one debtor's enforcement record for the debetorid extra with a Volley GET that skips the
 * cache, and shows it as one labelled block of text. When a response arrives, a background thread
 * checks for ret "0" and a content object, formats the fields into detail and signals mHandler
 * with 0. A bad reply or a network error signals 1, which shows a failure message. mHandler runs
 * on the main thread, so only it touches the TextView.
 */
package com.vallelor.ms.commontools;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.vallelor.ms.R;
import com.vallelor.ms.TieXueAndroidApplication;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.ui.base.BaseActivity;

import org.json.JSONObject;

/**
 * 执行信息详情：被执行人（extra debetorid）的详细信息。
 * 请求 URL_ZHIXINGINFO_DETAIL+debetorid，返回
 * {"ret":"0","content":{"ID","iname","cardnum","court","caseCode","money","regDate","status"}}。
 */
public class ZhixingInfoDetailActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "ZhixingInfoDetailActivity";

	private TextView title, back, tv_zhixing_detail;
	private String detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhixing_detail);
		title = (TextView) findViewById(R.id.title);
		title.setText("执行信息");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		tv_zhixing_detail = (TextView) findViewById(R.id.tv_zhixing_detail);
		// A missing extra is passed on as null, and string concatenation in getData puts the text
		// "null" into the URL.
		getData(getIntent().getStringExtra("debetorid"));
	}

	private void getData(String debetorid) {
		String url = ApiConfig.URL_ZHIXINGINFO_DETAIL + debetorid;
		Log.i(TAG, "执行信息地址:" + url);
		// Volley calls both listeners on the main thread; the formatting is then moved to a new
		// thread.
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(final JSONObject response) {
				Log.i(TAG, "执行信息:" + response.toString());
				new Thread() {
					@Override
					public void run() {
						// optString returns "" for absent keys, so a missing field shows as empty
						// after its label.
						JSONObject c = response.optJSONObject("content");
						if ("0".equals(response.optString("ret")) && c != null) {
							detail = "被执行人：" + c.optString("iname") + "\n身份证号码/组织机构代码：" + c.optString("cardnum")
									+ "\n执行法院：" + c.optString("court") + "\n案号：" + c.optString("caseCode")
									+ "\n执行标的：" + c.optString("money") + "元\n立案时间：" + c.optString("regDate")
									+ "\n案件状态：" + c.optString("status");
							// detail is assigned before the message is sent, so handleMessage
							// reads the finished string.
							mHandler.sendEmptyMessage(0);
						} else {
							mHandler.sendEmptyMessage(1);
						}
					}
				}.start();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i(TAG, "请求失败:" + error.toString());
				mHandler.sendEmptyMessage(1);
			}
		});
		// Each opening of the page asks the server again instead of reusing a cached response.
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	/**
	 * Field initialisers run at construction, before onCreate, so mHandler is set by the time
	 * getData's callbacks use it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				tv_zhixing_detail.setText(detail);
				break;
			case 1:
				tv_zhixing_detail.setText("加载失败，请稍后重试");
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		// Compared by reference with the back view saved in onCreate.
		if (v == back) {
			finish();
		}
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
