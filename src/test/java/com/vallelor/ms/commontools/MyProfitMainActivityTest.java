/*
 * Tests the earnings screen for a logged-in user: it shows the balance the server holds, then
 * opens the binding screen for a result. The binding screen checks its fields in order, posts the
 * name and account, and finishes; the earnings screen then shows the bound account, and so does a
 * later fresh opening. Without a stored user the screen starts login and finishes itself.
 */
package com.vallelor.ms.commontools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.vallelor.ms.Device;
import com.vallelor.ms.R;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.model.userEntity.User;
import com.vallelor.ms.ui.SeedLogin;
import com.vallelor.ms.ui.UserLoginActivity;

import stubserver.StubServer;

/** 我的收益 (lawyers and judges, from the me tab): balance, binding an Alipay account */
@RunWith(RobolectricTestRunner.class)
public class MyProfitMainActivityTest {

	@Before
	public void setUp() {
		Device.serverUp();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void balanceThenBindAlipayAccount() throws Exception {
		User user = SeedLogin.fresh();
		// The server balance is set before the screen is built, so the first load reads 55.
		StubServer.setGold(user.getUserID(), 55);
		UserManager.getUserManager(Robolectric.buildActivity(Activity.class).get()).storeUser(user);
		final MyProfitMainActivity main = Robolectric.buildActivity(MyProfitMainActivity.class).setup().get();
		assertEquals("我的收益", text(main, R.id.title));
		assertTrue(Device.runUntil(() -> "55元".equals(text(main, R.id.myprofit_total))));

		main.findViewById(R.id.myprofit_bindlinear).performClick();
		IntentForResult bindIntent = shadowOf(main).getNextStartedActivityForResult();
		// The bind screen is started for a result with request code 0.
		assertEquals(0, bindIntent.requestCode);
		final MyProfitBindActivity bind = Robolectric.buildActivity(MyProfitBindActivity.class, bindIntent.intent).setup().get();
		// Validation order: the name is checked first, then the account, and only the third submit
		// posts.
		bind.findViewById(R.id.myprofit_submit).performClick();
		assertEquals("请输入您的真实姓名!", ShadowToast.getTextOfLatestToast());
		((EditText) bind.findViewById(R.id.myprofit_name)).setText("张三");
		bind.findViewById(R.id.myprofit_submit).performClick();
		assertEquals("请输入您的支付宝账号!", ShadowToast.getTextOfLatestToast());
		((EditText) bind.findViewById(R.id.myprofit_account)).setText("zhang@example.com");
		bind.findViewById(R.id.myprofit_submit).performClick();
		assertTrue(Device.runUntil(() -> bind.isFinishing()));
		assertEquals("绑定支付宝成功！", ShadowToast.getTextOfLatestToast());

		// Passes back the bind screen's own result code, so the earnings screen reacts as it would
		// to the real return.
		shadowOf(main).receiveResult(bindIntent.intent, shadowOf(bind).getResultCode(), null);
		assertTrue(Device.runUntil(() -> "支付宝账号：zhang@example.com".equals(text(main, R.id.myprofit_bindtext))));
		InputStream in = new URL(ApiConfig.URL_BIND_ACCOUNT + user.getUserID()).openStream();
		// The "\A" delimiter makes Scanner read the whole reply as one token.
		JSONObject reply = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		in.close();
		assertEquals("张三", reply.getJSONArray("content").getJSONObject(0).getString("CardName"));

		// 以后再打开：显示绑定的账号
		final MyProfitMainActivity later = Robolectric.buildActivity(MyProfitMainActivity.class).setup().get();
		assertTrue(Device.runUntil(() -> "支付宝账号：zhang@example.com".equals(text(later, R.id.myprofit_bindtext))));
	}

	@Test
	public void loggedOutGoesToLogin() {
		MyProfitMainActivity main = Robolectric.buildActivity(MyProfitMainActivity.class).setup().get();
		assertEquals(UserLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}
}
