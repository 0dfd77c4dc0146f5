/*
 * Covers the screen that verifies a phone by SMS code, reached as 身份验证 from login or as 号码变更 from
 * the user centre, and the reset screen it leads to. verify sends the code, edits the phone field,
 * then types the code, and the tests show the flow keeps the phone the code was sent to. After a
 * reset, confirming the alert finishes the screens on the way and starts login. A phone change
 * stores the new number and reopens the user centre. Each test starts with
 * UserCenterActivity.instance cleared.
 */
package com.vallelor.ms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.vallelor.ms.Device;
import com.vallelor.ms.R;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.model.userEntity.User;

import stubserver.StubServer;

/** 忘记密码 (from the login screen) and 号码变更 (from the user centre): SMS code, then reset or change */
@RunWith(RobolectricTestRunner.class)
public class UserForgetPwdActivityTest {

	@Before
	public void setUp() {
		Device.serverUp();
		// a new process: no screen of an earlier test is open
		UserCenterActivity.instance = null;
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.title)).getText().toString();
	}

	private static void set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Phone typed, SMS sent, the phone field then edited to typed, the code typed, submitted. */
	private static void verify(final UserForgetPwdActivity fp, String phone, String typed) throws Exception {
		set(fp, R.id.et_phone, phone);
		fp.findViewById(R.id.tv_yzm).performClick();
		assertTrue(Device.runUntil(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast())));
		set(fp, R.id.et_phone, typed);
		set(fp, R.id.et_yzm, StubServer.smsCode((String) ReflectionHelpers.getField(fp, "smsId")));
		fp.findViewById(R.id.btn_fp_submit).performClick();
	}

	@Test
	public void forgotPasswordFromLoginThenLogInWithTheNewOne() throws Exception {
		final User user = SeedLogin.fresh();
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		login.findViewById(R.id.login_forgetpwd).performClick();
		final UserForgetPwdActivity fp = Robolectric.buildActivity(UserForgetPwdActivity.class, next(login)).setup().get();
		assertEquals("身份验证", title(fp));
		// The phone typed after sending differs from the registered one, yet the reset screen
		// below still gets the registered phone.
		verify(fp, user.getTelephone(), "13500000000");
		// Waits until the screen has started something, because verification answers later.
		assertTrue(Device.runUntil(() -> shadowOf(fp).peekNextStartedActivity() != null));
		Intent sent = next(fp);
		assertEquals(user.getTelephone(), sent.getStringExtra("phone"));

		UserResetPwd reset = Robolectric.buildActivity(UserResetPwd.class, sent).setup().get();
		set(reset, R.id.et_newpwd, "newpw9");
		reset.findViewById(R.id.btn_rp_submit).performClick();
		// Checked on the request sent under EUserChange before its answer arrives.
		assertFalse(MyListsTest.sending("EUserChange").getUrl().contains("newpw9"));// sent in the form body
		assertTrue(Device.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "修改密码成功，下次登录生效！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming closes login, the verify screen and reset together, then starts a fresh
		// login.
		assertTrue(login.isFinishing() && fp.isFinishing() && reset.isFinishing());
		Intent again = next(reset);
		assertEquals(UserLoginActivity.class.getName(), again.getComponent().getClassName());

		final UserLoginActivity login2 = Robolectric.buildActivity(UserLoginActivity.class, again).setup().get();
		set(login2, R.id.login_name, user.getUserName());
		set(login2, R.id.login_password, "newpw9");
		login2.findViewById(R.id.login_btn).performClick();
		// Logging in with the new password finishes the screen and stores the same user id.
		assertTrue(Device.runUntil(() -> login2.isFinishing()));
		assertEquals(user.getUserID(), UserManager.getUserManager(login2).getUser().getUserID());
	}

	@Test
	public void changeOfPhoneFromUserCentre() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		User user = SeedLogin.fresh();
		UserManager.getUserManager(host).storeUser(user);
		UserCenterActivity uc = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		// iv_next in the user centre opens the verify screen in its 号码变更 form.
		uc.findViewById(R.id.iv_next).performClick();
		final UserForgetPwdActivity fp = Robolectric.buildActivity(UserForgetPwdActivity.class, next(uc)).setup().get();
		assertEquals("号码变更", title(fp));

		// The number is built from the clock, so it varies from run to run.
		String phone = String.format("135%08d", System.nanoTime() % 100000000L);
		verify(fp, phone, "13500000000");
		assertTrue(Device.runUntil(() -> fp.isFinishing()));
		// A successful change closes both the verify screen and the user centre, and the intent fp
		// started rebuilds the centre showing the new number.
		assertTrue(uc.isFinishing());
		assertEquals(phone, UserManager.getUserManager(fp).getUser().getTelephone());
		UserCenterActivity uc2 = Robolectric.buildActivity(UserCenterActivity.class, next(fp)).setup().get();
		assertEquals(phone, ((TextView) uc2.findViewById(R.id.tv_uc_phone)).getText().toString());
	}

	@Test
	public void checksWrongCodeAndUnknownPhone() throws Exception {
		final UserForgetPwdActivity fp = Robolectric.buildActivity(UserForgetPwdActivity.class).setup().get();
		fp.findViewById(R.id.tv_yzm).performClick();
		// Sending with no phone and submitting with empty fields each stop at a toast.
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		fp.findViewById(R.id.btn_fp_submit).performClick();
		assertEquals("信息不能为空", ShadowToast.getTextOfLatestToast());
		set(fp, R.id.et_phone, "13812345678");
		set(fp, R.id.et_yzm, "12");
		fp.findViewById(R.id.btn_fp_submit).performClick();
		// A code that was never sent for this phone is answered with 验证码错误.
		assertTrue(Device.runUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));

		UserResetPwd reset = Robolectric.buildActivity(UserResetPwd.class,
				new Intent().putExtra("phone", "13012345678")).setup().get();
		reset.findViewById(R.id.btn_rp_submit).performClick();
		assertEquals("密码不能为空!", ShadowToast.getTextOfLatestToast());
		set(reset, R.id.et_newpwd, "pw");
		reset.findViewById(R.id.btn_rp_submit).performClick();
		assertTrue(Device.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "该手机号未注册".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString())));
	}

	@Test
	public void resetAfterLogoutReturnsToLoginNotToAClosedUserCentre() throws Exception {
		User user = SeedLogin.fresh();
		org.robolectric.android.controller.ActivityController<UserCenterActivity> centre = Robolectric
				.buildActivity(UserCenterActivity.class);
		// The user is stored before setup so the centre stays open, then it is left by back and
		// destroyed and the user is cancelled, the way a log-out leaves things.
		UserManager.getUserManager(centre.get()).storeUser(user);
		centre.setup();
		centre.get().findViewById(R.id.back).performClick();
		centre.pause().stop().destroy();
		UserManager.getUserManager(centre.get()).cancelUser();

		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		// A verify screen is built and left unused, so the reset runs with login and verify
		// screens behind it and no live user centre.
		Robolectric.buildActivity(UserForgetPwdActivity.class).setup();
		UserResetPwd reset = Robolectric.buildActivity(UserResetPwd.class,
				new Intent().putExtra("phone", user.getTelephone())).setup().get();
		set(reset, R.id.et_newpwd, "pw2");
		reset.findViewById(R.id.btn_rp_submit).performClick();
		assertTrue(Device.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "修改密码成功，下次登录生效！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With no user centre alive, confirming must lead to login and close the login screen left
		// open behind.
		assertEquals(UserLoginActivity.class.getName(), next(reset).getComponent().getClassName());
		assertTrue(login.isFinishing());
	}
}
