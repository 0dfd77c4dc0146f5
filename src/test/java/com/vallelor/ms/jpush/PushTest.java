/*
 * Exercises the app's push handling inside Robolectric. The first test hands a push message
 * straight to the notification click handler and checks the thread screen intent. The second
 * broadcasts JPush notification intents, builds the float window service that the receiver starts,
 * and clicks its window, first logged out and then after SeedLogin. The third broadcasts a custom
 * message after MainActivity is set up and checks that it is rebroadcast to MainActivity's
 * receiver. Device.run lets queued broadcasts and background work finish before started intents
 * are read.
 */
package com.vallelor.ms.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.vallelor.ms.Device;
import com.vallelor.ms.R;
import com.vallelor.ms.commontools.FalvZixunDetailActivity;
import com.vallelor.ms.ui.MainActivity;
import com.vallelor.ms.ui.SeedLogin;
import com.vallelor.ms.ui.ThreadContentActivity;
import com.vallelor.ms.ui.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;
import java.util.List;

/** 推送：通知点击打开帖子；咨询通知弹出悬浮窗，点它打开咨询或登录；自定义消息转给主界面 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * Shared context for sending broadcasts and for reading started activities and services
	 * through its shadow.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void notificationClickOpensItsThread() {
		UMessage msg = new UMessage();
		// The thread id arrives as a string extra; the handler turns it into an int extra and sets
		// the isid flag true.
		msg.extra = Collections.singletonMap("threadid", "1101");
		PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, msg);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(ThreadContentActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1101, open.getIntExtra("threadid", 0));
		assertTrue(open.getBooleanExtra("isid", false));
	}

	@Test
	public void consultationNotificationShowsFloatWindowThatOpensLoginOrTheConsultation() throws Exception {
		// The extras JSON maps a consultation id to a status; with status 2 and no login, the
		// button offers to take the order and the click leads to login.
		View window = floatWindow("{\"6001\":\"2\"}");
		assertEquals("您有一条新的咨询", ((TextView) window.findViewById(R.id.textView1)).getText().toString());
		assertEquals("抢单解答", ((TextView) window.findViewById(R.id.button1)).getText().toString());
		window.findViewById(R.id.rl_floatwindow).performClick();
		assertEquals(UserLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// After user 3 is logged in through a throwaway activity, status 1 makes the button show
		// details, and the click opens the consultation with the id as postID.
		SeedLogin.as(Robolectric.buildActivity(Activity.class).create().get(), 3);
		window = floatWindow("{\"6001\":\"1\"}");
		assertEquals("查看详情", ((TextView) window.findViewById(R.id.button1)).getText().toString());
		window.findViewById(R.id.rl_floatwindow).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(FalvZixunDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("6001", open.getStringExtra("postID"));
		// 推送打开的咨询没有列表，不显示上一条/下一条
		View bar = Robolectric.buildActivity(FalvZixunDetailActivity.class, open).setup().get().findViewById(R.id.ll_bottombar);
		assertEquals(View.GONE, bar.getVisibility());
	}

	@Test
	public void customMessageGoesOnToTheMainScreen() throws Exception {
		// The server must be up before MainActivity setup, since setup starts its own requests.
		Device.serverUp();
		Robolectric.buildActivity(MainActivity.class).setup();
		// The category is the package name, which is how the broadcast reaches this app's
		// receiver.
		Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName());
		push.putExtra(JPushInterface.EXTRA_MESSAGE, "新版本上线");
		app.sendBroadcast(push);
		Device.run(200);
		Intent forwarded = null;
		// Scans every sent broadcast and keeps the last one carrying the forwarding action.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (MainActivity.MESSAGE_RECEIVED_ACTION.equals(i.getAction())) {
				forwarded = i;
			}
		}
		assertEquals("新版本上线", forwarded.getStringExtra(MainActivity.KEY_MESSAGE));
		boolean toMain = false;
		// A MessageReceiver matching the forwarded intent proves MainActivity registered it during
		// setup.
		for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(forwarded)) {
			toMain |= r instanceof MainActivity.MessageReceiver;
		}
		assertTrue(toMain);
	}

	/** JPush delivers a notification to the app's receiver; the service it starts shows its window. */
	private View floatWindow(String extras) throws Exception {
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).addCategory(app.getPackageName());
		push.putExtra(JPushInterface.EXTRA_ALERT, "您有一条新的咨询");
		push.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
		push.putExtra(JPushInterface.EXTRA_EXTRA, extras);
		app.sendBroadcast(push);
		Device.run(200);
		// The notification receiver asks for the float window service; this pops that request.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(FloatWindowService.class.getName(), start.getComponent().getClassName());
		// The service is created with the same intent, and onStartCommand is called directly so
		// its return value can be checked.
		FloatWindowService service = Robolectric.buildService(FloatWindowService.class, start).create().get();
		// 进程被杀后系统不重启它（重启时intent是null）
		assertEquals(Service.START_NOT_STICKY, service.onStartCommand(start, 0, 1));
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
		// The float window is the view most recently added to the window manager, hence the last
		// entry.
		return views.get(views.size() - 1);
	}
}
