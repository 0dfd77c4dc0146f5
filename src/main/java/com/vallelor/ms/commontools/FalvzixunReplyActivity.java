/*
 * Lets the user type a reply to a thread whose id, title and reply count come from Intent extras.
 * Tapping the send view trims the text and rejects it when empty; otherwise it shows a progress
 * dialog and sends a QuotedReplyPost on a background thread. That thread reports to handler with
 * what 0 for success or 1 for failure. The handler closes the dialog and shows a toast; on success
 * it also sets RESULT_OK and finishes, so the caller can refresh.
 */
package com.vallelor.ms.commontools;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vallelor.ms.R;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.dialog.DialogProgress;
import com.vallelor.ms.ui.base.BaseActivity;
import com.vallelor.ms.utils.ToastUtil;

/**
 * 回复咨询
 */
public class FalvzixunReplyActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "FalvzixunReplyActivity";
	private TextView topTitleView;
	private TextView backView;
	private TextView sendView;
	private EditText contentView;
	private DialogProgress prgDialog;

	private int threadid;
	private String content;

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views even though the worker thread sends the messages.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (prgDialog != null) {
				prgDialog.dismiss();
			}
			if (msg.what == 0) {
				ToastUtil.showShortToast(FalvzixunReplyActivity.this, "回复成功");
				setResult(RESULT_OK);
				finish();
			} else {
				ToastUtil.showShortToast(FalvzixunReplyActivity.this, "回复失败!");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.falvzixun_reply);
		// If the extra is absent this is 0, and the reply is then sent with ThreadID 0.
		threadid = getIntent().getIntExtra("threadid", 0);
		topTitleView = (TextView) findViewById(R.id.title);
		topTitleView.setText("回复");
		backView = (TextView) findViewById(R.id.back);
		backView.setOnClickListener(this);
		sendView = (TextView) findViewById(R.id.txTitleRightButton);
		sendView.setOnClickListener(this);
		((TextView) findViewById(R.id.reply_title)).setText(getIntent()
				.getStringExtra("title"));
		((TextView) findViewById(R.id.reply_count)).setText("已有"
				+ getIntent().getIntExtra("totalreply", 0) + "条回复");
		contentView = (EditText) findViewById(R.id.reply_content_edit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.txTitleRightButton:
			// Kept in a field because the worker thread in reply() reads it; input of only
			// whitespace trims to empty and is rejected.
			content = contentView.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				ToastUtil.showShortToast(this, "请输入内容!");
			} else {
				reply();
			}
			break;
		}
	}

	private void reply() {
		prgDialog = DialogProgress.show(this, "提交中...");
		new Thread() {
			public void run() {
				// -1 means no reply is quoted. send() does blocking network I/O, so it must stay
				// off the main thread.
				boolean ok = new QuotedReplyPost(-1, content, threadid, UserManager
						.getUserManager(FalvzixunReplyActivity.this).getUser()
						.getUsertoken()).send();
				handler.sendEmptyMessage(ok ? 0 : 1);
			}
		}.start();
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
