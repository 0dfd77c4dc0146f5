/*
 * Tests composing a consultation: the province and city spinners, consultation type, fee, photo
 * and voice input, the four checks that toast in order, free publishing, a repeated question, and
 * the paid path through the payment screen. setUp starts the server and the city data service and
 * stores a fresh user through ConsultUsers. Tests then read the server's list for area 333 through
 * listed to see what was published. nanoTime-stamped titles keep each run's posts apart.
 */
package com.vallelor.ms.commontools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.vallelor.ms.ConsultUsers;
import com.vallelor.ms.Device;
import com.vallelor.ms.R;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.model.userEntity.User;
import com.vallelor.ms.utils.SharedPreferencesHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** 发布咨询：省市来自fayi.db、类型、费用、图片、语音；四项检查依次提示；免费发布、重复提问；付费去付款页 */
@RunWith(RobolectricTestRunner.class)
public class PublishConsultTest {

	/**
	 * Its id is matched against the published row, and the paid test sets and reads its balance on
	 * the server.
	 */
	private User user;

	@Before
	public void setUp() throws Exception {
		Device.serverUp();
		CityDataTest.runCityService();
		user = ConsultUsers.fresh(Robolectric.buildActivity(Activity.class).create().get(), 0);
	}

	private ZaixianzixunActivity open() {
		return Robolectric.buildActivity(ZaixianzixunActivity.class).setup().get();
	}

