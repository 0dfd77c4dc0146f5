/*
 * Runs the login screen: login() rejects an empty name or password, and getData sends both as GET
 * query parameters through the app's shared Volley queue while a progress dialog shows. The
 * success listener parses the reply on a new thread and posts a what-code to mHandler, which runs
 * on the main thread. Code 1 stores the user, sends a broadcast, sets a refresh flag and closes
 * the screen. Code 2 shows the server message or a fallback toast, and the error listener posts 2
 * directly.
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
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.vallelor.ms.R;
import com.vallelor.ms.TieXueAndroidApplication;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.assistant.AppManager;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.dialog.DialogProgress;
import com.vallelor.ms.model.userEntity.User;
import com.vallelor.ms.ui.base.BaseActivity;
import com.vallelor.ms.utils.JSONUtils;
import com.vallelor.ms.utils.JsonPaser;
import com.vallelor.ms.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 登录页
 */
public class UserLoginActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "UserLoginActivity";
	/** UserResetPwd finishes this screen after a password reset. */
	public static UserLoginActivity instance = null;
	private TextView title, back, tv_register, tv_forgetpwd;
	private EditText et_name, et_pwd;
	private Button btn_login;
	/**
	 * Kept after login() so the success branch of mHandler stores the same values that were sent.
	 */
	private String username, password;
	/**
	 * Written by the response thread or the error listener just before message 2 is posted.
	 */
	private String errMSG;
	/**
	 * Set on the worker thread before message 1 is posted, and read only in handleMessage.
	 */
	private User user;
	DialogProgress mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_user_login);
		instance = this;
		AppManager.getAppManager().addActivity(this);

		title = (TextView) findViewById(R.id.title);
		title.setText("登录");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		et_name = (EditText) findViewById(R.id.login_name);
		et_pwd = (EditText) findViewById(R.id.login_password);
		btn_login = (Button) findViewById(R.id.login_btn);
		btn_login.setOnClickListener(this);
		tv_register = (TextView) findViewById(R.id.login_register);
		tv_register.setOnClickListener(this);
		tv_forgetpwd = (TextView) findViewById(R.id.login_forgetpwd);
		tv_forgetpwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.login_btn:
			login();
			break;
		case R.id.login_register:
			startActivity(new Intent(this, UserRegisterActivity.class));
			break;
		case R.id.login_forgetpwd:
			startActivity(new Intent(this, UserForgetPwdActivity.class));
			break;
		default:
			break;
		}
	}

	private void login() {
		// Both values are trimmed, so a field of only spaces counts as empty and a password's
		// outer spaces are never sent.
		username = et_name.getText().toString().trim();
		password = et_pwd.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			ToastUtil.showShortToast(this, "请输入用户名");
		} else if (TextUtils.isEmpty(password)) {
			ToastUtil.showShortToast(this, "请输入密码");
		} else {
			getData(1);
		}
	}

	private void getData(final int mLoadStatus) {
		String url;
		try {
			// Each value is percent-encoded as GB2312 bytes; a space, for example, becomes "+".
			url = ApiConfig.URL_USER_LOGIN_REQUEST + "?username=" + URLEncoder.encode(username, "gb2312")
					+ "&password=" + URLEncoder.encode(password, "gb2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}
		mProgress = DialogProgress.show(this, "登录中...");
		Log.i(TAG, "登录url:" + ApiConfig.URL_USER_LOGIN_REQUEST);
		JsonObjectRequest rq = new JsonObjectRequest(Method.GET, url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(final JSONObject response) {
				new Thread() {
					@Override
					public void run() {
						// A reply without "ret" reads as 1, so only an explicit 0 counts as
						// success.
						if (JSONUtils.getInt(response, "ret", 1) == 0) {
							user = JsonPaser.getObjectDatas(User.class, response.toString());
							mHandler.sendEmptyMessage(mLoadStatus);
						} else {
							errMSG = JSONUtils.getString(response, "msg", "");
							mHandler.sendEmptyMessage(2);
						}
						super.run();
					}
				}.start();
				// The dialog closes on the main thread as soon as the worker starts, not when
				// parsing ends.
				mProgress.dismiss();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i(TAG, "登录失败:" + error.toString());
				errMSG = "网络错误";
				mHandler.sendEmptyMessage(2);
				mProgress.dismiss();
			}
		});
		// Volley delivers both listeners on the main thread, which is where the dialog is
		// dismissed.
		TieXueAndroidApplication.getInstance().mQueue.add(rq);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Falls back to the typed name when the parsed user carries none.
				if (TextUtils.isEmpty(user.getUserName())) {
					user.setUserName(username);
				}
				user.setPassword(password);
				user.setLoginType("1");
				// The user is stored, tagged with login type "1" and the sent password, before the
				// broadcast and the settingWantsRefresh flag.
				UserManager.getUserManager(UserLoginActivity.this).storeUser(user);
				// The me tab redraws its logged-in block on this broadcast.
				sendBroadcast(new Intent("cn.abel.action.broadcast"));
				TieXueAndroidApplication.settingWantsRefresh = true;
				ToastUtil.showShortToast(UserLoginActivity.this, "登录成功");
				finish();
				break;
			case 2:
				// An empty errMSG, such as a failure reply without "msg", gives the generic retry
				// text.
				ToastUtil.showShortToast(UserLoginActivity.this, TextUtils.isEmpty(errMSG) ? "登录失败，请重试！" : errMSG);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
