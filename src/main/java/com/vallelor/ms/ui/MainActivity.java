/*
 * Hosts the app's main four-tab screen and starts its background work at creation. Startup warms
 * the channel cache, fetches the launch advertisement image, and starts a notice-count poll. Each
 * server reply in that poll reaches mGetNoticeHandler, which broadcasts the counts and schedules
 * the next request one minute later until onDestroy sets the destroyed flag. Tab buttons and
 * ViewPager page changes stay in step through the shared TAB_ constants, which must match the
 * order of the fragment list built in initData. A download manager fetches a new launch image only
 * when the server's start time or the stored file calls for it.
 */
package com.vallelor.ms.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.vallelor.ms.R;
import com.vallelor.ms.StartLogoActivity;
import com.vallelor.ms.TieXueAndroidApplication;
import com.vallelor.ms.adapter.MainFragmentPagerAdapter;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.assistant.AppManager;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.commontools.FalvZixunListFragment;
import com.vallelor.ms.dao.UserDao;
import com.vallelor.ms.jpush.ExampleUtil;
import com.vallelor.ms.model.BootPageEntity;
import com.vallelor.ms.model.ChannelEntity;
import com.vallelor.ms.model.userEntity.Notice;
import com.vallelor.ms.model.userEntity.User;
import com.vallelor.ms.titlebar.AppApplication;
import com.vallelor.ms.titlebar.ChannelItem;
import com.vallelor.ms.titlebar.ChannelManage;
import com.vallelor.ms.ui.base.BaseFragment;
import com.vallelor.ms.ui.base.BaseFragmentActivity;
import com.vallelor.ms.ui.base.LeftMainMenuFragment;
import com.vallelor.ms.utils.JSONUtils;
import com.vallelor.ms.utils.JsonPaser;
import com.vallelor.ms.utils.SharedPreferencesHelper;
import com.vallelor.ms.utils.ToastUtil;
import com.vallelor.ms.view.CommonToolsFragment;
import com.vallelor.ms.view.NewsFragment;
import com.vallelor.ms.widget.MainViewPager;
import com.golshadi.majid.core.DownloadManagerPro;
import com.golshadi.majid.report.listener.DownloadManagerListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements OnFuwuClicked so the tools tab can switch pages, and DownloadManagerListener to
 * receive launch-image download events from dm.
 */
