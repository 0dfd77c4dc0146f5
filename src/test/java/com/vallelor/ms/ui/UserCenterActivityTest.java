/*
 * Tests the user centre for seed users stored through SeedLogin before the screen is built. A
 * certified lawyer sees certification details loaded from the server, a member gets the two
 * certification entries with user types 1 and 6, and a rejected judge can resubmit with the
 * earlier data. The avatar test registers a fresh user, feeds the popup, gallery and crop results
 * in by hand, and checks the uploaded face path both in UserManager and in the server's
 * person-centre answer. With no stored user the screen finishes at once.
 */
package com.vallelor.ms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vallelor.ms.Device;
import com.vallelor.ms.R;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.model.userEntity.User;

/** 用户中心: profile, certification state from the server, entries, avatar upload, resubmission */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

	@Before
	public void setUp() {
		Device.serverUp();
	}

	private static UserCenterActivity open(int seedId) {
		// The user must be stored before UserCenterActivity is built, because a screen built with
		// none finishes at once.
		SeedLogin.as(Robolectric.buildActivity(Activity.class).get(), seedId);
		return Robolectric.buildActivity(UserCenterActivity.class).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void lawyerSeesCertificationFromServer() throws Exception {
		final UserCenterActivity uc = open(3);
		assertEquals("wanglawyer", text(uc, R.id.tv_uc_uname));
		assertEquals("13800000003", text(uc, R.id.tv_uc_phone));
		// Certification info arrives after the screen opens, so the test waits for its block to
		// show.
		assertTrue(Device.runUntil(() -> uc.findViewById(R.id.ll_adutingInfo).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, uc.findViewById(R.id.ll_2renzheng).getVisibility());
		assertEquals("已认证", text(uc, R.id.tv_adutingState));
		assertEquals("王明", text(uc, R.id.tv_realname));
		assertEquals("律师执业证书号", text(uc, R.id.tv_rznum_title));
		assertEquals("所在律所", text(uc, R.id.tv_rzplace_title));
		assertEquals("北京明理律师事务所", text(uc, R.id.tv_rzplace));
		// Loading the certification also writes type 1 back into the stored user.
		assertEquals("1", UserManager.getUserManager(uc).getUser().getAdutingUserType());

		uc.findViewById(R.id.rl_uc_changepwd).performClick();
		Intent pwd = shadowOf(uc).getNextStartedActivity();
		assertEquals(UserForgetPwdActivity.class.getName(), pwd.getComponent().getClassName());
		// Opened from here, the password screen gets no fromwhere extra.
		assertNull(pwd.getStringExtra("fromwhere"));
	}

	@Test
	public void memberAppliesAsLawyerOrJudge() {
		UserCenterActivity uc = open(2);
		uc.findViewById(R.id.rl_lsrz).performClick();
		// The lawyer row passes usertype 1, and the judge row passes 6 to RenZhengActivity.
		assertEquals("1", shadowOf(uc).getNextStartedActivity().getStringExtra("usertype"));
		uc.findViewById(R.id.rl_fgrz).performClick();
		Intent judge = shadowOf(uc).getNextStartedActivity();
		assertEquals(RenZhengActivity.class.getName(), judge.getComponent().getClassName());
		assertEquals("6", judge.getStringExtra("usertype"));
	}

	@Test
	public void rejectedJudgeResubmits() throws Exception {
		final UserCenterActivity uc = open(4);
		// Seed user 4 was rejected, so the state reads 认证失败 > and the titles switch to the court
		// versions.
		assertTrue(Device.runUntil(() -> "认证失败 >".equals(text(uc, R.id.tv_adutingState))));
		assertEquals("工作证号", text(uc, R.id.tv_rznum_title));
		assertEquals("所在法院", text(uc, R.id.tv_rzplace_title));
		uc.findViewById(R.id.rl_adutingState).performClick();
		Intent again = shadowOf(uc).getNextStartedActivity();
		assertEquals(RenZhengActivity.class.getName(), again.getComponent().getClassName());
		// Resubmitting marks where it came from and carries the earlier certification as rzInfo.
		assertEquals("UserCenterActivity", again.getStringExtra("fromwhere"));
		assertEquals("6", again.getStringExtra("usertype"));
		assertEquals("赵平", ((User) again.getSerializableExtra("rzInfo")).getRealName());
	}

	@Test
	public void avatarFromGalleryIsCroppedAndUploaded() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).get();
		User user = SeedLogin.fresh();
		UserManager.getUserManager(host).storeUser(user);
		UserCenterActivity uc = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		// 还没有头像：显示占位图
		assertNotNull(((ImageView) uc.findViewById(R.id.user_avart)).getDrawable());

		uc.findViewById(R.id.rl_avart).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The popup dims the window to alpha 0.4, and choosing a picture restores it to 1.
		assertEquals(0.4f, uc.getWindow().getAttributes().alpha, 0.01f);
		popup.getContentView().findViewById(R.id.select_pic_bt).performClick();
		assertEquals(1f, uc.getWindow().getAttributes().alpha, 0.01f);
		IntentForResult pick = shadowOf(uc).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Request code 0 belongs to the gallery pick, and its result is fed back through
		// receiveResult.
		assertEquals(0, pick.requestCode);

		Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
		// A gallery result with a media uri leads straight to a crop request for that same uri,
		// 400 pixels wide.
		shadowOf(uc).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		IntentForResult crop = shadowOf(uc).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picked, crop.intent.getData());
		assertEquals(400, crop.intent.getIntExtra("outputX", 0));

		Bitmap face = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		// The crop result returns the bitmap in the data extra, which the screen then uploads.
		shadowOf(uc).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", face));
		assertTrue(Device.runUntil(() -> "上传头像成功！".equals(ShadowToast.getTextOfLatestToast())));
		String stored = UserManager.getUserManager(uc).getUser().getFace();
		// The stored face path holds the user id followed by an underscore.
		assertTrue(stored, stored.contains("upload/face/" + user.getUserID() + "_"));
		InputStream in = new URL(ApiConfig.URL_USER_PERSONCENTER + user.getUserID()).openStream();
		String center = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		// The server's JSON may escape slashes, so both forms of the path are accepted.
		assertTrue(center, center.contains(stored.replace("/", "\\/")) || center.contains(stored));
	}

	@Test
	public void withNoStoredUserItCloses() {
		assertTrue(Robolectric.buildActivity(UserCenterActivity.class).setup().get().isFinishing());
	}
}
