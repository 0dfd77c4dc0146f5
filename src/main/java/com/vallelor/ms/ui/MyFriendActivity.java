/*
 * Shows the user's friends as a paged list fetched as JSON, and tapping a friend opens the
 * send-message screen. getData queues a Volley request. On a reply, a worker thread checks "ret",
 * parses the result into mTempList and posts a message to mHandler whose what code is the load
 * mode (1 first load, 2 refresh, 3 paging), or 0 on an error. The handler runs on the main thread:
 * it builds the adapter on the first load, replaces the list on refresh and appends on paging.
 * After a refresh or a page, it turns load-more off once the current page reaches the page count.
 * mList is the displayed data and mTempList is the last parsed page, handed from the worker thread
 * to the handler.
 */
package com.vallelor.ms.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.vallelor.ms.R;
import com.vallelor.ms.TieXueAndroidApplication;
import com.vallelor.ms.adapter.FriendListAdapter;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.assistant.ActivityJumpControl;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.dao.UserDao;
import com.vallelor.ms.dialog.DialogAlert;
import com.vallelor.ms.model.userEntity.FriendList;
import com.vallelor.ms.model.userEntity.User;
import com.vallelor.ms.ui.base.BaseActivity;
import com.vallelor.ms.utils.JSONUtils;
import com.vallelor.ms.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MyFriendActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {

	LinearLayout listLoading;
	LinearLayout loadFaillayout;
	XListView mListView;
	FriendListAdapter mAdapter;
	/**
	 * The data behind the adapter. It is replaced on the first load and on refresh, and grows on
	 * paging.
	 */
	FriendList mList = new FriendList();
	/**
	 * Written by the worker thread and read by the handler only after the matching message
	 * arrives.
	 */
	FriendList mTempList = new FriendList();
	User mUser = null;
	String mUserToken;
	/**
	 * The text shown in the error dialog of case 0. It comes from the reply's "msg" field or from
	 * a fallback.
	 */
	String netMSG = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_myfriends);
		mUser = UserManager.getUserManager(this).getUser();
		if (mUser != null) {
			// Without a user, mUserToken stays null and is still placed in the URL.
			mUserToken = mUser.getUsertoken();
		}
		InitView();
		// The first load uses mode 1 with page 1.
		getData(1,1);
	}

	private void InitView() {
		RelativeLayout title_left_back_layout = (RelativeLayout) findViewById(R.id.title_left_back_layout);
		title_left_back_layout.setOnClickListener(this);

		listLoading = (LinearLayout) findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);
		
		mListView = (XListView) findViewById(R.id.ListView_MyFriend_ForumList);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtracting 1 skips the header row at position 0 to reach the data index.
				ActivityJumpControl.getInstance(MyFriendActivity.this).gotoSendMsgActivity(mList.getDataList().get(position-1));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only title_left_back_layout gets this listener in InitView; both ids close the screen.
		case R.id.details_imageview_gohome:
		case R.id.title_left_back_layout:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		// Refresh and load-more each disable the other until onLoad runs, so only one request is
		// in flight; an error calls onLoad too.
		mListView.setPullLoadEnable(false);
		// A refresh always asks for page 1.
		getData(2,1);
	}

	@Override
	public void onLoadMore() {
		mListView.setPullRefreshEnable(false);
		// The page is raised only when it arrives (case 3), so a failed load-more asks for the
		// same page again.
		getData(3,
				mList.getCurrentPage() + 1);

	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		Date date = new Date();
		// The refresh label has minute precision. If formatting throws, the label falls back to a
		// fixed text.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			mListView.setRefreshTime(df.format(date));
		} catch (Exception e) {
			mListView.setRefreshTime("刚刚");
		}
		// Both pulls are enabled again, undoing whichever one onRefresh or onLoadMore turned off.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
	}

	// mLoadStatus: 1 首次加载, 2 下拉刷新, 3 分页加载
	private void getData(final int mLoadStatus,int pageIndex) {
		String url = ApiConfig.URL_MESSAGE_MYFRENDS_REQUEST + "?token=" + mUserToken
				+ "&pageindex=" + pageIndex;
		JsonObjectRequest mJsonRequest = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(final JSONObject response) {
						// Parsing runs off the main thread, and the result reaches the UI only
						// through mHandler.
						new Thread() {
							@Override
							public void run() {
								// A missing "ret" defaults to 1 and counts as failure; only 0 is
								// success.
								int iRet = JSONUtils.getInt(response, "ret", 1);
								if (iRet == 0) {
									
									mTempList = UserDao.GetMyFriendList(response);
									mHandler.sendEmptyMessage(mLoadStatus);
								} else {
									netMSG = JSONUtils.getString(response, "msg", "网络错误");
									mHandler.sendEmptyMessage(0);
								}
								super.run();
							}
						}.start();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// This error callback runs on the main thread. It sets the failed panel
						// itself and posts 0 so the handler shows the dialog and resets the pull
						// state.
						netMSG = "网络错误";
						mHandler.sendEmptyMessage(0);
						listLoading.setVisibility(View.GONE);
						loadFaillayout.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
				});
		TieXueAndroidApplication.getInstance().mQueue.add(mJsonRequest);
	}

	@Override
	protected String getPageTag() {
		return "MyFriendActivity";
	}
	
	/**
	 * Created as a field while the activity is constructed on the main thread, so it is bound to
	 * the main looper and may touch views.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// An error also removes the footer, and onLoad ends any running indicator.
			case 0://数据获取错误
				new DialogAlert(MyFriendActivity.this, "提示", netMSG).show();
				mListView.removeFooter(true);
				onLoad();
				break;
			case 1://获取数据更新UI
				// The last-page check: with a page count of 3 and a current page of 3, load-more
				// is turned off.
				if (mTempList.getPageCount() <= mTempList.getCurrentPage()) {
					mListView.setPullLoadEnable(false);
					mListView.removeFooter(true);
				}
				mList = mTempList;
				// The adapter is created only here, so refresh and paging rely on a first load
				// that succeeded.
				mAdapter = new FriendListAdapter(MyFriendActivity.this,mListView);
				mAdapter.setList(mList);
				mListView.setAdapter(mAdapter);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				break;
			case 2://下拉刷新
				// onLoad runs first, so the last-page check below can turn load-more off again.
				onLoad();
				if (mTempList.getPageCount() <= mTempList.getCurrentPage()) {
					mListView.setPullLoadEnable(false);
					mListView.removeFooter(true);
				}
				mList = mTempList;
				mAdapter.setList(mList);
				mListView.setAdapter(mAdapter);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				break;

			case 3://分页加载更新UI
				onLoad();
				if (mTempList.getPageCount() <= mTempList.getCurrentPage()) {
					mListView.setPullLoadEnable(false);
					mListView.removeFooter(true);
				}
				// Paging appends into the existing list, and mList's page number moves on to the
				// page just loaded.
				mList.getDataList().addAll(mTempList.getDataList());
				mList.setCurrPage(mList.getCurrentPage() + 1);
				mAdapter.setList(mList);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}

	};
	
}
