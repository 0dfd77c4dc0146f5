/*
 * Shows the launch screen and, during its fade-in, does the startup work. It asks a server for the
 * API domain and shows a saved ad image when the stored start and end times cover now. It also
 * starts city-data updates, switches push services on or off from saved settings, and requests one
 * location fix. When the fade ends, a jump to the guide or main screen runs three seconds later;
 * isAd, set by either ad tap, stops the jump to the main screen. The location callback writes
 * province, city and channel city into preferences and may rename the local channel row with id
 * -1, guarded by isDone.
 */
package com.vallelor.ms;

import android.app.Activity;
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

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.vallelor.ms.assistant.ActivityJumpControl;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.commontools.BookHomeActivity;
import com.vallelor.ms.commontools.Constants;
import com.vallelor.ms.commontools.DataBaseHelper;
import com.vallelor.ms.commontools.UpdateCityService;
import com.vallelor.ms.db.NewsDBHelper;
import com.vallelor.ms.model.DomainEntity;
import com.vallelor.ms.titlebar.ChannelDao;
import com.vallelor.ms.ui.ThreadContentActivity;
import com.vallelor.ms.ui.base.BaseActivity;
import com.vallelor.ms.utils.JsonPaser;
import com.vallelor.ms.utils.SharedPreferencesHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.http.Header;

/**
 * 类说明 程序启动页
 */
public class StartLogoActivity extends BaseActivity implements AMapLocationListener {
	// loopj只以弱引用持有回调，界面存着它，回答到来前不被回收
	private AsyncHttpResponseHandler domainHandler;

	/**
	 * Log tag, also returned by getPageTag as this page's tag.
	 */
	private static final String TAG = "StartLogoActivity";
	/**
	 * Read from the "isFirstIn" preference, default true; when true the delayed jump opens the
	 * guide screen instead of the main screen.
	 */
	private boolean isFirstIn;
	/**
	 * Created with the constructing thread's looper, so the delayed jump is posted back to that
	 * thread.
	 */
	private Handler mHandler = new Handler();
	private ImageView iv_bootpage, iv_jump;
	/**
	 * Ad image on external storage; it is decoded in onCreate only while the stored time window is
	 * active.
	 */
	public static String filepath = Environment.getExternalStorageDirectory() + "/vallelor/BootPage/bootpagead.png";
	/**
	 * All three use the yyyy-MM-dd HH:mm:ss format; start and end come from preferences, now from
	 * the clock.
	 */
	private String startTime,  nowTime, endTime;
	/**
	 * Set by the skip button or an ad tap; the delayed jump then leaves gotoMainActivity uncalled,
	 * so the next screen is not opened a second time.
	 */
	private boolean isAd = false;
	private LocationManagerProxy mAMapLocManager = null;
	private String desc = "";
	/**
	 * Decoded ad image, recycled in onDestroy if it was ever decoded.
	 */
	private Bitmap adBitmap;
	/**
	 * Filled by the location callback, either straight from the fix or later by the
	 * reverse-geocode reply.
	 */
	private String city = "";
	private String province = "";
	private boolean isFirstInPush;
	private SharedPreferencesHelper sph;
	private SharedPreferences mySharedPreferences;
	/**
	 * Cached row for channel id -1, loaded in onCreate; both location paths compare its name with
	 * channelCity before renaming it.
	 */
	private Map<String, String> localmap;
	private ChannelDao channelDao;
	/**
	 * Becomes true after the first channel rename, so the direct path and the geocode reply rename
	 * at most once between them.
	 */
	private boolean isDone = false;
	/**
	 * Thread id opened by an ad tap; it is converted with Integer.valueOf when tapped.
	 */
	private String HumorID;

