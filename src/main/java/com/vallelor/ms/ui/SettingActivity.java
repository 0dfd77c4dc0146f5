/*
 * Shows and edits the app settings. Two push switches are kept in the "config" SharedPreferences,
 * while image display, night mode and word size are kept through UserManager; the page also links
 * to feedback and logout. Logout sends a Volley GET with the user's token. Both the response and
 * error callbacks close the progress dialog and pass a code to mHandler: code 1 clears the local
 * user and closes the page, and code 2 only shows a failure toast.
 */
package com.vallelor.ms.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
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
import com.vallelor.ms.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 设置页
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private static final String TAG = "SettingActivity";
	/**
	 * These are the labels for stored word sizes 1 to 3; the array index is the stored size minus
	 * 1.
	 */
	private static final String[] wordSizes = { "小", "中", "大" };
	private TextView title, back, tv_wordsize;
	private CheckBox cb_push, cb_jpush, cb_imageshow, cb_night;
	private RelativeLayout rl_wordsize, rl_feedback;
	private Button btn_logout;
	private SharedPreferences mySharedPreferences;
	DialogProgress mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_setting);
		AppManager.getAppManager().addActivity(this);
		mySharedPreferences = getSharedPreferences("config", MODE_PRIVATE);

		title = (TextView) findViewById(R.id.title);
		title.setText("设置");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		cb_push = (CheckBox) findViewById(R.id.cb_push);
		// setChecked comes before setOnCheckedChangeListener, so restoring the saved value does
		// not fire onCheckedChanged and write it back. The other three boxes follow the same
		// order.
		cb_push.setChecked(mySharedPreferences.getBoolean("ispush", true));
		cb_push.setOnCheckedChangeListener(this);
		cb_jpush = (CheckBox) findViewById(R.id.cb_jpush);
		cb_jpush.setChecked(mySharedPreferences.getBoolean("isJPush", true));
		cb_jpush.setOnCheckedChangeListener(this);
		cb_imageshow = (CheckBox) findViewById(R.id.cb_imageshow);
		cb_imageshow.setChecked(UserManager.getUserManager(this).getUserSettingImage());
		cb_imageshow.setOnCheckedChangeListener(this);
		cb_night = (CheckBox) findViewById(R.id.cb_night);
		cb_night.setChecked(UserManager.getUserManager(this).getUserSettingNight());
		cb_night.setOnCheckedChangeListener(this);
		tv_wordsize = (TextView) findViewById(R.id.tv_wordsize);
		// Maps the stored size 1..3 to wordSizes[0..2], so a stored 2 shows "中". This depends on
		// the stored value staying within 1 to 3.
		tv_wordsize.setText(wordSizes[UserManager.getUserManager(this).getUserSettingWordSize() - 1]);
		rl_wordsize = (RelativeLayout) findViewById(R.id.rl_wordsize);
		rl_wordsize.setOnClickListener(this);
		rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
		rl_feedback.setOnClickListener(this);
		btn_logout = (Button) findViewById(R.id.btn_logout);
		btn_logout.setOnClickListener(this);
		// The logout button is shown only while a user is stored.
		btn_logout.setVisibility(UserManager.getUserManager(this).getUser() == null ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each box writes only its own setting. The push flags use commit(), which writes to the
		// preferences file before returning.
		if (buttonView == cb_push) {
			// 友盟推送，下次启动时生效
			mySharedPreferences.edit().putBoolean("ispush", isChecked).commit();
		} else if (buttonView == cb_jpush) {
			// 极光推送，下次启动时生效
			mySharedPreferences.edit().putBoolean("isJPush", isChecked).commit();
		} else if (buttonView == cb_imageshow) {
			UserManager.getUserManager(this).setUserSettingImage(isChecked);
		} else if (buttonView == cb_night) {
			UserManager.getUserManager(this).setUserSettingNight(isChecked);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.rl_wordsize:
			// setItems reports a 0-based index, so the stored size is which + 1. For example,
			// tapping "大" gives which 2 and stores 3.
			new AlertDialog.Builder(this).setTitle("字体大小").setItems(wordSizes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 1 小, 2 中 (默认), 3 大
					UserManager.getUserManager(SettingActivity.this).setUserSettingWordSize(which + 1);
					tv_wordsize.setText(wordSizes[which]);
				}
			}).show();
			break;
		case R.id.rl_feedback:
			startActivity(new Intent(this, UserFeedBackActivity.class));
			break;
		case R.id.btn_logout:
			logout();
			break;
		default:
			break;
		}
	}

	private void logout() {
		User user = UserManager.getUserManager(this).getUser();
		if (user == null) {
			return;
		}
		mProgress = DialogProgress.show(this, "注销中...");
		// The token is appended right after the base URL, so URL_USER_LOGOUT_REQUEST has to end
		// where a query parameter can follow.
		String url = ApiConfig.URL_USER_LOGOUT_REQUEST + "token=" + user.getUsertoken();
		JsonObjectRequest rq = new JsonObjectRequest(Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				mProgress.dismiss();
				// A ret of 0 maps to message 1 (logged out). Any other ret, or a missing ret
				// defaulting to 1, maps to 2, and the local session is kept.
				mHandler.sendEmptyMessage(JSONUtils.getInt(response, "ret", 1) == 0 ? 1 : 2);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i(TAG, "注销失败:" + error.toString());
				mProgress.dismiss();
				// A network error is handled like a non-zero ret: the failure toast is shown and
				// the user stays logged in.
				mHandler.sendEmptyMessage(2);
			}
		});
		// The request goes on the application-wide Volley queue, which delivers both callbacks on
		// the main thread.
		TieXueAndroidApplication.getInstance().mQueue.add(rq);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The local user is cleared only here, after the server has returned ret 0. Then
				// the other screens are notified and the page closes.
				UserManager.getUserManager(SettingActivity.this).cancelUser();
				// The me tab redraws its logged-out block on this broadcast.
				sendBroadcast(new Intent("cn.abel.action.broadcast"));
				TieXueAndroidApplication.settingWantsRefresh = true;
				ToastUtil.showShortToast(SettingActivity.this, "已退出登录");
				finish();
				break;
			case 2:
				ToastUtil.showShortToast(SettingActivity.this, "注销失败,请稍候重试");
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
