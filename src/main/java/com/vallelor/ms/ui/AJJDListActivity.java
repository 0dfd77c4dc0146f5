/*
 * Reads the two search fields, requires at least one and sends a single uncached Volley GET
 * through the application's shared queue. The response is turned into display strings on a fresh
 * background thread, which then posts message 0 (show the list) or 1 (show msg in the tip) to
 * mHandler. The Volley error path posts 1 directly. caseList and msg are written before the
 * message goes out and are read by the handler, so they carry each result from the worker or
 * listener to the UI thread.
 */
package com.vallelor.ms.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.vallelor.ms.R;
import com.vallelor.ms.TieXueAndroidApplication;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.ui.base.BaseActivity;
import com.vallelor.ms.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 案件进度：按案号或当事人姓名查询，列出查到的案件。
 * 请求 URL_AJJD?caseCode=..&party=..（GB2312编码），返回
 * {"ret":"0","content":[{"caseCode","caseName","court","party","judge","status","date","nextDate"}]}，
 * 查不到时ret非0或content为空。
 */
public class AJJDListActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "AJJDListActivity";

	private TextView title, back, tv_ajjd_tip;
	private EditText et_ajjd_code, et_ajjd_name;
	private Button btn_ajjd_search;
	private ListView lv_ajjd;
	/**
	 * Replaced, not appended to, on each successful search; the handler binds a new adapter to
	 * whatever list it holds.
	 */
	private List<String> caseList = new ArrayList<String>();
	/**
	 * Text for message 1: the not-found text or the network failure text.
	 */
	private String msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ajjd_list);
		title = (TextView) findViewById(R.id.title);
		title.setText("案件进度");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		et_ajjd_code = (EditText) findViewById(R.id.et_ajjd_code);
		et_ajjd_name = (EditText) findViewById(R.id.et_ajjd_name);
		btn_ajjd_search = (Button) findViewById(R.id.btn_ajjd_search);
		btn_ajjd_search.setOnClickListener(this);
		tv_ajjd_tip = (TextView) findViewById(R.id.tv_ajjd_tip);
		lv_ajjd = (ListView) findViewById(R.id.lv_ajjd);
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}
		if (v == btn_ajjd_search) {
			String code = et_ajjd_code.getText().toString().trim();
			String name = et_ajjd_name.getText().toString().trim();
			// Both fields empty after trimming gives only a toast and no request. One filled field
			// is enough; the other goes out as an empty parameter.
			if (code.length() == 0 && name.length() == 0) {
				ToastUtil.showShortToast(this, "请输入案号或当事人姓名");
			} else {
				// Progress text is shown and any old list hidden before the request, so stale
				// results are not on screen during the query.
				tv_ajjd_tip.setText("正在查询…");
				tv_ajjd_tip.setVisibility(View.VISIBLE);
				lv_ajjd.setVisibility(View.GONE);
				getData(code, name);
			}
		}
	}

	private void getData(String code, String name) {
		try {
			// Both values become GB2312 percent-escapes; if the charset were unavailable the raw
			// text would be sent as is.
			code = URLEncoder.encode(code, "gb2312");
			name = URLEncoder.encode(name, "gb2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Example: code A1 with an empty name gives URL_AJJD?caseCode=A1&party= with nothing after
		// the last equals sign.
		String url = ApiConfig.URL_AJJD + "?caseCode=" + code + "&party=" + name;
		Log.i(TAG, "案件进度地址:" + url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(final JSONObject response) {
				Log.i(TAG, "案件进度:" + response.toString());
				// Parsing runs off the main thread; results reach the views only through mHandler.
				new Thread() {
					@Override
					public void run() {
						JSONArray content = response.optJSONArray("content");
						// Only ret as the string "0" with a non-empty content array counts as
						// found. Anything else, including a missing content key, shows the
						// not-found text.
						if ("0".equals(response.optString("ret")) && content != null && content.length() > 0) {
							List<String> list = new ArrayList<String>();
							for (int i = 0; i < content.length(); i++) {
								JSONObject c = content.optJSONObject(i);
								// Each case becomes one multi-line string, and the next-hearing
								// line is added only when nextDate is non-empty. optString returns
								// empty text for a missing key, so an absent field shows as a
								// blank after its label.
								list.add(c.optString("caseName") + "\n案号：" + c.optString("caseCode") + "\n法院：" + c.optString("court")
										+ "\n当事人：" + c.optString("party") + "　承办法官：" + c.optString("judge") + "\n进度：" + c.optString("status")
										+ "（" + c.optString("date") + "）" + ("".equals(c.optString("nextDate")) ? "" : "\n下次开庭：" + c.optString("nextDate")));
							}
							caseList = list;
							mHandler.sendEmptyMessage(0);
						} else {
							msg = "没有找到相关案件";
							mHandler.sendEmptyMessage(1);
						}
					}
				}.start();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i(TAG, "请求失败:" + error.toString());
				msg = "查询失败，请检查网络连接！";
				mHandler.sendEmptyMessage(1);
			}
		});
		// Caching is off, so every search goes to the server.
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	/**
	 * Created on the main thread while the activity is built, so handleMessage runs where views
	 * may be touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			case 0:
				// A new ArrayAdapter wraps caseList each time results arrive.
				lv_ajjd.setAdapter(new ArrayAdapter<String>(AJJDListActivity.this, android.R.layout.simple_list_item_1, caseList));
				tv_ajjd_tip.setVisibility(View.GONE);
				lv_ajjd.setVisibility(View.VISIBLE);
				break;
			case 1:
				tv_ajjd_tip.setText(msg);
				tv_ajjd_tip.setVisibility(View.VISIBLE);
				lv_ajjd.setVisibility(View.GONE);
				break;
			}
		};
	};

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
