/*
 * Checks MainActivity: switching tabs by radio button and by swipe, the call button that needs a
 * login and refuses at night, leaving on a second back press, and the start-up work. At start-up
 * the activity syncs channels, downloads the boot ad and broadcasts notice counts. Most tests call
 * Device.serverUp, and some store a login with SeedLogin.as before building the activity, since
 * the notice broadcast is expected only for a logged-in user. notice() reads broadcasts back from
 * the application's shadow, and localHour shifts the default time zone to pick the hour the
 * activity sees.
 */
package com.vallelor.ms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.vallelor.ms.Device;
import com.vallelor.ms.R;
import com.vallelor.ms.StartLogoActivity;
import com.vallelor.ms.titlebar.AppApplication;
import com.vallelor.ms.titlebar.ChannelItem;
import com.vallelor.ms.titlebar.ChannelManage;
import com.vallelor.ms.utils.SharedPreferencesHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.Scanner;
import java.util.TimeZone;

/** 主界面：tab切换，电话咨询按钮（夜间暂停），两次返回退出，启动时同步频道、下载启动广告、广播消息数 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * This application's shadow records every broadcast the activity sends, and its preferences
	 * hold the values checked after start-up.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void tabsByTapAndSwipe() throws Exception {
		Device.serverUp();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("首页", ((RadioButton) main.findViewById(R.id.main_tab_home)).getText().toString());
		assertEquals("咨询", ((RadioButton) main.findViewById(R.id.main_tab_image)).getText().toString());
		main.findViewById(R.id.main_tab_discuz).performClick();
		// A tap on a tab's radio button moves the pager, and a swipe of the pager checks the
		// matching button; both directions are checked.
		assertEquals(MainActivity.TAB_Discuz, main.viewPager.getCurrentItem());
		main.viewPager.setCurrentItem(MainActivity.TAB_Image);// 滑到咨询页
		assertTrue(((RadioButton) main.findViewById(R.id.main_tab_image)).isChecked());
	}

	@Test
	public void callButtonOpensLoginOrPhoneConsultationAndPausesAtNight() throws Exception {
		Device.serverUp();
		// The default zone is saved here and restored in finally, because localHour changes it for
		// the whole JVM and the change would leak into later tests.
		TimeZone zone = TimeZone.getDefault();
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			// At noon the call button is open. With no user it leads to login; once user 1 is
			// stored it starts DHZiXunActivity1.
			localHour(12);
			main.findViewById(R.id.main_tab_call).performClick();
			assertEquals(UserLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			SeedLogin.as(main, 1);
			main.findViewById(R.id.main_tab_call).performClick();
			assertEquals(DHZiXunActivity1.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

			// 23:00 falls inside the 22:30-08:00 pause, so the tap only shows a toast and starts
			// nothing.
			localHour(23);
			main.findViewById(R.id.main_tab_call).performClick();
			assertEquals("22:30-08:00暂停电话咨询服务", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(main).getNextStartedActivity());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() throws Exception {
		Device.serverUp();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first back press only shows a toast. The second press is sent at once, so it falls
		// well inside the two-second window and finishes the screen.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出法律卫士", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void startSyncsChannelsDownloadsBootAdAndBroadcastsNoticeCounts() throws Exception {
		Device.serverUp();
		Activity login = Robolectric.buildActivity(Activity.class).create().get();
		SeedLogin.as(login, 1);
		Robolectric.buildActivity(MainActivity.class).setup();
		// Waits for two start-up results, the notice broadcast and the boot ad file at
		// StartLogoActivity.filepath, in either order.
		assertTrue(Device.runUntil(() -> notice() != null && new File(StartLogoActivity.filepath).exists()));
		// The expected counts come straight from the server for token tk-zhangsan and are compared
		// key by key with the broadcast extras. The default of -1 makes a missing extra fail.
		JSONObject counts = new JSONObject(get("http://ardapp.dalnolia.com.cn/msg/getmessagenum.aspx?token=tk-zhangsan"));
		Intent notice = notice();
		assertEquals(counts.getInt("NoticeReplyCount"), notice.getIntExtra("noticeReplyCount", -1));
		assertEquals(counts.getInt("MsgMyCount"), notice.getIntExtra("msgMyCount", -1));
		assertEquals(counts.getInt("MsgSysCount"), notice.getIntExtra("msgSysCount", -1));
		// The empty default makes the check fail if the key was never written after start-up.
		assertEquals("2015-01-01 00:00:00", SharedPreferencesHelper.getInstance(app).getString("StartTime", ""));
		assertEquals("1001", SharedPreferencesHelper.getInstance(app).getString("HumorID", ""));
		String names = "";
		for (ChannelItem c : ChannelManage.getManage(AppApplication.getApp().getSQLHelper()).getAllChannel()) {
			names += c.getName() + " ";
		}
		// The names are joined in stored order with a trailing space, so both the order and the
		// count of channels are checked.
		assertEquals("推荐 北京 视频 法治要闻 以案说法 ", names);
	}

	@Test
	public void noUserNoNoticeBroadcast() throws Exception {
		Device.serverUp();
		Robolectric.buildActivity(MainActivity.class).setup();
		// Waiting for the boot ad file first shows that start-up has run, so a missing broadcast
		// is not just a matter of timing.
		assertTrue(Device.runUntil(() -> new File(StartLogoActivity.filepath).exists()));
		assertNull(notice());
	}

	@Test
	public void noticePollStopsWhenTheScreenCloses() throws Exception {
		Device.serverUp();
		SeedLogin.as(Robolectric.buildActivity(Activity.class).create().get(), 1);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(Device.runUntil(() -> notice() != null));// the first query answered, the next one a minute away
		main.pause().stop().destroy();
		assertTrue(Device.wakeSleeping(main.get()));// the minute is over
		// Runs one more second of device time. If the poll were still alive, the woken sleep would
		// have sent a query and queued the next one.
		Device.run(1000);
		assertFalse(Device.wakeSleeping(main.get()));// no query was made, so no next one waits
	}

	/**
	 * Returns the first broadcast with the notice action, or null if none was sent. Broadcasts
	 * with other actions are skipped.
	 */
	private Intent notice() {
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("com.vallelor.ms.action.APP_NOTICE".equals(i.getAction())) {
				return i;
			}
		}
		return null;
	}

	/** The device's time zone set so that its clock reads the given hour. */
	private static void localHour(int hour) {
		// Starts from the current UTC hour. offset is the hours to add so the local clock reads
		// hour; it is put into 0..23 and then into -9..14, since zones go east to +14. Example:
		// UTC 20 and hour 12 give ((12 - 20) % 24 + 24) % 24 = 16, which is over 14, so it becomes
		// -8 and the zone is Etc/GMT+8.
		int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		int offset = ((hour - utc) % 24 + 24) % 24;
		if (offset > 14) {
			offset -= 24;
		}
		// Etc/GMT-5 is five hours ahead of UTC
		TimeZone.setDefault(TimeZone.getTimeZone(offset == 0 ? "UTC" : "Etc/GMT" + (offset > 0 ? "-" : "+") + Math.abs(offset)));
	}

	private static String get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		// The \A delimiter makes Scanner return the whole stream as one token. next() throws if
		// the body is empty.
		Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
		String body = s.next();
		in.close();
		return body;
	}
}
