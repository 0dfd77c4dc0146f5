/*
 * Drives the login screen under Robolectric against the stub server that setUp starts. The first
 * test reaches login the way a user does: it taps the me tab and its login entry on MainActivity,
 * then builds UserLoginActivity from the Intent that tap started. It then checks that a successful
 * login stores the user through UserManager and that the still-live MainActivity redraws its tab.
 * The second test covers the local input checks in their order, a rejected password, and the
 * register and forgotten-password links, all through the shared type helper.
 */
package com.vallelor.ms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vallelor.ms.Device;
import com.vallelor.ms.R;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.model.userEntity.User;

/** 登录: from the me tab, the checks with their toasts, the links */
@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

	@Before
	public void setUp() {
		// Each test needs the stub server running, because the login button sends a network
		// request.
		Device.serverUp();
	}

	/**
	 * Fills both fields and presses the login button, so every call is a fresh login attempt that
	 * goes through whatever checks the activity runs on the inputs.
	 */
	private static void type(UserLoginActivity login, String name, String pwd) {
		((EditText) login.findViewById(R.id.login_name)).setText(name);
		((EditText) login.findViewById(R.id.login_password)).setText(pwd);
		login.findViewById(R.id.login_btn).performClick();
	}

	@Test
	public void loginFromMeTabStoresUserAndRedrawsTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_user).performClick();
		// Runs the tab switch, which is posted to the main looper, before the tab's login entry is
		// tapped.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.user_login).performClick();
		// Building the login activity from this Intent rather than a bare one keeps any extras
		// MainActivity put on it.
		Intent sent = shadowOf(main).getNextStartedActivity();
		final UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, sent).setup().get();

		type(login, "lisi", "123456");
		// The login reply arrives asynchronously, so the test judges success by the condition that
		// the activity is finishing, checked through Device.runUntil rather than once.
		assertTrue(Device.runUntil(() -> login.isFinishing()));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		User u = UserManager.getUserManager(login).getUser();
		assertEquals("tk-lisi", u.getUsertoken());
		assertEquals("2", u.getUserID());
		assertEquals("1", u.getLoginType());
		// Runs queued main-thread work so MainActivity's tab shows the stored user before its
		// views are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("lisi", ((TextView) main.findViewById(R.id.user_login_name)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.relative_login).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.linear_unlogin).getVisibility());
	}

	@Test
	public void checksInOrderWrongPasswordAndLinks() throws Exception {
		final UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		// A name of a single space counts as empty, so the name check fires before the password is
		// looked at.
		type(login, " ", "123456");
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		type(login, "lisi", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, "lisi", "654321");
		// Only this attempt reaches the server; the wrong password leaves the activity open and
		// stores no user.
		assertTrue(Device.runUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(login.isFinishing());
		assertNull(UserManager.getUserManager(login).getUser());

		login.findViewById(R.id.login_register).performClick();
		assertEquals(UserRegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		login.findViewById(R.id.login_forgetpwd).performClick();
		assertEquals(UserForgetPwdActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
