/*
 * Computes a property-case filing fee from the amount typed in and shows the total with two
 * decimals. It starts from a flat 50 for the first band, then adds each higher band's slice of the
 * amount at that band's rate.
 */
package com.vallelor.ms.calculator;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vallelor.ms.R;
import com.vallelor.ms.ui.base.BaseActivity;
import com.vallelor.ms.utils.ToastUtil;

/**
 * 诉讼费计算：财产案件按诉讼请求的金额分段累计交纳案件受理费（《诉讼费用交纳办法》第十三条）：
 * 不超过1万元的每件交纳50元，超过部分按各段比例交纳。
 */
public class LawSuitActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "LawSuitActivity";

	/** 各段的上限（元）和该段的交纳比例；第一段（1万元以下）按件交纳50元 */
	private static final double[] levels = { 10000, 100000, 200000, 500000, 1000000, 2000000, 5000000, 10000000, 20000000, Double.MAX_VALUE };
	/**
	 * rates[i] applies to the part between levels[i-1] and levels[i]. rates[0] is never read,
	 * because the loop starts at 1 and the flat 50 covers everything up to 10000. The top level,
	 * Double.MAX_VALUE, leaves the last band open-ended.
	 */
	private static final double[] rates = { 0, 0.025, 0.02, 0.015, 0.01, 0.009, 0.008, 0.007, 0.006, 0.005 };

	private TextView title, back, tv_lawsuit_result;
	private EditText et_amount;
	private Button btn_lawsuit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lawsuit);
		title = (TextView) findViewById(R.id.title);
		title.setText("诉讼费计算");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		et_amount = (EditText) findViewById(R.id.et_amount);
		btn_lawsuit = (Button) findViewById(R.id.btn_lawsuit);
		btn_lawsuit.setOnClickListener(this);
		tv_lawsuit_result = (TextView) findViewById(R.id.tv_lawsuit_result);
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}
		if (v == btn_lawsuit) {
			double amount;
			try {
				// Empty or non-numeric input throws here, and the only result is a toast.
				amount = Double.parseDouble(et_amount.getText().toString().trim());
			} catch (NumberFormatException e) {
				ToastUtil.showShortToast(this, "请输入诉讼标的额");
				return;
			}
			double fee = 50;
			// The loop runs while the amount is above the band's floor. For 150000: 50 + (100000 −
			// 10000) × 0.025 = 2300, then + (150000 − 100000) × 0.02 = 3300, then 150000 ≤ 200000
			// stops the loop. Any amount up to 10000, zero and negatives included, gives 50.
			for (int i = 1; i < levels.length && amount > levels[i - 1]; i++) {
				fee += (Math.min(amount, levels[i]) - levels[i - 1]) * rates[i];
			}
			tv_lawsuit_result.setText("案件受理费：" + String.format("%.2f", fee) + "元");
		}
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
