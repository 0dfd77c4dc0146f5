/*
 * Payment step before posting a paid consultation. It reads title, content, forum ids, amount,
 * province and up to two images from the launching Intent, and shows the amount and the user's
 * balance. On confirm it posts only if the balance covers the amount. publish runs MyPostTool.post
 * on a worker thread, takes the number inside the reply's ThreadID element, and passes it to
 * handler as msg.arg1. The handler treats 0 as failure and -1 as a repeated question. Any other
 * value triggers PushZixun and closes both this screen and ZaixianzixunActivity.instance.
 */
package com.vallelor.ms.commontools;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.vallelor.ms.R;
import com.vallelor.ms.alipay.AlipayActivity;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.assistant.AppManager;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.dialog.DialogProgress;
import com.vallelor.ms.ui.base.BaseActivity;
import com.vallelor.ms.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ZaixianzixunPayActivity extends BaseActivity implements
		View.OnClickListener {
	// loopj只以弱引用持有回调，界面存着它，回答到来前不被回收
	private AsyncHttpResponseHandler yueHandler, pushHandler;

	private static final String TAG = "ZaixianzixunPayActivity";
	private TextView topTitleView;
	private TextView backView;
	private TextView feeView;
	private TextView yueView;
	private Button zhifuView;
	private Button submitView;

	private String title;
	private String content;
	/**
	 * Filled from the "IsOriginal" extra; compared with leftgold as an integer and sent back under
	 * the same form name.
	 */
	private String payMoney;
	private String provinceId;
	private String groupId;
	private String mForumID;
	/**
	 * Written by the worker thread before its message is sent, then read by PushZixun in the
	 * handler.
	 */
	private String threadid;
	/**
	 * Stays 0 until the balance loads, so confirming early refuses any positive amount: "50"
	 * against 0 shows the top-up prompt.
	 */
	private int leftgold = 0;
	private DialogProgress prgDialog;

	/**
	 * Either image may be null; both are passed to MyPostTool.post as they are.
	 */
	private Bitmap bitmap1;
	private Bitmap bitmap2;
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (prgDialog != null) {
				prgDialog.dismiss();
			}
			// arg1 carries the parsed ThreadID, and 0 also covers every reply that could not be
			// parsed.
			if (msg.arg1 == 0) {
				Toast.makeText(ZaixianzixunPayActivity.this, "发布失败!", 1000)
						.show();
			} else if (-1 == msg.arg1) {
				// A ThreadID of -1 is reported as a question already asked.
				Toast.makeText(ZaixianzixunPayActivity.this, "您已经咨询过同样的问题！",
						1000).show();
			} else {
				// 推送
				PushZixun();
				Toast.makeText(ZaixianzixunPayActivity.this, "发布成功", 1000)
						.show();
				finish();
				// Also closes the earlier form screen through its static reference when one is
				// set.
				if (ZaixianzixunActivity.instance != null)
					ZaixianzixunActivity.instance.finish();
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zx_pay);
		AppManager.getAppManager().addActivity(this);
		initView();
		// The balance loads once, at creation.
		getyue();
	}

	private void initView() {
		title = getIntent().getStringExtra("Title");
		content = getIntent().getStringExtra("Content");
		mForumID = getIntent().getStringExtra("ForumID");
		payMoney = getIntent().getStringExtra("IsOriginal");
		groupId = getIntent().getStringExtra("ForumGroupID");
		provinceId = getIntent().getStringExtra("provinceId");

		this.bitmap1 = (Bitmap) getIntent().getParcelableExtra("bitmap1");
		this.bitmap2 = (Bitmap) getIntent().getParcelableExtra("bitmap2");
		Log.i(TAG, "标题:" + title + " 内容:" + content + " 类型:" + mForumID + " 金额:"
				+ payMoney + " 地区:" + groupId);
		Log.i(TAG, (bitmap1 == null) + "========" + (bitmap2 == null));
		topTitleView = (TextView) findViewById(R.id.title);

		backView = (TextView) findViewById(R.id.back);
		topTitleView.setText("付款");
		backView = (TextView) findViewById(R.id.back);
		backView.setOnClickListener(this);
		feeView = (TextView) findViewById(R.id.tv_money);
		feeView.setText(payMoney + "元");
		yueView = (TextView) findViewById(R.id.tv_yue);
		zhifuView = (Button) findViewById(R.id.button1);
		zhifuView.setOnClickListener(this);
		submitView = (Button) findViewById(R.id.btn_next);
		submitView.setOnClickListener(this);
	}

	private void getyue() {
		AsyncHttpClient client = new AsyncHttpClient();
		// getUser() is dereferenced directly, so a signed-in user is required before this screen
		// opens.
		client.get(ApiConfig.BBS_POST_GETLEFTMONEY
				+ UserManager.getUserManager(ZaixianzixunPayActivity.this)
						.getUser().getUsertoken(),
				yueHandler = new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						try {

							String res = new String(responseBody, "gb2312");
							// Same integer-only rule as the balance screen: non-integer text is
							// caught and the label stays unset.
							leftgold = Integer.parseInt(res);
							yueView.setText(leftgold + "元");

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					// On failure leftgold stays 0, which blocks publishing.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}
				});
	}

	private void publish() {

		// The dialog is shown on the main thread before the worker starts and is closed by the
		// handler.
		prgDialog = DialogProgress.show(ZaixianzixunPayActivity.this, "提交中...");
		new Thread() {
			public void run() {
				// Form fields of the post request; "type" is always "1" here.
				List<NameValuePair> sMap = new ArrayList<NameValuePair>();
				sMap.add(new BasicNameValuePair("Title", title));
				sMap.add(new BasicNameValuePair("Content", content));
				sMap.add(new BasicNameValuePair("ForumID", mForumID));
				sMap.add(new BasicNameValuePair("UserToken", UserManager
						.getUserManager(ZaixianzixunPayActivity.this).getUser()
						.getUsertoken()));
				sMap.add(new BasicNameValuePair("app", "android"));
				sMap.add(new BasicNameValuePair("IsOriginal", payMoney));
				sMap.add(new BasicNameValuePair("type", "1"));
				sMap.add(new BasicNameValuePair("ForumGroupID", groupId));

				MyPostTool mPostTool = new MyPostTool();
				// Blocks the worker thread until the reply text returns.
				String con = mPostTool.post(ApiConfig.BBS_POST_POSTS, sMap,
						bitmap1, bitmap2);
				// A reply without a ThreadID element (an error page, or "500" when the server
				// cannot be reached) counts as a failed post: rescode stays 0.
				int rescode = 0;
				try {
					// Takes the text between the tags, e.g. "<ThreadID>123</ThreadID>" gives "123"
					// and rescode 123; threadid keeps that text even if parseInt then fails.
					threadid = con.substring(con.indexOf("<ThreadID>")
							+ "<ThreadID>".length(), con.indexOf("</ThreadID>"));
					rescode = Integer.parseInt(threadid);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Moves the result to the main thread, where handler reacts to it.
				Message msg = new Message();
				msg.arg1 = rescode;
				handler.sendMessage(msg);
			}
		}.start();
	}

	private void PushZixun() {
		AsyncHttpClient client = new AsyncHttpClient();
		StringBuilder strPushUrl = new StringBuilder();
		// Builds the push query from content, thread id, title, province and the forum ID sent as
		// the skill parameter.
		strPushUrl.append(ApiConfig.URL_PUSH2LAWER)
				.append("content=").append(content)
				.append("&threadid=").append(threadid).append("&title=")
				.append(title).append("&provinceID=").append(provinceId)
				.append("&skill=")
				.append(mForumID).append("&appName=案例大全");
		Log.i(TAG, "推送URL::" + strPushUrl.toString());

		// The reply is only logged; it does not affect the success already shown.
		client.get(strPushUrl.toString(),
				pushHandler = new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							String result = new String(responseBody, "utf-8");
							Log.i(TAG, "推送结果 : " + result);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Log.i(TAG, "推送失败::" + content);
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.button1:
			// getyue runs only in onCreate, so the balance here is not reloaded when that screen
			// returns.
			Intent zhifuIntent = new Intent(ZaixianzixunPayActivity.this,
					AlipayActivity.class);
			startActivity(zhifuIntent);
			break;
		case R.id.btn_next:
			// payMoney must be integer text or Integer.valueOf throws; e.g. "30" with balance 20
			// shows the top-up prompt, and with balance 30 publishes.
			if (Integer.valueOf(payMoney) > leftgold)
				ToastUtil.showShortToast(this, "余额不足，请充值！");
			else
				publish();
			break;
		}
	}

	@Override
	protected String getPageTag() {
		return "ZaixianzixunPayActivity";
	}

}
