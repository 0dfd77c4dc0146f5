/*
 * Tests MyConsultListActivity for a user asking questions and for a lawyer. Questions are posted
 * straight to the BBS post API through MyPostTool. The list is then checked for a first page of
 * ten, a 查看更多 footer that loads the rest and goes away on an empty page, opening a detail with a
 * quick reply, and reloading when the ask screen returns OK. The stored user's type picks the
 * title and the rows: a type 1 user sees 我的解答 and the threads he answered.
 */
package com.vallelor.ms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vallelor.ms.ConsultUsers;
import com.vallelor.ms.Device;
import com.vallelor.ms.R;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.commontools.FalvZixunDetailActivity;
import com.vallelor.ms.commontools.MyPostTool;
import com.vallelor.ms.commontools.ZaixianzixunActivity;
import com.vallelor.ms.model.bbsEntity.BBSMyConsultEntity;
import com.vallelor.ms.model.userEntity.User;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** 我的咨询/我的解答：XML列表、查看更多、打开详情、新提问后重新加载 */
@RunWith(RobolectricTestRunner.class)
public class MyConsultListTest {

	@Before
	public void setUp() {
		Device.serverUp();
	}

	/**
	 * Posts one question for u to forum 8 in group 35. It asserts the reply is exactly a ThreadID
	 * element holding digits, so a rejected post fails here and not later in the list checks.
	 */
	private static void ask(User u, String title) {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		for (String[] kv : new String[][] { { "Title", title }, { "Content", "内容" }, { "ForumID", "8" },
				{ "UserToken", u.getUsertoken() }, { "app", "android" }, { "IsOriginal", "0" }, { "type", "0" },
				{ "ForumGroupID", "35" } }) {
			p.add(new BasicNameValuePair(kv[0], kv[1]));
		}
		assertTrue(new MyPostTool().post(ApiConfig.BBS_POST_POSTS, p, null, null).matches("<ThreadID>\\d+</ThreadID>"));
	}

	private static BBSMyConsultEntity row(ListView list, int i) {
		// i + 1 skips the one header row, so row(list, 0) is the newest question. While more pages
		// may exist the list also has one footer, which is why counts subtract 2.
		return (BBSMyConsultEntity) list.getAdapter().getItem(i + 1);
	}

	@Test
	public void myConsultationsMoreOpenAndReloadAfterANewQuestion() throws Exception {
		// The counts below assume this user starts with no questions, so the eleven posted are all
		// the list holds.
		User u = ConsultUsers.fresh(Robolectric.buildActivity(Activity.class).create().get(), 0);
		for (int i = 1; i <= 11; i++) {
			ask(u, "我的问题" + i);
		}
		final MyConsultListActivity a = Robolectric.buildActivity(MyConsultListActivity.class).setup().get();
		assertEquals("我的咨询", ((TextView) a.findViewById(R.id.txTitleCaption)).getText().toString());
		final ListView list = (ListView) a.findViewById(R.id.falvzixun_list_listview);
		assertTrue(Device.runUntil(() -> list.getVisibility() == View.VISIBLE));
		// Eleven questions give a first page of ten, newest first.
		assertEquals(10, list.getAdapter().getCount() - 2);
		assertEquals("我的问题11", row(list, 0).getSubject());

		// The view for the last adapter position is the footer. Clicking it requests the next
		// page, which brings the rows to 11 with question 1 last.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();// 查看更多
		assertTrue(Device.runUntil(() -> list.getAdapter().getCount() - 2 == 11));
		assertEquals("我的问题1", row(list, 10).getSubject());
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		assertTrue(Device.runUntil(() -> list.getFooterViewsCount() == 0));// an empty page: no more
		// With the footer gone, only the header is left, so count - 1 is 11.
		assertEquals(11, list.getAdapter().getCount() - 1);

		// Position 1 is the newest question, since 0 is the header. The detail gets its thread id
		// as the string extra postID.
		shadowOf(list).performItemClick(1);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(FalvZixunDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(row(list, 0).getThreadid() + "", detail.getStringExtra("postID"));
		Activity page = Robolectric.buildActivity(FalvZixunDetailActivity.class, detail).setup().get();
		// For this question the detail hides its bottom bar. The quick reply picks
		// shortcutRelative7 and confirms it, and the wait ends on the success toast.
		assertEquals(View.GONE, page.findViewById(R.id.ll_bottombar).getVisibility());
		page.findViewById(R.id.shortcutbgRelativeLayout).performClick();// 快捷回复
		Dialog quick = ShadowDialog.getLatestDialog();
		quick.findViewById(R.id.shortcutRelative7).performClick();
		quick.findViewById(R.id.button_ok).performClick();
		assertTrue(Device.runUntil(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast())));

		// The title's right button starts the ask screen for a result. The test posts question 12
		// itself and returns RESULT_OK; the list must then reload with ten rows and the new
		// question first.
		a.findViewById(R.id.top_title_right).performClick();
		Intent toAsk = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(ZaixianzixunActivity.class.getName(), toAsk.getComponent().getClassName());
		ask(u, "我的问题12");
		shadowOf(a).receiveResult(toAsk, Activity.RESULT_OK, null);
		assertTrue(Device.runUntil(() -> list.getAdapter().getCount() - 1 == 10
				&& "我的问题12".equals(row(list, 0).getSubject())));
	}

	@Test
	public void aLawyerSeesTheConsultationsHeAnswered() throws Exception {
		// A type 1 user is stored directly through UserManager. The list must then show threads
		// this user answered, including 6001 but not 6002.
		User w = new User();
		w.setUserID("3");
		w.setUserName("wanglawyer");
		w.setUsertoken("tk-wanglawyer");
		w.setUserType("1");
		UserManager.getUserManager(Robolectric.buildActivity(Activity.class).create().get()).storeUser(w);
		MyConsultListActivity a = Robolectric.buildActivity(MyConsultListActivity.class).setup().get();
		assertEquals("我的解答", ((TextView) a.findViewById(R.id.txTitleCaption)).getText().toString());
		final ListView list = (ListView) a.findViewById(R.id.falvzixun_list_listview);
		assertTrue(Device.runUntil(() -> list.getVisibility() == View.VISIBLE));
		List<String> ids = new ArrayList<String>();
		// count - 2 leaves out the header and footer again, so only data rows are read.
		for (int i = 0; i < list.getAdapter().getCount() - 2; i++) {
			ids.add(row(list, i).getThreadid() + "");
		}
		assertTrue(ids.contains("6001"));
		assertTrue(!ids.contains("6002"));
	}
}
