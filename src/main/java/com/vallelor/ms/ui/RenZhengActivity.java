/*
 * Collects identity-verification details for a lawyer (usertype "1") or a judge (usertype "6") and
 * posts them to the server together with a compressed certificate photo. Picking a city does two
 * things: it looks up a province ID in the local city table and starts an async geocode that fills
 * location. A camera or gallery image is downsampled and JPEG-encoded into imgbaos. On submit,
 * renzheng validates the form, then getData posts from a worker thread and reports back through
 * numbered handler messages on the UI thread. When opened from UserCenterActivity, the form is
 * prefilled from the passed User and the server's last rejection reason is fetched to highlight
 * the wrong field.
 */
package com.vallelor.ms.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.vallelor.ms.R;
import com.vallelor.ms.TieXueAndroidApplication;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.assistant.AppManager;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.citylist.CityActivity;
import com.vallelor.ms.commontools.Constants;
import com.vallelor.ms.commontools.DataBaseHelper;
import com.vallelor.ms.commontools.MyPostTool;
import com.vallelor.ms.dialog.DialogProgress;
import com.vallelor.ms.model.CommonResultEntity;
import com.vallelor.ms.model.LSZCEntity;
import com.vallelor.ms.model.userEntity.User;
import com.vallelor.ms.ui.base.BaseActivity;
import com.vallelor.ms.utils.CommonUtil;
import com.vallelor.ms.utils.JSONUtils;
import com.vallelor.ms.utils.JsonPaser;
import com.vallelor.ms.utils.ToastUtil;
import com.vallelor.ms.widget.UpdateUserAvatar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户认证
 */
public class RenZhengActivity extends BaseActivity implements View.OnClickListener,GeocodeSearch.OnGeocodeSearchListener {

	private static final String TAG = "RenZhengActivity";

	private ImageView title_left_back_imageview,iv_rz;

	private EditText rz_name, rz_num, rz_place,rz_email,rz_resume;

	private RelativeLayout rl_chooseSex,rl_rz_back,rl_chooseCity;

	private TextView tv_sex,tv_city,tv_rz_title,textView1;

	private Button btn_uploadpic,btn_submit;

	/**
	 * Caller marker from the intent. Only "UserCenterActivity" changes behaviour, making this a
	 * resubmission. A missing extra makes it null, which the constant-first equals checks
	 * tolerate.
	 */
	private String fromwhere = "";

	/**
	 * Snapshot of the form taken by renzheng just before submission, which getData then reads on
	 * its worker thread. rzsexId is set only by the sex dialog, while rzsex is re-read from
	 * tv_sex.
	 */
	private String rzname, rznum, rzplace, rzcity, rzsex, userid,rzsexId,usertype,rzemail,rzresume,location;
	
	/**
	 * rzzc is the comma-wrapped list of selected specialty IDs built on submit. rzFailError holds
	 * the server's errorType, which handler case 3 maps from "0" through "3" onto one form field.
	 */
	private String rzzc,mPhotoPath,rzFailError;
	
	/**
	 * Sent as certificationType: "1" for a first application, switched to "2" in onCreate for a
	 * resubmission from the user center.
	 */
	private String certificationType = "1";
	
	/**
	 * Province sent with the submission, taken from the chosen city's row: its AreaParentID, or
	 * its own AreaID when the parent is 0. Stays 0 until a city lookup runs.
	 */
	private int provinceID;

	/**
	 * Final JPEG bytes of the certificate photo, filled by getImage and uploaded by getData.
	 * Submit is refused while it is still null.
	 */
	private ByteArrayOutputStream imgbaos;

	private UpdateUserAvatar mUpdateUserAvatar;

	private static final int IMAGE_REQUEST_CODE = 0;

	private static final int CAMERA_REQUEST_CODE = 1;

	private static final String IMAGE_FILE_NAME = "ZJImage.jpg";

	private User rzUser;
	
	private LinearLayout ll_lawer_add;
	
	private GridView gv_lszc;
	
	private List<LSZCEntity> list = new ArrayList<LSZCEntity>();
	
	/**
	 * Selected specialties keyed by grid position, each holding the matching zxIDs entry as a
	 * string. A tap either adds or removes its key, so no position appears twice.
	 */
	private Map<Integer, String> map = new HashMap<Integer, String>();
	
