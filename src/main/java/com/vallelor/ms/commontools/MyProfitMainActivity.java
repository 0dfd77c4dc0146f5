/*
 * Shows the signed-in user's balance and bound payout account and opens MyProfitBindActivity to
 * change the account. initViews sets up the title bar and calls getTotalProfit, which sends a
 * signed-out user to UserLoginActivity and closes. Otherwise it fires two independent loopj GETs:
 * getBindNo fills name, account and isBind, while the balance request fills leftgold. Both replies
 * are decoded as GB2312 and written straight to views. When the bind screen returns result code 0
 * for request code 0, onActivityResult runs getBindNo again so the label shows the new account.
 */
package com.vallelor.ms.commontools;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallelor.ms.R;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.model.userEntity.User;
import com.vallelor.ms.ui.UserLoginActivity;
import com.vallelor.ms.ui.base.BaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyProfitMainActivity extends BaseActivity implements
		View.OnClickListener {
	// loopj只以弱引用持有回调，界面存着它，回答到来前不被回收
	private AsyncHttpResponseHandler bindNoHandler, totalProfitHandler;

	/* Views */
	private TextView topTitleView;
	private TextView topBackView;
	private TextView topRightView;
	private LinearLayout bindLinearView;
	private TextView totalProfitView;
	private TextView bindView;
	/**
	 * May be null; getTotalProfit checks the user before any request reads it.
	 */
	private User mUser;

	/**
	 * Set only by getBindNo, from whether the server's account number is empty.
	 */
	private boolean isBind = false;
	/**
	 * Parsed balance; it stays 0 when the reply is not an integer.
	 */
	private int leftgold = 0;
	private String name = "";
	private String account = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myprofit_main);

		initViews();
	}

	private void initViews() {
		mUser = UserManager.getUserManager(MyProfitMainActivity.this).getUser();

		topTitleView = (TextView) findViewById(R.id.title);
		topBackView = (TextView) findViewById(R.id.back);
		topRightView = (TextView) findViewById(R.id.txTitleRightButton);
		bindLinearView = (LinearLayout) findViewById(R.id.myprofit_bindlinear);
		totalProfitView = (TextView) findViewById(R.id.myprofit_total);
		bindView = (TextView) findViewById(R.id.myprofit_bindtext);

		topTitleView.setText("我的收益");
		topBackView.setOnClickListener(this);
		topRightView.setVisibility(View.GONE);
		topRightView.setText("明细");
		topRightView.setOnClickListener(this);
		// The whole bind row is the tap target that opens the bind screen.
		bindLinearView.setOnClickListener(this);
		// Runs after every view is found, because both response handlers write to those views.
		getTotalProfit();
	}

	private void getBindNo() {
		AsyncHttpClient client = new AsyncHttpClient();
		// The user ID is appended directly to the base URL.
		client.get(ApiConfig.URL_BIND_ACCOUNT + mUser.getUserID(),
				bindNoHandler = new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							// The body is decoded as GB2312 before JSON parsing.
							String result = new String(responseBody, "GB2312");
							JSONObject jObj = new JSONObject(result);
							int ret = jObj.getInt("ret");
							String msg = jObj.getString("msg");
							if (ret == 0) {
								// Only the first record of "content" is used; an empty array
								// throws, and the catch below leaves the label as it was.
								JSONObject content = (JSONObject) jObj
										.getJSONArray("content").get(0);
								name = content.getString("CardName");
								account = content.getString("CardNumber");
								// An empty CardNumber means nothing is bound, so the label invites
								// binding; otherwise it shows the number, e.g. "123" gives the
								// account label followed by "123".
								if (TextUtils.isEmpty(account)) {
									isBind = false;
									bindView.setText("绑定支付宝");
								} else {
									isBind = true;
									bindView.setText("支付宝账号：" + account);
								}
							} else {
								Toast.makeText(MyProfitMainActivity.this, msg,
										1000).show();
							}
						} catch (Exception e) {
							// Any parse or cast failure is swallowed, keeping the previous name,
							// account and label.
							e.printStackTrace();
						}
					}

					// Failure is silent here; the balance request shows the network prompt on its
					// own failure.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}
				});
	}

	private void getTotalProfit() {
		// A signed-out user is sent to login and this screen closes, so neither request is sent.
		if (UserManager.getUserManager(MyProfitMainActivity.this).getUser() == null) {
			Intent intent = new Intent(MyProfitMainActivity.this,
					UserLoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			// 打开时也读绑定的支付宝账号
			getBindNo();
			AsyncHttpClient client = new AsyncHttpClient();
			// The user token is appended directly to the balance URL.
			client.get(ApiConfig.BBS_POST_GETLEFTMONEY + mUser.getUsertoken(),
					totalProfitHandler = new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							try {

								String res = new String(responseBody, "gb2312");
								// The body must be plain integer text: "25" shows "25元", while
								// "25.5" throws NumberFormatException, which is caught and leaves
								// the old text.
								leftgold = Integer.parseInt(res);
								totalProfitView.setText(leftgold + "元");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, byte[] responseBody,
								Throwable error) {
							Toast.makeText(MyProfitMainActivity.this,
									"请检查网络连接！", 1000).show();
						}
					});
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.txTitleRightButton:

			break;
		case R.id.myprofit_bindlinear:
			// Request code 0 is what onActivityResult compares against.
			startActivityForResult(new Intent(this, MyProfitBindActivity.class), 0);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must be 0; only the bind info reloads, not the balance.
		if (requestCode == 0 && resultCode == 0) {
			getBindNo();
		}
	}

	@Override
	protected String getPageTag() {
		return "MyProfitMainActivity";
	}

}
