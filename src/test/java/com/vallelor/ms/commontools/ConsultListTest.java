/*
 * Exercises the consultation list tab: three paged lists (new, solved, paid) in a ViewPager, area
 * and category pickers that reload them, a footer that loads more, pull-down refresh, and login
 * checks on asking and opening. page waits until a page's fragment has a view and shows either its
 * list or its no-data view. row skips the list's leading header, so index 0 is the first
 * consultation. login stores a user record that ConsultDetailTest and FindLawyerTest also use.
 * publishInLhasa posts consultations straight to the server so an area has known content, and
 * nanoTime stamps keep runs apart.
 */
package com.vallelor.ms.commontools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vallelor.ms.Device;
import com.vallelor.ms.R;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.model.ZiXunListEntity;
import com.vallelor.ms.model.userEntity.User;
import com.vallelor.ms.ui.UserLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/** 咨询页（法律资讯）：区域、三个列表页、提问与打开咨询都先登录 */
@RunWith(RobolectricTestRunner.class)
public class ConsultListTest {

	/**
	 * Set either by openListScreen or directly by a test; page always looks up the ViewPager
	 * through tab.
	 */
	private Activity activity;
	private View tab;

	@Before
	public void setUp() {
		Device.serverUp();
	}

	/** 法律资讯 (tools): the screen hosting the tab's fragment */
	private void openListScreen() {
		activity = Robolectric.buildActivity(FalvZixunListActivity.class).setup().get();
		// The content root finds the same ids that the fragment's view holds when it is hosted
		// inside MainActivity.
		tab = activity.findViewById(android.R.id.content);
	}

	/**
	 * Builds the logged-in user: the token is "tk-" plus the name, and the phone is "1380000000"
	 * plus the id, so id "3" gives "13800000003". storeUser makes this user the one any screen
	 * reads from UserManager.
	 */
	static void login(Activity a, String id, String name, String gold, String type) {
		User u = new User();
		u.setUserID(id);
		u.setUserName(name);
		u.setUsertoken("tk-" + name);
		u.setTelephone("1380000000" + id);
		u.setGold(gold);
		u.setUserType(type);
		UserManager.getUserManager(a).storeUser(u);
	}