	/**
	 * Specialty names paired by index with zxIDs. Both arrays must keep the same length and order
	 * because getList and the grid click read them through one shared index.
	 */
	private String[] zxTypes = {"民事法律","婚姻法律","刑事法律",
			"房产法律","公司法律","合同法律","劳动法律","知识产权","医疗事故",
			"债权债务","消费维权","交通事故"};
	private int[] zxIDs = {11,4,8,25,13,14,15,26,33,1,40,32};
	
	/**
	 * The dialog's item index picks both the shown label and the sex ID, so these two arrays are
	 * also paired by index.
	 */
	private String[] sex = {"男","女"};
	private int[] sexIDs = {0,1};
	
	private SQLiteDatabase db;
	
	private DataBaseHelper helper;

	/**
	 * Camera output file. It is set only when external storage is available, and the camera result
	 * reads its path back.
	 */
	private Uri uri;

	/**
	 * Decoded photo shown in iv_rz. It is recycled when a new image is picked, after a successful
	 * submit, and on destroy.
	 */
	private Bitmap zjBitmap;
	
	private boolean isChoose = false;
	
	/**
	 * Shown by getData and dismissed by handler codes 0, 1, 2 and 5.
	 */
	DialogProgress mProgress;

	/**
	 * Order matters here: the intent extras and user ID are read first, then the database is
	 * opened, and getList fills list before initView attaches the adapter and may query the city
	 * table.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renzheng);
		AppManager.getAppManager().addActivity(this);
		usertype = getIntent().getStringExtra("usertype");
		fromwhere = this.getIntent().getStringExtra("fromwhere");
		//来自个人中心-提交信息
		if ("UserCenterActivity".equals(fromwhere)) {
			// The rzInfo extra is expected to hold a User; initView reads its fields directly for
			// both user types.
			rzUser = (User) this.getIntent().getExtras().get("rzInfo");
			certificationType = "2";
		}
		// With no logged-in user, userid stays null and renzheng refuses to submit.
		if (UserManager.getUserManager(this).getUser() != null) {
			userid = UserManager.getUserManager(this).getUser().getUserID();
		}
		helper = new DataBaseHelper(this, "fayi.db", null,Constants.DataVersion);
		db = helper.getReadableDatabase();
		getList();
		initView();

	}

	/**
	 * Builds one LSZCEntity per specialty from the paired arrays; for example, index 1 gives id
	 * "4" with the name 婚姻法律.
	 */
	private void getList() {
		for (int i = 0; i < zxIDs.length; i++) {
			LSZCEntity lszc = new LSZCEntity();
			lszc.setZcid(String.valueOf(zxIDs[i]));
			lszc.setZcname(zxTypes[i]);
			list.add(lszc);
		}
	}
	
