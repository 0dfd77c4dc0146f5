/*
 * Drives phone-based sign-up in three network steps: requesting an SMS code for the typed number,
 * checking the entered code with the server, then posting the registration. Each Volley callback
 * saves what it learned in fields (smsId, smsTime, smsPhone, errMSG, user) and sends a numbered
 * message to mHandler, which starts the next step or shows the outcome on the main thread. The
 * order matters: the code check sends back the sid and time saved by the SMS request, and
 * registration only starts from message 5, which follows a passing check. On success the returned
 * user is stored through UserManager, and once the alert is cancelled the app moves to
 * Go2RenZhengActicity.
 */
package com.vallelor.ms.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.vallelor.ms.R;
import com.vallelor.ms.TieXueAndroidApplication;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.assistant.ActivityJumpControl;
import com.vallelor.ms.assistant.AppManager;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.dao.UserDao;
import com.vallelor.ms.dialog.DialogAlert;
import com.vallelor.ms.dialog.DialogProgress;
import com.vallelor.ms.model.userEntity.User;
import com.vallelor.ms.model.userEntity.UserValiCode;
import com.vallelor.ms.ui.base.BaseActivity;
import com.vallelor.ms.utils.CountdownView;
import com.vallelor.ms.utils.JSONUtils;
import com.vallelor.ms.utils.JsonPaser;
import com.vallelor.ms.utils.SharedPreferencesHelper;
import com.vallelor.ms.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * @Description: 注册
 */
