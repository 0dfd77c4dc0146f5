/*
 * Sets up shared services once per process and keeps app-wide state in static fields. onCreate
 * first runs init, which sets the instance, API client, share service, Volley queue and speech
 * SDK. It then reads the package version, and after that starts JPush, the image loader and the
 * Umeng notification click handler. Other code reads these statics directly; the start screen, for
 * example, checks appVersionCode and overwrites both domain fields.
 */
package com.vallelor.ms;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.vallelor.ms.api.ApiClient;
import com.vallelor.ms.model.userEntity.User;
import com.vallelor.ms.titlebar.AppApplication;
import com.vallelor.ms.ui.ThreadContentActivity;
import com.vallelor.ms.utils.CommonUtil;
import com.vallelor.ms.view.UserFragment;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 类说明 Application 
 */
public class TieXueAndroidApplication extends AppApplication {

	private static ApiClient sApiClient;
	/**
	 * Set in init; null until onCreate runs.
	 */
	public static TieXueAndroidApplication sInstance;

	public RequestQueue mQueue;
	public static UMSocialService umSocialService_Share = null;

	public static boolean settingWantsRefresh = false;
	public static boolean settingDiscuzInfoWantsRefresh = true;

	/* 各版本号 */
	public static int appVersionCode;
	public static String appVersionName;

	public static User mUser; //全局的用户状态
	public static UserFragment mUserFragment = null;

	/**
	 * Default domains, each ending in "/"; the start screen replaces both together when it gets a
	 * valid domain reply.
	 */
	public static String BASE_DOMAIN = "dalnolia.com.cn/";
	public static String BASE_DOMAIN_ZX = "148365.com/";
	public static int mNoticeReplyCount = 0;
	public static int mNoticeAboutMeCount = 0;
	public static int mNoticeNewTHreadCount = 0;
	public static int mMsgMyCount = 0;
	public static int mMsgSysCount = 0;
	public static FrameLayout pop_window_share_view = null;
	public static FrameLayout pop_window_more_action_view = null;

	public ViewPager mCustomerViewPager; //自定义ViewPager

	@Override
	public void onCreate() {
		super.onCreate();
		init();
		// Fills appVersionCode and appVersionName; the start screen's version-67 logout check
		// reads appVersionCode.
		initAppInfo();

		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		initImageLoader(getApplicationContext());
		handlePushMessage();
	}

	private void init() {
		sInstance = TieXueAndroidApplication.this;
		sApiClient = new ApiClient(this);
		umSocialService_Share = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(this);
		}
		// 创建科大讯飞应用appid
		String xunfeiappid = CommonUtil.getThirdKey(getApplicationContext()).getXunfeiappid();
		// The speech SDK receives the id as an "appid=" parameter string.
		SpeechUtility.createUtility(TieXueAndroidApplication.this, "appid=" + xunfeiappid);
	}

	/**
	 * Returns the instance stored in init, or null before onCreate.
	 */
	public synchronized static TieXueAndroidApplication getInstance() {
		return sInstance;
	}

	/**
	 * 初始化app一些信息
	 */
	private void initAppInfo() {
		PackageManager manager = getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package cannot be found, version code 1 and name "1.0" are used, so the
			// statics still get values.
			info = new PackageInfo();
			info.versionName = "1.0";
			info.versionCode = 1;
		}
		appVersionCode = info.versionCode;
		appVersionName = info.versionName;
	}

	public static ApiClient getApiClient() {
		return sApiClient;
	}

	@SuppressWarnings("deprecation")
	private void initImageLoader(Context context) {
		// Lowered thread priority, one cached size per image in memory, MD5 file names on disk,
		// and newest tasks first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	private void handlePushMessage() {
		// For custom-action notifications, opens the thread named by the message's "threadid"
		// extra. NEW_TASK is set because the start comes from the application context, not an
		// activity.
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				Intent intent = new Intent(context, ThreadContentActivity.class);
				intent.putExtra("isid", true);
				intent.putExtra("threadid", Integer.parseInt(msg.extra.get("threadid")));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				TieXueAndroidApplication.this.startActivity(intent);
			}
		};
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setNotificationClickHandler(notificationClickHandler);
	}
}