	private static void select(Spinner spinner, String label) {
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			if (spinner.getAdapter().getItem(i).toString().endsWith(label)) {
				spinner.setSelection(i);
				// Idling lets the selection callback run, for example the province choice filling
				// the city spinner.
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
				return;
			}
		}
		throw new AssertionError("no " + label);
	}

	private static void fill(Activity a, String title, String content) {
		((EditText) a.findViewById(R.id.post_title_edit)).setText(title);
		((EditText) a.findViewById(R.id.post_content_edit)).setText(content);
	}

	private static void publish(Activity a) {
		a.findViewById(R.id.top_title_right).performClick();
	}

	/** The consultation of that title in the list of 拉萨 (the server's reply), or null. */
	private static JSONObject listed(String title) throws Exception {
		// Reads only page 1 of the area 333 list and returns null when the title is absent, so a
		// caller's getString then throws.
		JSONArray rows = new JSONObject(new MyHttpTool().get(ApiConfig.GetURL(ApiConfig.URL_ZIXUN_LIST, "areaid", "333",
				"advicetype", "0", "pageIndex", "1"))).getJSONArray("content");
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getString("Subject").equals(title)) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	@Test
	public void checksInOrderThenFreePublishWithPhotoThenDuplicate() throws Exception {
		final ZaixianzixunActivity a = open();
		assertEquals("发布", ((Button) a.findViewById(R.id.top_title_right)).getText().toString());
		// The check order is: city (a province alone is not enough), then type, title and content,
		// each toasting and stopping at the first gap.
		publish(a);
		assertEquals("请选择城市地区!", ShadowToast.getTextOfLatestToast());
		select((Spinner) a.findViewById(R.id.province), "西藏");
		publish(a);
		assertEquals("请选择城市地区!", ShadowToast.getTextOfLatestToast());// a province is not enough
		select((Spinner) a.findViewById(R.id.city), "拉萨");
		publish(a);
		assertEquals("请选择咨询类型!", ShadowToast.getTextOfLatestToast());
		select((Spinner) a.findViewById(R.id.leixing), "民事法律");
		publish(a);
		assertEquals("请输入标题!", ShadowToast.getTextOfLatestToast());
		fill(a, "邻居占用楼道" + System.nanoTime(), "");
		publish(a);
		assertEquals("请输入内容!", ShadowToast.getTextOfLatestToast());

		// voice: the stand-in has no recogniser and says so
		a.findViewById(R.id.voice_content).performClick();
		assertEquals("请开始说话", ShadowToast.getTextOfLatestToast());
		// Running the posted tasks brings the toast that follows the voice attempt.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("本机没有语音识别组件"));

		// a photo from the gallery
		a.findViewById(R.id.iv_toolbar_photo1).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 40x30 PNG is served from a registered content URI, so the screen can read the picked
		// image as if it came from the gallery.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] bytes = png.toByteArray();
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(a.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

		// Reuses the nanoTime title filled earlier so that listed and the duplicate check find
		// this run's post.
		String title = ((EditText) a.findViewById(R.id.post_title_edit)).getText().toString();
		((EditText) a.findViewById(R.id.post_content_edit)).setText("邻居长期在楼道堆放杂物，怎么办？");
		publish(a);
		assertTrue(Device.runUntil(() -> a.isFinishing()));
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		JSONObject row = listed(title);
		assertEquals(user.getUserID(), row.getString("UserID"));
		// The server stores the photo under the thread id with a "_pic1.jpg" name; a non-empty
		// body shows it was uploaded.
		assertFalse(new MyHttpTool().get("http://ardapp.dalnolia.com.cn/upload/advice/" + row.getString("ThreadID")
				+ "_pic1.jpg").isEmpty());

		// the same question again
		SharedPreferencesHelper.getInstance(a).putStringValue("locitionCity", "西藏");
		SharedPreferencesHelper.getInstance(a).putStringValue("city", "拉萨市");
		final ZaixianzixunActivity again = open();
		shadowOf(Looper.getMainLooper()).idle();
		select((Spinner) again.findViewById(R.id.leixing), "民事法律");
		fill(again, title, "再问一次");
		publish(again);
		// The same title is refused with a toast and the screen stays open.
		assertTrue(Device.runUntil(() -> "您已经咨询过同样的问题！".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(again.isFinishing());
	}

	@Test
	public void loggedOutFreePublishIsAnsweredAsFailed() throws Exception {
		UserManager.getUserManager(Robolectric.buildActivity(Activity.class).create().get())
				.cancelUser();
		final ZaixianzixunActivity a = open();
		// Without a logged-in user the screen shows a phone field, which is filled before
		// publishing.
		assertEquals(View.VISIBLE, a.findViewById(R.id.linear_phone).getVisibility());
		select((Spinner) a.findViewById(R.id.province), "西藏");
		select((Spinner) a.findViewById(R.id.city), "拉萨");
		select((Spinner) a.findViewById(R.id.leixing), "民事法律");
		((EditText) a.findViewById(R.id.zixunphone)).setText("13912345678");
		fill(a, "宅基地纠纷" + System.nanoTime(), "邻居占了我家宅基地。");
		publish(a);
		// The free publish then fails on the server's answer, and the screen does not finish.
		assertTrue(Device.runUntil(() -> "发布失败!".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(a.isFinishing());
	}

	@Test
	public void paidGoesToPaymentWhichChecksTheBalanceThenPublishes() throws Exception {
		SharedPreferencesHelper.getInstance(Robolectric.buildActivity(Activity.class).get())
				.putStringValue("locitionCity", "西藏");
		SharedPreferencesHelper.getInstance(Robolectric.buildActivity(Activity.class).get())
				.putStringValue("city", "拉萨");
		ZaixianzixunActivity a = open();
		shadowOf(Looper.getMainLooper()).idle();
		select((Spinner) a.findViewById(R.id.leixing), "劳动法律");
		// Choosing paid shows the fee section, and the right button becomes "下一步".
		a.findViewById(R.id.publish_charged).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.publish_relative).getVisibility());
		select((Spinner) a.findViewById(R.id.public_money), "20元");
		assertEquals("下一步", ((Button) a.findViewById(R.id.top_title_right)).getText().toString());
		String title = "加班费怎么算" + System.nanoTime();
		fill(a, title, "每天加班三小时，公司不给加班费。");
		publish(a);
		Intent toPay = shadowOf(a).getNextStartedActivity();
		assertEquals(ZaixianzixunPayActivity.class.getName(), toPay.getComponent().getClassName());
		// The fee of 20 travels as IsOriginal, and 333 is the area id.
		assertEquals("20", toPay.getStringExtra("IsOriginal"));
		assertEquals("333", toPay.getStringExtra("ForumGroupID"));

		stubserver.StubServer.setGold(user.getUserID(), 10);
		final ZaixianzixunPayActivity pay = Robolectric.buildActivity(ZaixianzixunPayActivity.class, toPay).setup().get();
		assertEquals("20元", ((TextView) pay.findViewById(R.id.tv_money)).getText().toString());
		assertTrue(Device.runUntil(() -> "10元".equals(((TextView) pay.findViewById(R.id.tv_yue)).getText().toString())));
		pay.findViewById(R.id.btn_next).performClick();
		// A balance of 10 is below the fee of 20, so payment is refused; button1 leads to the
		// top-up screen.
		assertEquals("余额不足，请充值！", ShadowToast.getTextOfLatestToast());
		pay.findViewById(R.id.button1).performClick();
		assertEquals(com.vallelor.ms.alipay.AlipayActivity.class.getName(),
				shadowOf(pay).getNextStartedActivity().getComponent().getClassName());

		stubserver.StubServer.setGold(user.getUserID(), 50);
		// A second payment screen is built from the same intent after the balance is raised to 50.
		final ZaixianzixunPayActivity pay2 = Robolectric.buildActivity(ZaixianzixunPayActivity.class, toPay).setup().get();
		assertTrue(Device.runUntil(() -> "50元".equals(((TextView) pay2.findViewById(R.id.tv_yue)).getText().toString())));
		pay2.findViewById(R.id.btn_next).performClick();
		assertTrue(Device.runUntil(() -> pay2.isFinishing()));
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// Publishing finishes both the payment screen and the compose screen.
		assertTrue(a.isFinishing());
		assertEquals("20", listed(title).getString("RewardMoneySum"));
		// The balance drops by the fee: 50 - 20 = 30.
		assertEquals(30, ConsultUsers.gold(user));
	}
}
