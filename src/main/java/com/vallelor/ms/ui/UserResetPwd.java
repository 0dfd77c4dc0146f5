/*
 * Lets the user enter a new password after the forgot-password step and send it to the reset
 * endpoint. onCreate reads the phone number from the Intent and wires the back label, the
 * show/hide toggle and the submit button to onClick. A non-empty trimmed password starts getData,
 * which posts a Volley request with the phone in the URL and the password in a form body. Both
 * Volley listeners report only through mHandler: message 1 shows the success dialog, and message 2
 * shows errMSG or a default failure text.
 */
package com.vallelor.ms.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.vallelor.ms.dialog.DialogAlert;
import com.vallelor.ms.dialog.DialogProgress;
import com.vallelor.ms.model.userEntity.User;
import com.vallelor.ms.ui.base.BaseActivity;
import com.vallelor.ms.utils.JSONUtils;
import com.vallelor.ms.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 重设密码页
 *
 */
public class UserResetPwd extends BaseActivity implements View.OnClickListener{

	private static final String TAG = "UserResetPwd";
	private TextView title;
	private TextView back;
	private EditText et_newpwd;//新的密码
	private ImageView iv_ispwdsee;//是否显示密码开关
	/**
	 * Starts false to match the masked input; each tap on iv_ispwdsee flips it and swaps the
	 * transformation and the icon together.
	 */
	private boolean isPwdsee=false;
	private Button btn_submit;//提交密码重置，登录
	private  String phone;
	private User user;
	private String password;//新的密码
	/**
	 * Set by the response thread or the error listener just before message 2 is sent, and read by
	 * mHandler when it builds the failure dialog.
	 */
	private String errMSG;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_user_resetpwd);

		AppManager.getAppManager().addActivity(this);
		// Phone number from the launching Intent; getData appends it to the reset URL as
		// mobilePhone.
		phone=getIntent().getStringExtra("phone");
		title=(TextView) findViewById(R.id.title);
		title.setText("重置密码");
		back=(TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		et_newpwd=(EditText) findViewById(R.id.et_newpwd);
		iv_ispwdsee=(ImageView) findViewById(R.id.iv_ispwdsee);
		iv_ispwdsee.setOnClickListener(this);
		
		btn_submit=(Button) findViewById(R.id.btn_rp_submit);
		btn_submit.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		if(v==back){
	         finish();
		}else if (v==iv_ispwdsee) {
			if (isPwdsee) {
				// Masks the text again, so the field returns to its hidden state.
				et_newpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				isPwdsee = false;
				iv_ispwdsee.setImageResource(R.drawable.pwd_unsee);
			} else {
				// Shows the characters as typed.
				et_newpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				isPwdsee = true;
				iv_ispwdsee.setImageResource(R.drawable.pwd_see);
			}
		}else if (v==btn_submit) {
			  // Trimmed, so input made only of spaces counts as empty and is rejected below.
			  password = et_newpwd.getText().toString().trim();
			if (TextUtils.isEmpty(password)) {
				ToastUtil.showShortToast(this,"密码不能为空!");
			} else {
				// Status 1 is the message sent back on success, so the handler's case 1 shows the
				// success dialog.
				getData(1, user);
			}
		}

	}
	

	DialogProgress mProgress;
	/**
	 * Shows a progress dialog, then queues the POST on the application's shared request queue. The
	 * result reaches the UI only through mHandler messages 1 or 2, and each listener dismisses the
	 * progress dialog.
	 */
	private void getData(final int mLoadStatus, final User mUser) {
		mProgress=DialogProgress.show(this, "提交中...");
		// Example: with phone 12345 the URL ends in mobilePhone=12345, while the password travels
		// only in the body.
		String url = ApiConfig.URL_RESET_PWD + "mobilePhone=" + phone;
		Log.i(TAG, "url:" + ApiConfig.URL_RESET_PWD);
		JsonObjectRequest mJsonRequest_getRestPwd = new JsonObjectRequest(
				Request.Method.POST, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						Log.i(TAG, "修改成功:" + response.toString());
						// The ret check runs on a new thread, which hands its result to mHandler
						// so the dialogs are built on the UI thread.
						new Thread() {
							public void run() {
								// Only a ret of "00000" counts as success. A missing ret defaults
								// to "" and is treated as a failure.
								if("00000".equals(JSONUtils.getString(response, "ret", ""))){
								mHandler.sendEmptyMessage(mLoadStatus);
								}else {
									// optString yields "" when msg is absent, and case 2 then
									// replaces it with a default message.
									errMSG=response.optString("msg");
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

						Log.i(TAG, "修改失败:" + error.getMessage());
						// Network or server errors show a fixed retry message instead of a server
						// msg.
						errMSG="修改失败,请稍候重试";
						mHandler.sendEmptyMessage(2);
						mProgress.dismiss();
					}
				}) {
			// 新密码放在表单里提交，不放进地址
			@Override
			public String getBodyContentType() {
				return "application/x-www-form-urlencoded; charset=UTF-8";
			}

			@Override
			public byte[] getBody() {
				// Uri.encode percent-escapes characters such as & or + so the form field stays
				// intact; for example, a+b is sent as Password=a%2Bb.
				return ("Password=" + Uri.encode(password)).getBytes();
			}
		};
		TieXueAndroidApplication.getInstance().mQueue.add(mJsonRequest_getRestPwd);
	}
	
	
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Nothing else happens until this dialog is cancelled. Cancelling sets
				// settingWantsRefresh, restarts one of two screens, and then finishes
				// UserForgetPwdActivity and this activity.
				DialogAlert alert=new DialogAlert(UserResetPwd.this, "修改密码提示", "修改密码成功，下次登录生效！");
				alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						TieXueAndroidApplication.settingWantsRefresh=true;
						// Reopens UserCenterActivity if its instance is set, and otherwise
						// UserLoginActivity; the existing one is finished first and a fresh one is
						// started.
						if (UserCenterActivity.instance!=null) {
							UserCenterActivity.instance.finish();
							startActivity(new Intent(UserResetPwd.this, UserCenterActivity.class));
						}else {
							UserLoginActivity.instance.finish();
							startActivity(new Intent(UserResetPwd.this, UserLoginActivity.class));
						}

						UserForgetPwdActivity.instance.finish();
						UserResetPwd.this.finish();
					}
				});
				alert.show();
				break;
			case 2:
					String aMSG;
				// An empty errMSG, such as a failed response without msg, falls back to the
				// generic failure text.
				if(errMSG.equals("")){
					 aMSG="修改密码失败，请重试！";
				}else {
					 aMSG=errMSG;
				}
				DialogAlert alert1=new DialogAlert(UserResetPwd.this, "修改密码提示", aMSG);
				alert1.show();
				break;
			}
		};
	};
	@Override
	protected String getPageTag() {
		return TAG;
	}

}
