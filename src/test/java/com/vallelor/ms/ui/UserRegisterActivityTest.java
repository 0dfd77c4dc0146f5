/*
 * Exercises the registration screen against the stub server: requesting an SMS code, the input
 * checks in their fixed order, a registration that also logs the user in, and the certification
 * choice screen that follows. setUp builds a fresh UserRegisterActivity before each test, and
 * fill, alertAfterRegister and smsCode all act on that shared field. smsCode reads the activity's
 * private smsId field by reflection and asks StubServer for the code issued under that id, so the
 * test can type the real code. Phone numbers and names are derived from System.nanoTime so that
 * repeated runs register different users on the same server.
 */
package com.vallelor.ms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.vallelor.ms.Device;
import com.vallelor.ms.R;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.model.userEntity.User;

import stubserver.StubServer;

/** 注册: SMS code, the checks in order, register and log in, then the certification choice */
@RunWith(RobolectricTestRunner.class)
public class UserRegisterActivityTest {
	/**
	 * The activity under test, rebuilt by setUp for each test.
	 */
	private UserRegisterActivity reg;

	@Before
	public void setUp() {
		Device.serverUp();
		reg = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
	}

	private void fill(String name, String pwd, String phone, String code) {
		((EditText) reg.findViewById(R.id.register_name)).setText(name);
		((EditText) reg.findViewById(R.id.register_password)).setText(pwd);
		((EditText) reg.findViewById(R.id.register_phone)).setText(phone);
		((EditText) reg.findViewById(R.id.et_reg_yzm)).setText(code);
	}

	/**
	 * Validation failures on register show an alert dialog rather than a toast, so this presses
	 * register and returns the latest dialog's message.
	 */
	private String alertAfterRegister() {
		reg.findViewById(R.id.register).performClick();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Sends the SMS; returns the code the phone received. */
	private String smsCode(String phone) throws Exception {
		((EditText) reg.findViewById(R.id.register_phone)).setText(phone);
		// The code request is answered asynchronously and success shows a toast, hence the polling
		// before the code is looked up.
		reg.findViewById(R.id.tv_reg_yzm).performClick();
		assertTrue(Device.runUntil(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast())));
		return StubServer.smsCode((String) ReflectionHelpers.getField(reg, "smsId"));
	}

	@Test
	public void registerWithSmsCodeLogsInThenSkipsCertification() throws Exception {
		// n stays below 100000000 so it fits the eight digits of %08d; for example n = 42 gives
		// phone 13900000042 and name reg42.
		long n = System.nanoTime() % 100000000L;
		String phone = String.format("139%08d", n), name = "reg" + n;
		String code = smsCode(phone);
		// Once a code is sent the button's text is cleared and it stops being clickable, so a
		// second request cannot be made by tapping it.
		assertEquals("", ((TextView) reg.findViewById(R.id.tv_reg_yzm)).getText().toString());
		assertTrue(!reg.findViewById(R.id.tv_reg_yzm).isClickable());

		fill(name, "pw 1&2#%+", String.format("138%08d", n), code);// the phone field edited after the code came
		reg.findViewById(R.id.register).performClick();
		assertTrue(Device.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "注册成功，已成功登陆！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString())));
		User u = UserManager.getUserManager(reg).getUser();
		assertEquals(name, u.getUserName());
		// The stored telephone is the 139 number the code was sent to, not the 138 number typed
		// into the field afterwards.
		assertEquals(phone, u.getTelephone());
		// Logs in straight over HTTP with the password URL-encoded in GB2312; the space, &, #, %
		// and + in it would otherwise break the query, so a ret of 0 shows the server kept the
		// password exactly as typed.
		InputStream login = new URL(ApiConfig.URL_USER_LOGIN_REQUEST + "?username=" + name + "&password="
				+ URLEncoder.encode("pw 1&2#%+", "gb2312")).openStream();
		assertTrue(new Scanner(login, "UTF-8").useDelimiter("\\A").next().contains("\"ret\":0"));// the password as typed
		login.close();
		assertEquals("1", u.getLoginType());
		assertTrue(u.getUsertoken().startsWith("tk-"));

		// Confirming the success dialog starts the certification choice screen, which is read once
		// the main looper has run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(reg).getNextStartedActivity();
		assertEquals(Go2RenZhengActicity.class.getName(), next.getComponent().getClassName());

		Go2RenZhengActicity choice = Robolectric.buildActivity(Go2RenZhengActicity.class, next).setup().get();
		// Skipping certification opens MainActivity and finishes the choice screen.
		choice.findViewById(R.id.btn_rz_jump).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
		assertTrue(choice.isFinishing());
	}

	@Test
	public void certificationChoiceOpensLawyerOrJudgeForm() {
		Go2RenZhengActicity choice = Robolectric.buildActivity(Go2RenZhengActicity.class).setup().get();
		choice.findViewById(R.id.rl_rz_lawer).performClick();
		// The lawyer row sends usertype "1" and the judge row opens RenZhengActivity with usertype
		// "6", both as string extras.
		assertEquals("1", shadowOf(choice).getNextStartedActivity().getStringExtra("usertype"));
		choice.findViewById(R.id.rl_rz_judge).performClick();
		Intent judge = shadowOf(choice).getNextStartedActivity();
		assertEquals(RenZhengActivity.class.getName(), judge.getComponent().getClassName());
		assertEquals("6", judge.getStringExtra("usertype"));
	}

	@Test
	public void checksInOrderThenWrongCode() throws Exception {
		// With the phone field empty, the SMS request is refused on the spot with a toast.
		reg.findViewById(R.id.tv_reg_yzm).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

		// Each fill leaves exactly one field invalid, in the order the activity checks them, so
		// each alert names the first failing check. The long name has 19 characters, and 119...
		// fails the phone format while 139... passes it.
		fill("", "pw", "13912345678", "1");
		assertEquals("请输入用户名！", alertAfterRegister());
		fill("a123456789012345678", "pw", "13912345678", "1");
		assertEquals("用户名在17位以下！", alertAfterRegister());
		fill("abc", "", "13912345678", "1");
		assertEquals("请输入密码！", alertAfterRegister());
		fill("abc", "pw", "", "1");
		assertEquals("请输入手机号！", alertAfterRegister());
		fill("abc", "pw", "11912345678", "1");
		assertEquals("请输入正确的手机号！", alertAfterRegister());
		fill("abc", "pw", "13912345678", "");
		assertEquals("请输入验证码!", alertAfterRegister());

		long n = System.nanoTime() % 100000000L;
		String phone = String.format("137%08d", n);
		String code = smsCode(phone);
		// Picks a code that cannot match the one issued: 000000, or 111111 if 000000 happens to be
		// the real code.
		fill("reg" + n, "pw", phone, code.equals("000000") ? "111111" : "000000");
		reg.findViewById(R.id.register).performClick();
		// A wrong code is reported by a toast, not an alert, and no user is stored.
		assertTrue(Device.runUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(UserManager.getUserManager(reg).getUser());
	}
}
