/*
 * Screen for choosing a verification type. Two rows open RenZhengActivity with usertype "1" or
 * "6". A skip button notifies listeners, flags settings for refresh and moves on to MainActivity.
 * The back text closes the screen.
 */
package com.vallelor.ms.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallelor.ms.R;
import com.vallelor.ms.TieXueAndroidApplication;
import com.vallelor.ms.ui.base.BaseActivity;

public class Go2RenZhengActicity extends BaseActivity implements View.OnClickListener {
	private TextView title;
	private TextView back;
	private RelativeLayout rl_rz_lawer;
	private RelativeLayout rl_rz_judge;
	private Button btn_rz_jump;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_go2renzheng);
		rl_rz_lawer = (RelativeLayout) findViewById(R.id.rl_rz_lawer);
		rl_rz_lawer.setOnClickListener(this);
		rl_rz_judge = (RelativeLayout) findViewById(R.id.rl_rz_judge);
		rl_rz_judge.setOnClickListener(this);
		btn_rz_jump = (Button) findViewById(R.id.btn_rz_jump);
		btn_rz_jump.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("认    证");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v==rl_rz_lawer){
			Intent intent=new Intent(this,RenZhengActivity.class);
			// The rows differ only in this usertype extra, which RenZhengActivity receives as a
			// string.
			intent.putExtra("usertype", "1");
			startActivity(intent);
		}
		if(v==rl_rz_judge){
			Intent intent=new Intent(this,RenZhengActivity.class);
			intent.putExtra("usertype", "6");
			startActivity(intent);
		}
		if(v==btn_rz_jump){
			Intent intent = new Intent();
			// Before leaving, skipping sends a broadcast with this action and sets
			// settingWantsRefresh so the settings view reloads.
			intent.setAction("cn.abel.action.broadcast");
			sendBroadcast(intent);
			TieXueAndroidApplication.settingWantsRefresh = true;
			 startActivity(new Intent(this, MainActivity.class));
			 // Finishing keeps this screen off the back stack once MainActivity is shown.
			 finish();
		}
		if(v==back){
			finish();
		}
	}
	@Override
	protected String getPageTag() {
		return "Go2RenZhengActicity";
	}
}
