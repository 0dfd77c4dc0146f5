/*
 * Enters a value, taps a calculator's button and reads its result text, for the personal income
 * tax screen and the lawsuit fee screen. It also checks the toast shown for missing or non-numeric
 * input.
 */
package com.vallelor.ms.calculator;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.vallelor.ms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 个人所得税（月工资七级税率）与诉讼费（财产案件分段累计） */
@RunWith(RobolectricTestRunner.class)
public class CalculatorsTest {

	/**
	 * Sets the input field, clicks the button and returns the result text; the text is ignored
	 * where only the toast is checked.
	 */
	private static String calc(Activity a, int input, int button, int result, String value) {
		((EditText) a.findViewById(input)).setText(value);
		a.findViewById(button).performClick();
		return ((TextView) a.findViewById(result)).getText().toString();
	}

	@Test
	public void salaryTaxByMonthlyBrackets() {
		PersonTax a = Robolectric.buildActivity(PersonTax.class).setup().get();
		calc(a, R.id.et_salary, R.id.btn_tax, R.id.tv_tax_result, "");
		assertEquals("请输入月工资", ShadowToast.getTextOfLatestToast());
		assertEquals("应纳税额：0.00元\n税后收入：4800.00元", calc(a, R.id.et_salary, R.id.btn_tax, R.id.tv_tax_result, "4800"));
		// 8000 taxes 90, which is 3% of the 3000 above 5000; 20000 gives 90 + 900 + 600 = 1590
		// across the first three bands of the 15000 above 5000.
		assertEquals("应纳税额：90.00元\n税后收入：7910.00元", calc(a, R.id.et_salary, R.id.btn_tax, R.id.tv_tax_result, "8000"));
		assertEquals("应纳税额：1590.00元\n税后收入：18410.00元", calc(a, R.id.et_salary, R.id.btn_tax, R.id.tv_tax_result, "20000"));
		assertEquals("应纳税额：27590.00元\n税后收入：72410.00元", calc(a, R.id.et_salary, R.id.btn_tax, R.id.tv_tax_result, "100000"));
	}

	@Test
	public void propertyCaseFeeBySchedule() {
		LawSuitActivity a = Robolectric.buildActivity(LawSuitActivity.class).setup().get();
		calc(a, R.id.et_amount, R.id.btn_lawsuit, R.id.tv_lawsuit_result, "一万");
		assertEquals("请输入诉讼标的额", ShadowToast.getTextOfLatestToast());
		assertEquals("案件受理费：50.00元", calc(a, R.id.et_amount, R.id.btn_lawsuit, R.id.tv_lawsuit_result, "8000"));
		// 100000 gives 50 for the first 10000 plus 2.5% of the next 90000 (2250), so 2300; the
		// larger amounts keep adding each band on top.
		assertEquals("案件受理费：2300.00元", calc(a, R.id.et_amount, R.id.btn_lawsuit, R.id.tv_lawsuit_result, "100000"));
		assertEquals("案件受理费：13800.00元", calc(a, R.id.et_amount, R.id.btn_lawsuit, R.id.tv_lawsuit_result, "1000000"));
		assertEquals("案件受理费：191800.00元", calc(a, R.id.et_amount, R.id.btn_lawsuit, R.id.tv_lawsuit_result, "30000000"));
	}
}
