package com.vallelor.ms.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallelor.ms.R;
import com.vallelor.ms.TieXueAndroidApplication;
import com.vallelor.ms.alipay.AlipayActivity;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.commontools.MyProfitMainActivity;
import com.vallelor.ms.dialog.ShareAppDialog;
import com.vallelor.ms.model.userEntity.User;
import com.vallelor.ms.ui.CommonToolsActivity;
import com.vallelor.ms.ui.MyCollectNewActivity;
import com.vallelor.ms.ui.MyConsultListActivity;
import com.vallelor.ms.ui.MyFriendActivity;
import com.vallelor.ms.ui.MyGGListActivity;
import com.vallelor.ms.ui.MyHistyoyActivity;
import com.vallelor.ms.ui.MyNoticeActivity;
import com.vallelor.ms.ui.MyThreadPostActivity;
import com.vallelor.ms.ui.SettingActivity;
import com.vallelor.ms.ui.UserCenterActivity;
import com.vallelor.ms.ui.UserLoginActivity;
import com.vallelor.ms.ui.UserRegisterActivity;
import com.vallelor.ms.utils.CommonUtil;
import com.vallelor.ms.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class LeftMainMenuFragment extends BaseFragment implements View.OnClickListener{
	// loopj只以弱引用持有回调，界面存着它，回答到来前不被回收
	private AsyncHttpResponseHandler userDataHandler;
	private static final String TAG = "LeftMainMenuFragment";
	private TextView  registerBtn,loginBtn, userTypeView,topBackView,topTitleView,goldTipView,
	userName,goldView,myconsultView,myNoticeCountView;
	private RelativeLayout myCenterInfo;
	private LinearLayout mySettingLayout , myConsultLayout,myCollectLayout
		,myHistroyLayout,mySharetoFriendLayout,unloginLinear,userLinearView,myCommonUtilLayout,myOnlinePay,myKefu
		,myThreadPostLayout,myFriendLayout,myNoticeLayout,myGGLayout;

    private LinearLayout	myProfitLayout;
	private OnLeftMainMenuClickListener listener;
	private Activity mActivity;
	private User user;
	private ImageView userImageView;
	FrameLayout pop_window_share_view = null;
	private String userType;
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.NONE)
			.resetViewBeforeLoading(false)
			.considerExifParams(false)
			.build();

	MyBroadcastReciver myBroadcastReciver = new MyBroadcastReciver();

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.mysetting) {
			Intent intent = new Intent(mActivity,SettingActivity.class);
			mActivity.startActivity(intent);
		}else if(id == R.id.user_login) {
			Intent loginintent = new Intent(mActivity,UserLoginActivity.class);
			mActivity.startActivity(loginintent);
		}else if(id == R.id.user_register) {
			Intent registerIntent = new Intent(mActivity,UserRegisterActivity.class);
			mActivity.startActivity(registerIntent);
		}else if(id == R.id.myhistroy) {
			Intent historyintent = new Intent(mActivity,MyHistyoyActivity.class);
			mActivity.startActivity(historyintent);
		}else if(id == R.id.mycollect) {
			Intent collectintent = new Intent(mActivity,MyCollectNewActivity.class);
			mActivity.startActivity(collectintent);
		}else if(id == R.id.mycommonutilty) {
			mActivity.startActivity(new Intent(mActivity,CommonToolsActivity.class));
		}else if(id == R.id.mythreadpost) {
			startForUser(MyThreadPostActivity.class);
		}else if(id == R.id.myfriend) {
			startForUser(MyFriendActivity.class);
		}else if(id == R.id.mynotice) {
			startForUser(MyNoticeActivity.class);
		}else if(id == R.id.mygg) {
			startForUser(MyGGListActivity.class);
		}else if(id == R.id.myshare) {
			initPopupWindow_Share();
		}else if(id == R.id.personal_login_account || id == R.id.relative_login) {
            // The user centre opens only with a non-empty token; otherwise the tap does nothing.
            if(user!=null && !TextUtils.isEmpty(user.getUsertoken())) {
                Intent centerintent = new Intent(mActivity, UserCenterActivity.class);
                mActivity.startActivity(centerintent);
            }
		}
		else if(id==R.id.myconsult)//我的咨询
		{
            // Reads the user fresh from UserManager, since the field may be stale; without a token
            // the login screen opens instead.
            User user = UserManager.getUserManager(mActivity).getUser();
            if (user != null&& !TextUtils.isEmpty(user.getUsertoken()))
            {  Intent consultIntent = new Intent(mActivity,MyConsultListActivity.class);
                mActivity.startActivity(consultIntent);
            }
            else
            {
                Intent loginintent = new Intent(mActivity,UserLoginActivity.class);
                mActivity.startActivity(loginintent);
            }	
		}
		else if(id==R.id.onlinepay){
            Intent onlinePayIntent = new Intent(mActivity,AlipayActivity.class);
            mActivity.startActivity(onlinePayIntent);
        }else if(id==R.id.myprofit){
            Intent myProfitIntent = new Intent(mActivity,MyProfitMainActivity.class);
            // Uses the fragment's startActivity rather than mActivity's; both launch from the
            // hosting activity.
            startActivity(myProfitIntent);
        }else if(id==R.id.mykefu){
            Intent kefuIntent  = new Intent(android.content.Intent.ACTION_CALL);
            // ACTION_CALL dials at once without the dialer screen, which needs the call-phone
            // permission on the device.
            kefuIntent.setData(Uri.parse("tel:"+CommonUtil.getThirdKey(getActivity()).getKefuphone()));
            startActivity(kefuIntent);
        }
	}

	/** 登录了打开这个页面，没登录打开登录页 */
	private void startForUser(Class<?> screen) {
		User user = UserManager.getUserManager(mActivity).getUser();
		if (user != null && !TextUtils.isEmpty(user.getUsertoken())) {
			mActivity.startActivity(new Intent(mActivity, screen));
		} else {
			mActivity.startActivity(new Intent(mActivity, UserLoginActivity.class));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_left_main_menu, null);
		// Reuses a share view held by the application; it is inflated below only when that is
		// null.
		pop_window_share_view = TieXueAndroidApplication.pop_window_share_view;
		initView(v);
		initUserData();
		return v;
	}

	private void initView(View v)
	{
		this.mActivity = getActivity();
		topBackView = (TextView)v.findViewById(R.id.back);
		topTitleView = (TextView)v.findViewById(R.id.title);
		userLinearView = (LinearLayout)v.findViewById(R.id.personal_login_account);
		userImageView = (ImageView)v.findViewById(R.id.setting_user_header_imgview);
		myCenterInfo = (RelativeLayout)v.findViewById(R.id.relative_login);
		unloginLinear = (LinearLayout)v.findViewById(R.id.linear_unlogin);
		mySettingLayout = (LinearLayout)v.findViewById(R.id.mysetting);
        myProfitLayout = (LinearLayout)v.findViewById(R.id.myprofit);
		myConsultLayout = (LinearLayout)v.findViewById(R.id.myconsult);
		myCollectLayout = (LinearLayout)v.findViewById(R.id.mycollect);
		myCommonUtilLayout = (LinearLayout)v.findViewById(R.id.mycommonutilty);
		myHistroyLayout = (LinearLayout)v.findViewById(R.id.myhistroy);
		mySharetoFriendLayout = (LinearLayout)v.findViewById(R.id.myshare);
        myOnlinePay = (LinearLayout)v.findViewById(R.id.onlinepay);
        myKefu=(LinearLayout)v.findViewById(R.id.mykefu);
		myThreadPostLayout = (LinearLayout)v.findViewById(R.id.mythreadpost);
		myFriendLayout = (LinearLayout)v.findViewById(R.id.myfriend);
		myNoticeLayout = (LinearLayout)v.findViewById(R.id.mynotice);
		myGGLayout = (LinearLayout)v.findViewById(R.id.mygg);
		myNoticeCountView = (TextView)v.findViewById(R.id.mynotice_count);

		loginBtn = (TextView)v.findViewById(R.id.user_login);
		registerBtn = (TextView)v.findViewById(R.id.user_register);
		userName = (TextView)v.findViewById(R.id.user_login_name);
		userTypeView = (TextView)v.findViewById(R.id.isconfirmed);
		goldTipView = (TextView)v.findViewById(R.id.user_goldtip);
		goldView = (TextView)v.findViewById(R.id.user_gold);
		myconsultView = (TextView)v.findViewById(R.id.personal_myconsult_text);

		topBackView.setVisibility(View.GONE);
		topTitleView.setText("个人中心");
		userLinearView.setOnClickListener(this);
		myCenterInfo.setOnClickListener(this);
		mySettingLayout.setOnClickListener(this);
        myProfitLayout.setOnClickListener(this);
		myConsultLayout.setOnClickListener(this);
		myCollectLayout.setOnClickListener(this);
		myCommonUtilLayout.setOnClickListener(this);
		myHistroyLayout.setOnClickListener(this);
		mySharetoFriendLayout.setOnClickListener(this);
        myKefu.setOnClickListener(this);
        myOnlinePay.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		myThreadPostLayout.setOnClickListener(this);
		myFriendLayout.setOnClickListener(this);
		myNoticeLayout.setOnClickListener(this);
		myGGLayout.setOnClickListener(this);
		showNoticeCount();

		// The receiver is registered on the activity, so it must be unregistered on it when the
		// fragment is destroyed.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.abel.action.broadcast");
		intentFilter.addAction("com.vallelor.ms.action.APP_NOTICE");
		intentFilter.addAction("com.dalnolia.lawprotector.action.APP_NOTICE");
		mActivity.registerReceiver(myBroadcastReciver,intentFilter);
	}
	@Override
	public void onResume() {
		// The header is redrawn on every resume so a login, logout or profile edit done in another
		// screen is reflected on return.
		setUserHead();
		super.onResume();
	}


	/**
	 * Reads the stored user each time rather than trusting the field, so changes saved elsewhere
	 * show up on resume.
	 */
	private void setUserHead(){
		user = UserManager.getUserManager(mActivity).getUser();
		if(user != null && !TextUtils.isEmpty(user.getFace())) {
			ImageLoader.getInstance().displayImage(user.getFace(),userImageView,options);
		}
		else
		{
		    userImageView.setImageResource(R.drawable.right_nav_default_portrait);
		}
		
		// When there is no gold value the previous text stays; the amount is shown with a yuan
		// suffix, so "12" becomes "12元".
		if(user != null && !TextUtils.isEmpty(user.getGold()))
		{
			goldView.setText(user.getGold()+"元");
		}
		// An empty or unrecognised type leaves labels and visibility as they were, so the layout
		// defaults or the last known type stay in effect.
		if(user != null && !TextUtils.isEmpty(user.getUserType())) {
			userType = user.getUserType();
			// Both "0" and "Member" count as an ordinary member: no badge, a balance label, and no
			// profit entry.
			if (userType.equals("0") || userType.equals("Member")) {
				userTypeView.setVisibility(View.INVISIBLE);
				goldTipView.setText("我的余额：");
				myconsultView.setText("我的咨询");
				    myProfitLayout.setVisibility(View.GONE);
			} else if (userType.equals("1")) {
				userTypeView.setVisibility(View.VISIBLE);
				userTypeView.setText("认证律师");
				myconsultView.setText("我的解答");
                myProfitLayout.setVisibility(View.VISIBLE);
                myOnlinePay.setVisibility(View.GONE);

			}
            else if (userType.equals("6")) {
                userTypeView.setVisibility(View.VISIBLE);
                userTypeView.setText("认证法官");
                myconsultView.setText("我的解答");
                myProfitLayout.setVisibility(View.VISIBLE);
                myOnlinePay.setVisibility(View.GONE);

            }

		}

	}

	/**
	 * Switches between the logged-in block and the login/register block. Online payment is shown
	 * only when a user is stored, and the server refresh runs only in that case.
	 */
	private void initUserData(){
		user = UserManager.getUserManager(mActivity).getUser();
		if(user != null) {
			myCenterInfo.setVisibility(View.VISIBLE);
			unloginLinear.setVisibility(View.GONE);
            myOnlinePay.setVisibility(View.VISIBLE);
			userName.setText(user.getUserName());
			setUserHead();
			// Runs after setUserHead so cached values appear at once and are replaced when the
			// request returns.
			getUserData();
		}else {
			myCenterInfo.setVisibility(View.GONE);
			unloginLinear.setVisibility(View.VISIBLE);
            myOnlinePay.setVisibility(View.GONE);
		}
	}

	private void getUserData(){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		client.get(ApiConfig.URL_USER_PERSONCENTER+user.getUserID() ,
				userDataHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					// The body is decoded as GB2312 rather than the platform default, so Chinese
					// text in the response depends on this charset matching the server's.
					String result = new String(responseBody, "gb2312");
					Log.i(TAG, "url:"+ApiConfig.URL_USER_PERSONCENTER + user.getUserID() +" 用户信息:" + result);
					JSONObject outer = new JSONObject(result);
					int ret = outer.getInt("ret");    					
					// Any ret other than 0 sends no message at all, so the UI keeps its current
					// values and shows no error toast.
					if (ret == 0) {				
						JSONArray jsonArray = outer.getJSONArray("content");
						// Only the first element of "content" is read; an empty array throws here
						// and ends in message 1, the failure toast.
						JSONObject inner =(JSONObject)jsonArray.get(0);
						String UserType = inner.getString("UserType");
						String face = inner.getString("face");
						String Gold = inner.getString("Gold");		
						// The stored user is fetched again and updated in place, then written back
						// with storeUser, so the refreshed type, face and gold outlive this
						// fragment.
						User user = UserManager.getUserManager(mActivity).getUser();
						user.setUserType(UserType);
						user.setFace(face);
						user.setGold(Gold);
						UserManager.getUserManager(mActivity).storeUser(user);
						// The response handler may not run on the main thread, so view updates go
						// through the Handler instead of touching views here.
						handler.sendEmptyMessage(0);
					}					
				} catch (Exception e) {
					e.printStackTrace();          
					handler.sendEmptyMessage( 1);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				handler.sendEmptyMessage( 1);
			}

		});
	}

	/**
	 * Message 0 means the stored user was refreshed and the header should be redrawn; message 1
	 * means the request or parsing failed.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 0:
				setUserHead();
				break;
			case 1:
				ToastUtil.showShortToast(mActivity, "更新信息失败,请稍后重试");
				break;
			}
		};
	};


	/**
	 * Callers receive a numeric menu id rather than a view, so the numbers sent must match what
	 * the listener expects.
	 */
	public interface OnLeftMainMenuClickListener {
		public void onClick(int menuId);
	}

	public void setOnLeftMainMenuClickListener(
			OnLeftMainMenuClickListener onLeftMainMenuClickListener) {
		this.listener = onLeftMainMenuClickListener;
	}

	/**
	 * Maps views to menu ids, for example login to 6 and settings to 5, and does nothing when no
	 * listener is set.
	 */
	class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Log.d(TAG, "点击了设置");
			if (listener != null) {
				if( v.getId() == loginBtn.getId()) {
					listener.onClick(6);
				}
				if( v.getId() == myConsultLayout.getId()) {
					listener.onClick(14);
				}
				if( v.getId() == mySettingLayout.getId()) {
					listener.onClick(5);
				}
				if( v.getId() == myCollectLayout.getId()) {
					listener.onClick(3);
				}
				if( v.getId() == myCommonUtilLayout.getId()) {
					listener.onClick(4);
				}
				if( v.getId() == myHistroyLayout.getId()) {
					listener.onClick(2);
				}
				if( v.getId() == mySharetoFriendLayout.getId()) {
					listener.onClick(8);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		try {
			// Unregistering a receiver that is not registered throws, which is swallowed here.
			mActivity.unregisterReceiver(myBroadcastReciver);
		}catch (Exception e) {
		}
		super.onDestroyView();
	}
	@Override
	public String getFragmentTag() {
		return TAG;
	}
	private void initPopupWindow_Share(){
		Dialog dialog = new ShareAppDialog(mActivity);
		 Window window     = dialog.getWindow();
		 WindowManager.LayoutParams layoutParams     = new WindowManager.LayoutParams();
	        // The dialog is placed at the device height from getDeviceWH, index 1, so it is
	        // anchored at the bottom of the screen.
	        int[] screenPixels    = CommonUtil.getDeviceWH(mActivity);
	        layoutParams.x    = 0;
	        layoutParams.y    = screenPixels[1];
	        window.setAttributes(layoutParams);
		if (pop_window_share_view == null) {
			pop_window_share_view = (FrameLayout) LayoutInflater.from(mActivity).inflate(R.layout.pop_window_news_share_action, null);
		} else if (pop_window_share_view.getParent() != null) {
			// The view is still held by the previous share dialog.
			((ViewGroup) pop_window_share_view.getParent()).removeView(pop_window_share_view);
		}
		dialog.setContentView(pop_window_share_view);
		// Full width and content height make the share dialog span the screen edge to edge.
		dialog.getWindow().setLayout(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	/** 我的通知一行显示未读的通知数 */
	private void showNoticeCount() {
		int count = TieXueAndroidApplication.mNoticeReplyCount;
		myNoticeCountView.setText(String.valueOf(count));
		myNoticeCountView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	/** 更新用户信息 */
	class MyBroadcastReciver extends BroadcastReceiver{
		@Override
		public void onReceive(Context mContext, Intent intent) {
			// Any broadcast with this action rebuilds the logged-in or logged-out layout from the
			// stored user.
			if(intent.getAction().equals("cn.abel.action.broadcast"))
			{
				initUserData();
			}
			else
			{
				// 主界面每分钟广播的未读数；打开我的通知时广播noticeCount为0
				TieXueAndroidApplication.mNoticeReplyCount = intent.getIntExtra("noticeReplyCount",
						intent.getIntExtra("noticeCount", 0));
				TieXueAndroidApplication.mMsgMyCount = intent.getIntExtra("msgMyCount",
						intent.getIntExtra("msgCount", 0));
				showNoticeCount();
			}
		}

	}
}
