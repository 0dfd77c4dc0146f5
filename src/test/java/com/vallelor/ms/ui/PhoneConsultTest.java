/*
 * Drives the phone-consultation screens end to end under Robolectric, with Device.serverUp called
 * and UpdateCityService run before each test. Each screen is built from the intent its predecessor
 * started, so the assertions follow the extras and results exactly as one screen hands them to the
 * next. The first test takes a trial user through the form, the lawyer list, the call, the rating
 * and the summary with its recording, then consults again at full fee. The second test covers a
 * user who has used the trial and is short of gold, a number that is not a lawyer's, saving
 * without rating, and rating the same call twice. The end of a call is simulated by phone-state
 * broadcasts to the shared application.
 */
package com.vallelor.ms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.vallelor.ms.ConsultUsers;
import com.vallelor.ms.Device;
import com.vallelor.ms.R;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.citylist.CityActivity;
import com.vallelor.ms.commontools.UpdateCityService;
import com.vallelor.ms.model.userEntity.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** 电话咨询1-5：体验或收费、城市、类型、尊称、协议、余额；律师列表；回拨；通话结束后评价或保存；录音、再次咨询 */
@RunWith(RobolectricTestRunner.class)
public class PhoneConsultTest {

	/**
	 * The application that callState broadcasts to and whose queue of started activities is
	 * cleared between steps.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Device.serverUp();
		// Runs the service once, then polls up to 500 times at 20 ms, about 10 s in all, until it
		// stops itself; if it never stops, the loop ends without failing setUp.
		UpdateCityService service = Robolectric.buildService(UpdateCityService.class).create().startCommand(0, 1).get();
		for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++) {
			Thread.sleep(20);
		}
	}

	/**
	 * Polls through Device.runUntil until tv_fy shows exactly the given text, for example "￥0元";
	 * the test fails if runUntil gives up first.
	 */
	private static void waitFee(final Activity a, final String fee) throws Exception {
		assertTrue(Device.runUntil(() -> fee.equals(((TextView) a.findViewById(R.id.tv_fy)).getText().toString())));
	}

	@SuppressWarnings("unchecked")
	private static void clickRow(ListView list, String text) {
		// The adapter is cast to ArrayAdapter<String>, so the row is found by its exact text, and
		// its position is then clicked through the shadow.
		shadowOf(list).performItemClick(((android.widget.ArrayAdapter<String>) list.getAdapter()).getPosition(text));
	}

