/*
 * Splash screen that shows a scheduled advert image when one is valid, prepares local data and
 * then hands over to MainActivity. onCreate checks the advert time window and image file, stores
 * the device id, starts location updates, refreshes the city table through UpdateCityService when
 * needed, and clears the channel cache if its local entry has no name. It also turns push on or
 * off and fades the view in; three seconds after the fade ends it opens MainActivity, unless an
 * advert tap has already left the screen. onLocationChanged saves the coordinates and a channel
 * city to preferences, renames the local channel entry and stops updates, and onDestroy stops
 * updates and frees the advert bitmap.
 */
package com.dalnolia.lawprotector;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.vallelor.ms.commontools.BookHomeActivity;
import com.vallelor.ms.commontools.Constants;
import com.vallelor.ms.commontools.DataBaseHelper;
import com.vallelor.ms.commontools.UpdateCityService;
import com.vallelor.ms.db.NewsDBHelper;
import com.vallelor.ms.titlebar.ChannelDao;
import com.vallelor.ms.ui.base.BaseActivity;
import com.vallelor.ms.utils.SharedPreferencesHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class StartLogoActivity extends BaseActivity implements
		AMapLocationListener {

	private static final String TAG = "StartLogoActivity";

	private Handler mHandler = new Handler();

	private boolean isFirstIn;
	private ImageView iv_bootpage, iv_jump;
	
	private String startTime, nowTime, endTime,HumorID;
	/**
	 * Set by either advert tap; the delayed runnable checks it so that MainActivity is not started
	 * a second time after the user has already left.
	 */
	private boolean isAd = false;

	// 定位管理类
	private LocationManagerProxy mAMapLocManager = null;
	/**
	 * Advert image on external storage; it is shown only when it exists, decodes, and the current
	 * time lies inside the stored window.
	 */
	private String filepath = Environment.getExternalStorageDirectory()
			+ "/flfg/BootPage/bootpagead.png";

	private String desc = "", city = "", province = "";
	private Bitmap adBitmap;
	private SharedPreferences mySharedPreferences;
	private Map<String, String> localmap;
	/**
	 * Limits the rename of the local channel entry (row id -1) to once per activity, whether it
	 * comes from the direct path or from the geocoder callback.
	 */
	private boolean isDone = false;
	private ChannelDao channelDao;
	private SharedPreferencesHelper sph;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(this, R.layout.ui_start, null);
		setContentView(view);
		sph=SharedPreferencesHelper.getInstance(this);
		channelDao = new ChannelDao(this);

		iv_bootpage = (ImageView) view.findViewById(R.id.iv_bootpage);
		iv_jump=(ImageView) view.findViewById(R.id.iv_jump);

		// 获取当前时间
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		nowTime = df.format(new Date());

		// 判断后台是否有开启广告页
		startTime = sph.getString(
				"StartTime", "");
		endTime = sph.getString("EndTime", "");
		HumorID=sph.getString("HumorID", "");
		if (!TextUtils.isEmpty(startTime)) {
			try {
				Date startDate = df.parse(startTime);
				Date nowDate = df.parse(nowTime);
				Date endDate = df.parse(endTime);

				// Both bounds are exclusive: with StartTime 10:00:00 and EndTime 12:00:00 on the
				// same day, 11:00:00 shows the advert but 10:00:00 and 12:00:00 do not.
				if (startDate.getTime() < nowDate.getTime() && nowDate.getTime() < endDate.getTime()) {
					File bootPage = new File(filepath);
					if (bootPage.exists()) {
						adBitmap = BitmapFactory.decodeFile(filepath);
						// A file that fails to decode falls back to the bundled image and offers
						// neither the skip button nor the advert tap.
						if (adBitmap == null) {
							Log.e(TAG, "======启动图损坏======");
							iv_bootpage
									.setImageResource(R.drawable.biz_about_bg_component);
						} else {
							Log.e(TAG, "++++++++正常启动广告++++++++");
							iv_jump.setVisibility(View.VISIBLE);
							iv_jump.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									Log.e(TAG, "跳过...............");
									isAd=true;
									startActivity(new Intent(StartLogoActivity.this,
											MainActivity.class));	
									finish();
								}
							});
							iv_bootpage.setImageBitmap(adBitmap);
							iv_bootpage.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									isAd = true;
									Intent intent = new Intent(
											StartLogoActivity.this,
											FlfgThreadContentActivity.class);
									intent.putExtra("isid", true);
									// HumorID must be a decimal number, or Integer.valueOf throws
									// when the advert is tapped.
									intent.putExtra("threadid",
											Integer.valueOf(HumorID));
									intent.putExtra("fromWhere",
											"StartLogoActivity");
									startActivity(intent);										
									finish();
								}
							});
						}
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		//获取当前设备的id
		String deviceId = ((TelephonyManager) this.getSystemService(TELEPHONY_SERVICE))
				.getDeviceId();
		sph.putStringValue("user_imei", deviceId);

		// 高德定位
		mAMapLocManager = LocationManagerProxy.getInstance(this);

		// Asks for updates every 10 seconds or 10 metres; onLocationChanged(AMapLocation) removes
		// them after the first non-null fix.
		mAMapLocManager.requestLocationUpdates("lbs",
						10 * 1000, 10, this);

		// 如果需要更新城市数据
		SQLiteDatabase db = new DataBaseHelper(this, "fayi.db", null,
				Constants.DataVersion).getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from city", null);
		Cursor cursor2 = db.rawQuery("select * from city where AreaName=?",new String[] { "西双版纳" });
		// A full city table that lacks the 西双版纳 row, or a table with fewer than dataNum rows,
		// starts UpdateCityService. The cursors and the database are closed after the check.
		if (cursor != null && cursor.getCount() == Constants.dataNum
				&& cursor2.getCount() == 0) {
			Intent intentService = new Intent(this,
					UpdateCityService.class);
			startService(intentService);
			db.close();
		} else if (cursor == null || cursor.getCount() < Constants.dataNum) {
			Intent intentService = new Intent(this, UpdateCityService.class);
			startService(intentService);
			db.close();
		}
		cursor.close();
		cursor2.close();
		if (db.isOpen()) db.close();

		ChannelDao channelDao = new ChannelDao(this);
		// Row id -1 is the local channel; an empty name clears the whole feed table.
		localmap = channelDao.viewCache("id=?", new String[] { "-1" });
		if (TextUtils.isEmpty(localmap.get("name"))) {
			Log.i(TAG, "=====清空所有栏目====");
			channelDao.clearFeedTable();
		}

		// 运行数据库脚本
		new NewsDBHelper(this);

		MobclickAgent.openActivityDurationTrack(false);

		// 友盟推送
		PushAgent mPushAgent = PushAgent.getInstance(this);

		mySharedPreferences = getSharedPreferences("config",
				MODE_PRIVATE);
		// Push defaults to on when the config preference has never been written.
		boolean ispush = mySharedPreferences.getBoolean("ispush", true);
		if (ispush) {
			// 设置程序支持推送
			mPushAgent.enable();
		} else {
			// 设置程序不支持推送
			mPushAgent.disable();
		}

		String device_token = UmengRegistrar.getRegistrationId(this);
		Log.i(TAG, "device_token==" + device_token);

		isFirstIn = sph.getBoolean("isFirstIn", true);
		// 渐变展示启动屏
		Animation aa = AnimationUtils.loadAnimation(this,
				R.anim.alpha);
		view.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// The three-second wait starts only after the fade finishes, which leaves time for
				// an advert tap.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (isAd == false) {
							startActivity(new Intent(StartLogoActivity.this,
									MainActivity.class));
							finish();
						}
					}
				}, 3000);
			}
		});
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}

	@Override
	public void onLocationChanged(Location arg0) {
	}

	@Override
	public void onProviderDisabled(String arg0) {
	}

	@Override
	public void onProviderEnabled(String arg0) {
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
	}

	@Override
	public void onLocationChanged(final AMapLocation location) {
		if (location != null) {
			Log.i(TAG, "定位信息=" + location.toString());
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			// The coordinates go to BookHomeActivity's static fields and are later saved to
			// preferences as text.
			BookHomeActivity.lat1 = geoLat;
			BookHomeActivity.lon1 = geoLng;
			Bundle locBundle = location.getExtras();

			// With an extras bundle, the fix already carries city and province. Without one, a
			// reverse-geocode request runs asynchronously, and its callback writes channelCity on
			// its own, after the code below has already run with the earlier city and province
			// values.
			if (locBundle != null) {
				desc = locBundle.getString("desc");
				city = location.getCity();
				province = location.getProvince();
				Log.i(TAG, "网络定位:" + province + "," + city + "," + geoLat + "-"
						+ geoLng);
			} else {

				GeocodeSearch geocoderSearch = new GeocodeSearch(this);
				geocoderSearch
						.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

							@Override
							public void onRegeocodeSearched(
									RegeocodeResult result, int rCode) {
								// 逆地理编码失败时不改城市
								if (rCode != 0 || result == null || result.getRegeocodeAddress() == null) return;
								province = result.getRegeocodeAddress()
										.getProvince();
								city = result.getRegeocodeAddress().getCity();
								Log.i(TAG, "gps定位:" + province + "," + city);

								// A province with no city saves the province; otherwise the city
								// is saved, or 北京 if both are empty. Every 市 is removed, so 上海市
								// becomes 上海.
								if (!TextUtils.isEmpty(province)
										&& TextUtils.isEmpty(city)) {
									sph.putStringValue(
											"channelCity",
											province.replace("市", ""));
								} else {
									if (!TextUtils.isEmpty(city)) {
										sph.putStringValue(
												"channelCity",
												city.replace("市", ""));
									} else {
										// 如果经纬度没有获取到，以北京方式处理
										sph.putStringValue("channelCity", "北京");
									}
								}
								// Renames the local channel to the new channelCity only if it has
								// a name, no rename has happened yet, isChangeLocal is unset, and
								// the name differs.
								if (!TextUtils.isEmpty(localmap.get("name"))
										&& !isDone
										&& false == sph.getBoolean(
												"isChangeLocal", false)
										&& false == localmap.get("name")
												.equals(sph.getString(
														"channelCity", "北京"))) {
									ContentValues cv = new ContentValues();
									cv.put("name", sph.getString(
											"channelCity", "北京"));
									channelDao.updateCache(cv, "id=?",
											new String[] { "-1" });
									isDone = true;
								}
							}

							@Override
							public void onGeocodeSearched(GeocodeResult arg0,
									int arg1) {
							}

						});

				LatLonPoint latLonPoint = new LatLonPoint(geoLat, geoLng);
				// Reverse-geocodes within a 200-metre radius of the fix.
				RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
						GeocodeSearch.AMAP);
				geocoderSearch.getFromLocationAsyn(query);
			}

			// Falls back to the city when the fix carried no province.
			if (province == null) {
				try {
					province = city;
				} catch (Exception e) {
					e.printStackTrace();
					province = null;
				}
			}

			// The preferences are rewritten only when the province differs from the value under
			// loctionCity; with no province, the defaults 全部地区 and 北京 are written only if
			// loctionCity is still empty.
			if (!TextUtils.isEmpty(province)) {
				if (!sph.getString("loctionCity", "全部地区")
						.equals(province)) {
					sph.putStringValue("locitionCity", province);
					sph.putStringValue("city", city);
					// 地方版本获取城市；没有城市时用省份
					sph.putStringValue("channelCity", (TextUtils.isEmpty(city) ? province : city).replace("市", ""));
				}
			} else {
				if (TextUtils.isEmpty(sph.getString(
						"loctionCity", ""))) {
					sph.putStringValue("loctionCity", "全部地区");
					// 地方版本获取城市
					sph.putStringValue("channelCity", "北京");
				}
			}
			if (!TextUtils.isEmpty(localmap.get("name")) && !isDone
					&& false == sph.getBoolean("isChangeLocal", false)
					&& false == localmap.get("name").equals(sph
							.getString("channelCity", "北京"))) {
				ContentValues cv = new ContentValues();
				cv.put("name", sph.getString("channelCity", "北京"));
				channelDao.updateCache(cv, "id=?", new String[] { "-1" });
				isDone = true;
			}

			sph.putStringValue("long", "" + geoLng);
			sph.putStringValue("lat", "" + geoLat);

			// 停止定位
			mAMapLocManager.removeUpdates(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 没等到定位就关掉时也停止定位
		mAMapLocManager.removeUpdates(this);
		// A bitmap exists only if the advert decoded, and the isRecycled check avoids recycling it
		// twice.
		if (adBitmap != null && !adBitmap.isRecycled()) {
			adBitmap.recycle();
		}
	}
}