	private void initView() {
		
		ll_lawer_add = (LinearLayout) findViewById(R.id.ll_lawer_add);
		rl_chooseSex = (RelativeLayout) findViewById(R.id.rl_chooseSex);
		rl_chooseSex.setOnClickListener(this);
		rl_chooseCity = (RelativeLayout) findViewById(R.id.rl_chooseCity);
		rl_chooseCity.setOnClickListener(this);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_rz_title = (TextView) findViewById(R.id.tv_rz_title);
		rl_rz_back = (RelativeLayout) findViewById(R.id.rl_rz_back);
		rl_rz_back.setOnClickListener(this);
		textView1 = (TextView) findViewById(R.id.textView1);
		rz_name = (EditText) findViewById(R.id.rz_name);
		rz_num = (EditText) findViewById(R.id.rz_num);
		rz_place = (EditText) findViewById(R.id.rz_place);
		rz_email = (EditText) findViewById(R.id.rz_email);
		rz_resume = (EditText) findViewById(R.id.rz_resume);
		iv_rz = (ImageView) findViewById(R.id.iv_rz);
        title_left_back_imageview = (ImageView) findViewById(R.id.title_left_back_imageview);
        title_left_back_imageview.setOnClickListener(this);
		btn_uploadpic = (Button) findViewById(R.id.btn_uploadpic);
		btn_uploadpic.setOnClickListener(this);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		gv_lszc = (GridView) findViewById(R.id.gv_lszc);
		gv_lszc.setAdapter(new GVAdapter());
		gv_lszc.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 每个专长单独切换选中状态
				if (map.containsKey(position)) {
					// Only map is read on submit; the background and isChoose merely reflect the
					// latest tap.
					view.setBackgroundResource(R.drawable.lszc);
					isChoose = false;
					map.remove(position);
				} else {
					view.setBackgroundResource(R.drawable.lszc_p);
					isChoose = true;
					map.put(position, zxIDs[position] + "");
				}
			}
		});
		
		// "1" shows the lawyer-only widgets and "6" hides them. Any other usertype leaves the
		// layout defaults and hints as they are.
		if ("1".equals(usertype)) {
			ll_lawer_add.setVisibility(LinearLayout.VISIBLE);
			gv_lszc.setVisibility(View.VISIBLE);
			textView1.setVisibility(TextView.VISIBLE);
			tv_rz_title.setText("律师认证");
			
			if ("UserCenterActivity".equals(fromwhere)) {
				rz_name.setText(rzUser.getRealName());
				rz_num.setText(rzUser.getExecuteBusNum());
				rz_place.setText(rzUser.getCourtName());
				tv_city.setText(rzUser.getAreaName());
				// Geocodes the stored area name so location is filled for the lawyer post even if
				// no new city is picked.
				GeocodeSearch gs = new GeocodeSearch(this);
				gs.setOnGeocodeSearchListener(this);
				GeocodeQuery query = new GeocodeQuery(rzUser.getAreaName(), rzUser.getAreaName());
				gs.getFromLocationNameAsyn(query);
				// Uses the same province rule as the city picker result; for example, a city whose
				// AreaParentID is 0 gets its own AreaID. moveToFirst expects the stored AreaName
				// to exist in the table.
				Cursor c = db.rawQuery("select * from city where AreaName=?", new String[] { rzUser.getAreaName() });
		        c.moveToFirst();
		        provinceID = c.getInt(c.getColumnIndex("AreaParentID"));
		        if (provinceID == 0) {//直辖市
		        	provinceID = c.getInt(c.getColumnIndex("AreaID"));
				}
		        // The rejection reason arrives later as handler message 3, or as 4 if it cannot be
		        // fetched.
		        getRZFailData();
			}else {
				rz_num.setHint("请输入您的律师执业证书号");
				rz_place.setHint("请输入您的所在律所");
			}
		} else if ("6".equals(usertype)) {
			ll_lawer_add.setVisibility(LinearLayout.GONE);
			gv_lszc.setVisibility(View.GONE);
			textView1.setVisibility(TextView.GONE);
			tv_rz_title.setText("法官认证");
			if ("UserCenterActivity".equals(fromwhere)) {
				rz_name.setText(rzUser.getRealName());
				rz_num.setText(rzUser.getExecuteBusNum());
				rz_place.setText(rzUser.getCourtName());
				tv_city.setText(rzUser.getAreaName());
				// The judge resubmission skips the geocode and province lookup; those run only if
				// a city is picked again.
				getRZFailData();
			}else {
				rz_num.setHint("请输入您的工作证号");
				rz_place.setHint("请输入您的所在法院");
			}
		}
	}

	/**
	 * Handles the form's own views and, by ID, the photo popup's buttons. The branches are
	 * separate ifs, and each matches at most one view.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		
		if(v == rl_chooseCity) {
			Intent intent = new Intent(this, CityActivity.class);
			intent.putExtra("fromWhere", "RenZhengActivity");
			// Request code 2 is handled in onActivityResult, which reads the CityName extra.
			startActivityForResult(intent, 2);
		}

		if (v == rl_chooseSex) {
			AlertDialog ad = new AlertDialog.Builder(this,
					AlertDialog.THEME_HOLO_LIGHT).setTitle("选择性别").setItems(sex,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									rzsexId = String.valueOf(sexIDs[which]);
									rzsex = sex[which];
									dialog.dismiss();
									tv_sex.setText(rzsex);
								}
							}).show();
			// Must run after show(), because the title and divider views exist only once the
			// dialog is shown.
			buildAlertDialog(ad);

		}

		if (v == btn_uploadpic) {
			mUpdateUserAvatar = new UpdateUserAvatar(this, this);
			ColorDrawable cd = new ColorDrawable(0x000000);
			mUpdateUserAvatar.setBackgroundDrawable(cd);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// Dims the activity while the popup is up; every popup close path calls onDismiss to
			// undo this.
			lp.alpha = 0.4f;
			getWindow().setAttributes(lp);
			mUpdateUserAvatar.showAtLocation(findViewById(R.id.fl_rz),
					Gravity.BOTTOM, 0, 0);
		}


		// Rebuilds rzzc from map. For example, selecting positions 0 and 1 gives values 11 and 4,
		// so sb becomes "11,4," and rzzc ",11,4,", in the map's iteration order. With nothing
		// selected, rzzc is not reassigned, so a first lawyer submit without a selection fails
		// validation.
		if (v == btn_submit) {
			StringBuffer sb = new StringBuffer();
			Iterator<Map.Entry<Integer, String>> iter = map.entrySet().iterator();  
			while (iter.hasNext()) {  
			    Map.Entry<Integer, String> entry = iter.next();  
			    String val = entry.getValue();  
			    sb.append(val+",");
			}  
			if (sb.toString().length()>0) {
				rzzc = "," + sb.toString();
			}
			
			renzheng();
		}

		if (v.getId() == R.id.capture_pic_bt) {
			Intent intentFromCapture = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// Without external storage, no EXTRA_OUTPUT is set and uri stays unset; the camera
			// result then shows a toast instead of reading uri.
			if (CommonUtil.sdCardIsAvailable()) {
				uri = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), IMAGE_FILE_NAME));
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				intentFromCapture.putExtra(
						MediaStore.EXTRA_VIDEO_QUALITY, 0);
			}
			startActivityForResult(intentFromCapture,
					CAMERA_REQUEST_CODE);
			if (mUpdateUserAvatar != null && mUpdateUserAvatar.isShowing()) {
				mUpdateUserAvatar.dismiss();
				onDismiss();
			}
		}

		if (v.getId() == R.id.select_pic_bt) {
			Intent intentFromGallery = new Intent();
			intentFromGallery.setType("image/*");
			intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
			if (mUpdateUserAvatar != null && mUpdateUserAvatar.isShowing()) {
				mUpdateUserAvatar.dismiss();
				onDismiss();
			}
		}

		if (v.getId() == R.id.close_update_avatar) {
			if (mUpdateUserAvatar != null && mUpdateUserAvatar.isShowing()) {
				mUpdateUserAvatar.dismiss();
				onDismiss();
			}
		}
		if (v.getId() == R.id.title_left_back_imageview) {
			finish();
		}
	}

	/**
	 * Looks up framework view IDs by name at run time and tints the title divider and title text
	 * with the app colour.
	 */
	private void buildAlertDialog(AlertDialog ad) {
		int dividerId = ad.getContext().getResources()
				.getIdentifier("android:id/titleDivider", null, null);
		View divider = ad.findViewById(dividerId);
		divider.setBackgroundColor(getResources().getColor(R.color.basic));
		int titleId = ad.getContext().getResources()
				.getIdentifier("android:id/alertTitle", null, null);
		TextView title = (TextView) ad.findViewById(titleId);
		title.setTextColor(getResources().getColor(R.color.basic));
	}

	/**
	 * Restores full window alpha after the 0.4 dimming applied when the photo popup opened.
	 */
	public void onDismiss() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored for every request code, so a cancelled city pick keeps the
		// old city.
		if (resultCode != RESULT_CANCELED) {

			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				// Resolves the picked content Uri to a file path through the DATA column, since
				// getImage decodes from a path.
				String[] projection = { MediaStore.Images.Media.DATA };
				@SuppressWarnings("deprecation")
				Cursor cursor = managedQuery(data.getData(), projection,
						null, null, null);
				if (cursor != null) {
					int colunm_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					mPhotoPath = cursor.getString(colunm_index);
					Log.i(TAG,"相册选择："+ mPhotoPath);
					if (!TextUtils.isEmpty(mPhotoPath)) {
						getImage(mPhotoPath);
					} else {
						ToastUtil.showShortToast(RenZhengActivity.this,
								"图片路径错误,请重新选择");
					}
				}
				break;
			case CAMERA_REQUEST_CODE:
				// Decodes the file the camera wrote to the uri chosen before launch.
				if (CommonUtil.sdCardIsAvailable()) {
					Log.i(TAG, "拍照上传:"+ uri.getPath());
					getImage(uri.getPath());
				} else {
					ToastUtil.showShortToast(RenZhengActivity.this, "未找到存储卡，无法存储照片！");
				}
				break;
			case 2:
				rzcity = data.getStringExtra("CityName");
				tv_city.setText(rzcity);
				// A city whose AreaParentID is 0 falls back to its own AreaID; otherwise the
				// parent ID is used.
				Cursor c = db.rawQuery("select * from city where AreaName=?", new String[] { rzcity });
		        c.moveToFirst();
		        provinceID = c.getInt(c.getColumnIndex("AreaParentID"));
		        if (provinceID == 0) {//直辖市
		        	provinceID = c.getInt(c.getColumnIndex("AreaID"));
				}
		        // The geocode result arrives asynchronously in onGeocodeSearched, which sets
		        // location.
		        GeocodeSearch gs = new GeocodeSearch(this);
		        gs.setOnGeocodeSearchListener(this);
		        GeocodeQuery query = new GeocodeQuery(rzcity, rzcity);
		        gs.getFromLocationNameAsyn(query);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Decodes the file at half width and half height (inSampleSize 2, so a quarter of the pixels)
	 * in ARGB_4444. It then JPEG-encodes the bitmap into a fresh imgbaos, lowering quality until
	 * the output fits the size limit.
	 */
	private void getImage(String path) {
		try {
			// Detaches the old bitmap from the view before recycling it, so the view never draws a
			// recycled bitmap.
			if (zjBitmap!= null) {
				iv_rz.setImageBitmap(null);
				zjBitmap.recycle();
				zjBitmap = null;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_4444;
			options.inSampleSize = 2;
	 		zjBitmap = BitmapFactory
					.decodeStream(new FileInputStream(path), null, options);
			imgbaos = new ByteArrayOutputStream();
			if (zjBitmap != null) {
				zjBitmap.compress(Bitmap.CompressFormat.JPEG, 100, imgbaos);
				Log.i(TAG,"压缩前::"+imgbaos.toByteArray().length);
				// The first encode is at quality 100; each further pass drops ys by 10 before
				// encoding, so it tries 70, then 60, and so on. The KB check uses integer
				// division, so it continues only from 103424 bytes upward. For example, 250 KB at
				// 100, then 120 KB at 70, then 90 KB at 60 stops.
				int ys = 80;
				while (imgbaos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
					imgbaos.reset();
					ys -= 10;
					zjBitmap.compress(Bitmap.CompressFormat.JPEG, ys, imgbaos);// 按ys%的质量压缩，把压缩后的数据存放到imgbaos中
				}
				Log.i(TAG,"压缩后::"+imgbaos.toByteArray().length);
				iv_rz.setVisibility(View.VISIBLE);
				iv_rz.setImageBitmap(zjBitmap);
				// Closing a ByteArrayOutputStream has no effect, so getData can still call
				// toByteArray later.
				imgbaos.flush();
				imgbaos.close();
			} else {
				ToastUtil.showShortToast(RenZhengActivity.this, "图片压缩失败,请重新选择");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.gc();
		}
	}
	
	/**
	 * Lawyers must also supply sex, email, resume, at least one specialty and a photo; judges need
	 * name, number, place, city and a photo. The first failure shows one toast and returns before
	 * getData.
	 */
	private void renzheng() {
		rzname = rz_name.getText().toString().trim();
		rznum = rz_num.getText().toString().trim();
		rzplace = rz_place.getText().toString().trim();
		rzcity = tv_city.getText().toString().trim();
		rzsex = tv_sex.getText().toString().trim();
		rzemail = rz_email.getText().toString().trim();
		rzresume = rz_resume.getText().toString().trim();
		if (TextUtils.isEmpty(userid)) {
			Toast.makeText(this, "当前未登录,请重新登录", Toast.LENGTH_LONG).show();
		} else {
			if ("1".equals(usertype)) {
				if (TextUtils.isEmpty(rzname) || TextUtils.isEmpty(rznum)
					|| TextUtils.isEmpty(rzplace) || TextUtils.isEmpty(rzcity)
					|| TextUtils.isEmpty(rzsex) || TextUtils.isEmpty(rzemail)
					|| TextUtils.isEmpty(rzresume) || TextUtils.isEmpty(rzzc)
					|| imgbaos == null) {
					Toast.makeText(this, "认证信息不能为空", Toast.LENGTH_LONG).show();
					return;
					}
			} else {
				if (TextUtils.isEmpty(rzname) || TextUtils.isEmpty(rznum)
						|| TextUtils.isEmpty(rzplace) || TextUtils.isEmpty(rzcity) 
						|| imgbaos == null) {
						Toast.makeText(this, "认证信息不能为空", Toast.LENGTH_LONG).show();
						return;
						}
			}
			getData();
		}

	}

	/**
	 * Created on the main thread, so handleMessage runs there; the worker threads in getData and
	 * getRZFailData report through these codes.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("ResourceAsColor")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// On success, the bitmap is freed and MainActivity is started; this method does not
			// finish the activity itself.
			case 0:
				mProgress.dismiss();
				ToastUtil.showShortToast(RenZhengActivity.this, "提交成功,请等待审核");
				try {
					//释放图片操作，先从iv_rz上取下，回到本页时不再画已回收的图
					iv_rz.setImageBitmap(null);
					if (zjBitmap != null) {
						if (!zjBitmap.isRecycled()) {
							zjBitmap.recycle();
							System.gc();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				startActivity(new Intent(RenZhengActivity.this, MainActivity.class));
				break;
			case 1:
				mProgress.dismiss();
				ToastUtil.showShortToast(RenZhengActivity.this, "用户已验证或正在审核中,不能重复验证");
				break;
			case 2:
				mProgress.dismiss();
				ToastUtil.showShortToast(RenZhengActivity.this, "提交失败,请稍候重试");
				break;
			// Cases 3 and 4 leave mProgress alone because getRZFailData runs without the progress
			// dialog. Only the field named by rzFailError turns red.
			case 3:
				if ("0".equals(rzFailError)) {//姓名
					rz_name.setTextColor(getResources().getColor(R.color.text_red_press));
					ToastUtil.showShortToast(RenZhengActivity.this, "姓名与证件姓名不符");
				} 
				if ("1".equals(rzFailError)) { //证件
					rz_num.setTextColor(getResources().getColor(R.color.text_red_press));
					ToastUtil.showShortToast(RenZhengActivity.this, "证件号错误");
				}
				if ("2".equals(rzFailError)) {//工作地点
					rz_place.setTextColor(getResources().getColor(R.color.text_red_press));
					ToastUtil.showShortToast(RenZhengActivity.this, "工作地点错误");
				}
				if ("3".equals(rzFailError)) {//地区
					tv_city.setTextColor(getResources().getColor(R.color.text_red_press));
					ToastUtil.showShortToast(RenZhengActivity.this, "所在城市错误");
				}
				break;
			case 4:
				ToastUtil.showShortToast(RenZhengActivity.this, "获取认证失败原因失败,请重新提交");
				break;
			case 5:
				mProgress.dismiss();
				ToastUtil.showShortToast(RenZhengActivity.this, "服务器错误,请稍后重试");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shows the progress dialog, then posts the form fields and image bytes from a background
	 * thread.
	 */
	private void getData() {
		mProgress = DialogProgress.show(this, "提交中...");
		new Thread() {

			@Override
			public void run() {
				MyPostTool tool = new MyPostTool();
				List<NameValuePair> result = new ArrayList<NameValuePair>();
				result.add(new BasicNameValuePair("userid", userid));
				result.add(new BasicNameValuePair("realname", rzname));
				result.add(new BasicNameValuePair("usertype", usertype));
				result.add(new BasicNameValuePair("aeroname", rzcity));
				result.add(new BasicNameValuePair("courtName", rzplace));
				result.add(new BasicNameValuePair("executeBusNum", rznum));
				result.add(new BasicNameValuePair("provinceID", provinceID + ""));
				result.add(new BasicNameValuePair("certificationType", certificationType));
				String con = "";
				// Lawyers send five extra fields, including the geocoded location and the sex ID
				// from the dialog; both branches post the same image bytes.
				if ("1".equals(usertype)) {
					result.add(new BasicNameValuePair("skill", rzzc));
					result.add(new BasicNameValuePair("location", location));
					result.add(new BasicNameValuePair("resume", rzresume));
					result.add(new BasicNameValuePair("email", rzemail));
					result.add(new BasicNameValuePair("Sex", rzsexId));
					con = tool.postByte(ApiConfig.URL_RENZHENG,
							result, imgbaos.toByteArray(), null);
				} else {
					con = tool.postByte(ApiConfig.URL_RENZHENG, result, imgbaos.toByteArray(), null);
				}
				Log.i(TAG, "提交结果:" + con);
				// The string "500" from postByte is treated as a server error. Any other text is
				// parsed as JSON, where ret "0" means success, "-8" means already verified or
				// under review, and anything else means failure.
				if ("500".equals(con)) {
					handler.sendEmptyMessage(5);
				} else {
					CommonResultEntity cre = JsonPaser
							.getObjectDatas(CommonResultEntity.class, con);
					if ("0".equals(cre.getRet())) {
						// Stores the submitted details through UserManager with auditing state
						// "1".
						User user = new User();
						user.setAdutingState("1");
						user.setAdutingUserType(usertype);
						user.setRealName(rzname);
						user.setExecuteBusNum(rznum);
						user.setCourtName(rzplace);
						user.setAreaName(rzcity);
						UserManager.getUserManager(RenZhengActivity.this)
								.storeRzInfo(user);
						handler.sendEmptyMessage(0);
					} else if ("-8".equals(cre.getRet())) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				}
				
			}
		}.start();

	}
	
	/**
	 * Fetches the previous rejection with a Volley GET on URL_RZ_FAIL followed by userid, and
	 * reads errorType from the first content item.
	 */
	private void getRZFailData() {
		String url = ApiConfig.URL_RZ_FAIL + userid;
		Log.i(TAG, "认证失败信息url:" + url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(final JSONObject response) {
						Log.i(TAG,"认证失败信息:" + response.toString());
						// Parsing runs on a worker thread, and results return through the handler.
						// A missing ret defaults to 1 and is reported as code 4.
						new Thread() {

							@Override
							public void run() {
								int ret = JSONUtils.getInt(response, "ret", 1);
								if (ret == 0) {
									// 获取content列表
									JSONArray jsonArray = response.optJSONArray("content");
									try {
										// If the item lacks errorType, the JSONException is logged
										// and message 3 is still sent with rzFailError unchanged;
										// a null value matches none of the four checks.
										rzFailError = jsonArray.getJSONObject(0).getString("errorType");
										Log.i(TAG, "认证错误信息: " + rzFailError);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									handler.sendEmptyMessage(3);
								} else {
									handler.sendEmptyMessage(4);
								}
								super.run();
							}
						}.start();

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "获取认证失败原因失败:" + error.toString());
						handler.sendEmptyMessage(4);
					}
				});
		// Uses the application's shared Volley queue.
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}
	
	@Override
	protected void onDestroy() {
		// The isRecycled check avoids a second recycle after the success path has already freed
		// the bitmap.
		super.onDestroy();
		//释放图片操作
		if (zjBitmap != null) {
			if (!zjBitmap.isRecycled()) {
				zjBitmap.recycle();
				System.gc();
			}
		}
	}
	
	@Override
	protected String getPageTag() {
		return TAG;
	}
	
	/**
	 * Specialty grid backed by list. Its count comes from zxIDs, which matches list because
	 * getList adds one entry per ID. Item IDs are positions, the same keys used in map.
	 */
	class GVAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return zxIDs.length;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when given and rebinds only the label; selection backgrounds are
			// set by the click listener, not here.
			if (convertView == null) {
				convertView = LayoutInflater.from(RenZhengActivity.this).inflate(R.layout.activity_rzlszc_item, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.tv_lszc);
			tv.setText(list.get(position).getZcname());
			return convertView;
		}

	}
	
	
	/**
	 * 地址转坐标
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// Uses the first geocoding match only. Position is encoded as "lat-lon", for example
		// "39.9-116.4". With no match (or a failed search) location stays as it was.
		if (result == null || result.getGeocodeAddressList().isEmpty()) {
			return;
		}
		LatLonPoint latLonPoint = result.getGeocodeAddressList().get(0)
				.getLatLonPoint();
		// Set asynchronously; getData sends whatever value location holds at submit time, and only
		// for lawyers.
		location = String.valueOf(latLonPoint.getLatitude()) + "-" + String.valueOf(latLonPoint.getLongitude());
	}

	/**
	 * Required by the listener interface; this class never requests reverse geocoding.
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult arg0, int arg1) {
		
	}

}
