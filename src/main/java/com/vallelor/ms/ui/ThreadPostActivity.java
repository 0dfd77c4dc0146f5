/*
 * Posts a new thread. Title and content are required, and up to three pictures can be picked
 * through the system content picker, one per slot. onClick starts the picker with the slot index
 * as its request code. onActivityResult decodes the returned image into mBitmaps at that index and
 * previews it. send() hands all three slots, null where nothing was picked, to BBSBusiness on a
 * worker thread, and mHandler reports the result on the main thread.
 */
package com.vallelor.ms.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallelor.ms.R;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.business.BBSBusiness;
import com.vallelor.ms.dialog.DialogProgress;
import com.vallelor.ms.model.baseEntity.ResultWithMessage;
import com.vallelor.ms.ui.base.BaseActivity;
import com.vallelor.ms.utils.ToastUtil;

import java.io.FileNotFoundException;

/**
 * 发帖页面: title, content and up to three pictures, posted to the board of the extras
 * forumid/forumname through BBSBusiness.
 */
public class ThreadPostActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "ThreadPostActivity";

	private TextView title, back;
	private EditText et_title, et_content;
	/**
	 * iv_pics and mBitmaps are parallel arrays: index i is slot i's preview and its decoded image.
	 */
	private ImageView[] iv_pics = new ImageView[3];
	private Bitmap[] mBitmaps = new Bitmap[3];
	private Button btn_send;
	private DialogProgress mProgress;

	/**
	 * This defaults to 0 when the forumid extra is missing.
	 */
	private int forumID;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mProgress.dismiss();
			ResultWithMessage result = (ResultWithMessage) msg.obj;
			// Only the exact string "TRUE" counts as posted. Otherwise the server's message is
			// shown and the typed title, content and pictures stay for another try.
			if ("TRUE".equals(result.getResult())) {
				ToastUtil.showShortToast(ThreadPostActivity.this, "发表成功");
				finish();
			} else {
				ToastUtil.showShortToast(ThreadPostActivity.this, result.getMessage());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_thread_post);
		forumID = getIntent().getIntExtra("forumid", 0);

		title = (TextView) findViewById(R.id.title);
		title.setText(getIntent().getStringExtra("forumname"));
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);
		iv_pics[0] = (ImageView) findViewById(R.id.iv_pic1);
		iv_pics[1] = (ImageView) findViewById(R.id.iv_pic2);
		iv_pics[2] = (ImageView) findViewById(R.id.iv_pic3);
		for (ImageView iv : iv_pics) {
			iv.setOnClickListener(this);
		}
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == btn_send) {
			send();
		} else {
			// 选择图片, the request code is the picture's place.
			for (int i = 0; i < iv_pics.length; i++) {
				if (v == iv_pics[i]) {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					startActivityForResult(intent, i);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Requiring requestCode < mBitmaps.length limits this to the picker requests from slots
		// 0..2. A cancelled pick returns no RESULT_OK and leaves the slot unchanged.
		if (resultCode == RESULT_OK && data != null && requestCode < mBitmaps.length) {
			try {
				// The full image is decoded without scaling and kept in memory until it is sent.
				// Picking again for the same slot replaces the earlier bitmap.
				mBitmaps[requestCode] = BitmapFactory.decodeStream(getContentResolver()
						.openInputStream(data.getData()));
				iv_pics[requestCode].setImageBitmap(mBitmaps[requestCode]);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	private void send() {
		final String mTitle = et_title.getText().toString().trim();
		final String mContent = et_content.getText().toString().trim();
		if (TextUtils.isEmpty(mTitle)) {
			ToastUtil.showShortToast(this, "请输入标题");
			return;
		}
		if (TextUtils.isEmpty(mContent)) {
			ToastUtil.showShortToast(this, "请输入内容");
			return;
		}
		// The token is read on the main thread before the worker starts.
		final String token = UserManager.getUserManager(this).getUser().getUsertoken();
		mProgress = DialogProgress.show(this, "发表中...");
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				// The 0 is a fixed argument from this page. The bitmaps go in slot order, with
				// null for any slot where no picture was chosen.
				msg.obj = new BBSBusiness(ThreadPostActivity.this).getPostThreadResult(mTitle,
						mContent, forumID, 0, token, mBitmaps[0], mBitmaps[1], mBitmaps[2]);
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
