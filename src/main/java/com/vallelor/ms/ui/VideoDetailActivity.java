/*
 * Shows a video item in a WebView and lets the user favourite or share it from a title-bar popup
 * menu. onCreate reads a ThreadDetail_Base from the Intent, copies its fields into the
 * ThreadDetail used for sharing, and builds the popup. It then loads URL_VIDEODETAIL plus the
 * item's id, reads the favourite state and records a history entry. onClick and initCollectStatus
 * keep the flag isCollected and the menu label tv_ctmenu1 in step; initCollectStatus rereads the
 * count from ContentService after the share dialog closes. Pause and resume are forwarded to the
 * WebView by reflection, and activity results go to the Umeng SSO handler.
 */
package com.vallelor.ms.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vallelor.ms.R;
import com.vallelor.ms.TieXueAndroidApplication;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.commontools.ScreenManager;
import com.vallelor.ms.db.ContentService;
import com.vallelor.ms.dialog.ShareDialog;
import com.vallelor.ms.model.bbsEntity.ThreadDetail;
import com.vallelor.ms.model.bbsEntity.ThreadDetail_Base;
import com.vallelor.ms.ui.base.BaseActivity;
import com.vallelor.ms.utils.CommonUtil;
import com.vallelor.ms.utils.IsLookedUtil;
import com.vallelor.ms.utils.ToastUtil;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

public class VideoDetailActivity  extends BaseActivity implements View.OnClickListener{

	private static final String TAG = "VideoDetailActivity";
	private TextView title;
	private TextView back;
	private LinearLayout ll_title_r;
	private PopupWindow pw;
	/**
	 * Filled by getLocationOnScreen when the menu opens, though the popup is placed by
	 * showAsDropDown rather than by these values.
	 */
	private int[] mLocation = new int[2];
	private TextView tv_ctmenu1;
	private TextView tv_ctmenu2;
	private WebView web_video;
	private String url;

	private ContentService contentService;// 收藏业务
	private boolean isCollected;// 收藏标记，默认为未收藏
	/**
	 * Starts as the application-wide view and is inflated on the first share only if that view is
	 * null.
	 */
	private FrameLayout pop_window_share_view = null;
	/**
	 * Copy of the item's fields that is handed to ShareDialog.
	 */
	private ThreadDetail thread = new ThreadDetail();
	private ThreadDetail_Base threadbase;

