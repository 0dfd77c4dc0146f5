/*
 * Shows one reply of a thread followed by its paged comments, and lets a signed-in user post a new
 * comment under it. onCreate reads the thread, the reply list and a floor number from the Intent,
 * builds replyRow from the matching reply, then requests page 1. getData sends a Volley GET,
 * parses the JSON on a worker thread into clre and cleTempList, and posts a status code to
 * mHandler. mHandler then rebuilds or extends cleList on the main thread. Pull-to-refresh,
 * load-more and the retry panel all go through getData, and a successful post bumps the shared
 * comment counter and reloads page 1.
 */
package com.vallelor.ms.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.vallelor.ms.R;
import com.vallelor.ms.TieXueAndroidApplication;
import com.vallelor.ms.adapter.CommentListAdapter;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.assistant.AppManager;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.dialog.DialogProgress;
import com.vallelor.ms.model.CommentEntity.CommentListEntity;
import com.vallelor.ms.model.CommentEntity.CommentListRetEntity;
import com.vallelor.ms.model.bbsEntity.ReplyDetail;
import com.vallelor.ms.model.bbsEntity.ThreadDetail;
import com.vallelor.ms.model.userEntity.User;
import com.vallelor.ms.ui.base.BaseActivity;
import com.vallelor.ms.utils.JSONUtils;
import com.vallelor.ms.utils.JsonPaser;
import com.vallelor.ms.utils.ToastUtil;
import com.vallelor.ms.widget.MyListView;
import com.vallelor.ms.widget.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Shows the comments under one reply floor of a thread. Row 0 of the list is always that reply
 * itself (replyRow), and the fetched comments follow it.
 */
public class CommentListActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {

	private static final String TAG = "CommentListActivity";

	private MyListView lv_comment;

	private LinearLayout listLoading;
	private LinearLayout loadFaillayout;

	private CommentListAdapter clAdapter;

	/**
	 * Backing list of clAdapter; cases 1, 2 and 6 of mHandler rebuild it with replyRow at index 0,
	 * so fetched comments start at index 1.
	 */
	private List<CommentListEntity> cleList = new ArrayList<CommentListEntity>();

	/**
	 * Holds the page last parsed by the worker thread; mHandler reads it when the status message
	 * arrives, so it must be assigned before sendEmptyMessage is called.
	 */
	private List<CommentListEntity> cleTempList = new ArrayList<CommentListEntity>();

	/**
	 * Envelope of the most recent response; onLoadMore reads its page index to work out which page
	 * to request next.
	 */
	private CommentListRetEntity clre = new CommentListRetEntity();

	private CommentListEntity replyRow = new CommentListEntity();

	private ReplyDetail replyDetail;

	private int floor;

	private String postid;

	private ThreadDetail thread;// 帖子

	private ArrayList<ReplyDetail> replylist;// 回复

	private TextView title;
	private TextView back;

	private EditText et_comment;// 评论输入框
	private Button btn_comment;// 提交评论按钮

	private String comment;// 评论内容

	/**
	 * Shown while a comment is being submitted and dismissed in both the success and the error
	 * listener.
	 */
	DialogProgress mProgress;

