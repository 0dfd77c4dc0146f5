/*
 * Starts either empty, with a fresh ApplyGGEntity, or with an entity passed in, whose fields and
 * 1-based indexes refill the form. Next checks the required fields in order and stops at the first
 * failure with a toast. It then writes every field back into the same entity and forwards it, with
 * NoticeID and isReject, to the confirm screen. A gallery pick, returned through onActivityResult,
 * resolves the image's file path via MediaStore and stores it in the entity independently of Next.
 */
package com.vallelor.ms.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.vallelor.ms.R;
import com.vallelor.ms.model.ggEntity.ApplyGGEntity;
import com.vallelor.ms.ui.base.BaseActivity;
import com.vallelor.ms.utils.ToastUtil;

/**
 * 发布公告：填写公告信息（ApplyGGEntity的各项），下一步到ApplyGGNextResultActivity确认。
 * 公告类型、字数、发布方式从列表中选（NoticeType、NoticeNumber、PublishType为序号，从1起）。
 * NoticeCost是所选字数档的原价；实付的费用由ApplyGGResultActivity向服务器（GetNoticeCost，带PublishType）取。
 * 从MyGGListActivity修改或重新提交时带来ApplyGGEntity、NoticeID、isReject，原样往下传。
 */
public class ApplyGGActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "ApplyGGActivity";

	/**
	 * Assigned in onCreate, so it refers to the most recently created instance.
	 */
	public static ApplyGGActivity instance;

	/** 公告类型、字数档、发布方式，NoticeType、NoticeNumber、PublishType为其序号（从1起） */
	static final String[] ggTypes = {"诉状副本及开庭传票","裁判文书","宣告失踪、死亡","执行文书","公示催告","破产文书","海事文书","仲裁文书","拍卖公告","清算公告","遗失声明","其他(行政执法公告、公证书、致歉声明等)","更正","银行债券催收公告","版权公告","起诉状副本","上诉状副本","开庭传票","无主财产认领公告","司法鉴定书"};
	/**
	 * Five tiers, matched position for position with wordLimits; spinner position p becomes
	 * NoticeNumber p+1.
	 */
	static final String[] ggWordTypes = {"300字以下","300-400字","400-500字","500-600字","600-700字"};
	/**
	 * PublishType 1 is 普通 and 2 is 特急.
	 */
	static final String[] fbTypes = {"普通","特急"};
	/** 各字数档的字数上限，也是该档的原价（元）：代码里没有价目，按字数上限计 */
	private static final int[] wordLimits = {300, 400, 500, 600, 700};

	private static final int IMAGE_REQUEST_CODE = 0;

	private TextView title, back, tv_pic;
	private EditText et_legalperson, et_idcard, et_telephone, et_court, et_gudge, et_gudgetelephone, et_content;
	private Spinner sp_noticetype, sp_wordtype, sp_publishtype;
	private Button btn_pic, btn_next;
	/**
	 * The entity being filled; it persists across gallery picks and Next presses, so a picked
	 * image path stays until replaced.
	 */
	private ApplyGGEntity mAge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applygg);
		instance = this;
		title = (TextView) findViewById(R.id.title);
		title.setText("发布公告");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		et_legalperson = (EditText) findViewById(R.id.et_legalperson);
		et_idcard = (EditText) findViewById(R.id.et_idcard);
		et_telephone = (EditText) findViewById(R.id.et_telephone);
		et_court = (EditText) findViewById(R.id.et_court);
		et_gudge = (EditText) findViewById(R.id.et_gudge);
		et_gudgetelephone = (EditText) findViewById(R.id.et_gudgetelephone);
		et_content = (EditText) findViewById(R.id.et_content);
		sp_noticetype = (Spinner) findViewById(R.id.sp_noticetype);
		sp_noticetype.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ggTypes));
		sp_wordtype = (Spinner) findViewById(R.id.sp_wordtype);
		sp_wordtype.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ggWordTypes));
		sp_publishtype = (Spinner) findViewById(R.id.sp_publishtype);
		sp_publishtype.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, fbTypes));
		tv_pic = (TextView) findViewById(R.id.tv_pic);
		btn_pic = (Button) findViewById(R.id.btn_pic);
		btn_pic.setOnClickListener(this);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);

		// MyGGListActivity passes one here for editing or resubmission.
		mAge = (ApplyGGEntity) getIntent().getSerializableExtra("ApplyGGEntity");
		if (mAge == null) {
			mAge = new ApplyGGEntity();
		} else {
			// 修改已有的公告
			et_legalperson.setText(mAge.getLegalPerson());
			et_idcard.setText(mAge.getIdCard());
			et_telephone.setText(mAge.getTelephone());
			et_court.setText(mAge.getCourt());
			et_gudge.setText(mAge.getGudge());
			et_gudgetelephone.setText(mAge.getGudgeTelephone());
			et_content.setText(mAge.getNoticeContent());
			// Stored indexes are 1-based text; e.g. NoticeType "3" selects position 2, 宣告失踪、死亡. A
			// missing or non-numeric value makes Integer.parseInt throw NumberFormatException.
			sp_noticetype.setSelection(Integer.parseInt(mAge.getNoticeType()) - 1);
			sp_wordtype.setSelection(Integer.parseInt(mAge.getNoticeNumber()) - 1);
			sp_publishtype.setSelection(Integer.parseInt(mAge.getPublishType()) - 1);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}
		if (v == btn_pic) {
			// Offers any app that can return an image; the result comes back through
			// onActivityResult under IMAGE_REQUEST_CODE.
			Intent intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT);
			intentFromGallery.setType("image/*");
			startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
		}
		if (v == btn_next) {
			// Trimmed once and used for the empty check, the length check and the stored value, so
			// surrounding spaces neither count toward the limit nor get saved.
			String content = et_content.getText().toString().trim();
			// Judge name and judge phone are not checked, so they may be saved empty.
			if (TextUtils.isEmpty(et_legalperson.getText().toString().trim())) {
				ToastUtil.showShortToast(this, "请输入申请人姓名");
			} else if (TextUtils.isEmpty(et_idcard.getText().toString().trim())) {
				ToastUtil.showShortToast(this, "请输入申请人身份证号码");
			} else if (TextUtils.isEmpty(et_telephone.getText().toString().trim())) {
				ToastUtil.showShortToast(this, "请输入联系电话");
			} else if (TextUtils.isEmpty(et_court.getText().toString().trim())) {
				ToastUtil.showShortToast(this, "请输入法院名称");
			} else if (TextUtils.isEmpty(content)) {
				ToastUtil.showShortToast(this, "请输入公告内容");
			} else if (content.length() > wordLimits[sp_wordtype.getSelectedItemPosition()]) {
				ToastUtil.showShortToast(this, "公告内容超过所选字数，请重新选择字数");
			} else {
				int wordType = sp_wordtype.getSelectedItemPosition() + 1;
				mAge.setLegalPerson(et_legalperson.getText().toString().trim());
				mAge.setIdCard(et_idcard.getText().toString().trim());
				mAge.setTelephone(et_telephone.getText().toString().trim());
				mAge.setCourt(et_court.getText().toString().trim());
				mAge.setGudge(et_gudge.getText().toString().trim());
				mAge.setGudgeTelephone(et_gudgetelephone.getText().toString().trim());
				mAge.setNoticeContent(content);
				mAge.setNoticeType(String.valueOf(sp_noticetype.getSelectedItemPosition() + 1));
				mAge.setNoticeNumber(String.valueOf(wordType));
				mAge.setPublishType(String.valueOf(sp_publishtype.getSelectedItemPosition() + 1));
				// wordType - 1 is the spinner position again; e.g. tier 2 stores a cost of "400".
				mAge.setNoticeCost(String.valueOf(wordLimits[wordType - 1]));
				Intent intent = new Intent(this, ApplyGGNextResultActivity.class);
				intent.putExtra("ApplyGGEntity", mAge);
				// Both extras pass through unchanged; for a new notice NoticeID is null and
				// isReject is false.
				intent.putExtra("NoticeID", getIntent().getStringExtra("NoticeID"));
				intent.putExtra("isReject", getIntent().getBooleanExtra("isReject", false));
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or null data leaves any earlier path untouched.
		if (requestCode == IMAGE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(data.getData(), projection, null, null, null);
			// If the query gives no row, the stored path stays as it was and a toast asks for
			// another pick.
			if (cursor != null && cursor.moveToFirst()) {
				mAge.setPicpath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
				tv_pic.setText(mAge.getPicpath());
			} else {
				ToastUtil.showShortToast(this, "图片路径错误,请重新选择");
			}
			// The cursor is closed on both paths once the value has been read.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