	@Override
	public void onClick(View v) {
		if(v==back){
				this.finish();
		}else if (v==ll_title_r) {
			onDialogButtonClick();
		}else if (v==tv_ctmenu1) {//收藏
			if (pw.isShowing()) {
				pw.dismiss();
			}
			try {
				if (isCollected) {
					// Favourites are keyed by the integer value of getHumorID. A non-numeric id
					// throws here, is caught below, and leaves isCollected and the label
					// unchanged.
					contentService.deleteByContentID(Integer.valueOf(threadbase.getHumorID()));
					ToastUtil.showShortToast(VideoDetailActivity.this, "已取消收藏");
					isCollected = false;
					tv_ctmenu1.setText("收藏");
				} else if (!isCollected) {

					// Sets type 11 and wsType "118" before the insert; history and the shared
					// ThreadDetail use the same values.
					threadbase.setType(11);
					threadbase.setWsType("118");

					contentService.insert(threadbase, true);
					ToastUtil.showShortToast(this, "收藏成功");
					isCollected = true;
					tv_ctmenu1.setText("已收藏");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if (v==tv_ctmenu2) {//分享
			if (pw.isShowing()) {
				pw.dismiss();
			}
			initPopupWindow_Share();
		}

	}
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videodetail);

		// The launching Intent must carry a serializable ThreadDetail_Base under "thread", and its
		// getHumorID must parse as an integer, since it is converted here and in the favourite
		// calls.
		threadbase=(ThreadDetail_Base) getIntent().getSerializableExtra("thread");
		thread.setThreadID(Integer.valueOf(threadbase.getHumorID()));
		thread.setTitle(threadbase.getTitle());
		thread.setImgURL(threadbase.getPicUrl());
		// 分享里保存时按视频收藏
		thread.setType(11);
		thread.setWsType("118");
		thread.setHumorID(threadbase.getHumorID());
		contentService = new ContentService(this);

		title=(TextView) findViewById(R.id.title);
		title.setText("视频新闻");
		back=(TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		ll_title_r=(LinearLayout) findViewById(R.id.ll_title_r);
		ll_title_r.setVisibility(View.VISIBLE);
		ll_title_r.setOnClickListener(this);
		pop_window_share_view = TieXueAndroidApplication.pop_window_share_view;
		// Must run before initCollectStatus, which sets the text of the tv_ctmenu1 created in this
		// call.
		iniPopupWindow();

		web_video=(WebView) findViewById(R.id.web_video);
		if(ScreenManager.isScreenNight(this)){
			web_video.setBackgroundColor(getResources().getColor(R.color.night_homeListBackgroud));
		}else{
			web_video.setBackgroundColor(getResources().getColor(R.color.white));
		}
		web_video.getSettings().setJavaScriptEnabled(true);
		web_video.setWebChromeClient(new WebChromeClient());
		// Example: an id of 52 loads URL_VIDEODETAIL followed directly by 52.
		url=ApiConfig.URL_VIDEODETAIL+threadbase.getHumorID();
		Log.i(TAG, url);
		web_video.loadUrl(url);

		initCollectStatus();
		//插入浏览历史
		insertHistory();
	}

	/**
	 * 视频播放自动暂停问题
	 */

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Calls the WebView's onPause by name through reflection so the page is paused along
			// with the activity. Any lookup or invocation failure is only logged.
			web_video.getClass().getMethod("onPause").invoke(web_video,
					(Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Mirrors onPause and resumes the WebView the same way, logging any failure.
			web_video.getClass().getMethod("onResume").invoke(web_video,
					(Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	/**
	 * 初始化收藏状态
	 */
	private void initCollectStatus() {
		// 查询数据库对应新闻ID在收藏中的条数，是否可根据新闻id唯一查询

		if (Integer.valueOf(threadbase.getHumorID()) != 0) {
			try {
				// Any non-zero count marks the item as collected. An id of 0 skips the query and
				// leaves isCollected and the label as they were.
				long count = contentService.getCountByNewsId(Integer.valueOf(threadbase.getHumorID()));
				if (count == 0) {
					// 此新闻还未被收藏
					isCollected = false;
					tv_ctmenu1.setText("收藏");
				} else {
					// 该新闻已经被收藏
					isCollected = true;
					tv_ctmenu1.setText("已收藏");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/** 插入浏览历史记录 */
	private void insertHistory(){

		// Sets the same type and wsType as favourites before handing threadbase to IsLookedUtil.
		threadbase.setType(11);
		threadbase.setWsType("118");
		//是否未浏览过
		IsLookedUtil.isLookedStatus(threadbase, this, true);

	}





	/**
	 * Builds the popup menu once, and both of its items use this activity's onClick. An exception
	 * before the PopupWindow is created leaves pw null, and onDialogButtonClick then does nothing.
	 */
	protected void iniPopupWindow() {
		try {

			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View menuLayout = inflater.inflate(R.layout.activity_ct_menu, null);
			tv_ctmenu1=(TextView) menuLayout.findViewById(R.id.tv_ctmenu1);
			tv_ctmenu2=(TextView) menuLayout.findViewById(R.id.tv_ctmenu2);
			tv_ctmenu1.setOnClickListener(this);
			tv_ctmenu2.setOnClickListener(this);

			pw = new PopupWindow(menuLayout, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, false);
			// 使其聚集 ，要想监听菜单里控件的事件就必须要调用此方法
			pw.setFocusable(true);
			pw.setBackgroundDrawable(getResources().getDrawable(
					R.color.transparent));// 设置背景透明
			// 设置允许在外点击消失
			pw.setOutsideTouchable(true);


		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Toggles the menu: a tap while it shows closes it, and otherwise it drops down below
	 * ll_title_r.
	 */
	public void onDialogButtonClick() {
		if (pw != null)
			if (pw.isShowing()) {
				pw.dismiss();
			} else {
				ll_title_r = (LinearLayout) findViewById(R.id.ll_title_r);
				ll_title_r.getLocationOnScreen(mLocation);
				pw.showAsDropDown(ll_title_r);
			}
	}


	private void initPopupWindow_Share() {

		// The dialog receives the prepared ThreadDetail and the WebView. Its dismiss listener
		// rereads the favourite state from the database.
		Dialog mShareDialog = new ShareDialog(VideoDetailActivity.this,thread, web_video,"video","");
		mShareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				initCollectStatus();// 分享里可能保存或取消了保存
			}
		});
		Window mShareWindow = mShareDialog.getWindow();
		WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
		int[] windowPos = CommonUtil.getDeviceWH(this);
		// Places the window at x 0 and at a y taken from the second value returned by
		// CommonUtil.getDeviceWH.
		wl.x = 0;
		wl.y = windowPos[1];
		mShareWindow.setAttributes(wl);
		// Reuses the shared view when there is one; otherwise it inflates the share layout and
		// keeps it in this field for later shares.
		if (pop_window_share_view == null) {
			pop_window_share_view = (FrameLayout) LayoutInflater.from(
					VideoDetailActivity.this).inflate(
					R.layout.pop_window_news_share_action, null);
		}
		mShareDialog.setContentView(pop_window_share_view);
		// Width fills the screen and height wraps the content.
		mShareDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mShareDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the Umeng SSO handler registered for this request code, so an
		// authorization started from sharing can complete. Codes without a handler are ignored.
		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	@Override
	protected String getPageTag() {
		return TAG;
	}


}