	private ListView page(final int index) throws Exception {
		final ViewPager pager = (ViewPager) tab.findViewById(R.id.viewpager);
		// Waits for the adapter and for that page's fragment view to exist before the list is
		// looked up.
		assertTrue(Device.runUntil(() -> pager.getAdapter() != null
				&& ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView() != null));
		Fragment child = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index);
		final ListView list = (ListView) child.getView().findViewById(R.id.ListView_Home_Hot);
		// Returns on either outcome, list shown or no data, so each caller checks the row count
		// itself.
		assertTrue(Device.runUntil(() -> list.getVisibility() == View.VISIBLE
				|| child.getView().findViewById(R.id.view_load_nodata).getVisibility() == View.VISIBLE));
		return list;
	}

	private ZiXunListEntity row(ListView list, int i) {
		// Position 0 is the pull-down header; elsewhere count - 2 drops the header and the footer.
		return (ZiXunListEntity) list.getAdapter().getItem(i + 1);
	}

	@Test
	public void tabShowsNationwideNewSolvedPaidAndAreaRebuildsPages() throws Exception {
		activity = Robolectric.buildActivity(com.vallelor.ms.ui.MainActivity.class).setup().get();
		activity.findViewById(R.id.main_tab_image).performClick();
		ViewPager main = (ViewPager) activity.findViewById(R.id.my_app_main_viewpager);
		// The tab button moves the main pager to item 1, and the next check shows that item is the
		// consultation fragment.
		assertEquals(1, main.getCurrentItem());
		tab = ((android.support.v4.app.FragmentPagerAdapter) main.getAdapter()).getItem(1).getView();
		assertTrue(((android.support.v4.app.FragmentPagerAdapter) main.getAdapter()).getItem(1) instanceof FalvZixunListFragment);
		assertEquals("全国", ((TextView) tab.findViewById(R.id.top_title_left)).getText().toString());
		ListView news = page(0);
		// At least three consultations, plus the header and footer rows.
		assertTrue(news.getAdapter().getCount() >= 3 + 2);
		tab.findViewById(R.id.falvzixun_list_pay).performClick();
		assertEquals(2, ((ViewPager) tab.findViewById(R.id.viewpager)).getCurrentItem());
		ListView paid = page(2);
		// Every loaded row on the paid page carries a positive reward sum.
		for (int i = 0; i < paid.getAdapter().getCount() - 2; i++) {
			assertTrue(Integer.parseInt(row(paid, i).getRewardMoneySum()) > 0);
		}

		tab.findViewById(R.id.top_title_left).performClick();
		AlertDialog areas = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(areas).clickOnItem(6);// [G]  广东 = 19
		assertEquals("[G]  广东", ((TextView) tab.findViewById(R.id.top_title_left)).getText().toString());
		// Picking an area also resets the pager to the new-questions page.
		assertEquals(0, ((ViewPager) tab.findViewById(R.id.viewpager)).getCurrentItem());
		ListView guangdong = page(0);
		ArrayList<String> ids = new ArrayList<String>();
		for (int i = 0; i < guangdong.getAdapter().getCount() - 2; i++) {
			ids.add(row(guangdong, i).getThreadID());
		}
		assertTrue(ids.contains("6002"));
		assertTrue(!ids.contains("6001"));// 北京
	}

	@Test
	public void categoryReloadsTheListsWithIt() throws Exception {
		openListScreen();
		page(0);
		tab.findViewById(R.id.falvzixun_list_cate).performClick();
		// Picking a category relabels its button and reloads the lists with it; here the only
		// match is thread 6003.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(11);// 交通事故 = 29
		assertEquals("交通事故", ((TextView) tab.findViewById(R.id.falvzixun_list_cate)).getText().toString());
		ListView traffic = page(0);
		ArrayList<String> ids = new ArrayList<String>();
		for (int i = 0; i < traffic.getAdapter().getCount() - 2; i++) {
			ids.add(row(traffic, i).getThreadID());
		}
		assertEquals("[6003]", ids.toString());
	}

	/** Another user's app publishes a consultation in 拉萨 (西藏). */
	private static void publishInLhasa(String title) {
		// ForumGroupID "333" is the same area id that PublishConsultTest queries for the 拉萨 list;
		// area item 32 then shows these posts.
		java.util.List<org.apache.http.NameValuePair> p = new ArrayList<org.apache.http.NameValuePair>();
		for (String[] kv : new String[][] { { "Title", title }, { "Content", "内容" }, { "ForumID", "11" },
				{ "UserToken", "tk-lisi" }, { "app", "android" }, { "IsOriginal", "0" }, { "type", "0" },
				{ "ForumGroupID", "333" } }) {
			p.add(new org.apache.http.message.BasicNameValuePair(kv[0], kv[1]));
		}
		// matches needs the whole reply to be a single ThreadID element, so any extra text fails
		// the publish.
		assertTrue(new MyPostTool().post(com.vallelor.ms.api.ApiConfig.BBS_POST_POSTS, p, null, null)
				.matches("<ThreadID>\\d+</ThreadID>"));
	}

	private static void pullDown(ListView list) {
		// A press at y=10, a drag to y=200 and a release, 10 ms apart, make a downward drag on the
		// list that triggers the header's refresh.
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 10, 200, 0));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, 10, 200, 0));
	}

	@Test
	public void pageOfAnAreaMoreRefreshAndOpenAfterLogin() throws Exception {
		long t = System.nanoTime();
		// Eleven posts fill a 10-row page and push one row onto page 2.
		for (int i = 1; i <= 11; i++) {
			publishInLhasa("西藏咨询" + t + "-" + i);
		}
		openListScreen();
		page(0);
		tab.findViewById(R.id.top_title_left).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(32);// [X]  西藏 = 6
		final ListView news = page(0);
		assertTrue(Device.runUntil(() -> news.getAdapter().getCount() - 2 == 10));
		// The list shows the newest first, so the eleventh post leads page 1.
		assertEquals("西藏咨询" + t + "-11", row(news, 0).getSubject());

		// 查看更多: page 2
		int n = news.getAdapter().getCount();
		// Builds the footer view at the last position and clicks it to load page 2, whose first
		// row is the oldest post at index 10.
		news.getAdapter().getView(n - 1, null, news).performClick();
		assertTrue(Device.runUntil(() -> news.getAdapter().getCount() - 2 >= 11));
		assertEquals("西藏咨询" + t + "-1", row(news, 10).getSubject());

		// pull down: page 1 again, the newest first
		publishInLhasa("西藏咨询" + t + "-12");
		// A pull-down reloads page 1 only: the new twelfth post comes first and the count drops
		// back to 10, discarding page 2.
		pullDown(news);
		assertTrue(Device.runUntil(() -> "西藏咨询".concat(t + "-12").equals(row(news, 0).getSubject())));
		assertEquals(10, news.getAdapter().getCount() - 2);

		// ask and open: login first
		tab.findViewById(R.id.top_title_right).performClick();
		assertEquals(UserLoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Position 1 is the first consultation, since position 0 is the header.
		shadowOf(news).performItemClick(1);
		assertEquals(UserLoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		login(activity, "1", "zhangsan", "100", "0");
		tab.findViewById(R.id.top_title_right).performClick();
		assertEquals(ZaixianzixunActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Position 2 is row index 1, so the intent carries position 1 with the header removed, aid
		// 6 for the picked area, and the 10 rows now loaded.
		shadowOf(news).performItemClick(2);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(FalvZixunDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(row(news, 1).getThreadID(), detail.getStringExtra("postID"));
		assertEquals(1, detail.getIntExtra("position", -1));
		assertEquals(6, detail.getIntExtra("aid", -1));
		assertEquals(10, ((ArrayList<?>) detail.getSerializableExtra("list")).size());
	}

	@Test
	public void pageBuiltAgainAfterMoreStartsFromItsTopAndItsHeaderOpensNothing() throws Exception {
		long t = System.nanoTime();
		for (int i = 1; i <= 11; i++) {
			publishInLhasa("重建" + t + "-" + i);
		}
		// The user logs in first so that the header click at the end is tested while row clicks
		// would open details.
		login(Robolectric.buildActivity(Activity.class).create().get(), "1", "zhangsan", "100", "0");
		openListScreen();
		page(0);
		tab.findViewById(R.id.top_title_left).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(32);// [X]  西藏 = 6
		final ListView news = page(0);
		assertTrue(Device.runUntil(() -> news.getAdapter().getCount() - 2 == 10));
		news.getAdapter().getView(news.getAdapter().getCount() - 1, null, news).performClick();
		assertTrue(Device.runUntil(() -> news.getAdapter().getCount() - 2 > 10));

		// 经已解决到付费页，新问题页的视图被销毁，回来时重建
		tab.findViewById(R.id.falvzixun_list_solved).performClick();
		page(1);
		tab.findViewById(R.id.falvzixun_list_pay).performClick();
		page(2);
		tab.findViewById(R.id.falvzixun_list_new).performClick();
		// The page rebuilt after the fragment's view was destroyed is a new ListView.
		final ListView rebuilt = page(0);
		assertTrue(rebuilt != news);
		// It starts again from page 1: 10 rows with the newest first, not the 11 or more loaded
		// before.
		assertTrue(Device.runUntil(() -> rebuilt.getAdapter().getCount() - 2 == 10));
		assertEquals("重建" + t + "-11", row(rebuilt, 0).getSubject());

		shadowOf(rebuilt).performItemClick(0);// the pull-down header
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}
}
