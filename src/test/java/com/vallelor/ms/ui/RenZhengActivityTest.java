/*
 * Tests the certification form for lawyers (usertype "1") and judges (usertype "6"), with
 * Device.serverUp called before each test. The lawyer test fills in every field, picks sex from a
 * dialog, picks a city through a CityActivity round trip, picks a specialty and takes a photo from
 * a local content provider. It then submits and checks the stored user, the server's record and
 * the refusal of a second submit. The judge tests check the form's judge-specific layout, the
 * login and empty-field checks, and how a rejected record is reloaded with its reason highlighted.
 */
package com.vallelor.ms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallelor.ms.Device;
import com.vallelor.ms.R;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.citylist.CityActivity;
import com.vallelor.ms.commontools.UpdateCityService;
import com.vallelor.ms.model.userEntity.User;

/** 律师/法官认证: city from CityActivity, photo from the gallery, specialties, submit; rejection reasons */
@RunWith(RobolectricTestRunner.class)
public class RenZhengActivityTest {

	@Before
	public void setUp() {
		Device.serverUp();
	}

	private static void set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Works for EditText as well as for plain labels, since EditText is a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Runs the city service once and polls every 20 ms, up to 500 times, until it stops itself;
	 * the loop gives up silently after about 10 s.
	 */
	private static void runCityService() throws InterruptedException {
		UpdateCityService service = Robolectric.buildService(UpdateCityService.class).create().startCommand(0, 1).get();
		for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++) {
			Thread.sleep(20);
		}
	}

	/**
	 * Looks a row up by adapter item equality with the given name, so the adapter's items must
	 * equal the visible names; clicking passes a freshly built row view.
	 */
	private static void tapRow(ListView lv, String name) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (name.equals(lv.getAdapter().getItem(i))) {
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
				return;
			}
		}
		// Fails the test if no row matches, rather than clicking nothing.
		throw new AssertionError("no row " + name);
	}

	@Test
	public void lawyerSubmitsCertification() throws Exception {
		runCityService();
		// Only built, not created; it serves as the context for UserManager.
		Activity host = Robolectric.buildActivity(Activity.class).get();
		// The seeded user must be stored before the form is built, so that the form finds a login.
		User user = SeedLogin.fresh();
		UserManager.getUserManager(host).storeUser(user);
		final RenZhengActivity rz = Robolectric.buildActivity(RenZhengActivity.class,
				new Intent().putExtra("usertype", "1")).setup().get();
		assertEquals("律师认证", text(rz, R.id.tv_rz_title));
		set(rz, R.id.rz_name, "李律");
		set(rz, R.id.rz_num, "14401201010009");
		set(rz, R.id.rz_place, "广东明德律师事务所");
		set(rz, R.id.rz_email, "li@example.com");
		set(rz, R.id.rz_resume, "执业五年");

		rz.findViewById(R.id.rl_chooseSex).performClick();
		// Item 1 of the sex dialog gives 女.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		assertEquals("女", text(rz, R.id.tv_sex));

		rz.findViewById(R.id.rl_chooseCity).performClick();
		IntentForResult pick = shadowOf(rz).getNextStartedActivityForResult();
		// The city picker uses request code 2.
		assertEquals(2, pick.requestCode);
		CityActivity city = Robolectric.buildActivity(CityActivity.class, pick.intent).setup().get();
		// The picker's title shows the stage, first a prompt for the province and then the chosen
		// province.
		assertEquals("选择省份", text(city, R.id.title));
		tapRow((ListView) city.findViewById(R.id.lv_city), "广东");
		assertEquals("广东", text(city, R.id.title));
		tapRow((ListView) city.findViewById(R.id.lv_city), "广州");
		// Picking a city finishes the picker, and its result is then routed back to the form by
		// hand.
		assertTrue(city.isFinishing());
		shadowOf(rz).receiveResult(pick.intent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		assertEquals("广州", text(rz, R.id.tv_city));

		GridView grid = (GridView) rz.findViewById(R.id.gv_lszc);
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);// 刑事法律 8

		// Writes a 60x40 JPEG into the app's files dir; Gallery hands its path back to the form in
		// the DATA column.
		File photo = new File(rz.getFilesDir(), "zj.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Gallery.path = photo.getPath();
		// Registers Gallery under the authority "gallery", the same authority as the content URI
		// returned below.
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		rz.findViewById(R.id.btn_uploadpic).performClick();
		// The upload button opens a popup window, and select_pic_bt in it starts the
		// ACTION_GET_CONTENT request.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.select_pic_bt).performClick();
		IntentForResult pickPhoto = shadowOf(rz).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pickPhoto.intent.getAction());
		shadowOf(rz).receiveResult(pickPhoto.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://gallery/images/1")));
		// The picked image is shown in iv_rz as soon as the result arrives.
		assertEquals(View.VISIBLE, rz.findViewById(R.id.iv_rz).getVisibility());
		// Idling the main looper before submitting lets work posted by the image load finish
		// first.
		shadowOf(Looper.getMainLooper()).idle();

		rz.findViewById(R.id.btn_submit).performClick();
		assertTrue(Device.runUntil(() -> "提交成功,请等待审核".equals(ShadowToast.getTextOfLatestToast())));
		// After the success toast, the form starts MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(rz).getNextStartedActivity().getComponent().getClassName());
		Drawable shown = ((ImageView) rz.findViewById(R.id.iv_rz)).getDrawable();// drawn again when the user comes back
		Bitmap drawn = shown == null ? null : ((BitmapDrawable) shown).getBitmap();
		assertTrue(drawn == null || !drawn.isRecycled());
		// Submitting updates the stored user: auditing state "1", user type "1" and area 广州.
		User stored = UserManager.getUserManager(rz).getUser();
		assertEquals("1", stored.getAdutingState());
		assertEquals("1", stored.getAdutingUserType());
		assertEquals("广州", stored.getAreaName());
		// Reads the server's record for this user, taking the whole body as one token with the \A
		// delimiter; the body is passed as the assertion message so a failure shows it.
		InputStream in = new URL(ApiConfig.URL_GETRZINFO + user.getUserID()).openStream();
		String record = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		assertTrue(record, record.contains("\"adutingState\":\"1\"") && record.contains("\"userType\":\"1\""));

		rz.findViewById(R.id.btn_submit).performClick();
		// A second submit for the same user is refused by this toast.
		assertTrue(Device.runUntil(() -> "用户已验证或正在审核中,不能重复验证".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void judgeFormChecks() {
		RenZhengActivity rz = Robolectric.buildActivity(RenZhengActivity.class,
				new Intent().putExtra("usertype", "6")).setup().get();
		assertEquals("法官认证", text(rz, R.id.tv_rz_title));
		// The judge form hides the specialty grid and asks for the court in rz_place.
		assertEquals(View.GONE, rz.findViewById(R.id.gv_lszc).getVisibility());
		assertEquals("请输入您的所在法院", ((EditText) rz.findViewById(R.id.rz_place)).getHint().toString());
		rz.findViewById(R.id.btn_submit).performClick();
		// Before any login, submit only raises the not-logged-in toast.
		assertEquals("当前未登录,请重新登录", ShadowToast.getTextOfLatestToast());

		SeedLogin.as(rz, 2);
		// A new form is built after SeedLogin.as so that it starts with the login in place.
		rz = Robolectric.buildActivity(RenZhengActivity.class, new Intent().putExtra("usertype", "6")).setup().get();
		set(rz, R.id.rz_name, "钱法官");
		rz.findViewById(R.id.btn_submit).performClick();
		// With only the name filled in, submit is refused for empty fields.
		assertEquals("认证信息不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rejectedJudgeSeesTheReason() throws Exception {
		final RenZhengActivity[] rz = new RenZhengActivity[1];
		// Logs in as seed user 4 before the form opens.
		SeedLogin.as(Robolectric.buildActivity(Activity.class).get(), 4);
		User rec = new User();
		rec.setRealName("赵平");
		rec.setExecuteBusNum("SH2013008");
		rec.setCourtName("上海市第二中级人民法院");
		rec.setAreaName("上海");
		// Coming from UserCenterActivity with an rzInfo record makes the form open prefilled with
		// that record's fields.
		Intent again = new Intent().putExtra("fromwhere", "UserCenterActivity").putExtra("usertype", "6");
		again.putExtra("rzInfo", rec);
		rz[0] = Robolectric.buildActivity(RenZhengActivity.class, again).setup().get();
		assertEquals("赵平", text(rz[0], R.id.rz_name));
		assertEquals("上海", text(rz[0], R.id.tv_city));
		// After the record is loaded, the form shows the rejection reason as a toast and colours
		// the place field text_red_press.
		assertTrue(Device.runUntil(() -> "工作地点错误".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(rz[0].getResources().getColor(R.color.text_red_press), ((EditText) rz[0].findViewById(R.id.rz_place)).getCurrentTextColor());
	}

	/** The gallery app's provider: the picked image's file path in the DATA column. */
	public static class Gallery extends ContentProvider {
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
