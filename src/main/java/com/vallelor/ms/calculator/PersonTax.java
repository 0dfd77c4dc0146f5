/*
 * Computes monthly personal income tax from a salary and shows both the tax and the pay after tax.
 * It subtracts a fixed 5000 deduction, finds the first bracket whose limit covers the remainder,
 * and applies that bracket's rate and quick deduction.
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
 * 个人所得税计算：月工资薪金减除费用5000元后为应纳税所得额，按七级超额累进税率计税
 * （应纳税额 = 应纳税所得额 × 税率 − 速算扣除数）。
 * 用的是现行规定（2019年起的个人所得税法，按月换算的税率表）：代码看不出该用哪一年的规定。
 */
public class PersonTax extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "PersonTax";

	/** 减除费用（元/月） */
	private static final double THRESHOLD = 5000;
	/** 各级应纳税所得额的上限（元），税率（%），速算扣除数（元） */
	private static final double[] levels = { 3000, 12000, 25000, 35000, 55000, 80000, Double.MAX_VALUE };
	private static final int[] rates = { 3, 10, 20, 25, 30, 35, 45 };
	/**
	 * The three arrays run in parallel by bracket index. The last limit, Double.MAX_VALUE, ensures
	 * every positive amount finds a bracket.
	 */
	private static final int[] deductions = { 0, 210, 1410, 2660, 4410, 7160, 15160 };

	private TextView title, back, tv_tax_result;
	private EditText et_salary;
	private Button btn_tax;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_tax);
		title = (TextView) findViewById(R.id.title);
		title.setText("个人所得税计算");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		et_salary = (EditText) findViewById(R.id.et_salary);
		btn_tax = (Button) findViewById(R.id.btn_tax);
		btn_tax.setOnClickListener(this);
		tv_tax_result = (TextView) findViewById(R.id.tv_tax_result);
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}
		if (v == btn_tax) {
			double salary;
			try {
				// Empty or non-numeric input throws, shows a toast, and leaves the previous result
				// on screen.
				salary = Double.parseDouble(et_salary.getText().toString().trim());
			} catch (NumberFormatException e) {
				ToastUtil.showShortToast(this, "请输入月工资");
				return;
			}
			// A salary at or below 5000 leaves taxable at or below 0, so the loop never runs and
			// tax stays 0.
			double taxable = salary - THRESHOLD;
			double tax = 0;
			for (int i = 0; taxable > 0 && i < levels.length; i++) {
				if (taxable <= levels[i]) {
					// Example, salary 10000: taxable is 5000, which is over 3000 but within 12000.
					// The tax is 5000 × 10 / 100 − 210 = 290, leaving 9710 after tax. Since
					// taxable is a double, the division is not truncated.
					tax = taxable * rates[i] / 100 - deductions[i];
					break;
				}
			}
			tv_tax_result.setText("应纳税额：" + String.format("%.2f", tax) + "元\n税后收入："
					+ String.format("%.2f", salary - tax) + "元");
		}
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
