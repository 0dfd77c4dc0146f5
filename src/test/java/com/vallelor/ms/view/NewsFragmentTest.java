/*
 * Starts MainActivity, alone or after the splash screen and the guide, and checks the news tab:
 * channel tabs shown at once, readable tab colors, channel rows from the stub server, and the
 * local channel following a city picked in CityActivity across an exit with two back presses.
 * newsTab() finds the news fragment by its pager tag, channel() gets one channel's fragment from
 * the inner pager, and texts() reads the visible text of a view tree, list rows included.
 */
package com.vallelor.ms.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.vallelor.ms.Device;
import com.vallelor.ms.R;
import com.vallelor.ms.StartLogoActivity;
import com.vallelor.ms.citylist.CityActivity;
import com.vallelor.ms.commontools.UpdateCityService;
import com.vallelor.ms.guide.GuideActivity;
import com.vallelor.ms.titlebar.AppApplication;
import com.vallelor.ms.titlebar.ChannelManage;
import com.vallelor.ms.ui.MainActivity;
import com.vallelor.ms.utils.SharedPreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** 新闻tab：第一次启动和按两次返回再启动都马上显示用户频道；本地频道选城市后按新城市重新加载，退出后还在 */
@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

	@Before
	public void setUp() {
		Device.serverUp();
	}

	/** 新闻tab：标签条的频道和某个频道的行 */
	private static View newsTab(MainActivity main) {
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>"; position 0
		// is the news tab.
		return main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.my_app_main_viewpager + ":0").getView();
	}

	private static HomeHotFragment channel(View news, int position) throws Exception {
		ViewPager pager = (ViewPager) news.findViewById(R.id.base_viewpager);
		// instantiateItem returns the page's fragment, created if needed, and its view can appear
		// later, hence the wait.
		HomeHotFragment fragment = (HomeHotFragment) pager.getAdapter().instantiateItem(pager, position);
		assertTrue(Device.runUntil(() -> fragment.getView() != null));
		return fragment;
	}

	private static void backTwice(MainActivity main) {
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Two back presses must finish the activity, which the next start relies on.
		assertTrue(main.isFinishing());
	}

	@Test
	public void firstStartAndStartAfterBackTwiceShowChannelsAtOnce() throws Exception {
		// The first round starts with empty app data and passes through the guide; the second
		// starts after the first exit and goes straight to MainActivity.
		for (int start = 1; start <= 2; start++) {
			StartLogoActivity splash = Robolectric.buildActivity(StartLogoActivity.class).setup().get();
			assertTrue(Device.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null));
			Intent next = shadowOf(splash).getNextStartedActivity();
			if (start == 1) {// 空的应用数据：先过引导页
				GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
				((ViewPager) guide.findViewById(R.id.lead_viewpager)).setCurrentItem(2);
				guide.findViewById(R.id.lead_enter).performClick();
				next = shadowOf(guide).getNextStartedActivity();
			}
			MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
			View news = newsTab(main);
			assertEquals("[推荐, 北京, 视频]", texts(news.findViewById(R.id.base_tabpageindicator)).subList(0, 3).toString());
			// 标签的字看得清：未选中的深色，选中的另一种颜色
			ViewGroup tabs = (ViewGroup) ((ViewGroup) news.findViewById(R.id.base_tabpageindicator)).getChildAt(0);
			int selected = ((TextView) tabs.getChildAt(0)).getCurrentTextColor();
			int other = ((TextView) tabs.getChildAt(1)).getCurrentTextColor();
			// A dark color has an RGB sum below 384, three times 0x80; 0x33, 0x33, 0x33 sums to
			// 153 and passes.
			assertTrue(Integer.toHexString(other), Color.red(other) + Color.green(other) + Color.blue(other) < 3 * 0x80);
			assertNotEquals(selected, other);
			HomeHotFragment first = channel(news, 0);
			assertTrue(Device.runUntil(() -> texts(first.getView()).contains("以案说法：网购遇到假货怎么办")));
			// 服务器的其他频道存为未选，退出时删掉
			assertTrue(Device.runUntil(() -> ChannelManage.getManage(AppApplication.getApp().getSQLHelper())
					.getAllChannel().size() == 5));
			backTwice(main);
		}
	}

	@Test
	public void pickedCityStaysLocalChannelAfterBackTwice() throws Exception {
		// A stored "channelCity" of 上海 makes the second tab that city before any choice.
		SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).putStringValue("channelCity", "上海");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View news = newsTab(main);
		assertEquals("[推荐, 上海, 视频]", texts(news.findViewById(R.id.base_tabpageindicator)).subList(0, 3).toString());
		HomeHotFragment local = channel(news, 1);
		assertTrue(Device.runUntil(() -> texts(local.getView()).contains("案件进度")));
		assertFalse(texts(local.getView()).contains("北京法院推行网上立案"));
		// 城市表（启动页的UpdateCityService写入）
		UpdateCityService service = Robolectric.buildService(UpdateCityService.class).create().startCommand(0, 1).get();
		// The service stops itself once the city table it fills is written, and CityActivity lists
		// cities from that table.
		assertTrue(Device.runUntil(() -> shadowOf(service).isStoppedBySelf()));
		local.getView().findViewById(R.id.tv_chooseCity).performClick();
		ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CityActivity.class.getName(), forResult.intent.getComponent().getClassName());
		CityActivity city = Robolectric.buildActivity(CityActivity.class, forResult.intent).setup().get();
		ListView cities = (ListView) city.findViewById(R.id.lv_city);
		int beijing = -1;
		for (int i = 0; i < cities.getAdapter().getCount(); i++) {
			if ("北京".equals(cities.getAdapter().getItem(i))) {
				beijing = i;
			}
		}
		shadowOf(cities).performItemClick(beijing);
		assertTrue(city.isFinishing());
		// The picked city's result intent is handed back to MainActivity as the answer to its
		// request.
		shadowOf(main).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(city).getResultIntent());
		Device.run(500);
		// After the city change all five tabs are shown, with 北京 as the local channel.
		assertEquals("[推荐, 北京, 视频, 法治要闻, 以案说法]", texts(news.findViewById(R.id.base_tabpageindicator)).toString());
		HomeHotFragment local2 = channel(news, 1);
		assertTrue(Device.runUntil(() -> texts(local2.getView()).contains("北京法院推行网上立案")));
		// The "isChangeLocal" flag records that the local city was changed.
		assertTrue(SharedPreferencesHelper.getInstance(main).getBoolean("isChangeLocal", false));

		backTwice(main);
		StartLogoActivity splash = Robolectric.buildActivity(StartLogoActivity.class).setup().get();
		assertTrue(Device.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null));
		MainActivity again = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity())
				.setup().get();
		// After exit and a new start, 北京 is still the local tab.
		assertEquals("[推荐, 北京, 视频]",
				texts(newsTab(again).findViewById(R.id.base_tabpageindicator)).subList(0, 3).toString());
	}

	/** 看得见的文字，列表按行 */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A hidden view hides its whole subtree, so nothing below it is read.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		} else if (v instanceof ListView) {
			ListView lv = (ListView) v;
			for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
				// getView with a null convertView builds each adapter row, so rows outside the
				// screen are read too.
				collect(lv.getAdapter().getView(i, null, lv), out);
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		} else if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
	}
}
