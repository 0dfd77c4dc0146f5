/*
 * Read-only summary step. It builds one text block from the passed ApplyGGEntity, turning the
 * 1-based type, word-tier and publish indexes back into labels through ApplyGGActivity's arrays.
 * On confirm it copies every incoming extra into the intent for ApplyGGResultActivity.
 */
package com.vallelor.ms.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vallelor.ms.R;
import com.vallelor.ms.model.ggEntity.ApplyGGEntity;
import com.vallelor.ms.ui.base.BaseActivity;

/**
 * 确认公告：列出ApplyGGActivity填好的公告，确认后到ApplyGGResultActivity付费提交（extras原样传下去）。
 */
public class ApplyGGNextResultActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "ApplyGGNextResultActivity";

	/**
	 * Assigned in onCreate, so it refers to the most recently created instance.
	 */
	public static ApplyGGNextResultActivity instance;

	private TextView title, back, tv_gg_info;
	private Button btn_next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applygg_next);
		instance = this;
		title = (TextView) findViewById(R.id.title);
		title.setText("确认公告");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		tv_gg_info = (TextView) findViewById(R.id.tv_gg_info);

		// Each index must run from 1 to its array's length; e.g. NoticeNumber "5" reads
		// ggWordTypes[4], 600-700字. A null picture path shows as 无.
		ApplyGGEntity mAge = (ApplyGGEntity) getIntent().getSerializableExtra("ApplyGGEntity");
		tv_gg_info.setText("申请人：" + mAge.getLegalPerson() + "\n身份证号码：" + mAge.getIdCard() + "\n联系电话：" + mAge.getTelephone()
				+ "\n法院：" + mAge.getCourt() + "\n承办法官：" + mAge.getGudge() + "\n法官电话：" + mAge.getGudgeTelephone()
				+ "\n公告类型：" + ApplyGGActivity.ggTypes[Integer.parseInt(mAge.getNoticeType()) - 1]
				+ "\n公告字数：" + ApplyGGActivity.ggWordTypes[Integer.parseInt(mAge.getNoticeNumber()) - 1]
				+ "\n发布方式：" + ApplyGGActivity.fbTypes[Integer.parseInt(mAge.getPublishType()) - 1]
				+ "\n公告费用：" + mAge.getNoticeCost() + "元"
				+ "\n图片：" + (mAge.getPicpath() == null ? "无" : mAge.getPicpath())
				+ "\n公告内容：\n" + mAge.getNoticeContent());
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}
		if (v == btn_next) {
			Intent intent = new Intent(this, ApplyGGResultActivity.class);
			// putExtras carries the entity, NoticeID and isReject together, so this screen needs
			// no knowledge of which extras exist.
			intent.putExtras(getIntent());
			startActivity(intent);
		}
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
