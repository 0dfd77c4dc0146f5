package com.vallelor.ms.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.vallelor.ms.Jobs;
import com.vallelor.ms.R;
import com.vallelor.ms.citylist.CityActivity;
import com.vallelor.ms.commontools.UpdateCityService;
import com.vallelor.ms.titlebar.AppApplication;
import com.vallelor.ms.titlebar.ChannelManage;
import com.vallelor.ms.ui.MainActivity;
import com.vallelor.ms.utils.SharedPreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** 新闻tab：频道标签条，本地频道选城市后按新城市重新加载 */
@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

	@Before
	public void setUp() {
		Jobs.serverUp();
	}

	@Test
	public void channelTabsAndLocalCityReload() throws Exception {
		// 第一次启动从服务器取频道存下，第二次启动新闻tab显示它们
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(Jobs.runUntil(() -> ChannelManage.getManage(AppApplication.getApp().getSQLHelper())
				.getAllChannel().size() == 5));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Jobs.run(500);
		View news = main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.my_app_main_viewpager + ":0").getView();
		assertEquals("[推荐, 本地, 法治要闻, 以案说法, 视频]", texts(news.findViewById(R.id.base_tabpageindicator)).toString());
		ViewPager pager = (ViewPager) news.findViewById(R.id.base_viewpager);
		HomeHotFragment local = (HomeHotFragment) pager.getAdapter().instantiateItem(pager, 1);
		assertTrue(Jobs.runUntil(() -> local.getView() != null));
		assertTrue(Jobs.runUntil(() -> texts(local.getView()).contains("案件进度")));
		assertFalse(texts(local.getView()).contains("北京法院推行网上立案"));
		// 城市表（启动页的UpdateCityService写入）
		UpdateCityService service = Robolectric.buildService(UpdateCityService.class).create().startCommand(0, 1).get();
		assertTrue(Jobs.runUntil(() -> shadowOf(service).isStoppedBySelf()));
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
		shadowOf(main).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(city).getResultIntent());
		Jobs.run(500);
		assertEquals("[推荐, 北京, 法治要闻, 以案说法, 视频]", texts(news.findViewById(R.id.base_tabpageindicator)).toString());
		HomeHotFragment local2 = (HomeHotFragment) pager.getAdapter().instantiateItem(pager, 1);
		assertTrue(Jobs.runUntil(() -> local2.getView() != null));
		assertTrue(Jobs.runUntil(() -> texts(local2.getView()).contains("北京法院推行网上立案")));
		assertTrue(SharedPreferencesHelper.getInstance(main).getBoolean("isChangeLocal", false));
	}

	/** 看得见的文字，列表按行 */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		} else if (v instanceof ListView) {
			ListView lv = (ListView) v;
			for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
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
