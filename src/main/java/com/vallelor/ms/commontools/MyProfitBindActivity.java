/*
 * Lets the signed-in user enter a real name and an account number and registers them with the
 * server as the payout account. onCreate inflates the layout and initViews wires the back and
 * submit taps to onClick. Submit runs bindAccount, which checks both fields and sends a Volley GET
 * through the application's shared queue. On ret 0 it sets result code 0 and closes, and
 * MyProfitMainActivity uses that code to reload the bound account.
 */
package com.vallelor.ms.commontools;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.vallelor.ms.R;
import com.vallelor.ms.TieXueAndroidApplication;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.model.userEntity.User;
import com.vallelor.ms.ui.base.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProfitBindActivity extends BaseActivity implements
		View.OnClickListener {
	/* Views */
	private TextView topTitleView;
	private TextView topBackView;
	/**
	 * Read once in initViews and never refreshed; bindAccount reads its user ID, so a signed-in
	 * user must exist before submit is tapped.
	 */
	private User mUser;
	private EditText nameView;
	private EditText accountView;
	private CheckBox serviceView;
	private TextView submitView;

	/**
	 * Trimmed inputs from the most recent submit, read when the request URL is built.
	 */
	private String name;
	private String account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myprofit_bind);

		initViews();
	}

	private void initViews() {
		mUser = UserManager.getUserManager(MyProfitBindActivity.this).getUser();

		topTitleView = (TextView) findViewById(R.id.title);
		topBackView = (TextView) findViewById(R.id.back);

		nameView = (EditText) findViewById(R.id.myprofit_name);
		accountView = (EditText) findViewById(R.id.myprofit_account);
		serviceView = (CheckBox) findViewById(R.id.myprofit_bind_service);
		submitView = (TextView) findViewById(R.id.myprofit_submit);

		topTitleView.setText("绑定支付宝");
		topBackView.setOnClickListener(this);
		submitView.setOnClickListener(this);
	}

	@Override
	protected String getPageTag() {
		return "MyProfitBindActivity";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.myprofit_submit:
			bindAccount();
			break;
		default:
			break;
		}

	}

	private void bindAccount() {
		// Trimming makes whitespace-only input count as empty, e.g. "  " becomes "" and triggers
		// the prompt below.
		name = nameView.getText().toString().trim();
		account = accountView.getText().toString().trim();
		// Name is checked before account, so with both fields empty only the name prompt appears.
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(MyProfitBindActivity.this, "请输入您的真实姓名!", 1000)
					.show();
		} else if (TextUtils.isEmpty(account)) {
			Toast.makeText(MyProfitBindActivity.this, "请输入您的支付宝账号!", 1000)
					.show();
		} else {
			try {
				// Both inputs are URL-encoded as GB2312 so Chinese characters survive in the query
				// string; the user ID is passed as it is, and the arguments alternate parameter
				// name and value.
				String URL = ApiConfig.GetURL(
						ApiConfig.URL_BIND_ACCOUNT_BIND,
						"cardnumber",
						URLEncoder.encode(account, "GB2312"),
						"CardName",
						URLEncoder.encode(name, "GB2312"),
						"userid",
						mUser.getUserID());
				Log.e("profitbind", URL);
				// GET with a null body, since every value travels in the URL.
				JsonObjectRequest jsonRequest = new JsonObjectRequest(
						Method.GET, URL, null,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {

								try {
									// A reply without "ret" or "msg" throws JSONException, which
									// is caught below with no message to the user.
									int ret = response.getInt("ret");
									String msg = response.getString("msg");
									if (ret == 0) {
										Toast.makeText(
												MyProfitBindActivity.this,
												"绑定支付宝成功！", 1000).show();
										// Result code 0 is the value
										// MyProfitMainActivity.onActivityResult checks before
										// reloading the bound account.
										setResult(0);
										finish();
									} else {
										// Any nonzero ret shows the server's own message and keeps
										// the screen open for another try.
										Toast.makeText(
												MyProfitBindActivity.this, msg,
												1000).show();
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// Every Volley error, including an HTTP error status, shows the
								// same network prompt.
								Toast.makeText(MyProfitBindActivity.this,
										"请检查网络连接！", 1000).show();
							}
						});

				// Volley delivers both callbacks on the main thread, so they can touch views and
				// call finish directly.
				TieXueAndroidApplication.getInstance().mQueue.add(jsonRequest);
			} catch (UnsupportedEncodingException e) {
			}

		}
	}

}
