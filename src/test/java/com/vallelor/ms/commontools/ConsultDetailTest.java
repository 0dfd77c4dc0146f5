/*
 * Drives the consultation detail screen under Robolectric, with a logged-in user stored in setUp.
 * Each test first calls open, which starts the screen from a three-row list at a chosen position.
 * The tests then work the previous and next arrows, the full and quick reply paths, and the links
 * inside the loaded page. The WebView's last loaded URL is the shared evidence: threadOf pulls the
 * thread id out of it. Fetching that URL with MyHttpTool shows what the server now holds, and esc
 * puts the expected text in the page's escaped form before the comparison.
 */
package com.vallelor.ms.commontools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.vallelor.ms.Device;
import com.vallelor.ms.R;
import com.vallelor.ms.db.HistoryService;
import com.vallelor.ms.model.ZiXunListEntity;
import com.vallelor.ms.ui.DHZiXunActivity1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 咨询详情：上一条/下一条、回复、快捷回复、律师链接、浏览历史 */
@RunWith(RobolectricTestRunner.class)
public class ConsultDetailTest {

	/**
	 * Both fields are set only by open, so every test must call open before reading them.
	 */
	private FalvZixunDetailActivity activity;
	private WebView web;

	@Before
	public void setUp() {
		Device.serverUp();
		// The user type is "1" and the token becomes "tk-wanglawyer", because login prefixes "tk-"
		// to the name; the first test expects that token in the loaded URL.
		ConsultListTest.login(Robolectric.buildActivity(Activity.class).create().get(), "3", "wanglawyer", "300", "1");
	}

	/** Opened from a consultation page at the given row, as FalvzixunChildlistFragment sends it. */
	private void open(int position) {
		// Each row holds a thread id, a subject and a reply count; the third row's count "0" is
		// what the reply intent carries as totalreply after paging to it.
		ArrayList<ZiXunListEntity> list = new ArrayList<ZiXunListEntity>();
		String[][] rows = { { "6001", "房东不退押金怎么办", "1" }, { "6002", "试用期被辞退有补偿吗", "1" },
				{ "6003", "交通事故对方全责不赔偿怎么办", "0" } };
		for (String[] row : rows) {
			ZiXunListEntity e = new ZiXunListEntity();
			e.setThreadID(row[0]);
			e.setSubject(row[1]);
			e.setTotalReplies(row[2]);
			list.add(e);
		}
		// postID follows the chosen row, but title is always the second row's subject; so a screen
		// opened at row 2 still passes that title to the reply screen, while paging first hands on
		// the list row's own subject.
		Intent intent = new Intent().putExtra("postID", list.get(position).getThreadID())
				.putExtra("title", "试用期被辞退有补偿吗").putExtra("author", "lisi").putExtra("date", "2015-06-01 15:00:00")
				.putExtra("viewCount", "1").putExtra("isDoc", false).putExtra("aid", 0).putExtra("position", position)
				.putExtra("list", list);
		// setup() runs create, start and resume, so the first page is already loaded when the test
		// reads the WebView.
		activity = Robolectric.buildActivity(FalvZixunDetailActivity.class, intent).setup().get();
		web = (WebView) activity.findViewById(R.id.post_web_content);
	}

	private String threadOf(String url) {
		// Takes the first digits after "ThreadID=", so "...ThreadID=6002&Token=..." gives "6002";
		// with no such parameter it returns null and the equality check fails.
		Matcher m = Pattern.compile("ThreadID=(\\d+)").matcher(url);
		return m.find() ? m.group(1) : null;
	}