	/** The phone app's call state, as the system broadcasts it. */
	private void callState(String state) {
		// Idling the main looper after the broadcast lets the receivers run before the caller
		// asserts on what they did.
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void trialConsultationFromFormToRecordingThenConsultAgainCosts() throws Exception {
		// ConsultUsers.fresh is given a throwaway created activity as its context; u is kept so
		// gold(u) can be checked after the call.
		User u = ConsultUsers.fresh(Robolectric.buildActivity(Activity.class).create().get(), 0);
		// 1: the form, as the main screen's call tab opens it
		DHZiXunActivity1 one = Robolectric.buildActivity(DHZiXunActivity1.class).setup().get();
		// A trial user sees a fee of 0, the iv_tyq badge shown, and 北京 as the default city.
		waitFee(one, "￥0元");
		assertEquals(View.VISIBLE, one.findViewById(R.id.iv_tyq).getVisibility());
		assertEquals("北京", ((TextView) one.findViewById(R.id.tv_city)).getText().toString());

		one.findViewById(R.id.rl_city).performClick();
		// The city picker is started for a result, so the same intent is used to build
		// CityActivity and later to route its result back to the form.
		Intent toCity = shadowOf(one).getNextStartedActivityForResult().intent;
		CityActivity city = Robolectric.buildActivity(CityActivity.class, toCity).setup().get();
		ListView cities = (ListView) city.findViewById(R.id.lv_city);
		// The list shows provinces first; tapping a province reloads it with that province's
		// cities, so the two taps must come in this order.
		clickRow(cities, "广东");
		clickRow(cities, "广州");
		shadowOf(one).receiveResult(toCity, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		assertEquals("广州", ((TextView) one.findViewById(R.id.tv_city)).getText().toString());

		one.findViewById(R.id.rl_zxtype).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);// 劳动法律
		assertEquals("劳动法律", ((TextView) one.findViewById(R.id.tv_zxtype)).getText().toString());
		one.findViewById(R.id.rl_zc).performClick();
		// Item 1 of the form-of-address dialog gives 女士.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("女士", ((TextView) one.findViewById(R.id.tv_zc)).getText().toString());

		one.findViewById(R.id.btn_next).performClick();
		// Without the agreement box checked, next shows a dialog and starts nothing.
		assertEquals("无法跳转。您没有选中服务协议", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		one.findViewById(R.id.fuxy_textView).performClick();
		// Tapping the agreement text opens a dialog whose message begins with the agreement title.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("用户服务协议"));
		((CheckBox) one.findViewById(R.id.applygg_checkBox)).setChecked(true);
		one.findViewById(R.id.btn_next).performClick();
		// With the box checked, next starts the lawyer list, and the asserted ids are the ones the
		// form resolves for the city and type chosen above.
		Intent toList = shadowOf(one).getNextStartedActivity();
		assertEquals(DHZiXunActivity2.class.getName(), toList.getComponent().getClassName());
		assertEquals(19, toList.getIntExtra("ProvinceID", 0));
		assertEquals(59, toList.getIntExtra("AreaId", 0));
		assertEquals(15, toList.getIntExtra("zxTypeId", 0));

		// 2: the lawyers of 广州 for 劳动法律
		final DHZiXunActivity2 two = Robolectric.buildActivity(DHZiXunActivity2.class, toList).setup().get();
		final ListView lawyers = (ListView) two.findViewById(R.id.findlayer_list);
		// The list stays hidden until the server's answer arrives, so the test waits for it to
		// become visible.
		assertTrue(Device.runUntil(() -> lawyers.getVisibility() == View.VISIBLE));
		// The adapter counts two rows beyond the lawyers, so this means exactly one lawyer; row 1
		// is that lawyer.
		assertEquals(1, lawyers.getAdapter().getCount() - 2);
		View row = lawyers.getAdapter().getView(1, null, lawyers);
		assertEquals("广州陈静律师", ((TextView) row.findViewById(R.id.layer_name)).getText().toString());
		// The call button inside the row, not a row click, is what starts the call screen.
		row.findViewById(R.id.layer_call).performClick();
		Intent toCall = shadowOf(two).getNextStartedActivity();
		assertEquals(DHZiXunActivity3.class.getName(), toCall.getComponent().getClassName());

		// 3: the server calls back; when the call ends the phone state goes idle
		DHZiXunActivity3 three = Robolectric.buildActivity(DHZiXunActivity3.class, toCall).setup().get();
		// Lets 1500 pass on the device before the phone states start, then clears the started
		// activities so that only what the states cause is checked.
		Device.run(1500);
		shadowOf(app).clearNextStartedActivities();
		callState(TelephonyManager.EXTRA_STATE_RINGING);
		callState(TelephonyManager.EXTRA_STATE_OFFHOOK);
		// Ringing and off-hook start nothing; only the return to idle moves on.
		assertTrue(shadowOf(three).peekNextStartedActivity() == null);
		callState(TelephonyManager.EXTRA_STATE_IDLE);
		Intent toRate = shadowOf(three).getNextStartedActivity();
		assertEquals(DHZiXunActivity4.class.getName(), toRate.getComponent().getClassName());
		// The idle state both starts the rating screen and finishes the call screen.
		assertTrue(three.isFinishing());
		assertEquals(0, ConsultUsers.gold(u));// the trial: no fee

		// 4: rate the lawyer
		DHZiXunActivity4 four = Robolectric.buildActivity(DHZiXunActivity4.class, toRate).setup().get();
		// The rating screen shows the lawyer's name without the city prefix that the list showed.
		assertEquals("陈静律师", ((TextView) four.findViewById(R.id.tv_lawername)).getText().toString());
		four.findViewById(R.id.btn_pingjia).performClick();
		// Rating with no stars set only raises a toast and does not submit.
		assertEquals("请给律师打分", ShadowToast.getTextOfLatestToast());
		((RatingBar) four.findViewById(R.id.rb_fwtd)).setRating(5);
		((RatingBar) four.findViewById(R.id.rb_zycd)).setRating(4);
		((RatingBar) four.findViewById(R.id.rb_wtjj)).setRating(4);
		four.findViewById(R.id.btn_pingjia).performClick();
		// The success toast comes after the server answers, so it is polled rather than read at
		// once.
		assertTrue(Device.runUntil(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast())));
		Intent toSummary = shadowOf(four).getNextStartedActivity();
		assertEquals(DHZiXunActivity5.class.getName(), toSummary.getComponent().getClassName());

		// 5: summary, recording (5 min 15 s on the stand-in's line), download and play
		final DHZiXunActivity5 five = Robolectric.buildActivity(DHZiXunActivity5.class, toSummary).setup().get();
		assertEquals("陈静律师", ((TextView) five.findViewById(R.id.tv_name5)).getText().toString());
		assertEquals("劳动法律", ((TextView) five.findViewById(R.id.tv_zxtype5)).getText().toString());
		// The recording length arrives from the server and is shown as HH:MM:SS.
		assertTrue(Device.runUntil(() -> "00:05:15".equals(((TextView) five.findViewById(R.id.tv_yyjl)).getText().toString())));
		// The first tap on play asks for confirmation to download, because the recording is not
		// yet on the device.
		five.findViewById(R.id.iv_play).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确认下载录音?", ((TextView) confirm.getWindow().findViewById(R.id.text)).getText().toString());
		confirm.getWindow().findViewById(R.id.confirm_ok).performClick();
		assertTrue(Device.runUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast())));
		// After the download, at least one file lies under vallelor/record on external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "vallelor/record").list().length > 0);
		five.findViewById(R.id.iv_play).performClick();
		// Once the file is local, play opens it with an ACTION_VIEW intent typed audio/wav instead
		// of downloading again.
		Intent play = shadowOf(five).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("audio/wav", play.getType());

