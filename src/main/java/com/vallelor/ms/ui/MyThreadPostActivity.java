/*
 * Lists the signed-in user's own threads (type=0 in the request) in a pull-to-refresh, load-more
 * list, fetched page by page with the user's token. getData sends a GET request, parses a
 * successful reply on a worker thread into mTempList, and posts a code to mHandler: 1 for first
 * load, 2 for refresh, 3 for load more, or 0 for failure. The handler updates the adapter and
 * views on the main thread. Tapping a row opens that thread's detail screen, and tapping the
 * failure view repeats the first load. Failures post code 0, which shows no message and only
 * resets the list's pull state.
 */
package com.vallelor.ms.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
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
import com.vallelor.ms.adapter.ThreadListAdapter;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.assistant.ActivityJumpControl;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.dao.ThreadDao;
import com.vallelor.ms.model.bbsEntity.ForumThreadList;
import com.vallelor.ms.model.bbsEntity.ThreadDetail_Base;
import com.vallelor.ms.model.userEntity.User;
import com.vallelor.ms.ui.base.BaseActivity;
import com.vallelor.ms.utils.JSONUtils;
import com.vallelor.ms.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MyThreadPostActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
	ThreadListAdapter mAdapter;
	XListView mListView;
	LinearLayout listLoading;
	LinearLayout loadFaillayout;
	ForumThreadList mList = new ForumThreadList();
	ForumThreadList mTempList;
	int forumID = 0;
	String forumName = "";
	String mUserToken;
	User mUser = null;

	LayoutInflater mLnflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_mythread_post);
		// With no stored user, mUserToken stays null and the URL carries the text "null" as its
		// token.
		mUser = UserManager.getUserManager(this).getUser();
		if (mUser != null) {
			mUserToken = mUser.getUsertoken();
		}

		initView();
		getData(1, 1);
	}

	private void initView() {
		listLoading = (LinearLayout) findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);
		mListView = (XListView) findViewById(R.id.ListView_MyPost_ForumList);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Click positions are one ahead of the data list, so position 1 reads element 0.
				Object object = mList.getDataList().get(position - 1);
				// Rows that are not ThreadDetail_Base are ignored.
				if (object instanceof ThreadDetail_Base) {
					ActivityJumpControl.getInstance(MyThreadPostActivity.this).gotoThreadDetailActivity(
							(ThreadDetail_Base) object);
				}
			}
		});
		loadFaillayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loading view is shown and the list hidden before the retry; code 1 then
				// rebuilds the adapter and reveals the list again.
				listLoading.setVisibility(View.VISIBLE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				getData(1, 1);
			}
		});
		RelativeLayout title_left_back_layout = (RelativeLayout) findViewById(R.id.title_left_back_layout);
		title_left_back_layout.setOnClickListener(this);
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
		// Refresh disables load-more so that only one pull runs at a time; onLoad re-enables both.
		mListView.setPullLoadEnable(false);
		getData(2, 1);
	}

	@Override
	public void onLoadMore() {
		mListView.setPullRefreshEnable(false);
		// The page is advanced only when the page arrives (case 3), so a failed load-more asks for
		// the same page again.
		getData(3, mList.getCurrentPage() + 1);
	}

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
	 * Bound to the thread that builds the activity, so every view change below runs there rather
	 * than on the parsing thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Last-page test: if pageCount is 2 and currentPage is 2, load-more is disabled
				// and the footer is dropped.
				if (mTempList.getPageCount() <= mTempList.getCurrentPage()) {
					mListView.setPullLoadEnable(false);
					mListView.removeFooter(true);
				}
				mList = mTempList;
				// Only this case creates mAdapter; refresh and load-more reuse it and so need an
				// earlier successful first load.
				mAdapter = new ThreadListAdapter(MyThreadPostActivity.this, mListView);
				mAdapter.setList(mList);
				mListView.setAdapter(mAdapter);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				break;
			case 2:
				mList = mTempList;
				// A refresh replaces the whole list with page 1 and sets the adapter again.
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
				// Appended pages keep the page count of the first list; its current page moves on
				// to the page just fetched.
				mList.getDataList().addAll(mTempList.getDataList());
				mList.setCurrPage(mList.getCurrentPage() + 1);
				mAdapter.setList(mList);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				break;
			case 0:
				// Removes the footer and ends any pull in progress; no message is shown to the
				// user.
				mListView.removeFooter(true);
				onLoad();
				break;
			}
		}

	};

	/**
	 * mLoadStatus becomes the handler code on success, and pageindex starts at 1.
	 */
	private void getData(final int mLoadStatus, int pageindex) {
		final String url = ApiConfig.URL_USER_MYTHREAD_REQUEST + "?pageindex=" + pageindex + "&type=0&token="
				+ mUserToken;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(final JSONObject response) {
				// Parsing runs off the callback thread; mTempList is set before the message is
				// posted, so the handler sees the new page.
				new Thread() {
					public void run() {
						// A missing "ret" reads as 1, which counts as a failure.
						if (JSONUtils.getInt(response, "ret", 1) == 0) {
							mTempList = ThreadDao.GetForumThreadList(response);
							mHandler.sendEmptyMessage(mLoadStatus);
						} else {
							mHandler.sendEmptyMessage(0);
						}
						super.run();
					};
				}.start();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Also shows the failure view at once, whose click handler retries from page 1.
				mHandler.sendEmptyMessage(0);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
		});
		// No caching flag is set here, so Volley's default caching applies to this request.
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	@Override
	protected String getPageTag() {
		return "MyThreadPostActivity";
	};
}
