/*
 * Shows the signed-in user's notices in a list that the user can pull to refresh or pull to load
 * more, fetching each page by token and page index through the application's Volley queue. getData
 * sends a GET request, parses a successful reply on a worker thread into mTempList, and posts a
 * message whose code is the load mode: 1 for first load, 2 for refresh, 3 for load more, or 0 for
 * failure. mHandler then applies that result on the main thread. Opening the screen also zeroes
 * the application's notice-reply count and broadcasts a notice count of 0 along with the current
 * message count.
 */
package com.vallelor.ms.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.vallelor.ms.R;
import com.vallelor.ms.TieXueAndroidApplication;
import com.vallelor.ms.adapter.NoticeListAdapter;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.dao.UserDao;
import com.vallelor.ms.dialog.DialogAlert;
import com.vallelor.ms.model.userEntity.NoticeList;
import com.vallelor.ms.model.userEntity.User;
import com.vallelor.ms.ui.base.BaseActivity;
import com.vallelor.ms.utils.JSONUtils;
import com.vallelor.ms.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MyNoticeActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
	NoticeListAdapter mAdapter;
	XListView mListView;
	LinearLayout listLoading;
	LinearLayout loadFaillayout;
	NoticeList mList = new NoticeList();
	NoticeList mTempList = new NoticeList();
	String netMSG = "";
	String mUserToken;

	User mUser = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_notice);
		// If no user is stored, mUserToken stays null, and string concatenation puts the text
		// "null" into the request URL.
		mUser = UserManager.getUserManager(this).getUser();
		if (mUser != null) {
			mUserToken = mUser.getUsertoken();
		}
		InitView();
		getData(1, 1, mUserToken);

		// The count is reset before the broadcast is built, so receivers get noticeCount 0 while
		// msgCount carries the unchanged message total.
		TieXueAndroidApplication.settingWantsRefresh = true;
		TieXueAndroidApplication.mNoticeReplyCount = 0;
		Intent intent = new Intent("com.vallelor.ms.action.APP_NOTICE");
		intent.putExtra("noticeCount", 0);
		intent.putExtra("msgCount", TieXueAndroidApplication.mMsgMyCount);
		sendBroadcast(intent);
	}

	private void InitView() {
		RelativeLayout title_left_back_layout = (RelativeLayout) findViewById(R.id.title_left_back_layout);
		title_left_back_layout.setOnClickListener(this);
		listLoading = (LinearLayout) findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);
		mListView = (XListView) findViewById(R.id.ListView_MyNotice_List);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.details_imageview_gohome:
		case R.id.title_left_back_layout:
			finish();
			break;
		default:
		}
	}

	@Override
	public void onRefresh() {
		// Load-more is switched off while refreshing so that the two pulls can't overlap; onLoad
		// turns both back on when the handler finishes.
		mListView.setPullLoadEnable(false);
		getData(2, 1, mUserToken);
	}

	@Override
	public void onLoadMore() {
		mListView.setPullRefreshEnable(false);
		// The page counter is advanced only when the page arrives (case 3), so a failed load-more
		// asks for the same page again.
		getData(3, mList.getCurrentPage() + 1, mUserToken);
	}

	/**
	 * Stops both list animations, stamps the refresh time, falls back to fixed text if formatting
	 * throws, then re-enables both pull actions.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");// 设置日期格式
		try {
			mListView.setRefreshTime(df.format(date));
		} catch (Exception e) {
			mListView.setRefreshTime("刚刚");
		}
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
	}

	/**
	 * The handler is created on the thread that builds the activity, so list and view changes run
	 * there while the worker thread only posts codes.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// This is the last-page test: with pageCount 3 and currentPage 3, 3 <= 3 holds, so
				// load-more is turned off and the footer is removed.
				if (mTempList.getPageCount() <= mTempList.getCurrentPage()) {
					mListView.setPullLoadEnable(false);
					mListView.removeFooter(true);
				}
				mList = mTempList;
				// Only code 1 creates the adapter; codes 2 and 3 reuse mAdapter, so they depend on
				// a first load having succeeded.
				mAdapter = new NoticeListAdapter(MyNoticeActivity.this, mListView);
				mAdapter.setList(mList);
				mListView.setAdapter(mAdapter);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				break;
			case 2:
				mList = mTempList;
				mAdapter.setList(mList);
				mListView.setAdapter(mAdapter);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				onLoad();
				break;
			case 3:
				// onLoad runs first, so the last-page check below can turn load-more off again.
				onLoad();
				if (mTempList.getPageCount() <= mTempList.getCurrentPage()) {
					mListView.setPullLoadEnable(false);
					mListView.removeFooter(true);
				}
				// Worked example: after page 1, currentPage becomes 2 here, and the next
				// onLoadMore asks for page 3.
				mList.getDataList().addAll(mTempList.getDataList());
				mList.setCurrPage(mList.getCurrentPage() + 1);
				mAdapter.setList(mList);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				break;
			case 0:
				// netMSG is written before code 0 is posted, either from the reply's "msg" field
				// or from the error listener.
				new DialogAlert(MyNoticeActivity.this, "提示", netMSG).show();
				mListView.removeFooter(true);
				onLoad();
				break;
			}
		}

	};

	/**
	 * mLoadStatus is passed straight through as the handler code on success, and pageIndex counts
	 * from 1.
	 */
	private void getData(final int mLoadStatus, int pageIndex, final String token) {
		final String url = (ApiConfig.URL_MESSAGE_NOTICE_REQUEST + "?token=" + token + "&pageindex=" + pageIndex);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(final JSONObject response) {
				new Thread() {
					public void run() {
						// "ret" defaults to 1 when it is missing, so a reply without it is treated
						// as a failure.
						if (JSONUtils.getInt(response, "ret", 1) == 0) {
							// mTempList is assigned before the message is sent, so the handler
							// reads the newly parsed page.
							mTempList = UserDao.GetMyNoticeList(response);
							mHandler.sendEmptyMessage(mLoadStatus);
						} else {
							netMSG = JSONUtils.getString(response, "msg", "网络错误");
							mHandler.sendEmptyMessage(0);
						}
						super.run();
					};
				}.start();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Besides posting code 0, this swaps the list for the failure view right away.
				netMSG = "网络错误";
				mHandler.sendEmptyMessage(0);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
		});
		// Turns off Volley's response cache, so every call goes to the network.
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	@Override
	protected String getPageTag() {
		return "MyNoticeActivity";
	}
}
