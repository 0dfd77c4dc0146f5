/*
 * Sends one private message. onCreate takes the recipient from the serialized "friend" extra and
 * shows its name, and send() checks the text. A worker thread then posts it with MyPostTool and
 * hands the raw reply string to mHandler. On the main thread, mHandler closes the progress dialog,
 * reads ret from the JSON and closes the page only when it succeeds.
 */
package com.vallelor.ms.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vallelor.ms.R;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.commontools.MyPostTool;
import com.vallelor.ms.dialog.DialogProgress;
import com.vallelor.ms.model.userEntity.Friend;
import com.vallelor.ms.ui.base.BaseActivity;
import com.vallelor.ms.utils.JSONUtils;
import com.vallelor.ms.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 发消息页面: a message to the friend of the extra "friend", posted to URL_MESSAGE_SEND_REQUEST with
 * token, touserid and content; ret 0 is success, otherwise msg tells why.
 */
public class SendMsgActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "SendMsgActivity";

	private TextView title, back, tv_receiver;
	private EditText et_msg;
	private Button btn_send;
	private DialogProgress mProgress;

	private Friend mFriend;

	/**
	 * This Handler is created with the activity on the main thread, so the UI work on the post
	 * result happens there. It expects msg.obj to be the reply string that send() puts in.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mProgress.dismiss();
			String reply = (String) msg.obj;
			// Only a ret of "0" counts as sent, and the fallback "1" keeps a reply without ret on
			// the failure path. For example, {"ret":"0"} closes the page, while
			// {"ret":"2","msg":"x"} shows the toast x and keeps the typed message.
			if ("0".equals(JSONUtils.getString(reply, "ret", "1"))) {
				ToastUtil.showShortToast(SendMsgActivity.this, "发送成功");
				finish();
			} else {
				ToastUtil.showShortToast(SendMsgActivity.this, JSONUtils.getString(reply, "msg", "发送失败"));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_send_msg);
		mFriend = (Friend) getIntent().getSerializableExtra("friend");

		title = (TextView) findViewById(R.id.title);
		title.setText("发消息");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		tv_receiver = (TextView) findViewById(R.id.tv_receiver);
		tv_receiver.setText("收件人：" + mFriend.getUserName());
		et_msg = (EditText) findViewById(R.id.et_msg);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == btn_send) {
			send();
		}
	}

	private void send() {
		String content = et_msg.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtil.showShortToast(this, "请输入消息内容");
			return;
		}
		// The pairs are built on the main thread and captured as final by the worker, which only
		// reads them.
		final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("token", UserManager.getUserManager(this).getUser().getUsertoken()));
		pairs.add(new BasicNameValuePair("touserid", mFriend.getUserID()));
		pairs.add(new BasicNameValuePair("content", content));
		// mProgress is assigned before the thread starts, so the dialog exists by the time
		// handleMessage dismisses it.
		mProgress = DialogProgress.show(this, "发送中...");
		// The post blocks, so it runs off the main thread, and its reply reaches the UI only
		// through mHandler.
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.obj = new MyPostTool().post(ApiConfig.URL_MESSAGE_SEND_REQUEST, pairs);
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
