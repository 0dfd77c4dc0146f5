/*
 * Checks the me tab of the main screen in three states: logged out, logged in as a lawyer whose
 * stored profile is refreshed from the server, and logged in as a member. setUp builds
 * MainActivity with the stub server running. openMeTab switches to the tab and clears the
 * started-activity queue, so that tap sees only the Intent its own click started. tap reports the
 * started class name, the Intent's action when the Intent names no component, or null when nothing
 * started. The logged-in tests seed a user with SeedLogin.as before opening the tab and read it
 * back through UserManager.
 */
package com.vallelor.ms.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.vallelor.ms.Device;
import com.vallelor.ms.R;
import com.vallelor.ms.alipay.AlipayActivity;
import com.vallelor.ms.commontools.MyProfitMainActivity;
import com.vallelor.ms.dialog.ShareAppDialog;
import com.vallelor.ms.ui.MainActivity;
import com.vallelor.ms.ui.SeedLogin;
import com.vallelor.ms.ui.SettingActivity;
import com.vallelor.ms.ui.UserCenterActivity;
import com.vallelor.ms.ui.UserLoginActivity;
import com.vallelor.ms.ui.UserRegisterActivity;

/** 我的 tab (4th page of the main screen): logged out, logged in, refresh from PersonCenter, entries */
@RunWith(RobolectricTestRunner.class)
public class LeftMainMenuFragmentTest {
	/**
	 * Reassigned by the first test, so the helpers act on whichever main screen is current.
	 */
	private Activity main;

	@Before
	public void setUp() {
		Device.serverUp();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void openMeTab() {
		main.findViewById(R.id.main_tab_user).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Drops anything started before the tab is used, so each later tap reads only its own
		// Intent.
		shadowOf(main).clearNextStartedActivities();
	}

	private String tap(int id) {
		main.findViewById(id).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		// For example, the customer-service row starts a call Intent with no component, so its
		// action string is returned instead of a class name.
		return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void loggedOutOffersLoginAndRegister() {
		// the other variant's main screen has the same tab
		main = Robolectric.buildActivity(com.dalnolia.lawprotector.MainActivity.class).setup().get();
		openMeTab();
		assertEquals("个人中心", text(R.id.title));
		assertEquals(View.VISIBLE, main.findViewById(R.id.linear_unlogin).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.relative_login).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.onlinepay).getVisibility());
		assertEquals(UserLoginActivity.class.getName(), tap(R.id.user_login));
		assertEquals(UserRegisterActivity.class.getName(), tap(R.id.user_register));
		// While logged out, the consult row and the list rows below all send the user to login
		// instead of their own screens.
		assertEquals(UserLoginActivity.class.getName(), tap(R.id.myconsult));
		for (int row : new int[] { R.id.mythreadpost, R.id.myfriend, R.id.mynotice, R.id.mygg }) {
			assertEquals(UserLoginActivity.class.getName(), tap(row));
		}
		// The account row starts nothing while logged out.
		assertNull(tap(R.id.personal_login_account));
		assertEquals(SettingActivity.class.getName(), tap(R.id.mysetting));
	}

	@Test
	public void lawyerIsRefreshedFromServerAndReachesProfit() throws Exception {
		SeedLogin.as(main, 3);
		// a stale stored type: the server's PersonCenter says lawyer
		com.vallelor.ms.model.userEntity.User u = com.vallelor.ms.assistant.UserManager.getUserManager(main).getUser();
		// Stores a stale type and gold; the assertions below expect the lawyer badge and 300元 from
		// the server's reply, not these values.
		u.setUserType("0");
		u.setGold("1");
		com.vallelor.ms.assistant.UserManager.getUserManager(main).storeUser(u);
		openMeTab();
		assertEquals("wanglawyer", text(R.id.user_login_name));
		// The refresh from the server is asynchronous, so the badge text is polled.
		assertTrue(Device.runUntil(() -> "认证律师".equals(text(R.id.isconfirmed))));
		assertEquals(View.VISIBLE, main.findViewById(R.id.isconfirmed).getVisibility());
		assertEquals("300元", text(R.id.user_gold));
		assertEquals("我的解答", text(R.id.personal_myconsult_text));
		// A lawyer sees profit and not online pay; the member test checks the reverse.
		assertEquals(View.VISIBLE, main.findViewById(R.id.myprofit).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.onlinepay).getVisibility());
		assertEquals(UserCenterActivity.class.getName(), tap(R.id.relative_login));
		assertEquals(MyProfitMainActivity.class.getName(), tap(R.id.myprofit));
	}

	@Test
	public void memberRechargesCallsServiceAndShares() throws Exception {
		SeedLogin.as(main, 1);
		openMeTab();
		assertEquals("我的余额：", text(R.id.user_goldtip));
		assertEquals(View.VISIBLE, main.findViewById(R.id.onlinepay).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.myprofit).getVisibility());
		assertEquals(AlipayActivity.class.getName(), tap(R.id.onlinepay));

		main.findViewById(R.id.mykefu).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		// The customer-service row starts ACTION_CALL with a tel: URI built from a string
		// resource.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + main.getString(R.string.third_kefuphone), call.getDataString());

		main.findViewById(R.id.myshare).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareAppDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// After the dialog is dismissed, tapping share again must show it again.
		ShadowDialog.getLatestDialog().dismiss();
		main.findViewById(R.id.myshare).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