	@Override
	protected String getPageTag() {
		return TAG;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置background
		View view = View.inflate(this, R.layout.ui_start, null);
		// 显示layout
		setContentView(view);
		sph = SharedPreferencesHelper.getInstance(this);
		channelDao = new ChannelDao(this);
		iv_bootpage = (ImageView) view.findViewById(R.id.iv_bootpage);
		iv_jump = (ImageView) view.findViewById(R.id.iv_jump);
		// Started first so the domain request runs while the splash plays; a valid reply replaces
		// the domain statics asynchronously.
		getDomain();

		//版本67首次启动时注销用户
		isFirstInPush = sph.getBoolean("isFirstInPush", true);
		// The flag is cleared before the logout, so the logout happens only on the first launch
		// that finds the flag still true.
		if (isFirstInPush && TieXueAndroidApplication.appVersionCode == 67) {
			sph.putBooleanValue("isFirstInPush", false);
			UserManager.getUserManager(StartLogoActivity.this).cancelUser();
		}

		// 获得系统当前时间
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Now is formatted and then parsed back, so all three dates are compared at whole-second
		// precision.
		nowTime = df.format(new Date());
		startTime = sph.getString("StartTime", "");
		endTime = sph.getString("EndTime", "");
		HumorID = sph.getString("HumorID", "");
		// If the end time is empty or malformed, parse throws ParseException, which is caught, and
		// the default splash image stays.
		if (!TextUtils.isEmpty(startTime)) {
			try {
				Date startDate = df.parse(startTime);
				Date nowDate = df.parse(nowTime);
				Date endDate = df.parse(endTime);
				// 启动有效期需要在开始时间和终止时间范围内
				if (startDate.getTime() < nowDate.getTime() && nowDate.getTime() < endDate.getTime()) {
					// Both bounds are strict, so a time equal to the start or the end shows no ad;
					// a missing file also leaves the default splash.
					File file = new File(filepath);
					if (file.exists()) {
						adBitmap = BitmapFactory.decodeFile(filepath);
						// 坏图片
						if (adBitmap == null) {
							Log.e(TAG, "======启动图损坏======");
							iv_bootpage.setImageResource(R.drawable.biz_about_bg_component);
						} else {
							Log.e(TAG, "++++++++正常启动广告++++++++");
							// The skip button is shown only when the ad bitmap decoded.
							iv_jump.setVisibility(View.VISIBLE);
							iv_jump.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									Log.e(TAG, "跳过...............");
									isAd = true;
									ActivityJumpControl.getInstance(StartLogoActivity.this).gotoMainActivity();
								}
							});
							iv_bootpage.setImageBitmap(adBitmap);
							iv_bootpage.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Opens the thread named by HumorID and finishes this screen;
									// isAd keeps the pending delayed jump from also opening the
									// main screen.
									isAd = true;
									Intent intent = new Intent(StartLogoActivity.this, ThreadContentActivity.class);
									intent.putExtra("isid",true);
									intent.putExtra("threadid", Integer.valueOf(HumorID));
									intent.putExtra("fromWhere", "StartLogoActivity");
									startActivity(intent);
									finish();

								}
							});
						}
					}
				}
			} catch (ParseException e1) {
				e1.printStackTrace();
			}

		}

		mAMapLocManager = LocationManagerProxy.getInstance(this);
		// Requests network fixes at most every 10000 ms or 10 m; the AMapLocation callback removes
		// the request after the first non-null fix, and onDestroy removes it too.
		mAMapLocManager.requestLocationUpdates("lbs", 10000, 10, this);

		//获取手机的IMEI
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		sph.putStringValue("user_imei", imei);

		//城市数据不完整时启动更新服务
		DataBaseHelper dphelper = new DataBaseHelper(this, "fayi.db", null, Constants.DataVersion);
		SQLiteDatabase sqd = dphelper.getReadableDatabase();
		Cursor cursor = sqd.rawQuery("select * from city", null);
		Cursor cursor2 = sqd.rawQuery("select * from city where AreaName=?",
				new String[]{"西双版纳"});
		// An update starts in two cases: the table has exactly Constants.dataNum rows but no 西双版纳
		// row, or the cursor is null or has fewer rows. Equal count with that row present, or a
		// larger count, starts nothing.
		if (cursor != null
				&& cursor.getCount() == Constants.dataNum
				&& cursor2.getCount() == 0) {
			Intent intent = new Intent(StartLogoActivity.this, UpdateCityService.class);
			startService(intent);
			sqd.close();
		} else if (cursor == null || cursor.getCount() < Constants.dataNum) {
			Intent intent = new Intent(StartLogoActivity.this, UpdateCityService.class);
			startService(intent);
			sqd.close();
		}
		cursor.close();
		cursor2.close();
		// Either branch above may already have closed the database, so it is closed here only if
		// still open.
		if (sqd.isOpen()) sqd.close();
		//本地栏目缺失时清空所有栏目
		ChannelDao cd = new ChannelDao(this);
		// An empty name on the id -1 row clears the whole channel table.
		localmap = cd.viewCache("id=?", new String[]{"-1"});
		if (TextUtils.isEmpty(localmap.get("name"))) {
			Log.i(TAG, "=====清空所有栏目====");
			cd.clearFeedTable();
		}

		new NewsDBHelper(this);
		//设置禁止默认的页面统计方式
		MobclickAgent.openActivityDurationTrack(false);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mySharedPreferences = this.getSharedPreferences("config", Activity.MODE_PRIVATE);
		// The "config" preferences hold two separate flags, both defaulting to on: isJPush
		// controls JPush and ispush controls the Umeng push agent.
		boolean isJPushOn = mySharedPreferences.getBoolean("isJPush", true);
		if (isJPushOn) {
			JPushInterface.resumePush(this);
		} else {
			JPushInterface.stopPush(this);
		}
		boolean isPush = mySharedPreferences.getBoolean("ispush", true);
		if (isPush) {
			mPushAgent.enable();
		} else {
			mPushAgent.disable();
		}
		String device_token = UmengRegistrar.getRegistrationId(this);
		Log.i(TAG, "推送deviceToken:"+device_token);
		isFirstIn = sph.getBoolean("isFirstIn", true);
		// 渐入动画结束后延迟跳转
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha);
		view.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Waits 3000 ms after the fade. A first run goes to the guide even after an ad
				// tap; otherwise the main screen opens only if no ad was tapped.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (isFirstIn) {
							ActivityJumpControl.getInstance(StartLogoActivity.this).gotoGuideActivity();
						} else {
							if (!isAd) {
								ActivityJumpControl.getInstance(StartLogoActivity.this).gotoMainActivity();
							}
						}
					}
				}, 3000);
			}
		});
	}

	/**
	 * Fetches the domain file. When ret is "00000" and an address is present, both BASE_DOMAIN and
	 * BASE_DOMAIN_ZX become that address plus "/". Any other reply, or a parse error, keeps the
	 * current values.
	 */
	private void getDomain() {
		AsyncHttpClient client = new AsyncHttpClient();
		// 域名服务器可由系统属性 ms.domain.host 指定（测试和本机运行时指向本机）；不经ApiConfig，
		// 它的地址要等取到域名后才第一次读BASE_DOMAIN
		client.get("http://" + System.getProperty("ms.domain.host", "203.0.113.10:8088") + "/DownDomainInfo.html", domainHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] response) {
				try {
					String content = new String(response, "utf-8");
					Log.v(TAG, "=====域名======"+content);
					DomainEntity de = JsonPaser.getObjectDatas(DomainEntity.class, content);
					if("00000".equals(de.getRet())&&!TextUtils.isEmpty(de.getDomainAddress())){
						TieXueAndroidApplication.BASE_DOMAIN = TieXueAndroidApplication.BASE_DOMAIN_ZX  = de.getDomainAddress() + "/";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable throwable, String s) {
				// Failure is only passed to the base handler, so the domains keep their current
				// values.
				super.onFailure(throwable, s);
			}
		});
	}

	/**
	 * The plain platform location callbacks are left empty; fixes are handled in the AMapLocation
	 * overload.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String s) {

	}

	@Override
	public void onProviderEnabled(String s) {

	}

	@Override
	public void onStatusChanged(String s, int i, Bundle bundle) {

	}

	/**
	 * Stores the coordinates in BookHomeActivity statics and preferences, then derives
	 * channelCity. With extras, province and city come straight from the fix. Without extras, a
	 * reverse-geocode query within 200 m is sent, and the rest of this method runs before its
	 * reply, using the current province and city values; the reply's callback repeats the
	 * channelCity and rename steps later.
	 */
	@Override
	public void onLocationChanged(AMapLocation loc) {
		if (loc != null) {
			Log.i(TAG, "定位信息=" + loc.toString());
			Double geoLat = loc.getLatitude();
			Double geoLng = loc.getLongitude();
			BookHomeActivity.lat1 = geoLat;
			BookHomeActivity.lon1 = geoLng;
			Bundle locBundle = loc.getExtras();
			if (locBundle != null) {
				desc = locBundle.getString("desc");
				city = loc.getCity();
				province = loc.getProvince();
				Log.i(TAG, "网络定位:" + province + "," + city + "," + geoLat + "-" + geoLng);
			} else {
				final GeocodeSearch geocoderSearch = new GeocodeSearch(this);
				geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
					@Override
					public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
					}

					@Override
					public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
						// 逆地理编码失败时不改城市
						if (rCode != 0 || regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null) return;
						province = regeocodeResult.getRegeocodeAddress().getProvince();
						city = regeocodeResult.getRegeocodeAddress().getCity();
						Log.i(TAG, "gps定位:" + province + "," + city);
						// Example: province "上海市" with an empty city stores "上海"; city "杭州市"
						// stores "杭州"; if both are empty, "北京" is stored.
						if (!TextUtils.isEmpty(province) && TextUtils.isEmpty(city))
							sph.putStringValue("channelCity", province.replace("市", ""));
						else if (!TextUtils.isEmpty(city))
							sph.putStringValue("channelCity", city.replace("市", ""));
						else {
							sph.putStringValue("channelCity", "北京");
						}
						// Renames the local channel only when it has a name, no rename has
						// happened yet, isChangeLocal is false, and the name differs from
						// channelCity.
						if (!TextUtils.isEmpty(localmap.get("name")) && !isDone &&!sph.getBoolean("isChangeLocal",false)
								&& !localmap.get("name").equals(sph.getString("channelCity","北京"))) {
							ContentValues cv = new ContentValues();
							cv.put("name", sph.getString("channelCity","北京"));
							channelDao.updateCache(cv, "id=?", new String[]{"-1"});
							isDone = true;
						}
					}
				});
				LatLonPoint latLonPoint = new LatLonPoint(geoLat, geoLng);
				RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
				geocoderSearch.getFromLocationAsyn(query);
			}
			try {
				// A null province falls back to city, so a fix with only a city still reaches the
				// update below.
				if (province == null) {
					province = city;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!TextUtils.isEmpty(province)) {
				// Unless "loctionCity" already equals the province, the city and channelCity are
				// rewritten. channelCity uses the city, or the province if the city is empty, with
				// 市 removed.
				if (!sph.getString("loctionCity", "全部地区").equals(province)) {
					sph.putStringValue("locitionCity", province);
					sph.putStringValue("city", city);
					sph.putStringValue("channelCity", (TextUtils.isEmpty(city) ? province : city).replace("市", ""));
				}
			} else {
				// With no province, the defaults are written only when nothing is stored yet.
				if (TextUtils.isEmpty(sph.getString("loctionCity", ""))) {
					sph.putStringValue("loctionCity", "全部地区");
					sph.putStringValue("channelCity", "北京");

				}
			}
			if (!TextUtils.isEmpty(localmap.get("name")) && !isDone &&!sph.getBoolean("isChangeLocal",false)
					&& !localmap.get("name").equals(sph.getString("channelCity","北京"))) {
				ContentValues cv = new ContentValues();
				cv.put("name",sph.getString("channelCity","北京"));
				channelDao.updateCache(cv, "id=?", new String[]{"-1"});
				isDone = true;
			}
			// The coordinates are stored as strings, and then updates are removed so only this
			// first non-null fix is processed.
			sph.putStringValue("long", geoLng + "");
			sph.putStringValue("lat", geoLat + "");
			mAMapLocManager.removeUpdates(this);
		}
	}

	@Override
	protected void onResume() {
		// JPush resume and pause calls are paired across onResume and onPause.
		JPushInterface.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(StartLogoActivity.this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 没等到定位就关掉时也停止定位
		mAMapLocManager.removeUpdates(this);
		// Frees the ad bitmap's pixels once the screen is gone.
		if (adBitmap != null && !adBitmap.isRecycled())
			adBitmap.recycle();
	}
}