	private User mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commentlist);
		AppManager.getAppManager().addActivity(this);// 添加Activity统一管理
		initData();
		initView();
		getData(1, 1, postid);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Without a stored user the screen opens login and finishes, leaving thread, postid and
		// replyRow unset; onCreate still runs initView and getData afterwards.
		mUser = UserManager.getUserManager(this).getUser();
		if (mUser == null) {
			startActivity(new Intent(this, UserLoginActivity.class));
			finish();
		} else {
			thread = (ThreadDetail) getIntent().getSerializableExtra("thread");
			replylist = (ArrayList<ReplyDetail>) getIntent()
					.getSerializableExtra("replylist");
			floor = getIntent().getIntExtra("floor", 0);

			// The reply is only found when floor is at least 1. For floor 0 or a missing extra,
			// postid and replyRow stay unset.
			if (floor - 1 >= 0) {

				int i = 0;
				// Linear search for the reply whose floor equals the requested one; the break
				// leaves i pointing at the match.
				for (i = 0; i < replylist.size(); i++) {
					if (floor == replylist.get(i).getFloor()) {
						break;
					}
				}

				this.replyDetail = replylist.get(i);
				Log.i(TAG, "第一条..." + replyDetail);
				postid = String.valueOf((replyDetail.getPostID()));
				replyRow.setPostID(postid);
				// The first content item is taken to be text, and get(0) throws on an empty list.
				replyRow.setBody(replyDetail.getContentList().get(0).getTxt());
				replyRow.setDigNum(replyDetail.getDigNum() + "");
				replyRow.setFace("");
				replyRow.setPostAuthor(replyDetail.getAuthorName());
				replyRow.setPostDate(replyDetail.getReplyTime());
				// Displayed count is the server postcount plus
				// ThreadContentActivity.tempCommentNum, e.g. 5 + 2 gives "7"; case 9 increments
				// that counter after each successful post.
				replyRow.setCommentNum(String.valueOf(replyDetail.getPostcount()
						+ ThreadContentActivity.tempCommentNum));
			}

		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		listLoading = (LinearLayout) findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);

		title = (TextView) findViewById(R.id.title);
		title.setText("评论详情");

		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);

		et_comment = (EditText) findViewById(R.id.et_comment);
		btn_comment = (Button) findViewById(R.id.btn_comment);
		btn_comment.setOnClickListener(this);

		lv_comment = (MyListView) findViewById(R.id.lv_comment);
		// Both directions start enabled; onRefresh and onLoadMore each switch off the other
		// direction while running, and onLoad switches both back on.
		lv_comment.setPullLoadEnable(true);
		lv_comment.setPullRefreshEnable(true);
		lv_comment.setXListViewListener(this);

		loadFaillayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry puts the screen back into its loading state and fetches the first page
				// again, as onCreate does.
				listLoading.setVisibility(View.VISIBLE);
				loadFaillayout.setVisibility(View.GONE);
				lv_comment.setVisibility(View.GONE);

				getData(1, 1, postid);

			}
		});

	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {

		// Blocks a load-more from starting while the refresh request is in flight; onLoad
		// re-enables it.
		lv_comment.setPullLoadEnable(false);

		getData(2, 1, postid);
		// Re-adds the footer, because the failure and no-comment paths remove it with
		// removeFooter(true).
		lv_comment.addFooter();
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {

		lv_comment.setPullRefreshEnable(false);
		if (cleList == null) {
			lv_comment.removeFooter(true);
		} else {
			// Requests the page after the last one received, e.g. a last page index of "2"
			// requests page 3; Integer.valueOf throws if that index is not numeric.
			getData(3, Integer.valueOf(clre.getPageIndex()) + 1, postid);
		}

	}

	/**
	 * 停止下拉刷新，上拉加载
	 */
	private void onLoad() {
		lv_comment.stopRefresh();
		lv_comment.stopLoadMore();

		Date date = new Date();
		// The pattern gives text such as "2024-01-31 09:05"; if formatting throws, a fixed label
		// is shown instead.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			lv_comment.setRefreshTime(df.format(date));
		} catch (Exception e) {
			lv_comment.setRefreshTime("刚刚");
		}

		lv_comment.setPullLoadEnable(true);
		lv_comment.setPullRefreshEnable(true);
	}

	/**
	 * 获取数据
	 * 
	 * @param mLoadStatus
	 *            加载状态 1.初次加载 2.下拉刷新 3.上拉加载
	 * @param pageIndex
	 *            页码
	 * @param postid
	 *            评论ID
	 */
	private void getData(final int mLoadStatus, final int pageIndex,
			final String postid) {

		// postid is appended directly after the configured prefix, then the page number as
		// PageIndex.
		String url = ApiConfig.URL_COMMENT_LIST + postid + "&PageIndex="
				+ pageIndex;
		Log.i(TAG, "回复评论列表地址:" + url);

		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						final String resultString = response.toString();
						Log.i(TAG, "回复评论列表:" + resultString);
						// Parsing runs off the main thread, and results reach the UI only through
						// mHandler, which runs on the main thread.
						new Thread() {
							@Override
							public void run() {

								// 解析JSON对象
								clre = JsonPaser.getObjectDatas(
										CommentListRetEntity.class,
										resultString);
								// 解析JSON错误信息
								if ("0".equals(clre.getRet())) {
									// Comments are parsed only when ret is "0"; any other ret
									// skips them and goes to the else branch.
									cleTempList = JsonPaser.getArrayDatas(
											CommentListEntity.class,
											clre.getContent());

									// Walks backwards so remove(i) does not shift entries still to
									// be checked, and drops each entry whose post ID matches one
									// already in cleList.
									if (pageIndex == 2) {// 去除已经有的
										int len = cleTempList.size();
										for (int i = len - 1; i >= 0; i--) {
											CommentListEntity cle = cleTempList
													.get(i);
											for (CommentListEntity cleShown : cleList) {
												if (cle.getPostID() == cleShown
														.getPostID()) {
													cleTempList.remove(i);
													break;
												}
											}
										}
									}
									mHandler.sendEmptyMessage(mLoadStatus);
								} else {

									// A failed first page still shows the reply alone (case 6); a
									// failed later page only stops the spinner and removes the
									// footer (case 0).
									if (pageIndex == 1) {
										mHandler.sendEmptyMessage(6);
									} else {
										mHandler.sendEmptyMessage(0);
									}
								}
								super.run();
							}
						}.start();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "请求失败:" + error.toString());
						// Volley delivers this callback on the main thread, so the views can be
						// changed here directly as well as through case 0.
						mHandler.sendEmptyMessage(0);
						listLoading.setVisibility(View.GONE);
						loadFaillayout.setVisibility(View.VISIBLE);
						lv_comment.setVisibility(View.GONE);
					}
				});
		// Caching is off, so every refresh or page request goes to the network.
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	// Handler处理消息
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes: 0 failure, 1 first load, 2 refresh, 3 next page, 6 no comments, 9 post
			// succeeded, 10 post failed; 1, 2 and 3 are the mLoadStatus values passed to getData.
			switch (msg.what) {
			case 0:// 请求失败

				lv_comment.removeFooter(true);
				onLoad();
				break;
			case 1:// 初次访问

				// First load rebuilds the list with the reply first and attaches a new adapter; it
				// does not call onLoad because no pull gesture is active.
				cleList.clear();
				cleList.add(0, replyRow);
				cleList.addAll(cleTempList);
				clAdapter = new CommentListAdapter(CommentListActivity.this,
						cleList);
				lv_comment.setAdapter(clAdapter);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				lv_comment.setVisibility(View.VISIBLE);
				break;
			case 2:// 下拉刷新

				cleList.clear();
				cleList.add(0, replyRow);
				cleList.addAll(cleTempList);
				clAdapter = new CommentListAdapter(CommentListActivity.this,
						cleList);
				lv_comment.setAdapter(clAdapter);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				lv_comment.setVisibility(View.VISIBLE);
				onLoad();

				break;
			case 3:// 上拉加载

				// Appends to the existing list and notifies the adapter, which relies on clAdapter
				// having been created by an earlier case 1, 2 or 6.
				cleList.addAll(cleTempList);
				clAdapter.notifyDataSetChanged();
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				lv_comment.setVisibility(View.VISIBLE);
				onLoad();

				break;
			case 6:// 无评论

				// No comments: the list holds only replyRow, and the footer is removed so no
				// further pages are requested.
				lv_comment.removeFooter(true);
				cleList.clear();
				cleList.add(0, replyRow);
				clAdapter = new CommentListAdapter(CommentListActivity.this,
						cleList);
				lv_comment.setAdapter(clAdapter);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				lv_comment.setVisibility(View.VISIBLE);
				onLoad();

				break;
			case 9:// 评论成功

				// Clears the input, bumps the shared counter and recomputes the count on replyRow
				// before reloading page 1, so row 0 shows the new number.
				et_comment.setText("");
				ThreadContentActivity.tempCommentNum++;
				replyRow.setCommentNum(String.valueOf(replyDetail.getPostcount()
						+ ThreadContentActivity.tempCommentNum));// 更新评论数
				getData(1, 1, postid);
				closeKeyboard(CommentListActivity.this);
				ToastUtil.showShortToast(CommentListActivity.this, "评论成功");

				break;
			case 10:// 评论失败

				closeKeyboard(CommentListActivity.this);
				ToastUtil.showShortToast(CommentListActivity.this,
						"评论失败,请稍候重试");
				break;
			default:
				break;
			}

		}
	};

	@Override
	public void onClick(View v) {

		// One listener serves both the submit button and the back view, distinguished by
		// reference.
		if (v == btn_comment) {// 提交评论
			submitComment();
		}
		if (v == back) {// 返回
			this.finish();
		}

	}

	/**
	 * 提交评论
	 */
	private void submitComment() {

		String usertoken = "";

		comment = et_comment.getText().toString().trim();
		if (comment == null || "".equals(comment)) {
			ToastUtil.showShortToast(CommentListActivity.this,
					"评论内容不能为空!");
			return;
		} else {// 发表评论

			mProgress = DialogProgress.show(this, "提交中...");
			try {
				// Comment and token are percent-encoded as GB2312 before going into the query
				// string; if the charset is unsupported, the trace is printed and the values left
				// unencoded stay as they were.
				comment = URLEncoder.encode(comment, "gb2312");
				usertoken = URLEncoder.encode(mUser.getUsertoken(),
						"gb2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			String url = ApiConfig.URL_REPLY_PINGLUN + "usertoken=" + usertoken
					+ "&threadid=" + thread.getThreadID() + "&postid="
					+ postid + "&body=" + comment + "&title=" + "&emoticon=";
			// 地址中含有usertoken，日志中不输出完整地址
			Log.i(TAG, "回复评论url:" + ApiConfig.URL_REPLY_PINGLUN);

			JsonObjectRequest request = new JsonObjectRequest(Method.GET, url,
					null, new Response.Listener<JSONObject>() {

						public void onResponse(JSONObject response) {
							Log.i(TAG, "回复评论信息:" + response.toString());
							new Thread() {
								@Override
								public void run() {

									// A missing "ret" defaults to 1 and counts as failure; only 0
									// counts as success.
									int ret = JSONUtils.getInt(response, "ret", 1);
									if (ret == 0) {
										mHandler.sendEmptyMessage(9);
									} else {
										mHandler.sendEmptyMessage(10);
									}
									super.run();
								}
							}.start();
							// The dialog is dismissed as soon as the worker thread starts, without
							// waiting for it to post its result.
							mProgress.dismiss();
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Log.i(TAG, "回复评论失败:" + error.toString());
							mHandler.sendEmptyMessage(10);
							mProgress.dismiss();
						}
					});
			TieXueAndroidApplication.getInstance().mQueue.add(request);
		}
	}

	/**
	 * 关闭软键盘
	 * 
	 * @param activity
	 *            当前Activity
	 */
	public static void closeKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard using the window token of the view that currently has focus.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}

}
