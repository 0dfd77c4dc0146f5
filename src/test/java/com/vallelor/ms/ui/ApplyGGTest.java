/*
 * Covers the court notice flow against StubServer: the form, the confirmation, the fee screen and
 * the "my notices" list. The static helpers chain. fill logs in user 1 and submits the form.
 * applyFor carries it through confirmation to the fee screen and waits for fee and balance. myList
 * opens the list and waits for its adapter. tap and toasted reset and await toasts. Each test sets
 * user 1's balance first, and the @After sets it back to 100. Person names get a time-based suffix
 * so that rows left by earlier runs do not match.
 */
package com.vallelor.ms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.vallelor.ms.Device;
import com.vallelor.ms.R;
import com.vallelor.ms.alipay.AlipayActivity;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.commontools.MyHttpTool;
import com.vallelor.ms.commontools.MyPostTool;
import com.vallelor.ms.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** 法院公告：填写、确认、付费提交或存草稿，我的公告里查看原因、修改重提、删除、未付款的一起付 */
@RunWith(RobolectricTestRunner.class)
public class ApplyGGTest {

	@Before
	public void setUp() {
		// Every test talks to the stub server, so it is started before each one.
		Device.serverUp();
	}

	@After
	public void seedGold() {
		StubServer.setGold("1", 100);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The form (from the tools tile 法院公告) filled in with the word band picked, and 下一步 tapped. */
	static ApplyGGActivity fill(String person, String content, int wordType) {
		// Logging in needs an activity context, so a bare Activity is built only for SeedLogin
		// before the tools tab is opened.
		SeedLogin.as(Robolectric.buildActivity(Activity.class).setup().get(), 1);
		ApplyGGActivity a = Tabs.open(Tabs.tools(), ApplyGGActivity.class, R.id.tv_fygg);
		// texts and ids are parallel: texts[i] goes into the field with ids[i], so both arrays
		// must keep the same order and length.
		String[] texts = { person, "110105198001011111", "13800000001", "北京市朝阳区人民法院", content };
		int[] ids = { R.id.et_legalperson, R.id.et_idcard, R.id.et_telephone, R.id.et_court, R.id.et_content };
		for (int i = 0; i < ids.length; i++) {
			((EditText) a.findViewById(ids[i])).setText(texts[i]);
		}
		((Spinner) a.findViewById(R.id.sp_wordtype)).setSelection(wordType - 1);
		// The band was picked at spinner position wordType - 1, so wordType 1 is the first entry;
		// this tap checks the content length against that band.
		a.findViewById(R.id.btn_next).performClick();
		return a;
	}

	/** The form filled in and confirmed: the fee screen, once its fee and balance have come. */
	static ApplyGGResultActivity applyFor(String person, int wordType) throws Exception {
		ApplyGGActivity a = fill(person, "公告：" + person, wordType);
		ApplyGGNextResultActivity confirm = Tabs.next(a, ApplyGGNextResultActivity.class);
		// The confirmation screen must name the applicant before the flow continues.
		assertTrue(text(confirm, R.id.tv_gg_info), text(confirm, R.id.tv_gg_info).contains("申请人：" + person));
		confirm.findViewById(R.id.btn_next).performClick();
		final ApplyGGResultActivity r = Tabs.next(confirm, ApplyGGResultActivity.class);
		// Fee and balance load asynchronously; the wait ends when the balance is no longer "0元"
		// and the rebate text is longer than five characters. A balance of exactly zero would
		// therefore never end this wait.
		assertTrue(Device.runUntil(() -> !"0元".equals(text(r, R.id.tv_yue)) && text(r, R.id.tv_rebate).length() > 5));
		return r;
	}

	/** A tap whose answer is a toast. */
	static void tap(Activity a, int id) {
		// Clearing first keeps toasted() from matching an identical toast left by an earlier tap.
		ShadowToast.reset();
		a.findViewById(id).performClick();
	}

	static boolean toasted(String text) throws Exception {
		return Device.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static MyGGListActivity myList(Activity from) throws Exception {
		final MyGGListActivity list = Tabs.next(from, MyGGListActivity.class);
		// The adapter is set only once list data arrives, so a null adapter means still loading.
		assertTrue(Device.runUntil(() -> ((ListView) list.findViewById(R.id.lv_mygg)).getAdapter() != null));
		return list;
	}

	/**
	 * Returns the first row whose text contains person, or -1 when none does.
	 */
	static int row(MyGGListActivity list, String person) {
		ListView lv = (ListView) list.findViewById(R.id.lv_mygg);
		for (int i = 0; i < lv.getCount(); i++) {
			if (((String) lv.getItemAtPosition(i)).contains(person)) {
				return i;
			}
		}
		return -1;
	}

	static String rowText(MyGGListActivity list, String person) {
		return (String) ((ListView) list.findViewById(R.id.lv_mygg)).getItemAtPosition(row(list, person));
	}

	@Test
	public void newNoticePaidAndSubmittedShowsInMyNotices() throws Exception {
		StubServer.setGold("1", 1000);
		// The modulo keeps the suffix to at most five digits.
		String person = "甲" + System.nanoTime() % 100000;
		ApplyGGResultActivity r = applyFor(person, 2);
		// Band 2 costs 400; the server's discounted price is 340, hence 60 off, against a balance
		// of 1000.
		assertEquals("340", text(r, R.id.tv_money));// 400元的字数档，服务器给的优惠价
		assertEquals("已优惠60元", text(r, R.id.tv_rebate));
		assertEquals("1000元", text(r, R.id.tv_yue));
		tap(r, R.id.btn_next);
		assertTrue(toasted("操作成功!"));
		assertTrue(r.isFinishing());
		MyGGListActivity list = myList(r);
		// A paid row ends with its fee and its paid/under review states; the next fee screen then
		// shows 1000 - 340 = 660.
		assertTrue(rowText(list, person), rowText(list, person).endsWith("340元\n已付款　审核中"));

		// 余额在服务器上扣了
		assertEquals("660元", text(applyFor("乙" + person, 1), R.id.tv_yue));
	}

	/** A notice submitted and paid straight at the server, as another client could, naming its own fee. */
	private static String submitAtServer(String content, int wordType, int cost) {
		// Builds the same form fields the app posts, but with payStatus=1 and a NoticeCost chosen
		// by the caller.
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("parameterToJson", "{\"LegalPerson\":\"壬\",\"NoticeNumber\":" + wordType
				+ ",\"PublishType\":1,\"NoticeCost\":" + cost + "}"));
		p.add(new BasicNameValuePair("userid", "1"));
		p.add(new BasicNameValuePair("noticeContent", content));
		// Returns the reply's msg field, or an empty string when there is none.
		return JSONUtils.getString(new MyPostTool().postByte(ApiConfig.URL_ANNOUNCE_APPLY
				+ "auditType=1&noticeid=&version=1&payStatus=1", p, null, null), "msg", "");
	}

	@Test
	public void theBandBoundsTheTextAndTheServerChargesItsOwnFee() throws Exception {
		StubServer.setGold("1", 1000);
		// 301 characters: too long for band 1, yet accepted for band 2 below.
		String text = new String(new char[301]).replace('\0', '字');
		ApplyGGActivity a = fill("壬", text, 1);
		assertEquals("公告内容超过所选字数，请重新选择字数", ShadowToast.getTextOfLatestToast());
		// A failed length check starts no screen.
		assertNull(shadowOf(a).getNextStartedActivity());
		((Spinner) a.findViewById(R.id.sp_wordtype)).setSelection(1);
		// Position 1 is band 2, which accepts the same text.
		a.findViewById(R.id.btn_next).performClick();
		assertEquals(ApplyGGNextResultActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// The server checks the length too, rejecting band 1 even at band 1's price.
		assertEquals("公告内容超过所选字数", submitAtServer(text, 1, 255));
		// The server charges its own price for band 2 rather than the reported 0: 1000 - 340
		// leaves 660.
		assertEquals("操作成功", submitAtServer(text, 2, 0));// 400字档：340元，不是所报的0元
		assertEquals("660", new MyHttpTool().get(ApiConfig.BBS_POST_GETLEFTMONEY + "tk-zhangsan").trim());
	}

	@Test
	public void shortBalanceAsksToRechargeAndDraftIsSavedUnpaid() throws Exception {
		StubServer.setGold("1", 100);
		String person = "丙" + System.nanoTime() % 100000;
		ApplyGGResultActivity r = applyFor(person, 1);
		// Band 1 costs 255, more than the balance of 100, so paying only toasts and opens no
		// dialog; button1 leads to recharge.
		assertEquals("255", text(r, R.id.tv_money));
		r.findViewById(R.id.btn_next).performClick();
		assertEquals("余额不足，请充值！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowDialog.getLatestDialog());
		r.findViewById(R.id.button1).performClick();
		assertEquals(AlipayActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());

		// Saving a draft charges nothing, so the next fee screen still shows 100.
		tap(r, R.id.btn_save);
		assertTrue(toasted("操作成功!"));
		MyGGListActivity list = myList(r);
		assertTrue(rowText(list, person), rowText(list, person).endsWith("255元\n未付款　未提交"));
		assertEquals("100元", text(applyFor("丁" + person, 1), R.id.tv_yue));
	}

	@Test
	public void rejectedNoticeShowsReasonIsResubmittedAndDraftDeleted() throws Exception {
		StubServer.setGold("1", 1000);
		ApplyGGResultActivity draft = applyFor("戊" + System.nanoTime() % 100000, 1);
		tap(draft, R.id.btn_save);
		assertTrue(toasted("操作成功!"));
		MyGGListActivity list = myList(draft);
		ListView lv = (ListView) list.findViewById(R.id.lv_mygg);
		// The stub list contains a rejected notice; it is found by its status text.
		int rejected = row(list, "审核未通过");
		lv.performItemClick(null, rejected, rejected);
		// Menu item 0 shows the rejection reason, which appears asynchronously as a DialogAlert.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);// 查看未通过原因
		assertTrue(Device.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof com.vallelor.ms.dialog.DialogAlert));
		Dialog reason = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("法院名称与案号不符，请核对后重新提交", shadowOf((AlertDialog) reason).getMessage().toString());

		lv.performItemClick(null, rejected, rejected);
		// Menu item 1 opens the form prefilled from the rejected notice; the court is changed
		// before resubmitting.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);// 修改后重新提交
		ApplyGGActivity edit = Tabs.next(list, ApplyGGActivity.class);
		assertEquals("张三", text(edit, R.id.et_legalperson));
		((EditText) edit.findViewById(R.id.et_court)).setText("北京市海淀区人民法院");
		edit.findViewById(R.id.btn_next).performClick();
		ApplyGGNextResultActivity confirm = Tabs.next(edit, ApplyGGNextResultActivity.class);
		confirm.findViewById(R.id.btn_next).performClick();
		final ApplyGGResultActivity r = Tabs.next(confirm, ApplyGGResultActivity.class);
		assertTrue(Device.runUntil(() -> "1000元".equals(text(r, R.id.tv_yue))));
		tap(r, R.id.btn_next);
		assertTrue(toasted("操作成功!"));
		// Paying from the edit flow also finishes the list screen, so a fresh list is opened.
		assertTrue(list.isFinishing());
		list = myList(r);
		assertTrue(rowText(list, "2015-05-20"), rowText(list, "2015-05-20").endsWith("已付款　审核中"));

		// 删除草稿
		lv = (ListView) list.findViewById(R.id.lv_mygg);
		// The row count is taken before deleting; the reloaded list must hold one fewer row.
		final int count = lv.getCount();
		int d = row(list, "未提交");
		// On a draft that was never submitted, menu item 1 deletes it.
		lv.performItemClick(null, d, d);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);// 删除
		assertTrue(toasted("删除成功"));
		final ListView shown = lv;
		assertTrue(Device.runUntil(() -> shown.getCount() == count - 1));
	}

	@Test
	public void unpaidNoticesArePaidTogether() throws Exception {
		StubServer.setGold("1", 5000);
		ApplyGGResultActivity draft = applyFor("己" + System.nanoTime() % 100000, 3);
		tap(draft, R.id.btn_save);
		assertTrue(toasted("操作成功!"));
		draft.finish();
		// This is the list opened from the user tab rather than reached through the fee screen.
		final MyGGListActivity mine = Tabs.open(MyGGListActivity.class, R.id.mygg);// 我的tab的我的公告
		assertTrue(Device.runUntil(() -> ((ListView) mine.findViewById(R.id.lv_mygg)).getAdapter() != null));
		MyGGListActivity list = mine;
		Button pay = (Button) list.findViewById(R.id.btn_mygg_pay);
		assertEquals(View.VISIBLE, pay.getVisibility());
		// The pay button's text carries the unpaid total; removing every non-digit leaves the sum,
		// which the fee screen must match.
		String sum = pay.getText().toString().replaceAll("\\D", "");
		pay.performClick();
		final ApplyGGResultActivity r = Tabs.next(list, ApplyGGResultActivity.class);
		assertTrue(Device.runUntil(() -> "5000元".equals(text(r, R.id.tv_yue))));
		assertEquals(sum, text(r, R.id.tv_money));
		// When paying existing notices there is nothing to save, so the save button is hidden.
		assertEquals(View.INVISIBLE, r.findViewById(R.id.btn_save).getVisibility());
		// 余额在别处用掉了：服务器拒绝，等待框关掉，可以再提交
		StubServer.setGold("1", 0);
		tap(r, R.id.btn_next);
		assertTrue(toasted("提交失败,请稍后重试"));
		// After the failure the wait dialog is closed and the button still works, so a second tap
		// retries.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(r.findViewById(R.id.btn_next).isClickable());
		StubServer.setGold("1", 5000);
		tap(r, R.id.btn_next);
		assertTrue(toasted("操作成功!"));
		list = myList(r);
		// Once everything is paid the pay button is gone and the first row is no longer unpaid.
		assertEquals(View.GONE, list.findViewById(R.id.btn_mygg_pay).getVisibility());
		assertFalse(((ListView) list.findViewById(R.id.lv_mygg)).getItemAtPosition(0).toString().contains("未付款"));
		// The next fee screen's balance is 5000 minus the total just paid.
		assertEquals((5000 - Integer.parseInt(sum)) + "元", text(applyFor("庚", 1), R.id.tv_yue));
	}
}
