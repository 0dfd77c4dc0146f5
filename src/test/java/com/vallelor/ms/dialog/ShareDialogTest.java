/*
 * Drives the video detail screen's share dialog under Robolectric. Each share() call opens the
 * title-bar popup menu, taps its share entry and returns the newest dialog, so every share action
 * works on a freshly opened dialog. The test walks through four share actions. Social sharing
 * fails for lack of authorization and closes the dialog. SMS and email each start an intent. A
 * save/unsave round trip is checked both in the local collect database and in the popup menu's
 * label.
 */
package com.vallelor.ms.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vallelor.ms.R;
import com.vallelor.ms.db.biz.ThreadCollectDB;
import com.vallelor.ms.ui.VideoDetailActivity;
import com.vallelor.ms.ui.VideoDetailActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 分享：社交平台（未授权）、短信、邮件、保存 */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

	/**
	 * Built at the start of the test; share() and the intent checks read it, so share() must not
	 * run before it is set.
	 */
	private VideoDetailActivity video;

	/** 视频页右上菜单的“分享” */
	private Dialog share() {
		video.findViewById(R.id.ll_title_r).performClick();
		// The menu is a PopupWindow registered with the application, so it is looked up through
		// the application's shadow rather than the activity's.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.tv_ctmenu2).performClick();
		// Returns the most recently created dialog, which is why each action calls share() again
		// instead of reusing an earlier dialog.
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void socialSmsEmailAndSave() {
		// The intent comes from the video detail test, so the title and the id 21 asserted below
		// follow from it.
		video = Robolectric.buildActivity(VideoDetailActivity.class, VideoDetailActivityTest.videoIntent()).setup().get();

		Dialog d = share();
		d.findViewById(R.id.action_share_weixin_friend).performClick();
		assertEquals("分享失败[-101] 没有授权", ShadowToast.getTextOfLatestToast());
		assertFalse(d.isShowing());

		share().findViewById(R.id.action_share_sms).performClick();
		// getNextStartedActivity pops started intents in order, so each target's intent is read
		// right after its click.
		Intent sms = shadowOf(video).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals("视频：一分钟了解诉讼流程:http://ardapp.dalnolia.com.cn/video_21.html", sms.getStringExtra("sms_body"));

		share().findViewById(R.id.action_share_email).performClick();
		Intent mail = shadowOf(video).getNextStartedActivity();
		assertEquals("mailto:", mail.getDataString());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("视频：一分钟了解诉讼流程\nhttp://ardapp.dalnolia.com.cn/video_21.html"));

		// 保存，菜单的收藏随之成为“已收藏”；再打开时是“取消保存”，点它取消，菜单回到“收藏”
		share().findViewById(R.id.action_collect).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(new ThreadCollectDB(video).isThreadCollected(21));
		// Running the main looper's posted work lets the popup menu label update before
		// menuCollect reads it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已收藏", menuCollect());
		// The same dialog entry toggles: after a save, the reopened dialog offers cancel, and
		// clicking it deletes the record.
		TextView collect = (TextView) share().findViewById(R.id.action_collect);
		assertEquals("取消保存", collect.getText().toString());
		collect.performClick();
		assertFalse(new ThreadCollectDB(video).isThreadCollected(21));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("收藏", menuCollect());
	}

	/** 右上菜单的“收藏” */
	private static String menuCollect() {
		// Reads the latest popup window, so it relies on share() having opened the menu just
		// before.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return ((TextView) menu.getContentView().findViewById(R.id.tv_ctmenu1)).getText().toString();
	}
}