	@Test
	public void pageWithPreviousNextAndHistoryRow() {
		open(1);
		assertEquals("咨询详情", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		assertEquals("6002", threadOf(shadowOf(web).getLastLoadedUrl()));
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("Token=tk-wanglawyer"));
		// Opening a thread records a browsing-history row keyed by the numeric thread id, stored
		// with type 13.
		assertEquals(13, new HistoryService(activity).queryByContentID(6002).getType());

		// Paging trace from index 1: previous shows 6001, and previous again at index 0 loads
		// nothing and only toasts; next twice goes through 6002 to 6003, and next at the last
		// index toasts.
		activity.findViewById(R.id.iv_pre).performClick();
		assertEquals("6001", threadOf(shadowOf(web).getLastLoadedUrl()));
		activity.findViewById(R.id.iv_pre).performClick();
		assertEquals("已经是第一页", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.iv_next).performClick();
		activity.findViewById(R.id.iv_next).performClick();
		assertEquals("6003", threadOf(shadowOf(web).getLastLoadedUrl()));
		activity.findViewById(R.id.iv_next).performClick();
		assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void replyAfterPagingGoesToTheThreadShown() {
		open(1);
		activity.findViewById(R.id.iv_next).performClick();
		// The reply button sends the thread currently shown after paging (6003), not the one the
		// screen was opened with.
		activity.findViewById(R.id.txTitleRightButton).performClick();
		Intent toReply = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(6003, toReply.getIntExtra("threadid", 0));
		assertEquals("交通事故对方全责不赔偿怎么办", toReply.getStringExtra("title"));
		// The default of -1 keeps a missing extra from passing as a count of 0.
		assertEquals(0, toReply.getIntExtra("totalreply", -1));
	}

	@Test
	public void replyPostsAndReloadsThePage() throws Exception {
		open(2);
		activity.findViewById(R.id.txTitleRightButton).performClick();
		Intent toReply = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(FalvzixunReplyActivity.class.getName(), toReply.getComponent().getClassName());
		final FalvzixunReplyActivity reply = Robolectric.buildActivity(FalvzixunReplyActivity.class, toReply).setup().get();
		assertEquals("试用期被辞退有补偿吗", ((TextView) reply.findViewById(R.id.reply_title)).getText().toString());
		assertEquals("已有1条回复", ((TextView) reply.findViewById(R.id.reply_count)).getText().toString());

		// An empty submit only toasts and stays open; the second submit, made after text is
		// entered, posts.
		reply.findViewById(R.id.txTitleRightButton).performClick();
		assertEquals("请输入内容!", ShadowToast.getTextOfLatestToast());
		// The nanoTime suffix makes the reply unique, so the later page search cannot match a
		// reply left by an earlier run.
		String text = "建议保留事故认定书" + System.nanoTime();
		((EditText) reply.findViewById(R.id.reply_content_edit)).setText(text);
		reply.findViewById(R.id.txTitleRightButton).performClick();
		// Posting waits on the server, so the reply screen finishes only after its answer arrives.
		assertTrue(Device.runUntil(() -> reply.isFinishing()));
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());
		// Fetches the thread page again and looks for the reply written the way the page encodes
		// it.
		assertTrue(new MyHttpTool().get(shadowOf(web).getLastLoadedUrl()).contains(esc(text)));

		// Handing RESULT_OK back to the detail screen must reload the WebView exactly once.
		shadowOf(activity).receiveResult(toReply, Activity.RESULT_OK, null);
		assertEquals(1, shadowOf(web).getReloadInvocations());
	}

	@Test
	public void quickReplyIsPostedAndReloadsThePage() throws Exception {
		open(2);
		// The shortcut area opens the quick-reply dialog; shortcutRelative7 picks a canned answer
		// and button_ok sends it, with no result handoff needed for the reload.
		activity.findViewById(R.id.shortcutbgRelativeLayout).performClick();
		Dialog quick = ShadowDialog.getLatestDialog();
		quick.findViewById(R.id.shortcutRelative7).performClick();
		quick.findViewById(R.id.button_ok).performClick();
		assertTrue(Device.runUntil(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, shadowOf(web).getReloadInvocations());
		assertTrue(new MyHttpTool().get(shadowOf(web).getLastLoadedUrl()).contains(esc("申报工伤并参考工伤保险条例。")));
	}

	@Test
	public void lawyerLinkOpensLawyerDetailAndPhoneLinkOpensPhoneConsultation() throws Exception {
		open(1);
		String page = new MyHttpTool().get(shadowOf(web).getLastLoadedUrl());
		// Takes the first href whose value contains lawyerid from the page the WebView showed.
		Matcher link = Pattern.compile("href=\"([^\"]*lawyerid=[^\"]*)\"").matcher(page);
		assertTrue(link.find());
		// A true return means the WebView does not navigate on its own and the screen handles the
		// link itself.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
		// the lawyer's details are fetched off the main thread: the callback returns at once
		assertNull(shadowOf(activity).peekNextStartedActivity());
		assertTrue(Device.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
		Intent lawyer = shadowOf(activity).getNextStartedActivity();
		assertEquals(BookDatailActivity.class.getName(), lawyer.getComponent().getClassName());
		// The lawyer id in the link becomes the detail screen's bookID, here 5.
		assertEquals(5, lawyer.getIntExtra("bookID", 0));
		BookDatailActivity book = Robolectric.buildActivity(BookDatailActivity.class, lawyer).setup().get();
		assertEquals("陈静律师", ((TextView) book.findViewById(R.id.book_name)).getText().toString());
		assertEquals("电话：13800000005", ((TextView) book.findViewById(R.id.book_author)).getText().toString());

		Matcher phone = Pattern.compile("href=\"([^\"]*LawyerList)\"").matcher(page);
		assertTrue(phone.find());
		// The phone link starts the phone consultation screen at once, so no waiting is needed,
		// unlike the lawyer link.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, phone.group(1)));
		assertEquals(DHZiXunActivity1.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** The page writes non-ASCII text as numeric references. */
	private static String esc(String s) {
		StringBuilder sb = new StringBuilder();
		// Walks code points rather than chars, so a character outside the BMP becomes one
		// reference, not two surrogate halves.
		for (int c : s.codePoints().toArray()) {
			// Anything at 0x80 or above becomes a decimal reference: "建" (U+5EFA) becomes
			// "&#24314;", while ASCII digits stay as they are; the char cast is exact below 0x80.
			sb.append(c >= 0x80 ? "&#" + c + ";" : String.valueOf((char) c));
		}
		return sb.toString();
	}
}
