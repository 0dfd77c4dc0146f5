/*
 * Tests the lawyer search screen, which opens on the province saved as the located position and
 * filters by province, city and specialty spinners. It also covers loading more rows, the map
 * link, the call link that requires login, and lawyer details. setUp starts the server and the
 * city data service, writes a Beijing location and its coordinates to SharedPreferences, and only
 * then builds the screen. A test that needs another location rewrites those values and builds the
 * screen again, reassigning both fields. row skips the list header, and select picks a spinner
 * item by label suffix.
 */
package com.vallelor.ms.commontools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.vallelor.ms.Device;
import com.vallelor.ms.R;
import com.vallelor.ms.adapter.LayerListAdapter;
import com.vallelor.ms.model.LawerListEntity;
import com.vallelor.ms.ui.DHZiXunActivity3;
import com.vallelor.ms.ui.UserLoginActivity;
import com.vallelor.ms.utils.SharedPreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** 律师查询：按所在省份打开，省/市/专长筛选，翻页，地图，电话咨询先登录，律师详情 */
@RunWith(RobolectricTestRunner.class)
public class FindLawyerTest {

	/**
	 * Tests that rebuild the screen must also refetch list, because row and the count checks read
	 * it.
	 */
	private FindLayerListActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		Device.serverUp();
		CityDataTest.runCityService();
		// what the splash stores from the located position
		SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(Robolectric.buildActivity(Activity.class).get());
		prefs.putStringValue("locitionCity", "北京市");
		// These coordinates are the start point the map link passes on as lat1 and lon1.
		prefs.putStringValue("lat", "39.9");
		prefs.putStringValue("long", "116.3");
		activity = Robolectric.buildActivity(FindLayerListActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.findlayer_list);
	}

	private LawerListEntity row(int i) {
		return (LawerListEntity) list.getAdapter().getItem(i + 1);
	}

	private void select(int spinner, String label) {
		Spinner s = (Spinner) activity.findViewById(spinner);
		// Matching by suffix lets "广东" find labels such as "广东省"; the first match wins.
		for (int i = 0; i < s.getAdapter().getCount(); i++) {
			if (s.getAdapter().getItem(i).toString().endsWith(label)) {
				s.setSelection(i);
				// Idling 100 ms lets the spinner's selection callback run and post its reload
				// before the test waits on the result.
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
				return;
			}
		}
		// A label that matches no item fails the test here instead of leaving the old selection in
		// place.
		throw new AssertionError("no " + label);
	}

	@Test
	public void lawyersOfTheLocatedProvinceWithMapCallAndDetail() throws Exception {
		assertEquals("律师查询", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		assertTrue(Device.runUntil(() -> list.getVisibility() == View.VISIBLE));
		assertEquals(1, list.getAdapter().getCount() - 2);// 北京, 民事法律: 王明
		View item = list.getAdapter().getView(1, null, list);
		assertEquals("北京王明律师", ((TextView) item.findViewById(R.id.layer_name)).getText().toString());
		assertEquals("执业12年", ((TextView) item.findViewById(R.id.layer_comment)).getText().toString());
		// The distance is worked out from the saved position to the lawyer's mapped point, and the
		// text ends in km.
		assertTrue(((TextView) item.findViewById(R.id.layer_distance)).getText().toString().endsWith("km"));

		// more: the next page is empty, no more to load
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		assertTrue(Device.runUntil(() -> list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
				.findViewById(R.id.xlistview_footer_hint_textview).getVisibility() == View.GONE));
		assertEquals(1, list.getAdapter().getCount() - 2);

		item.findViewById(R.id.layer_map).performClick();
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(MapLocationActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(39.9, map.getDoubleExtra("lat1", 0), 0.001);
		assertEquals(116.3, map.getDoubleExtra("lon1", 0), 0.001);
		// lat2 is the lawyer's own latitude, 39.915.
		assertEquals(39.915, map.getDoubleExtra("lat2", 0), 0.001);
		// Building the map screen with this intent checks that it starts with these extras.
		Robolectric.buildActivity(MapLocationActivity.class, map).setup();

		// Calling while logged out goes to login; after login the same button opens phone
		// consultation with that lawyer's phone and id.
		item.findViewById(R.id.layer_call).performClick();
		assertEquals(UserLoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		ConsultListTest.login(activity, "1", "zhangsan", "100", "0");
		item.findViewById(R.id.layer_call).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(DHZiXunActivity3.class.getName(), call.getComponent().getClassName());
		assertEquals("13800000003", call.getStringExtra("PhoneNo"));
		assertEquals("3", call.getStringExtra("LawerId"));

		// Position 1 is the first lawyer, past the header.
		shadowOf(list).performItemClick(1);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(BookDatailActivity.class.getName(), detail.getComponent().getClassName());
		BookDatailActivity book = Robolectric.buildActivity(BookDatailActivity.class, detail).setup().get();
		assertEquals("王明律师", ((TextView) book.findViewById(R.id.book_name)).getText().toString());
		assertEquals("执业年限：12", ((TextView) book.findViewById(R.id.book_commnum)).getText().toString());
	}

	@Test
	public void locatedCityOutsideTheProvincesFallsBackAndALocatedCityIsListedOnce() throws Exception {
		SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(activity);
		// 定位在省份以外：退到第4项，照常加载
		prefs.putStringValue("locitionCity", "深圳市");
		activity = Robolectric.buildActivity(FindLayerListActivity.class).setup().get();
		assertEquals(4, ((Spinner) activity.findViewById(R.id.province)).getSelectedItemPosition());
		assertTrue(Device.runUntil(() -> activity.findViewById(R.id.view_load_nodata).getVisibility() == View.VISIBLE));
		// 定位的省和市都预选：两次第1页的结果，列表只有一份
		prefs.putStringValue("locitionCity", "广东省");
		prefs.putStringValue("city", "广州市");
		activity = Robolectric.buildActivity(FindLayerListActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.findlayer_list);
		assertTrue(Device.runUntil(() -> list.getVisibility() == View.VISIBLE));
		Device.run(1000);
		assertEquals(1, list.getAdapter().getCount() - 2);
		assertEquals("陈静", row(0).getRealName());
	}

	@Test
	public void noLocatedCityListsAllAreasAndAllAreasCanBePickedAgain() throws Exception {
		// "全部地区" applies no area filter, so both lawyers in the default specialty are listed.
		SharedPreferencesHelper.getInstance(activity).putStringValue("locitionCity", "全部地区");
		activity = Robolectric.buildActivity(FindLayerListActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.findlayer_list);
		assertTrue(Device.runUntil(() -> list.getVisibility() == View.VISIBLE));
		assertEquals(2, list.getAdapter().getCount() - 2);// 民事法律: 王明, 陈静
		select(R.id.province, "广东");
		assertTrue(Device.runUntil(() -> list.getAdapter().getCount() - 2 == 1));
		select(R.id.city, "深圳");
		assertTrue(Device.runUntil(() -> activity.findViewById(R.id.view_load_nodata).getVisibility() == View.VISIBLE));
		// back to 全部地区: the city, then the province
		select(R.id.city, "全部地区");
		assertTrue(Device.runUntil(() -> list.getVisibility() == View.VISIBLE));
		assertEquals("陈静", row(0).getRealName());
		select(R.id.province, "全部地区");
		assertTrue(Device.runUntil(() -> list.getAdapter().getCount() - 2 == 2));
	}

	@Test
	public void reusedRowKeepsNoGradeOrDistanceOfTheLawyerBefore() {
		LawerListEntity graded = new LawerListEntity();
		graded.setAccountsGrade("5");
		// This MAP value has coordinates before the "_" and yields a km distance; the plain one
		// below has only an address and yields empty distance text.
		graded.setMAP("39.915-116.404_北京市东城区");
		LawerListEntity plain = new LawerListEntity();
		plain.setMAP("北京市朝阳区");
		LayerListAdapter adapter = new LayerListAdapter(activity);
		adapter.AddItems(Arrays.asList(graded, plain));
		View row = adapter.getView(0, null, list);
		assertEquals("5", ((TextView) row.findViewById(R.id.layer_goodmark)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.layer_distance)).getText().toString().endsWith("km"));
		// Passing the first row back as the convert view checks that grade and distance are
		// cleared for a lawyer without them, not left over.
		row = adapter.getView(1, row, list);
		assertEquals("", ((TextView) row.findViewById(R.id.layer_goodmark)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.layer_distance)).getText().toString());
	}

	@Test
	public void specialtyProvinceAndCityFilters() throws Exception {
		assertTrue(Device.runUntil(() -> list.getVisibility() == View.VISIBLE));
		// The criminal-law specialty finds no one in Beijing; 广东 then shows 陈静, 深圳 finds no one,
		// and 广州 again finds only her.
		select(R.id.zhuanchang, "刑事法律");
		assertTrue(Device.runUntil(() -> activity.findViewById(R.id.view_load_nodata).getVisibility() == View.VISIBLE));
		select(R.id.province, "广东");
		assertTrue(Device.runUntil(() -> list.getVisibility() == View.VISIBLE));
		assertEquals("陈静", row(0).getRealName());
		select(R.id.city, "深圳");
		assertTrue(Device.runUntil(() -> activity.findViewById(R.id.view_load_nodata).getVisibility() == View.VISIBLE));
		select(R.id.city, "广州");
		assertTrue(Device.runUntil(() -> list.getVisibility() == View.VISIBLE));
		assertEquals(1, list.getAdapter().getCount() - 2);
		assertEquals("陈静", row(0).getRealName());
	}
}
