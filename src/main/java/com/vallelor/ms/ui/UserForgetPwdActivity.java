/*
 * Verifies a phone number with an SMS code, then either opens the password-reset screen or changes
 * the signed-in user's phone number, depending on the "fromwhere" extra. Tapping the code button
 * starts a 60-second countdown and a GET request. Its reply supplies a message id and send time,
 * which are stored along with the phone. Submitting sends those two values and the typed code to a
 * check endpoint, so a successful code request must come first. Every Volley callback reports by
 * sending a code from 0 to 4 to one shared Handler, which shows a toast or moves to the next step.
 */
package com.vallelor.ms.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.vallelor.ms.R;
import com.vallelor.ms.TieXueAndroidApplication;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.assistant.AppManager;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.dialog.DialogProgress;
import com.vallelor.ms.ui.base.BaseActivity;
import com.vallelor.ms.utils.CountdownView;
import com.vallelor.ms.utils.JSONUtils;
import com.vallelor.ms.utils.SharedPreferencesHelper;
import com.vallelor.ms.utils.ToastUtil;

import org.json.JSONObject;

public class UserForgetPwdActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView title, back;

	private TextView tv_yzm;
	private EditText et_yzm;
	private EditText et_phone;
	private ImageView iv_delete;
	private CountdownView cv_countdown;
	private Button btn_submit;
	private static final String TAG = "UserForgetPwdActivity";
	/**
	 * Set to the most recently created instance in onCreate.
	 */
	public static UserForgetPwdActivity instance = null;
	/**
	 * Read from the launching Intent; "UserCenterActivity" selects phone-number change mode, and
	 * any other value, including null, selects password reset.
	 */
	private String fromwhere = "";
	/**
	 * Each request method reassigns this, so it always refers to the dialog of the latest request.
	 */
	DialogProgress mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_user_forgetpwd);
		AppManager.getAppManager().addActivity(this);
		instance = this;
		fromwhere = getIntent().getStringExtra("fromwhere");
		title = (TextView) findViewById(R.id.title);
		// Calling equals on the literal keeps this from failing when the extra is absent.
		if ("UserCenterActivity".equals(fromwhere)) {
			title.setText("号码变更");
		} else {
			title.setText("身份验证");
		}
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_yzm = (EditText) findViewById(R.id.et_yzm);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(this);
		tv_yzm = (TextView) findViewById(R.id.tv_yzm);
		tv_yzm.setOnClickListener(this);
		cv_countdown = (CountdownView) findViewById(R.id.cv_countdown);
		// When the countdown ends, the code button is restored and made clickable so a new code
		// can be requested.
		cv_countdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {

			@Override
			public void onEnd(CountdownView cv) {
				cv_countdown.setVisibility(View.GONE);
				tv_yzm.setText("获取验证码");
				tv_yzm.setClickable(true);
				tv_yzm.setBackgroundResource(R.drawable.common_round_shape_red_bq);
			}

		});
		btn_submit = (Button) findViewById(R.id.btn_fp_submit);
		btn_submit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == iv_delete) {
			et_phone.setText("");
		} else if (v == tv_yzm) {
			// Only emptiness is checked, on the untrimmed text, so input made only of spaces
			// passes here even though getYZM trims it.
			if (TextUtils.isEmpty(et_phone.getText().toString())) {
				ToastUtil.showShortToast(this, "请输入手机号");
			} else {
				// The button is disabled and the countdown starts before the request is sent, so
				// even a failed request leaves it locked for the full 60 seconds.
				tv_yzm.setText("");
				tv_yzm.setClickable(false);
				tv_yzm.setBackgroundResource(R.drawable.common_round_shape_gray_bq);
				cv_countdown.setVisibility(View.VISIBLE);
				cv_countdown.start(60 * 1000);
				getYZM();
			}

		} else if (v == btn_submit) {
			if (TextUtils.isEmpty(et_phone.getText().toString())
					|| TextUtils.isEmpty(et_yzm.getText().toString())) {
				ToastUtil.showShortToast(this, "信息不能为空");
			} else {
				isYZMRight();
			}
		}
	}

	/**
	 * 获取验证码
	 */
	private void getYZM() {
		mProgress = DialogProgress.show(this, "提交中...");
		final String phone = et_phone.getText().toString().trim();
		String url = ApiConfig.URL_GETYZM + phone;
		Log.i(TAG, "获取验证码url:" + url);
		JsonObjectRequest request = new JsonObjectRequest(
				Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG, "获取验证码:" + response.toString());
						// Success requires a statusCode of exactly "000000". The templateSMS
						// object then supplies the creation time and message id that isYZMRight
						// sends back.
						if ("000000".equals(JSONUtils.getString(response,
								"statusCode", ""))) {

							JSONObject smsObj = JSONUtils.getJSONObject(
									response, "templateSMS", null);
							smsTime = JSONUtils.getString(smsObj, "dateCreated",
									"");
							smsId = JSONUtils.getString(smsObj, "smsMessageSid",
									"");
							// The phone is captured in a final local when the request is made, so
							// editing the field afterwards does not change smsPhone.
							smsPhone = phone;
							Log.i(TAG, smsTime + "....." + smsId);
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(1);
						}
						// The dialog is dismissed in both branches and in the error listener, so
						// it closes whatever the outcome.
						mProgress.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "获取验证码失败:" + error.toString());
						handler.sendEmptyMessage(1);
						mProgress.dismiss();
					}
				});

		TieXueAndroidApplication.getInstance().mQueue.add(request);

	}

	private String smsTime;
	private String smsId;
	/** 收到验证码的号码：验证通过后重置或变更的是这个号码，不是输入框里后改的号码 */
	private String smsPhone;

	/**
	 * 验证码是否正确
	 */
	private void isYZMRight() {
		mProgress = DialogProgress.show(this, "提交中...");
		// smsId and smsTime come from the last successful code request, and the typed code is
		// trimmed before being appended.
		String url = ApiConfig.URL_ISYZM_RIGHT + "smsMessageSid=" + smsId
				+ "&sendTime=" + smsTime + "&securityCode="
				+ et_yzm.getText().toString().trim();
		Log.i(TAG, "验证码url:" + url);
		JsonObjectRequest request = new JsonObjectRequest(
				Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG, "验证码:" + response.toString());
						// A "ret" of "0" leads to message 2. Anything else shows the server's
						// "msg", or the default text when it is absent, through message 3.
						if ("0".equals(JSONUtils.getString(response, "ret", ""))) {

							// 到重新设置密码页面
							handler.sendEmptyMessage(2);
						} else {
							errorMsg = JSONUtils.getString(response, "msg",
									"验证码错误");
							handler.sendEmptyMessage(3);
						}
						mProgress.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "验证码失败:" + error.toString());
						errorMsg = "验证码错误";
						handler.sendEmptyMessage(3);
						mProgress.dismiss();
					}
				});

		TieXueAndroidApplication.getInstance().mQueue.add(request);

	}

	private String errorMsg;
	/**
	 * The Handler is built while the activity is instantiated on the main thread. Messages sent
	 * from the worker thread in getPhoneData are therefore handled on the UI thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 成功获取验证码
				ToastUtil.showShortToast(UserForgetPwdActivity.this, "发送验证码成功");
				break;
			case 1:
				ToastUtil.showShortToast(UserForgetPwdActivity.this, "发送验证码失败,请重新获取");
				break;
			case 2:// 到重置页面
				// In change mode, a passed verification starts the number-change request instead
				// of opening the reset screen.
				if ("UserCenterActivity".equals(fromwhere)) {
					getPhoneData();
				} else {
					Intent intent = new Intent(UserForgetPwdActivity.this,
							UserResetPwd.class);
					intent.putExtra("phone", smsPhone);
					startActivity(intent);
				}
				break;
			case 3:// 验证码错误
				ToastUtil.showShortToast(UserForgetPwdActivity.this, errorMsg);
				break;
			case 4:// 修改手机号成功
				// The existing user center is closed, the verified number is stored under
				// "user_phone", and a fresh user center is opened before this screen finishes.
				UserCenterActivity.instance.finish();
				SharedPreferencesHelper.getInstance(UserForgetPwdActivity.this)
						.putStringValue("user_phone",
								smsPhone);
				startActivity(new Intent(UserForgetPwdActivity.this,
						UserCenterActivity.class));
				finish();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 变更号码
	 */
	private void getPhoneData() {
		mProgress = DialogProgress.show(this, "提交中...");
		// This calls the same endpoint as password reset, with an empty Password and only the
		// verified number and the current user's id.
		String url = ApiConfig.URL_RESET_PWD + "mobilePhone="
				+ smsPhone
				+ "&Password=&userID="
				+ UserManager.getUserManager(this).getUser().getUserID();
		Log.i(TAG, "换手机号url:" + url);
		JsonObjectRequest request = new JsonObjectRequest(
				Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						Log.i(TAG, "修改成功:" + response.toString());
						// The result is checked on a new thread. errorMsg is written before
						// message 3 is sent, so the handler reads the server text.
						new Thread() {
							@Override
							public void run() {
								// The success code here is "00000", which is not the value checked
								// by the other two endpoints.
								if ("00000".equals(JSONUtils.getString(response,
										"ret", ""))) {
									// 提交成功
									handler.sendEmptyMessage(4);
								} else {
									errorMsg = response.optString("msg");
									handler.sendEmptyMessage(3);
								}
								super.run();
							}
						}.start();
						// The dialog is dismissed right away, without waiting for the worker
						// thread to post its result.
						mProgress.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "修改失败:" + error.getMessage());
						errorMsg = "修改失败,请稍候重试";
						handler.sendEmptyMessage(3);
						mProgress.dismiss();
					}
				});
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	@Override
	protected String getPageTag() {
		// Supplies TAG as this page's identifier to the BaseActivity override.
		return TAG;
	}
}
