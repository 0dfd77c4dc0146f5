/*
 * The recharge screen reads an amount and rejects an empty entry with a toast. Otherwise it calls
 * pay and shows an alert dialog when pay reports the payment as not completed. The screen
 * registers with AppManager so that an app exit closes it too.
 */
package com.vallelor.ms.alipay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vallelor.ms.R;
import com.vallelor.ms.assistant.AppManager;
import com.vallelor.ms.dialog.DialogAlert;
import com.vallelor.ms.ui.base.BaseActivity;
import com.vallelor.ms.utils.ToastUtil;

/**
 * 在线充值页 (stand-in: there is no billing; every payment answers unpaid and no gold is added)
 */
public class AlipayActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "AlipayActivity";
	private TextView title, back;
	private EditText et_money;
	private Button btn_pay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alipay);
		AppManager.getAppManager().addActivity(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("在线充值");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		et_money = (EditText) findViewById(R.id.et_money);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_pay:
			// The input is trimmed, so spaces alone count as empty. No numeric check runs before
			// pay.
			String money = et_money.getText().toString().trim();
			if (TextUtils.isEmpty(money)) {
				ToastUtil.showShortToast(this, "请输入充值金额");
			} else if (!pay(money)) {
				// Only a false result from pay produces feedback; a true result leaves the screen
				// unchanged.
				new DialogAlert(this, "充值提示", "支付未完成，充值未到账！").show();
			}
			break;
		default:
			break;
		}
	}

	/** Billing stand-in: always answers unpaid. */
	private boolean pay(String money) {
		return false;
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