public class UserRegisterActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "UserRegisterActivity";
	private ImageLoader imageLoader;
	private DisplayImageOptions options;// 加載圖片時的配置

	private EditText mName = null;
	private EditText mPassword = null;
	private EditText mPhone = null;
	private EditText mValiCode = null;
	private ImageView mImageCode = null;
	private ProgressBar mProgressBar;
	private String username, password, phone, yzm;
	private String errMSG;
	private CountdownView cv_countdown;

	private SharedPreferencesHelper sph;
	private Button reg_loginBtn;
	private EditText et_reg_yzm;
	private TextView tv_reg_yzm;
	private User user;
	private String smsTime;
	private String smsId;
	/** 收到验证码的号码：注册用这个号码，不是输入框里后改的号码 */
	private String smsPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_user_register);
		AppManager.getAppManager().addActivity(this);
		// The helper is kept because getData reads the device id and city from it when it builds
		// the registration URL.
		sph = SharedPreferencesHelper.getInstance(this);
		initView();
	}

	/**
	 * Shared by getYZM, isYZMRight and getData: each call replaces it with a new dialog, and that
	 * request's response or error callback dismisses it.
	 */
	DialogProgress mProgress;

	private void initView() {
		RelativeLayout title_left_back_layout = (RelativeLayout) findViewById(R.id.title_left_back_layout);
		title_left_back_layout.setOnClickListener(this);

		Button mRegister = (Button) findViewById(R.id.register);
		mRegister.setOnClickListener(this);

		mName = (EditText) findViewById(R.id.register_name);
		mPassword = (EditText) findViewById(R.id.register_password);
		mPhone = (EditText) findViewById(R.id.register_phone);

		et_reg_yzm = (EditText) findViewById(R.id.et_reg_yzm);
		tv_reg_yzm = (TextView) findViewById(R.id.tv_reg_yzm);
		tv_reg_yzm.setOnClickListener(this);
		cv_countdown = (CountdownView) findViewById(R.id.cv_countdown);
		// When the 60-second countdown finishes, the code button goes back to its clickable red
		// state so a new code can be requested.
		cv_countdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
			@Override
			public void onEnd(CountdownView cv) {
				cv_countdown.setVisibility(View.GONE);
				tv_reg_yzm.setText("获取验证码");
				tv_reg_yzm.setClickable(true);
				tv_reg_yzm.setBackgroundResource(R.drawable.common_round_shape_red_bq);

			}
		});
		reg_loginBtn = (Button) findViewById(R.id.reg_login_btn);
		reg_loginBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.details_imageview_gohome:
		case R.id.title_left_back_layout:
			finish();
			break;
		case R.id.reg_login_btn:
			ActivityJumpControl.getInstance(this).gotoUserLoginActivity();
			break;
		case R.id.register:
			register();
			break;
		case R.id.validcode:
			break;
		case R.id.tv_reg_yzm:
			// Only emptiness is checked here; the format check runs later in register(), so a
			// malformed number can still reach the SMS endpoint.
			if (TextUtils.isEmpty(mPhone.getText().toString().trim())) {
				ToastUtil.showShortToast(UserRegisterActivity.this, "请输入手机号");
				return;
			}
			tv_reg_yzm.setText("");
			// The button is disabled and covered by the countdown before the request goes out, so
			// repeated taps cannot send several SMS requests within the 60000 ms window; a failed
			// request does not re-enable it early.
			tv_reg_yzm.setClickable(false);
			
			tv_reg_yzm.setBackgroundResource(R.drawable.common_round_shape_gray_bq);
			cv_countdown.setVisibility(View.VISIBLE);
			cv_countdown.start(60000);
			getYZM();
			break;
		default:
			break;
		}
	}

	private void getYZM() {
		mProgress = DialogProgress.show(UserRegisterActivity.this, "提交中...");
		String url;
		// The trimmed number is captured in a final local, so the response records the number the
		// code was sent to even if the field is edited while the request is pending.
		final String phone = mPhone.getText().toString().trim();
		url = ApiConfig.URL_GETYZM + phone;
		Log.i(TAG, "获取验证码url:"+url);
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(org.json.JSONObject response) {
				Log.i(TAG, "获取验证码:"+response.toString());
				String statusCode = JSONUtils.getString(response, "statusCode", "");
				// Success is the literal status 000000; any other value, including the empty
				// default for a missing statusCode, sends message 4.
				if ("000000".equals(statusCode)) {
					JSONObject smsObj = JSONUtils.getJSONObject(response, "templateSMS", null);
					// dateCreated and smsMessageSid are kept for isYZMRight, which sends them back
					// together with the typed code.
					smsTime = JSONUtils.getString(smsObj, "dateCreated", "");
					smsId = JSONUtils.getString(smsObj, "smsMessageSid", "");
					smsPhone = phone;
					Log.i(TAG, smsTime + "....." + smsId);
					mHandler.sendEmptyMessage(3);
				} else {
					mHandler.sendEmptyMessage(4);
				}
				mProgress.dismiss();
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i(TAG, "获取验证码失败:" + error.toString());
				mHandler.sendEmptyMessage(4);
				mProgress.dismiss();
			}
		});
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	private void register() {
		// Username and password are trimmed but phone and code are not, so a trailing space in the
		// phone field makes the pattern below fail.
		username = mName.getText().toString().trim();
		password = mPassword.getText().toString().trim();
		phone = mPhone.getText().toString();
		yzm = et_reg_yzm.getText().toString();

		// Checks run in order and only the first failing one is shown; for example, an empty
		// username and an empty password only produce the username prompt.
		if (username.length() < 1) {
			new DialogAlert(UserRegisterActivity.this, "注册提示", "请输入用户名！").show();
		} else if (username.length() > 17) {
			new DialogAlert(UserRegisterActivity.this, "注册提示", "用户名在17位以下！").show();
		} else if (password.length() < 1) {
			new DialogAlert(UserRegisterActivity.this, "注册提示", "请输入密码！").show();
		} else if (phone.length() < 1) {
			new DialogAlert(UserRegisterActivity.this, "注册提示", "请输入手机号！").show();
		} else if (!phone.matches("^1[23456789][0-9]{9}$")) {
			new DialogAlert(UserRegisterActivity.this, "注册提示", "请输入正确的手机号！").show();
		} else if (TextUtils.isEmpty(yzm)) {
			new DialogAlert(UserRegisterActivity.this, "注册提示", "请输入验证码!").show();
		}
		else {
			// Passing the local checks does not register yet; the SMS code is verified first, and
			// registration follows from message 5.
			isYZMRight();
		}
	}

	private void isYZMRight() {
		mProgress = DialogProgress.show(UserRegisterActivity.this, "提交中...");
		// If no code was requested on this screen, smsId and smsTime are still null, and string
		// concatenation writes them as the text null.
		String url = ApiConfig.URL_ISYZM_RIGHT + ("smsMessageSid=") + smsId + "&sendTime=" + smsTime + "&securityCode="
				+ et_reg_yzm.getText().toString().trim();
		Log.i(TAG, "验证码url:"+url);
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(org.json.JSONObject response) {
				Log.i(TAG, "验证码:"+response.toString());
				String ret = JSONUtils.getString(response, "ret", "");
				// Only ret equal to the string 0 passes; otherwise the server's msg is shown, with
				// 验证码错误 given as the fallback.
				if ("0".equals(ret)) {
					/* 注册 */
					mHandler.sendEmptyMessage(5);
				} else {
					errMSG = JSONUtils.getString(response, "msg", "验证码错误");
					mHandler.sendEmptyMessage(6);
				}
				mProgress.dismiss();
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i(TAG, "验证码失败:" + error.toString());
				errMSG = "验证码错误";
				mHandler.sendEmptyMessage(6);
				mProgress.dismiss();
			}
		});
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	private UserValiCode mCode = null;

	private void getValCode() {
		String url = ApiConfig.URL_USER_VALCODE_REQUEST;
		JsonObjectRequest rq = new JsonObjectRequest(Method.GET, url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(final JSONObject response) {
				new Thread() {
					@Override
					public void run() {

						if (JSONUtils.getInt(response, "ret", 1) == 0) {
							mCode = UserDao.getRegisterCode(response);
							mGetCodeHandler.sendEmptyMessage(1);
						} else {
							mGetCodeHandler.sendEmptyMessage(2);
						}

						super.run();
					}

				}.start();

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mGetCodeHandler.sendEmptyMessage(2);
			}
		});

		TieXueAndroidApplication.getInstance().mQueue.add(rq);
	}

	/**
	 * Created on the main thread while the activity is constructed, so callbacks from Volley and
	 * worker threads become UI work here. Codes: 1 registered, 2 registration failed, 3 and 4 SMS
	 * sent or not, 5 code verified, 6 code rejected.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// user was assigned by the worker thread in getData just before message 1 was
				// sent. The local name, the password and the phone that received the code
				// overwrite the returned values before the user is saved.
				user.setUserName(username);
				user.setPassword(password);
				user.setTelephone(smsPhone);
				user.setLoginType("1");
				UserManager.getUserManager(UserRegisterActivity.this).storeUser(user);
				DialogAlert alert = new DialogAlert(UserRegisterActivity.this, "注册提示", "注册成功，已成功登陆！");
				alert.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						// The refresh flag and the next screen are only reached when the alert is
						// cancelled, not when it is merely shown.
						TieXueAndroidApplication.settingWantsRefresh = true;
						startActivity(new Intent(UserRegisterActivity.this, Go2RenZhengActicity.class));
					}
				});
				alert.show();
				break;
			case 2:
				// errMSG is empty when the failed response had no msg, which selects the generic
				// retry text.
				new DialogAlert(UserRegisterActivity.this, "注册提示",
						errMSG.equals("") ? "注册失败，请重试！" : errMSG).show();
				break;
			case 3:
				ToastUtil.showShortToast(UserRegisterActivity.this, "发送验证码成功");
				break;
			case 4:
				ToastUtil.showShortToast(UserRegisterActivity.this, "发送验证码失败,请重新获取");
				break;
			case 5:
				// The argument 1 comes back as the success message, so a verified code leads to
				// case 1 once registration succeeds.
				getData(1);
				break;
			case 6:
				ToastUtil.showShortToast(UserRegisterActivity.this, errMSG);
				break;
			default:
				break;
			}
		}
	};
	private Handler mGetCodeHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				UserManager.getUserManager(UserRegisterActivity.this).storeUserValiCode(mCode);

				if (mCode.getValiCode() != null && !mCode.getValiCode().equals("")) {
					imageLoader.displayImage(mCode.getValiCode(), mImageCode, options,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									mProgressBar.setVisibility(View.VISIBLE);
									mImageCode.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

								}

								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									mProgressBar.setVisibility(View.GONE);
									mImageCode.setVisibility(View.VISIBLE);
								}
							});
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected String getPageTag() {
		return TAG;
	}

	/**
	 * Builds a POST whose query string carries the username, the phone that received the code, the
	 * device id, the area name and the push registration id.
	 */
	private void getData(final int mLoadStatus) {
		mProgress = DialogProgress.show(UserRegisterActivity.this, "注册中...");
		String url = "";
		try {
			// Username, device id and area are encoded as GB2312, while the body uses Uri.encode,
			// which encodes as UTF-8, so the URL and the body use different encodings.
			String uname = URLEncoder.encode(username, "GB2312");
			User user = new User();
			user.setPassword(password);
			String imei = URLEncoder.encode(sph.getString("user_imei", ""), "GB2312");
			// The stored city has 市 removed, so 北京市 becomes 北京; when the result is empty the area
			// defaults to 丰台区.
			String city = sph.getStringValue("city").replace("市", "");
			if (TextUtils.isEmpty(city)) {
				city = "丰台区";
			}
			city = URLEncoder.encode(city, "GB2312");
			url = ApiConfig.URL_USER_REGISTER_REQUEST + "?UserName=" + uname + "&telnumber="
					+ smsPhone + "&email=&DeviceUniqueId=" + imei + "&areaName=" + city + "&registrationID="
					+ JPushInterface.getRegistrationID(this) + "&AppID=4&loginType=1";

			// the password goes in the form body (getBody below), not in the logged URL
			Log.i(TAG, "注册url:" + url);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		JsonObjectRequest rq = new JsonObjectRequest(Method.POST, url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(final JSONObject response) {
				// Parsing runs on a new thread and hands its result back through mHandler; the
				// progress dialog is dismissed right away, before parsing ends.
				new Thread() {
					@Override
					public void run() {

						// ret defaults to 1, so a response without ret is treated as a failure.
						if (JSONUtils.getInt(response, "ret", 1) == 0) {
							user = JsonPaser.getObjectDatas(User.class, response.toString());
							Log.i(TAG, "注册返回user: " + user);
							mHandler.sendEmptyMessage(mLoadStatus);
						} else {
							// optString gives an empty string when msg is missing, which makes
							// case 2 show the generic retry text.
							errMSG = response.optString("msg");
							mHandler.sendEmptyMessage(2);
						}
						super.run();
					}

				}.start();
				mProgress.dismiss();

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i(TAG, "注册失败:" + error.toString());
				// Transport errors show a fixed message instead of anything from the server.
				errMSG = "网络错误";
				mHandler.sendEmptyMessage(2);
				mProgress.dismiss();
			}
		}) {
			// 密码放在表单里提交，不放进地址
			@Override
			public String getBodyContentType() {
				return "application/x-www-form-urlencoded; charset=UTF-8";
			}

			@Override
			public byte[] getBody() {
				// Only the password is in the body. Uri.encode turns, for example, a&b into a%26b,
				// so it stays a single form field. getBytes uses the platform default charset,
				// which on Android is UTF-8.
				return ("Password=" + Uri.encode(password)).getBytes();
			}
		};
		TieXueAndroidApplication.getInstance().mQueue.add(rq);
	}
}
