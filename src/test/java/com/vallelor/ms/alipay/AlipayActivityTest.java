/*
 * Opens the recharge screen with a seed user logged in and checks that an empty amount is refused
 * with a toast. It then checks that paying 50 reports the payment as not completed and leaves the
 * gold the server holds unchanged.
 */
package com.vallelor.ms.alipay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.widget.EditText;

import com.vallelor.ms.Device;
import com.vallelor.ms.R;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.ui.SeedLogin;

/** 在线充值 (from the me tab): the billing stand-in answers unpaid and the server's gold stays */
@RunWith(RobolectricTestRunner.class)
public class AlipayActivityTest {

	/**
	 * Reads the gold the server holds for the token tk-zhangsan, taking the first
	 * whitespace-separated token of the reply.
	 */
	private static String serverGold() throws Exception {
		InputStream in = new URL(ApiConfig.BBS_POST_GETLEFTMONEY + "tk-zhangsan").openStream();
		String gold = new Scanner(in).next();
		in.close();
		return gold;
	}

	@Test
	public void rechargeIsNeverPaid() throws Exception {
		Device.serverUp();
		AlipayActivity pay = Robolectric.buildActivity(AlipayActivity.class).setup().get();
		SeedLogin.as(pay, 1);
		String before = serverGold();
		pay.findViewById(R.id.btn_pay).performClick();
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());

		((EditText) pay.findViewById(R.id.et_money)).setText("50");
		pay.findViewById(R.id.btn_pay).performClick();
		assertEquals("支付未完成，充值未到账！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Device.run(500);
		// Half a second lets any late request reach the server before the gold is compared with
		// the value read before paying.
		assertEquals(before, serverGold());
	}
}