public class MainActivity extends BaseFragmentActivity implements
		View.OnClickListener, CommonToolsFragment.OnFuwuClicked, DownloadManagerListener {

	private static final String TAG = "MainActivity";

	/**
	 * Public so other classes can switch tabs; initView assigns it, and it must be assigned before
	 * initData attaches the adapter.
	 */
	public MainViewPager viewPager;
	private RadioButton main_tab_home;
	private RadioButton main_tab_image;
	private RadioButton main_tab_discuz;
	private RadioButton main_tab_user;
	private ImageView main_tab_call;

	/**
	 * Page indexes, which must equal each fragment's position in the list built by initData;
	 * onPageSelected and onClick both map through them.
	 */
	public static final int TAB_Home = 0;
	public static final int TAB_Image = 1;
	public static final int TAB_Discuz = 2;
	public static final int TAB_User = 3;
	private SharedPreferencesHelper sph;

	/**
	 * Static and true only between onResume and onPause, so any code in the process can check
	 * whether this screen is visible.
	 */
	public static boolean isForeground = false;

	public static final String MESSAGE_RECEIVED_ACTION = "com.dalnolia.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	public static TextView mNoticeCount;

	private MessageReceiver mMessageReceiver;
	/**
	 * 启动广告保存路径
	 */
	private static String filePath = "vallelor/BootPage/";
	
	/**
	 * Task name given to dm.addTask for the launch image, so each download is registered under the
	 * same name.
	 */
	private static String saveName = "bootpagead";
	/**
	 * Created and initialised in onCreate before getBootPage runs, because the boot-page response
	 * adds its download tasks here.
	 */
	private DownloadManagerPro dm;
	/**
	 * Holds the current launch image decoded only to test whether the stored file is readable;
	 * OnDownloadCompleted recycles it.
	 */
	private Bitmap adBitmap;
	// Set in onDestroy; the notice poll stops there.
	private volatile boolean destroyed = false;

	/**
	 * Order matters: sph and dm must exist before getBootPage's response uses them, and initView
	 * must find the pager before initData fills it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_main);
		// 将所有Activity放入管理器
		AppManager.getAppManager().addActivity(this);
		sph = SharedPreferencesHelper.getInstance(this);
		UM_update();
		// 启动图下载管理
		dm = new DownloadManagerPro(this);
		// Registers this activity as listener, so the On* download callbacks below fire for the
		// launch-image task.
		dm.init(filePath, 12, this);
		initView();
		initData();
		// 预加载频道数据
		getAllChannel();
		// 获取消息
		getUserNotice();
		//获取启动图
		getBootPage();
		// 对消息的监听
		registerMessageReceiver();
	}

	/**
	 * Binds the four tab radio buttons and the call image to onClick, and keeps the checked tab in
	 * step when the user swipes pages.
	 */
	private void initView() {
		viewPager = (MainViewPager) findViewById(R.id.my_app_main_viewpager);
		main_tab_home = (RadioButton) findViewById(R.id.main_tab_home);
		main_tab_image = (RadioButton) findViewById(R.id.main_tab_image);
		main_tab_discuz = (RadioButton) findViewById(R.id.main_tab_discuz);
		main_tab_user = (RadioButton) findViewById(R.id.main_tab_user);
		main_tab_call = (ImageView) findViewById(R.id.main_tab_call);

		main_tab_home.setOnClickListener(this);
		main_tab_image.setOnClickListener(this);
		main_tab_discuz.setOnClickListener(this);
		main_tab_user.setOnClickListener(this);
		main_tab_call.setOnClickListener(this);

		// Only onPageSelected acts; a position outside 0 to 3 matches no case and leaves the
		// buttons unchanged.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case TAB_Home:
					main_tab_home.setChecked(true);
					break;
				case TAB_Image:
					main_tab_image.setChecked(true);
					break;
				case TAB_Discuz:
					main_tab_discuz.setChecked(true);
					break;
				case TAB_User:
					main_tab_user.setChecked(true);
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * The add order here defines the page index of each fragment: news 0, consulting list 1, tools
	 * 2, user menu 3.
	 */
	private void initData() {

		List<BaseFragment> mFragments = new ArrayList<BaseFragment>();
		NewsFragment newsFragment = new NewsFragment();
		FalvZixunListFragment zixunFragment = new FalvZixunListFragment();
		CommonToolsFragment commonToolsFragment = new CommonToolsFragment();
		LeftMainMenuFragment userFragment = new LeftMainMenuFragment();
		// Lets the tools fragment call back into onFalvzixunClicked to jump to the consulting tab.
		commonToolsFragment.setOnFuwuClickedListener(this);
		mFragments.add(newsFragment);
		mFragments.add(zixunFragment);
		mFragments.add(commonToolsFragment);
		mFragments.add(userFragment);

		MainFragmentPagerAdapter adapter = new MainFragmentPagerAdapter(
				getSupportFragmentManager());
		adapter.addFragment(mFragments);
		// The same list goes to both the pager and its adapter, so both see the same fragments in
		// the same order.
		viewPager.setFragmentList(mFragments);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(TAB_Home);

		// Registers Sina and Tencent Weibo single-sign-on handlers on the application-wide share
		// service's config.
		TieXueAndroidApplication.umSocialService_Share.getConfig()
				.setSsoHandler(new SinaSsoHandler());

		TieXueAndroidApplication.umSocialService_Share.getConfig()
				.setSsoHandler(new TencentWBSsoHandler());

	}

	/**
	 * Channels already stored locally; getAllChannel reloads it from the database before the
	 * network reply is compared against it.
	 */
	private List<ChannelItem> allChannelList = new ArrayList<ChannelItem>();

	/**
	 * 获取所有频道
	 */
	private void getAllChannel() {
		// Reads the local channel list synchronously, before the request goes out, so the
		// comparison in onResponse uses the stored state.
		allChannelList = (ArrayList<ChannelItem>) ChannelManage.getManage(
				AppApplication.getApp().getSQLHelper()).getAllChannel();
		String url = ApiConfig.URL_GETALLCHANNEL;

		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i("MainActivity", "请求频道结果:" + response);
						List<ChannelEntity> clist = JsonPaser.getArrayDatas(
								ChannelEntity.class, response);
						// Drops from the server list every channel whose numeric id matches a
						// local one; for example local ids {1, 3} with server ids {1, 2, 3} leave
						// only channel 2.
						for (int i = 0; i < allChannelList.size(); i++) {
							int userid = allChannelList.get(i).getId();
							for (int j = 0; j < clist.size(); j++) {
								int otherid = Integer.valueOf(clist.get(j)
										.getChannelID());
								if (userid == otherid) {
									clist.remove(j);
								}
							}
						}
						// The remaining server channels replace the shared default other-channel
						// list, each taking its position in clist as its index, and are then
						// written to the database.
						ChannelManage.defaultOtherChannels.clear();
						for (int i = 0; i < clist.size(); i++) {
							ChannelManage.defaultOtherChannels
									.add(new ChannelItem(Integer.valueOf(clist
											.get(i).getChannelID()), clist
											.get(i).getChannelName(), i, 0));
						}
						ChannelManage.getManage(
								AppApplication.getApp().getSQLHelper())
								.saveOtherChannel(
										ChannelManage.defaultOtherChannels);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("MainActivity", "请求频道失败:" + error.toString());
					}
				});
		// Requests are queued on the application-wide Volley queue and answered on the main
		// thread.
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	/**
	 * Parsed content list of the last boot-page reply; only its first entry is used.
	 */
	private List<BootPageEntity> bpelist;

	/**
	 * 获取启动图
	 */
	private void getBootPage() {
		// Fetches the current launch advertisement description and decides whether the stored
		// image must be downloaded again.
		String url = ApiConfig.URL_BOOTPAGE;
		Log.e(TAG, "启动图url:"+url);
		StringRequest request=new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e(TAG, "启动图结果:" + response);
						// Only a ret code of "00000" is handled; any other code, or a failed
						// request, leaves the stored image and preferences as they are.
						if ("00000".equals(JSONUtils.getString(response,
								"ret", ""))) {
							bpelist = JsonPaser.getArrayDatas(
									BootPageEntity.class, JSONUtils.getString(response,
											"content", ""));
							// An empty content list carries no boot page, so the stored one stays.
							if (bpelist == null || bpelist.isEmpty()) return;
							BootPageEntity bpe = bpelist.get(0);
							// True when the saved StartTime equals the server's, which marks the
							// server entry as the one already stored.
							boolean isStartTime = sph.getString("StartTime", "").equals(bpe.getStartTime());
							boolean isFileExist = new File(StartLogoActivity.filepath).exists();
							boolean isSunHuai = false;

							// decodeFile returns null for both a missing and an unreadable file,
							// so isSunHuai alone cannot tell them apart; isFileExist separates the
							// cases.
							adBitmap = BitmapFactory.decodeFile(StartLogoActivity.filepath);
							if (adBitmap == null) {
								// 图片已损坏
								isSunHuai = true;
							}

							// New entry: saves its four fields and starts a download. For example
							// a saved StartTime of "A" with server "B" takes this branch even if
							// an image file exists.
							if (!isStartTime) {
								sph.putStringValue("HumorID", bpe.getHumorID());
								sph.putStringValue("AdPicUrl", bpe.getAdPicUrl());
								sph.putStringValue("StartTime", bpe.getStartTime());
								sph.putStringValue("EndTime", bpe.getEndTime());
								if (!TextUtils.isEmpty(bpe.getAdPicUrl())) {
									// Makes sure the folder path under external storage exists
									// before the download task is added.
									String nomediaPath = Environment
											.getExternalStorageDirectory()
											+ "/" + filePath + ".nomedia";
									File file = new File(nomediaPath);
									if (!file.exists()) {
										file.mkdirs();
									}

									// 添加任务
									int tasktoken = dm.addTask(saveName,
											bpe.getAdPicUrl(), true, false);
									// If starting fails, StartTime is removed, so on the next
									// launch isStartTime is false and this branch downloads again.
									try {
										dm.startDownload(tasktoken);
									} catch (IOException e1) {
										e1.printStackTrace();
										// 下次启动时重新下载这张新图
										sph.remove("StartTime");
									}
								}
							} else if (isStartTime && !isFileExist) {
								// Same entry but the image file is gone: re-saves the fields and
								// downloads it again; a start failure here is only logged.
								sph.putStringValue("HumorID", bpe.getHumorID());
								sph.putStringValue("AdPicUrl", bpe.getAdPicUrl());
								sph.putStringValue("StartTime", bpe.getStartTime());
								sph.putStringValue("EndTime", bpe.getEndTime());

								String nomediaPath = Environment
										.getExternalStorageDirectory()
										+ "/" + filePath + ".nomedia";

								if (!TextUtils.isEmpty(bpe.getAdPicUrl())) {
									File file = new File(nomediaPath);
									if (!file.exists()) {
										file.mkdirs();
									}

									// 添加任务
									int tasktoken = dm.addTask(saveName,
											bpe.getAdPicUrl(), true, false);
									try {
										dm.startDownload(tasktoken);
									} catch (IOException e1) {
										e1.printStackTrace();
									}
								}
							} else if (isStartTime && isFileExist && isSunHuai) {
								// Same entry, file present but not decodable: re-saves the fields
								// and replaces the file by downloading again. A same entry with a
								// readable file takes no branch.
								sph.putStringValue("HumorID", bpe.getHumorID());
								sph.putStringValue("AdPicUrl", bpe.getAdPicUrl());
								sph.putStringValue("StartTime", bpe.getStartTime());
								sph.putStringValue("EndTime", bpe.getEndTime());

								String nomediaPath = Environment
										.getExternalStorageDirectory()
										+ "/" + filePath + ".nomedia";

								if (!TextUtils.isEmpty(bpe.getAdPicUrl())) {
									File file = new File(nomediaPath);
									if (!file.exists()) {
										file.mkdirs();
									}
									// 添加任务
									int tasktoken = dm.addTask(saveName,
											bpe.getAdPicUrl(), true, false);
									try {
										dm.startDownload(tasktoken);
									} catch (IOException e1) {
										e1.printStackTrace();
									}
								}
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "启动图失败:" + error.toString());
					}
				});
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	@Override
	public void onResume() {
		// Set before super.onResume so the flag is already true while the base class resumes.
		isForeground = true;
		super.onResume();
	}

	@Override
	public void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerMessageReceiver in onCreate; the flag set next stops any poll thread
		// that wakes after this point.
		unregisterReceiver(mMessageReceiver);
		destroyed = true;
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * 接收消息
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only on MESSAGE_RECEIVED_ACTION and builds a text from the message and, when
			// not empty, the extras; nothing further is done with it here.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}
			}
		}
	}

	/**
	 * 注册
	 */
	public void registerMessageReceiver() {
		// Registered with system-high priority so this receiver is ordered ahead of lower-priority
		// receivers for the same action.
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	/**
	 * Time of the last back press that showed the exit toast; 0 makes the first press always count
	 * as a first press.
	 */
	private long exitTime = 0;

	/**
	 * Runs on the main thread. Codes 1 (poll) and 2 (first fetch) carry a Notice; 0 means no token
	 * and -1 means no user or an error.
	 */
	private Handler mGetNoticeHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// Rebroadcasts the five counts as extras under the APP_NOTICE action, so any
			// registered receiver can update its badges.
			if (msg.what == 1) {
				Notice notice = (Notice) msg.obj;
				if (notice != null) {
					Intent intent = new Intent(
							"com.vallelor.ms.action.APP_NOTICE");
					intent.putExtra("noticeReplyCount",
							notice.getNoticeReplyCount());
					intent.putExtra("noticeAboutMeCount",
							notice.getNoticeAboutMeCount());
					intent.putExtra("noticeNewThreadCount",
							notice.getNoticeNewThreadCount());
					intent.putExtra("msgMyCount", notice.getMsgMyCount());
					intent.putExtra("msgSysCount", notice.getMsgSysCount());
					MainActivity.this.sendBroadcast(intent);
				}
			}
			if (msg.what == 2) {
				Notice notice = (Notice) msg.obj;
				if (notice != null) {
					Intent intent = new Intent(
							"com.vallelor.ms.action.APP_NOTICE");
					intent.putExtra("noticeReplyCount",
							notice.getNoticeReplyCount());
					intent.putExtra("noticeAboutMeCount",
							notice.getNoticeAboutMeCount());
					intent.putExtra("noticeNewThreadCount",
							notice.getNoticeNewThreadCount());
					intent.putExtra("msgMyCount", notice.getMsgMyCount());
					intent.putExtra("msgSysCount", notice.getMsgSysCount());
					MainActivity.this.sendBroadcast(intent);
				}
			}

			// 一分钟后再次查询消息数量（界面销毁后不再查询）
			new Thread() {
				@Override
				public void run() {
					// Every message, including 0 and -1, reaches this point, so the poll repeats
					// once a minute even when logged out or after a failure.
					try {
						sleep(1000 * 60);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Checked after the sleep, so a thread already waiting when the activity is
					// destroyed starts no new request.
					if (!destroyed) foreachUserNotice();
				}

			}.start();

		}
	};

	/**
	 * 友盟升级
	 */
	private void UM_update() {
		// 将所有的设置读入后再出发更新对方法
		MobclickAgent.updateOnlineConfig(this);

		// Checks for updates on any network type; the online parameter read next decides whether
		// an update check runs at all.
		UmengUpdateAgent.setUpdateOnlyWifi(false);

		// 如果在线参数中各有设置好，检查更新并提示用户
		String upgrade_mode = MobclickAgent.getConfigParams(this,
				"upgrade_mode");
		// An empty or absent upgrade_mode parameter skips the update check entirely.
		if (TextUtils.isEmpty(upgrade_mode)) {
			return;
		}

		// upgrade_mode is a ";" list of version entries; an entry equal to the current version
		// name plus "f" selects forced mode.
		String[] upgrade_mode_array = upgrade_mode.split(";");

		UmengUpdateAgent.setUpdateOnlyWifi(false);
		// update and forceUpdate run before the loop, so listeners set in the loop attach to these
		// calls' results.
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.forceUpdate(this);
		for (String mode : upgrade_mode_array) {
			// For example, version "2.1" with upgrade_mode "2.0f;2.1f": the first entry sets the
			// normal listener, the second matches and installs the forced-mode listeners, then the
			// method returns.
			if (mode.equals(TieXueAndroidApplication.appVersionName + "f")) {
				// 强制更新
				UmengUpdateAgent
						.setUpdateListener(new UmengUpdateListener() {
							@Override
							public void onUpdateReturned(int arg0,
									UpdateResponse arg1) {

							}
						});
				UmengUpdateAgent
						.setDialogListener(new UmengDialogButtonListener() {
							@Override
							public void onClick(int status) {
								// In forced mode, status 5 continues as the choice to update; any
								// other button closes this activity.
								switch (status) {
								// 用户选择更新
								case 5:
									break;
								default:
									MainActivity.this.finish();
									break;
								}
							}
						});
				return;
			} else {
				// 普通更新
				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
					// Normal mode installs a listener that ignores the result, so the agent's
					// default prompt handling applies.
					@Override
					public void onUpdateReturned(int arg0, UpdateResponse arg1) {

					}
				});
			}
		}
	};

	/**
	 * 获取用户消息数量
	 */
	private void getUserNotice() {
		// First notice-count request, sent from onCreate; its result uses code 2 and hands off to
		// the one-minute poll.
		String url = ApiConfig.URL_MESSAGE_Count_REQUEST;

		// With no logged-in user, no request is sent, but the -1 message still schedules the next
		// poll.
		User mUser = UserManager.getUserManager(this).getUser();
		if (mUser == null) {
			mGetNoticeHandler.sendEmptyMessage(-1);
			return;
		}
		// The token is passed as a query parameter; caching is disabled below so every poll
		// reaches the server.
		url += "?token=" + mUser.getUsertoken();
		JsonObjectRequest JsonRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(final JSONObject response) {
				// Parsing runs on a new thread, and the result returns to the main thread through
				// mGetNoticeHandler.
				new Thread() {
					@Override
					public void run() {
						Message msg = new Message();
						try {

							// Re-reads the current user when the reply arrives, so a logout
							// between request and reply yields code 0 and no broadcast.
							String userToken = "";
							User nUser = UserManager.getUserManager(
									MainActivity.this).getUser();
							if (nUser != null) {
								userToken = nUser.getUsertoken();
							}
							if (!userToken.equals("")) {
								Notice notice = UserDao.GetNotice(response);
								msg.what = 2;
								msg.obj = notice;
							} else {
								msg.what = 0;
							}
						} catch (Exception e) {
							e.printStackTrace();
							msg.what = -1;
						}
						// Exactly one message is sent per reply, which keeps exactly one poll
						// chain running.
						mGetNoticeHandler.sendMessage(msg);
					}
				}.start();
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mGetNoticeHandler.sendEmptyMessage(-1);
			}
		});
		JsonRequest.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(JsonRequest);
	}

	/**
	 * Poll step started by the handler's delayed thread; it matches getUserNotice except that
	 * results use code 1.
	 */
	private void foreachUserNotice() {
		String url = ApiConfig.URL_MESSAGE_Count_REQUEST;

		User mUser = UserManager.getUserManager(this).getUser();
		if (mUser == null) {
			mGetNoticeHandler.sendEmptyMessage(-1);
			return;
		}
		url += "?token=" + mUser.getUsertoken();
		JsonObjectRequest JsonRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(final JSONObject response) {
				new Thread() {
					@Override
					public void run() {
						Message msg = new Message();
						try {

							String userToken = "";
							User nUser = UserManager.getUserManager(
									MainActivity.this).getUser();
							if (nUser != null) {
								userToken = nUser.getUsertoken();
							}
							if (!userToken.equals("")) {
								Notice notice = UserDao.GetNotice(response);
								msg.what = 1;
								msg.obj = notice;
							} else {
								msg.what = 0;
							}
						} catch (Exception e) {
							e.printStackTrace();
							msg.what = -1;
						}
						mGetNoticeHandler.sendMessage(msg);
					}
				}.start();
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mGetNoticeHandler.sendEmptyMessage(-1);
			}
		});
		JsonRequest.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(JsonRequest);
	}

	/**
	 * 监听返回按钮
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Two back presses within 2000 ms exit the app; a slower second press counts as a new
		// first press.
		boolean returnValue = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {

				// Each first press drops unselected channels from the channel database before
				// showing the exit hint.
				ChannelManage.getManage(
						AppApplication.getApp().getSQLHelper())
						.deleteNotSeleted();
				Toast.makeText(this,
						"再按一次退出" + this.getResources().getString(R.string.app_name),
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				// Exits through the activity manager, which holds every activity registered with
				// addActivity.
				AppManager.getAppManager().AppExit(this);
			}
			returnValue = true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU
				|| keyCode == KeyEvent.KEYCODE_SEARCH) {
			// Menu and search keys are consumed and do nothing on this screen.
			returnValue = true;
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	@Override
	public void onClick(View v) {
		// Tab buttons switch pages with no scroll animation; onPageSelected then checks the
		// matching button.
		switch (v.getId()) {
		case R.id.main_tab_home:
			viewPager.setCurrentItem(TAB_Home, false);
			break;

		case R.id.main_tab_image:
			viewPager.setCurrentItem(TAB_Image, false);
			break;
		case R.id.main_tab_discuz:
			viewPager.setCurrentItem(TAB_Discuz, false);
			break;
		case R.id.main_tab_user:
			viewPager.setCurrentItem(TAB_User, false);
			break;
		case R.id.main_tab_call:
			// Phone consulting is closed from 22:30 to 08:00; otherwise a logged-in user opens the
			// call screen and others are sent to log in.
			if (isCurrentInTimeScope(22, 30, 8, 0)) {
				ToastUtil.showShortToast(this, "22:30-08:00暂停电话咨询服务");
			} else if (UserManager.getUserManager(this).getUser() != null) {
				startActivity(new Intent(MainActivity.this,
						DHZiXunActivity1.class));
			} else {
				startActivity(new Intent(MainActivity.this,
						UserLoginActivity.class));
			}

			break;

		}
	}

	/**
	 * Tests whether the current local time lies in the closed range from begin to end, inclusive
	 * at both ends, with ranges that cross midnight handled below.
	 */
	public static boolean isCurrentInTimeScope(int beginHour, int beginMin,
			int endHour, int endMin) {
		boolean result = false;
		final long aDayInMillis = 1000 * 60 * 60 * 24;
		final long currentTimeMillis = System.currentTimeMillis();

		Time now = new Time();
		now.set(currentTimeMillis);

		Time startTime = new Time();
		startTime.set(currentTimeMillis);
		startTime.hour = beginHour;
		startTime.minute = beginMin;

		Time endTime = new Time();
		endTime.set(currentTimeMillis);
		endTime.hour = endHour;
		endTime.minute = endMin;

		// When the start is not before the end, the range crosses midnight. Equal start and end
		// also take this branch, and then every time of day counts as inside.
		if (!startTime.before(endTime)) {
			// 跨天的特殊情况（比如22:00-8:00）
			startTime.set(startTime.toMillis(true) - aDayInMillis);
			// Covers the morning part: for 22:30 to 08:00 the start moves to yesterday 22:30, so
			// 07:00 today is inside and 12:00 is not.
			result = !now.before(startTime) && !now.after(endTime); // startTime <= now <=
															// endTime
			Time startTimeInThisDay = new Time();
			startTimeInThisDay.set(startTime.toMillis(true) + aDayInMillis);
			// Covers the evening part: the start moved back to today's 22:30, so 23:00 is inside
			// even though it is after 08:00.
			if (!now.before(startTimeInThisDay)) {
				result = true;
			}
		} else {
			// 普通情况(比如 8:00 - 14:00)
			result = !now.before(startTime) && !now.after(endTime); // startTime <= now <=
															// endTime
		}
		return result;
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}

	/**
	 * Called by the tools fragment to jump to the consulting list page, index 1.
	 */
	@Override
	public void onFalvzixunClicked() {
		viewPager.setCurrentItem(TAB_Image, false);
	}

	@Override
	public void OnDownloadStarted(long taskId) {
		Log.e(TAG, "开始下载启动图");
	}

	@Override
	public void OnDownloadPaused(long taskId) {

	}

	@Override
	public void onDownloadProcess(long taskId, double percent, long downloadedLength) {

	}

	@Override
	public void OnDownloadFinished(long taskId) {

	}

	@Override
	public void OnDownloadRebuildStart(long taskId) {

	}

	@Override
	public void OnDownloadRebuildFinished(long taskId) {

	}

	/**
	 * Frees the bitmap decoded in getBootPage for the corruption check; it is not used after the
	 * download finishes.
	 */
	@Override
	public void OnDownloadCompleted(long taskId) {
		Log.e(TAG, "下载启动图完成");
		if (adBitmap != null && !adBitmap.isRecycled()) {
			adBitmap.recycle();
		}
	}

	@Override
	public void connectionLost(long taskId) {

	}
}
