/*
 * Opens the video page with the same thread extra the video channel sends, and checks what the
 * page does with it. The checks cover the title, the content URL loaded into its WebView (built
 * from HumorID), the history row written on opening, the top-right menu's collect toggle backed by
 * ContentService, and the share dialog. History and favourite rows are looked up by 21, the
 * HumorID, not by the thread id 1101. A second test drives the activity's pause and resume and
 * checks that both reach the WebView.
 */
package com.vallelor.ms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vallelor.ms.R;
import com.vallelor.ms.db.ContentService;
import com.vallelor.ms.db.HistoryService;
import com.vallelor.ms.dialog.ShareDialog;
import com.vallelor.ms.model.bbsEntity.ThreadDetail_Base;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 视频页：播放页、收藏和取消、分享、历史 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {

	/** 视频频道点一行时带的帖子（服务器列表的字段） */
	public static Intent videoIntent() {
		// Only the fields set here are filled; the page builds its URL from HumorID and keys its
		// records by it.
		ThreadDetail_Base video = new ThreadDetail_Base();
		video.setThreadID(1101);
		video.setHumorID("21");
		video.setTitle("视频：一分钟了解诉讼流程");
		video.setPicUrl("http://ardapp.dalnolia.com.cn/upload/video/21.png");
		video.setImgURL("http://ardapp.dalnolia.com.cn/upload/video/21.png");
		return new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("thread", video);
	}

	@Test
	public void playsFavouritesSharesAndRemembers() {
		VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class, videoIntent()).setup().get();
		assertEquals("视频新闻", ((TextView) a.findViewById(R.id.title)).getText().toString());
		assertEquals("http://ardapp.dalnolia.com.cn/VideoMang/GetVideoContent.aspx?humroid=21",
				shadowOf((WebView) a.findViewById(R.id.web_video)).getLastLoadedUrl());
		// Opening the page is enough to write the history row; type 11 and wsType "118" come from
		// the activity, since the Intent carries neither.
		ThreadDetail_Base history = new HistoryService(a).queryByContentID(21);
		assertEquals(11, history.getType());
		assertEquals("118", history.getWsType());

		// 右上菜单：收藏，再取消
		a.findViewById(R.id.ll_title_r).performClick();
		// The menu is a PopupWindow, so it is fetched from the application shadow rather than from
		// the activity's views.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		TextView collect = (TextView) menu.getContentView().findViewById(R.id.tv_ctmenu1);
		collect.performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// The same item toggles: after collecting, its text changes, and the next tap removes the
		// row and leaves the count at 0.
		assertEquals("已收藏", collect.getText().toString());
		assertEquals(1, new ContentService(a).getCountByNewsId(21));
		assertEquals("118", new ContentService(a).queryByContentID(21).getWsType());
		// The menu is reopened before each tap, and the PopupWindow and TextView fetched earlier
		// are reused, which relies on the activity showing the same menu each time.
		a.findViewById(R.id.ll_title_r).performClick();
		collect.performClick();
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(0, new ContentService(a).getCountByNewsId(21));

		a.findViewById(R.id.ll_title_r).performClick();
		menu.getContentView().findViewById(R.id.tv_ctmenu2).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.action_share_sms).getVisibility() == View.VISIBLE);
	}

	@Test
	public void videoGoesOnWhenThePageComesBack() {
		ActivityController<VideoDetailActivity> c = Robolectric.buildActivity(VideoDetailActivity.class, videoIntent()).setup();
		WebView web = (WebView) c.get().findViewById(R.id.web_video);
		c.pause();
		// Pausing the activity must pause the WebView so the video stops, and resuming must resume
		// it.
		assertTrue(shadowOf(web).wasOnPauseCalled());
		c.resume();
		assertTrue(shadowOf(web).wasOnResumeCalled());
	}
}
