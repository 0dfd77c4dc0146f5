/*
 * Starts the app's screens on behalf of one Activity: getInstance wraps the caller in a new helper
 * each time, and each goto method builds an explicit Intent from it. Posting and messaging first
 * ask UserManager for the current user, and send a caller without one to the login screen instead.
 */
package com.vallelor.ms.assistant;

import android.app.Activity;
import android.content.Intent;

import com.vallelor.ms.guide.GuideActivity;
import com.vallelor.ms.model.bbsEntity.ThreadDetail_Base;
import com.vallelor.ms.model.userEntity.Friend;
import com.vallelor.ms.ui.MainActivity;
import com.vallelor.ms.ui.SendMsgActivity;
import com.vallelor.ms.ui.ThreadContentActivity;
import com.vallelor.ms.ui.ThreadPostActivity;
import com.vallelor.ms.ui.UserLoginActivity;

/**
 * 页面跳转控制
 */
public class ActivityJumpControl {

	private Activity mActivity;

	private ActivityJumpControl(Activity activity) {
		mActivity = activity;
	}

	public static ActivityJumpControl getInstance(Activity activity) {
		// Not a singleton: each call returns a fresh object, so nothing is shared between
		// activities.
		return new ActivityJumpControl(activity);
	}

	/**
	 * 进入主页面, closing the calling screen (the splash).
	 */
	public void gotoMainActivity() {
		mActivity.startActivity(new Intent(mActivity, MainActivity.class));
		mActivity.finish();
	}

	/**
	 * 进入引导页面, closing the calling screen (the splash).
	 */
	public void gotoGuideActivity() {
		mActivity.startActivity(new Intent(mActivity, GuideActivity.class));
		mActivity.finish();
	}

	/**
	 * Does not finish the caller, so Back from the login screen returns to it.
	 */
	public void gotoUserLoginActivity() {
		mActivity.startActivity(new Intent(mActivity, UserLoginActivity.class));
	}

	/**
	 * 帖子详情
	 */
	public void gotoThreadDetailActivity(ThreadDetail_Base thread) {
		Intent intent = new Intent(mActivity, ThreadContentActivity.class);
		intent.putExtra("isid", true);
		intent.putExtra("threadid", thread.getThreadID());
		mActivity.startActivity(intent);
	}

	/**
	 * 发帖, for a logged-in user; otherwise the login screen.
	 */
	public void gotoThreadPostActivity(int forumID, String forumName) {
		// With no user, the return also keeps the post screen from opening.
		if (UserManager.getUserManager(mActivity).getUser() == null) {
			gotoUserLoginActivity();
			return;
		}
		Intent intent = new Intent(mActivity, ThreadPostActivity.class);
		intent.putExtra("forumid", forumID);
		intent.putExtra("forumname", forumName);
		mActivity.startActivity(intent);
	}

	/**
	 * 给好友发消息, for a logged-in user; otherwise the login screen.
	 */
	public void gotoSendMsgActivity(Friend friend) {
		if (UserManager.getUserManager(mActivity).getUser() == null) {
			gotoUserLoginActivity();
			return;
		}
		Intent intent = new Intent(mActivity, SendMsgActivity.class);
		// Passing friend as an extra requires Friend to be Serializable or Parcelable.
		intent.putExtra("friend", friend);
		mActivity.startActivity(intent);
	}
}
