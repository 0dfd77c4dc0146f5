/*
 * Main screen of the app: it shows four fragments in a pager switched by radio tab buttons, and it
 * starts background work when it is created. onCreate runs the update check, builds the download
 * manager, views and pages in that order, and then sends three requests through the application's
 * shared Volley queue: the channel list, the user notice counts and the boot page. The notice
 * request feeds mGetNoticeHandler. Each message it handles starts a thread that waits 60 seconds
 * and calls foreachUserNotice, which feeds the handler again, until destroyed is set. A boot page
 * response whose StartTime differs from the stored one is saved to preferences and its image is
 * downloaded.
 */
package com.dalnolia.lawprotector;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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
import com.vallelor.ms.TieXueAndroidApplication;
import com.vallelor.ms.adapter.MainFragmentPagerAdapter;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.assistant.AppManager;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.commontools.FalvZixunListActivity;
import com.vallelor.ms.dao.UserDao;
import com.vallelor.ms.model.BootPageEntity;
import com.vallelor.ms.model.ChannelEntity;
import com.vallelor.ms.model.userEntity.Notice;
import com.vallelor.ms.model.userEntity.User;
import com.vallelor.ms.titlebar.AppApplication;
import com.vallelor.ms.titlebar.ChannelItem;
import com.vallelor.ms.titlebar.ChannelManage;
import com.vallelor.ms.ui.DHZiXunActivity1;
import com.vallelor.ms.ui.UserLoginActivity;
import com.vallelor.ms.ui.base.BaseFragment;
import com.vallelor.ms.ui.base.BaseFragmentActivity;
import com.vallelor.ms.ui.base.LeftMainMenuFragment;
import com.vallelor.ms.utils.JSONUtils;
import com.vallelor.ms.utils.JsonPaser;
import com.vallelor.ms.utils.SharedPreferencesHelper;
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
 * @description 程序的主入口
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener, CommonToolsFragment.OnFuwuClicked, DownloadManagerListener {

    /**
     * Tab indices must match the order in which initData adds fragments to the pager, because
     * onPageSelected and onClick both map positions to buttons through these values.
     */
    public final static int TAB_Home = 0;        //首页
    public final static int TAB_Image = 1;
    public final static int TAB_Discuz = 2;
    public final static int TAB_User = 3;
    private static final String TAG = "MainActivity";
    public static TextView mNoticeCount;
    public MainViewPager viewPager;
    private RadioButton main_tab_home;
    private RadioButton main_tab_image;
    private RadioButton main_tab_discuz;
    private RadioButton main_tab_user;
    private ImageView main_tab_call;
    /**
     * Channels already saved on the device. getAllChannel fills this list before its request goes
     * out, and the response handler compares against it.
     */
    private List<ChannelItem> allChannelList = new ArrayList<ChannelItem>();
    private List<BootPageEntity> bpelist;

    /**
     * Relative folder used both by dm.init and, under external storage, as the folder that
     * getBootPage creates before downloading.
     */
    private static String filePath = "flfg/BootPage/";
    private DownloadManagerPro dm;
    /**
     * Task name for every boot page download, so each new image is added under the same name.
     */
    private static String saveName = "bootpagead";
    /**
     * Preference store holding the current boot page fields. Its StartTime entry decides whether a
     * fetched boot page is new.
     */
    private SharedPreferencesHelper sph;
    // Set in onDestroy; the notice poll stops there.
    private volatile boolean destroyed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ui_main);

        AppManager.getAppManager().addActivity(this);
        sph = SharedPreferencesHelper.getInstance(this);

        //UMeng检测更新
        UM_update();

        //建立下载
        dm = new DownloadManagerPro(this);
        // Passing this registers the activity as the download listener, so the On* callbacks at
        // the end of the class receive events for boot page tasks.
        dm.init(filePath, 12, this);

        // initView has to run before initData, because initData calls setFragmentList, setAdapter
        // and setCurrentItem on the viewPager that initView looks up.
        initView();

        initData();

        //获取所有频道和消息提醒
        getAllChannel();
        // Starts the notice polling chain. This is the only call to getUserNotice, and each later
        // round comes from mGetNoticeHandler.
        getUserNotice();
        getBootPage();


    }

    private void initView() {
        //Activity内容
        viewPager = (MainViewPager) this.findViewById(R.id.my_app_main_viewpager);
        //4个Tab按钮
        main_tab_home = (RadioButton) this.findViewById(R.id.main_tab_home);
        main_tab_image = (RadioButton) this.findViewById(R.id.main_tab_image);
        main_tab_discuz = (RadioButton) this.findViewById(R.id.main_tab_discuz);
        main_tab_user = (RadioButton) this.findViewById(R.id.main_tab_user);
        main_tab_call = (ImageView) findViewById(R.id.main_tab_call);

        //设置按钮监听
        main_tab_home.setOnClickListener(this);
        main_tab_image.setOnClickListener(this);
        main_tab_discuz.setOnClickListener(this);
        main_tab_user.setOnClickListener(this);
        main_tab_call.setOnClickListener(this);


        // Keeps the radio buttons in step when the user swipes between pages, because tab clicks
        // alone only move the pager and not the other way round.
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
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Builds the four pages in the order that the TAB_ constants expect, registers this activity
     * as the service-click listener of the tools page and selects page 0.
     */
    private void initData() {
        List<BaseFragment> mFragments = new ArrayList<BaseFragment>();

        SearchWSFragment lawFragment = new SearchWSFragment();
        NewsFragment newsFragment = new NewsFragment();
        CommonToolsFragment commonToolsFragment = new CommonToolsFragment();
        LeftMainMenuFragment userFragment = new LeftMainMenuFragment();
        // Makes a click inside the tools fragment reach onFalvzixunClicked in this activity.
        commonToolsFragment.setOnFuwuClickedListener(this);

        mFragments.add(lawFragment);
        mFragments.add(newsFragment);
        mFragments.add(commonToolsFragment);
        mFragments.add(userFragment);


        MainFragmentPagerAdapter adapter = new MainFragmentPagerAdapter(
                getSupportFragmentManager());
        adapter.addFragment(mFragments);


        viewPager.setFragmentList(mFragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);

        //添加新浪微博
        TieXueAndroidApplication.umSocialService_Share.getConfig().setSsoHandler(new SinaSsoHandler());


        //添加腾讯微博
        TieXueAndroidApplication.umSocialService_Share.getConfig().setSsoHandler(new TencentWBSsoHandler());

    }

    /**
     * Loads the saved channels from the local database, then fetches the server's full list. The
     * response keeps only server channels that are not saved locally and stores them as the other
     * channels.
     */
    private void getAllChannel() {
        ChannelManage channelManage = ChannelManage.getManage(AppApplication.getApp().getSQLHelper());
        //获取手机内部所有频道(已经选择的)
        allChannelList = channelManage.getAllChannel();

        String url = ApiConfig.URL_GETALLCHANNEL;
        StringRequest sRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "请求频道结果:" + response);
                // Volley delivers this response on the main thread, so the channel lists are read
                // and written there.
                List<ChannelEntity> clist = JsonPaser.getArrayDatas(ChannelEntity.class, response);

                //将所有频道（包括手机内部的）与已经选择的频道对比后剔除手机内部的。
                for (int i = 0; i < allChannelList.size(); i++) {
                    int userid = allChannelList.get(i).getId();
                    for (int j = 0; j < clist.size(); j++) {
                        int otherid = Integer.valueOf(clist.get(j).getChannelID());
                        if (userid == otherid) {
                            clist.remove(j);
                        }
                    }
                }


                // defaultOtherChannels is static and outlives this activity, so it is cleared
                // first, letting a repeated request replace its entries rather than add to them.
                ChannelManage.defaultOtherChannels.clear();
                for (int i = 0; i < clist.size(); i++) {
                    // Each remaining server channel becomes a ChannelItem, with its position in
                    // the filtered list passed as the third argument.
                    ChannelManage.defaultOtherChannels.add(new ChannelItem(Integer.valueOf(clist.get(i).getChannelID()), clist.get(i).getChannelName(), i, 0));
                }
                ChannelManage channelManage = ChannelManage.getManage(AppApplication.getApp().getSQLHelper());
                channelManage.saveOtherChannel(ChannelManage.defaultOtherChannels);


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "请求频道失败:" + error.toString());
            }
        });
        TieXueAndroidApplication.getInstance().mQueue.add(sRequest);
    }

    /**
     * Fetches the current boot page advertisement. A new one is stored in preferences and its
     * image is downloaded through dm for later launches.
     */
    private void getBootPage() {
        String url = ApiConfig.URL_BOOTPAGE;
        StringRequest sRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "启动图结果:" + response);
                // Only the success code "00000" is processed. Any other ret value, like a network
                // error, leaves the stored boot page unchanged.
                if ("00000".equals(JSONUtils.getString(response, "ret", ""))) {
                    bpelist = JsonPaser.getArrayDatas(BootPageEntity.class,
                            JSONUtils.getString(response, "content", ""));
                    // An empty content list carries no boot page, so the stored one stays.
                    if (bpelist == null || bpelist.isEmpty()) return;

                    //判断是不是有新的启动图，存对象。
                    final BootPageEntity bpe = bpelist.get(0);
                    // Only the first entry counts. An equal StartTime means the same boot page is
                    // already stored, so nothing is rewritten or downloaded again. A null
                    // StartTime never equals the stored string, so it is treated as new.
                    if (!sph.getString("StartTime", "").equals(bpe.getStartTime())) {
                        //存入sph
                        sph.putStringValue("HumorID", bpe.getHumorID());
                        sph.putStringValue("AdPicUrl", bpe.getAdPicUrl());
                        sph.putStringValue("StartTime", bpe.getStartTime());
                        sph.putStringValue("EndTime", bpe.getEndTime());

                        //建立下载任务
                        if (!TextUtils.isEmpty(bpe.getAdPicUrl())) {
                            // mkdirs creates the whole download path, with the .nomedia entry made
                            // as a directory inside flfg/BootPage.
                            File file = new File(Environment.getExternalStorageDirectory() + "/" + filePath + ".nomedia");
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            // The download starts only if the URL is non-empty. The preference
                            // fields above are written even when no image can be fetched.
                            int tasktoken = dm.addTask(saveName, bpe.getAdPicUrl(), true, false);
                            try {
                                dm.startDownload(tasktoken);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "启动图失败:" + error.toString());
            }
        });
        TieXueAndroidApplication.getInstance().mQueue.add(sRequest);
    }

    /**
     * Reads the online parameter upgrade_mode, a semicolon-separated list. When it is empty, no
     * update check runs. Otherwise update and forceUpdate run first, and the loop then decides
     * whether the dialog closes the activity. Example: version name "2.1" and value "2.0f;2.1f".
     * The entry "2.0f" sets an empty update listener, then "2.1f" matches, installs the closing
     * dialog listener and returns.
     */
    private void UM_update() {
        //在线更新
        MobclickAgent.updateOnlineConfig(this);
        UmengUpdateAgent.setUpdateOnlyWifi(false);//任何网络都过提示
        String upgrade_mode = MobclickAgent.getConfigParams(this, "upgrade_mode");
        if (!TextUtils.isEmpty(upgrade_mode)) {
            String upgrade_mode_array[] = upgrade_mode.split(";");
            //判断当前版本是否使用强制更新
            UmengUpdateAgent.setUpdateOnlyWifi(false);
            UmengUpdateAgent.update(this);
            UmengUpdateAgent.forceUpdate(this);
            for (String mode : upgrade_mode_array) {
                // A version counts as forced when its name followed by "f" appears as a whole
                // entry in the list.
                final String forceMode = TieXueAndroidApplication.appVersionName + "f";
                if (mode.equals(forceMode)) {
                    UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                        @Override
                        public void onUpdateReturned(int updateStatus,
                                                     UpdateResponse updateInfo) {
                        }
                    });
                    UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
                        @Override
                        public void onClick(int status) {
                            // Any dialog status other than 5 finishes this activity, so a user on
                            // a forced version cannot go past the update dialog.
                            switch (status) {
                                case 5:
                                    break;
                                default:
                                    MainActivity.this.finish();//退出应用
                                    break;
                            }
                        }
                    });
                    // Returning stops the scan, so later entries cannot replace the forced-mode
                    // listeners with the plain one.
                    return;
                } else {
                    UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                        @Override
                        public void onUpdateReturned(int updateStatus,
                                                     UpdateResponse updateInfo) {
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A polling thread that is already asleep still wakes up, but it then sees the flag and
        // does not send another request.
        destroyed = true;
        //结束Activity&从栈中移除该Activity
        AppManager.getAppManager().finishActivity(this);
    }


    /**
     * 获取推送信息
     */
    private void getUserNotice() {
        String url = ApiConfig.URL_MESSAGE_Count_REQUEST;
        User mUser = UserManager.getUserManager(MainActivity.this).getUser();
        // With no user logged in, -1 is sent directly. The handler still schedules a later round,
        // so counts start arriving once the user logs in.
        if (mUser != null) {
            url += "?token=" + mUser.getUsertoken();
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The response is parsed on a new thread and the result is sent back through
                    // the handler, which was created on the main thread and so runs handleMessage
                    // there.
                    new Thread() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            try {
                                // The user is read again, because they may have logged out while
                                // the request was in flight. In that case no counts are parsed and
                                // 0 is sent.
                                User nUser = UserManager.getUserManager(MainActivity.this).getUser();
                                String userToken = nUser == null ? "" : nUser.getUsertoken();
                                if (!userToken.equals("")) {
                                    Notice nc = UserDao.GetNotice(response);
                                    msg.what = 2;
                                    msg.obj = nc;
                                } else
                                    msg.what = 0;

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

            // Caching is turned off so that each round returns current counts rather than a stored
            // response.
            jsonRequest.setShouldCache(false);
            TieXueAndroidApplication.getInstance().mQueue.add(jsonRequest);

        } else {
            mGetNoticeHandler.sendEmptyMessage(-1);
        }
    }

    /**
     * 获取推送信息Handler
     */
    private Handler mGetNoticeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 1 comes from polling rounds and code 2 from the first request. Both broadcast
            // the same APP_NOTICE intent with the five counts, and codes 0 and -1 only reschedule.
            if (msg.what == 1) {
                Notice nc = (Notice) msg.obj;
                if (nc != null) {

                    Intent noticeIntent = new Intent("com.dalnolia.lawprotector.action.APP_NOTICE");
                    noticeIntent.putExtra("noticeReplyCount", nc.getNoticeReplyCount());
                    noticeIntent.putExtra("noticeAboutMeCount", nc.getNoticeAboutMeCount());
                    noticeIntent.putExtra("noticeNewThreadCount", nc.getNoticeNewThreadCount());
                    noticeIntent.putExtra("msgMyCount", nc.getMsgMyCount());
                    noticeIntent.putExtra("msgSysCount", nc.getMsgSysCount());
                    MainActivity.this.sendBroadcast(noticeIntent);
                }
            }

            if (msg.what == 2) {
                Notice nc = (Notice) msg.obj;
                if (nc != null) {

                    Intent noticeIntent = new Intent("com.dalnolia.lawprotector.action.APP_NOTICE");
                    noticeIntent.putExtra("noticeReplyCount", nc.getNoticeReplyCount());
                    noticeIntent.putExtra("noticeAboutMeCount", nc.getNoticeAboutMeCount());
                    noticeIntent.putExtra("noticeNewThreadCount", nc.getNoticeNewThreadCount());
                    noticeIntent.putExtra("msgMyCount", nc.getMsgMyCount());
                    noticeIntent.putExtra("msgSysCount", nc.getMsgSysCount());
                    MainActivity.this.sendBroadcast(noticeIntent);
                }
            }

            // Every message handled here schedules the next poll 60 seconds later, whatever its
            // code. This includes failures (-1) and logged-out results (0), so the notice loop
            // started by getUserNotice keeps running until the activity is destroyed.
            new Thread() {
                @Override
                public void run() {
                    // 60秒定时循环
                    try {
                        // If the sleep is interrupted, the exception is printed and the next round
                        // starts at once.
                        this.sleep(60 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // destroyed is volatile, so this worker thread sees the value that onDestroy
                    // sets on the main thread.
                    if (!destroyed) foreachUserNotice();
                }
            }.start();
        }
    };

    /**
     * Repeats the notice request for each polling round. It matches getUserNotice except that a
     * successful result is sent as code 1.
     */
    private void foreachUserNotice() {
        String url = ApiConfig.URL_MESSAGE_Count_REQUEST;
        User mUser = UserManager.getUserManager(MainActivity.this).getUser();
        if (mUser != null) {
            url += "?token=" + mUser.getUsertoken();
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    new Thread() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            try {
                                User nUser = UserManager.getUserManager(MainActivity.this).getUser();
                                String userToken = nUser == null ? "" : nUser.getUsertoken();
                                if (!userToken.equals("")) {
                                    Notice nc = UserDao.GetNotice(response);
                                    msg.what = 1;
                                    msg.obj = nc;
                                } else
                                    msg.what = 0;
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

            jsonRequest.setShouldCache(false);
            TieXueAndroidApplication.getInstance().mQueue.add(jsonRequest);

        } else {
            mGetNoticeHandler.sendEmptyMessage(-1);
        }

    }

    /**
     * Time of the last Back press that showed the exit toast, in milliseconds. Starting at 0 makes
     * the first press always show the toast.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two Back presses within 2000 ms exit the app. Example: a press at 10000 shows the
            // toast and stores 10000. A press at 11500 gives 1500, which is not over 2000, so
            // AppExit runs.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(this, "再按一次退出法律卫士", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                AppManager.getAppManager().AppExit(this);
            }
            return true;
        }
        // Menu and Search keys are consumed and do nothing on this screen.
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Tab buttons move the pager without animation. The call button opens login when no user is
     * stored, and otherwise opens the consultation screen.
     */
    @Override
    public void onClick(View v) {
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
                if (UserManager.getUserManager(MainActivity.this).getUser() == null) {
                    Intent mIntent = new Intent(this, UserLoginActivity.class);
                    startActivity(mIntent);
                } else {
                    Intent mIntent = new Intent(this, DHZiXunActivity1.class);
                    startActivity(mIntent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected String getPageTag() {
        return TAG;
    }

    @Override
    public void onFalvzixunClicked() {
        Intent mIntent = new Intent(this, FalvZixunListActivity.class);
        startActivity(mIntent);
    }


    /**
     * Download listener callbacks registered through dm.init. Only completion is logged, and the
     * other events are ignored.
     */
    @Override
    public void connectionLost(long taskId) {

    }

    @Override
    public void OnDownloadStarted(long taskId) {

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

    @Override
    public void OnDownloadCompleted(long taskId) {
        Log.i(TAG, "下载启动图完成");
    }
}