		// consult again: the trial is used, the fee now applies and the balance is short
		five.findViewById(R.id.btn_zczx).performClick();
		// Consulting again finishes every open screen of the flow; the call screen had already
		// finished when the call went idle.
		assertTrue(one.isFinishing() && two.isFinishing() && four.isFinishing() && five.isFinishing());
		Intent again = shadowOf(five).getNextStartedActivity();
		assertEquals(DHZiXunActivity1.class.getName(), again.getComponent().getClassName());
		DHZiXunActivity1 next = Robolectric.buildActivity(DHZiXunActivity1.class, again).setup().get();
		// With the trial used, the new form shows a fee of 30 and hides the trial badge.
		waitFee(next, "￥30元");
		assertEquals(View.GONE, next.findViewById(R.id.iv_tyq).getVisibility());
		next.findViewById(R.id.btn_next).performClick();
		// Next is refused with a balance toast and opens nothing.
		assertEquals("余额不足，请充值", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feeCallBackAndRecordChecks() throws Exception {
		// a user past the trial with too little gold: the form stops him and so does the server's call-back
		User u = ConsultUsers.fresh(Robolectric.buildActivity(Activity.class).create().get(), 20);
		// The extras a call screen reads, as the lawyer list would send them, with a fee of "0".
		Intent toCall = new Intent().putExtra("PhoneNo", "13800000003").putExtra("LawerId", "3")
				.putExtra("LawerName", "王明").putExtra("AreaId", 8).putExtra("zxTypeId", 11).putExtra("zxtype", "民事法律")
				.putExtra("zxfy", "0");
		// The first call spends the trial; off-hook followed by idle ends it.
		Robolectric.buildActivity(DHZiXunActivity3.class, toCall).setup();
		Device.run(1500);// the trial call
		callState(TelephonyManager.EXTRA_STATE_OFFHOOK);
		callState(TelephonyManager.EXTRA_STATE_IDLE);

		DHZiXunActivity1 one = Robolectric.buildActivity(DHZiXunActivity1.class).setup().get();
		// With the trial gone, the form now asks 30.
		waitFee(one, "￥30元");
		((CheckBox) one.findViewById(R.id.applygg_checkBox)).setChecked(true);
		one.findViewById(R.id.btn_next).performClick();
		assertEquals("余额不足，请充值", ShadowToast.getTextOfLatestToast());

		DHZiXunActivity3 three = Robolectric.buildActivity(DHZiXunActivity3.class, toCall).setup().get();
		// Opening the call screen directly skips the form's check, so it is the server's refusal
		// that raises this toast, and the gold stays at 20.
		assertTrue(Device.runUntil(() -> "呼叫失败,请稍后重试".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(20, ConsultUsers.gold(u));

		// not a lawyer's number
		ShadowToast.reset();
		// A copy of the call intent with only the phone number changed.
		Robolectric.buildActivity(DHZiXunActivity3.class, new Intent(toCall).putExtra("PhoneNo", "13800000002")).setup();
		assertTrue(Device.runUntil(() -> "呼叫失败,请稍后重试".equals(ShadowToast.getTextOfLatestToast())));

		// after a call: just save the record (no toast), or rate it twice (the second fails)
		Intent toRate = new Intent(toCall).putExtra("callSid", "c0a1b2c3d4e5f6a7b8c9d0e1f2a3b4c5");
		User lisi = new User();
		lisi.setUserID("2");
		lisi.setUserName("lisi");
		lisi.setUsertoken("tk-lisi");
		// Stores lisi, with this id and token, as the current user for the screens built after
		// this point.
		UserManager.getUserManager(three).storeUser(lisi);
		ShadowToast.reset();
		// Clearing toasts and started activities means only the save's own outcome is seen.
		shadowOf(app).clearNextStartedActivities();
		final DHZiXunActivity4 save = Robolectric.buildActivity(DHZiXunActivity4.class, toRate).setup().get();
		// Next saves the record without a rating and moves on to the summary with no toast.
		save.findViewById(R.id.btn_next).performClick();
		assertTrue(Device.runUntil(() -> shadowOf(save).peekNextStartedActivity() != null));
		Intent toSummary = shadowOf(save).getNextStartedActivity();
		assertEquals(DHZiXunActivity5.class.getName(), toSummary.getComponent().getClassName());
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		// 从律师查询来，律师列表没有打开过：返回
		DHZiXunActivity2.instance = null;
		DHZiXunActivity5 five = Robolectric.buildActivity(DHZiXunActivity5.class, toSummary).setup().get();
		five.findViewById(R.id.back).performClick();
		// Back with no lawyer list to return to only finishes the summary.
		assertTrue(five.isFinishing());

		// Each round builds a fresh rating screen for the same callSid and sets all three ratings
		// to 3; the first submit succeeds and the second is refused.
		for (String expected : new String[] { "评价成功", "评价失败,请稍后重试" }) {
			DHZiXunActivity4 four = Robolectric.buildActivity(DHZiXunActivity4.class, toRate).setup().get();
			for (int id : new int[] { R.id.rb_fwtd, R.id.rb_zycd, R.id.rb_wtjj }) {
				((RatingBar) four.findViewById(id)).setRating(3);
			}
			four.findViewById(R.id.btn_pingjia).performClick();
			assertTrue(Device.runUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast())));
		}
	}
}
