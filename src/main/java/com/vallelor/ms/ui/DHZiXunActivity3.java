/*
 * Asks a server to connect the user's phone with the lawyer's phone as soon as the screen opens,
 * then waits for a "com.action.makecall" broadcast before moving on to the rating screen. onCreate
 * reads the lawyer and consultation details from the launching intent, registers the receiver and
 * then calls makeCall. A successful response stores callSid, dateCreated and appId in fields. The
 * receiver later forwards callSid and the other details to DHZiXunActivity4 and finishes this
 * screen. A non-success status and a network error both go through handler message 1, which shows
 * the call-failed toast.
 */
package com.vallelor.ms.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.vallelor.ms.R;
import com.vallelor.ms.TieXueAndroidApplication;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.ui.base.BaseActivity;
import com.vallelor.ms.utils.JSONUtils;
import com.vallelor.ms.utils.ToastUtil;

import org.json.JSONObject;

public class DHZiXunActivity3 extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "DHZiXunActivity3";

	/**
	 * Static reference to the latest created screen; onCreate sets it and nothing here clears it.
	 */
	public static DHZiXunActivity3 instance = null;

	private TextView title, back;

	private String myPhone, lawerPhone;
	private String LawerId, LawerName, LawerPic, zxtype, zxfy;
	private int AreaId, zxTypeId;

	/**
	 * Filled only by a successful makeCall response, so they stay null until then; the receiver
	 * forwards callSid as it stands at broadcast time.
	 */
	private String callSid, dateCreated, appId;

	// 广播接受者 获取拨打电话成功的数据
	CallBroadcastReciver cbr = new CallBroadcastReciver();

	/**
	 * Message 1 shows the call-failed toast and any other what value is ignored, so both failure
	 * paths in makeCall share one user message.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				ToastUtil.showShortToast(DHZiXunActivity3.this, "呼叫失败,请稍后重试");
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zixun_phone3);
		instance = this;

		lawerPhone = getIntent().getStringExtra("PhoneNo");
		LawerId = getIntent().getStringExtra("LawerId");
		LawerName = getIntent().getStringExtra("LawerName");
		LawerPic = getIntent().getStringExtra("LawerPic");
		AreaId = getIntent().getIntExtra("AreaId", 0);
		zxTypeId = getIntent().getIntExtra("zxTypeId", 0);
		zxtype = getIntent().getStringExtra("zxtype");
		zxfy=getIntent().getStringExtra("zxfy");

		myPhone = UserManager.getUserManager(this).getUser().getTelephone();
		Log.i(TAG, "对方电话:" + lawerPhone + " 我的电话:" + myPhone + " lawerid:" + LawerId
				+ " lawerpic:" + LawerPic + " areaid:" + AreaId + " zxtypeid:"
				+ zxTypeId + " LawerName:" + LawerName + " zxtype:" + zxtype);

		title = (TextView) findViewById(R.id.title);
		title.setText("电话咨询");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.action.makecall");
		// Registered before makeCall so a broadcast sent soon after the request is not missed;
		// onDestroy undoes this registration.
		registerReceiver(cbr, intentFilter);

		makeCall();
	}

	/**
	 * 拨打电话的请求
	 */
	private void makeCall() {
		// Query parameters are appended straight onto URL_CALL, e.g. myPhone "123" and lawerPhone
		// "456" give URL_CALL + "callingphone=123&calledphone=456".
		String url = ApiConfig.URL_CALL + "callingphone=" + myPhone
				+ "&calledphone=" + lawerPhone;
		final JsonObjectRequest request = new JsonObjectRequest(Method.GET,
				url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						String jsonStr = response.toString();
						Log.i(TAG, "打电话:" + jsonStr);
						String status = JSONUtils.getString(jsonStr, "statusCode",
								"");
						// Only "000000" counts as success; any other status, or a missing one that
						// falls back to "", sends failure message 1.
						if ("000000".equals(status)) {
							JSONObject data = JSONUtils.getJSONObject(jsonStr,
									"CallBack", null);
							callSid = JSONUtils.getString(data, "callSid", "");
							dateCreated = JSONUtils.getString(data,
									"dateCreated", "");
							appId = JSONUtils.getString(data, "appId", "");
						} else {
							handler.sendEmptyMessage(1);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "请求失败:" + error.toString());
						// Network and parse errors take the same failure path as a bad status
						// code.
						handler.sendEmptyMessage(1);
					}
				});

		// Volley delivers these callbacks on the main thread by default.
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}
	}

	/**
	 * 广播接受者,拨打电话成功后跳转到评价页面
	 */
	class CallBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context mContext, Intent intent) {
			// Mirrors the filter's single action, so only the call-success broadcast opens the
			// rating screen.
			if (intent.getAction().equals("com.action.makecall")) {
				// 拨打电话成功后执行
				Intent i = new Intent(DHZiXunActivity3.this,
						DHZiXunActivity4.class);
				i.putExtra("LawerId", LawerId);
				i.putExtra("LawerName", LawerName);
				i.putExtra("LawerPic", LawerPic);
				i.putExtra("AreaId", AreaId);
				i.putExtra("zxTypeId", zxTypeId);
				i.putExtra("zxtype", zxtype);
				i.putExtra("callSid", callSid);
				i.putExtra("zxfy", zxfy);
				startActivity(i);
				// Finishing here keeps the back key on the rating screen from returning to this
				// waiting screen.
				DHZiXunActivity3.this.finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(cbr);
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}

}
