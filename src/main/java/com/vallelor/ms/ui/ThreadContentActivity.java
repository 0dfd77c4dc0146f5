/*
 * Shows one thread or, when a type extra is given, one document (文书), followed by the thread's
 * paged replies. getThread fetches the body with Volley and parses it on a worker thread into
 * thread. Message 1 then runs showThread on the main thread, which fills the list header, records
 * history, reads the collect state and, for threads only, starts getReplies. Reply pages collect
 * in replyList for ReplyAdapter. Tapping a reply opens CommentListActivity, and onRestart adds the
 * static tempCommentNum to that reply's count. Posting a reply runs BBSBusiness on a worker thread
 * and reports back through message 2.
 */
package com.vallelor.ms.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallelor.ms.R;
import com.vallelor.ms.TieXueAndroidApplication;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.assistant.ActivityJumpControl;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.business.BBSBusiness;
import com.vallelor.ms.db.ContentService;
import com.vallelor.ms.db.HistoryService;
import com.vallelor.ms.dialog.DialogProgress;
import com.vallelor.ms.dialog.ShareDialog;
import com.vallelor.ms.model.baseEntity.ResultWithMessage;
import com.vallelor.ms.model.bbsEntity.ImgAndTxtEntity;
import com.vallelor.ms.model.bbsEntity.ReplyDetail;
import com.vallelor.ms.model.bbsEntity.ReplyList;
import com.vallelor.ms.model.bbsEntity.ThreadDetail;
import com.vallelor.ms.model.userEntity.User;
import com.vallelor.ms.net.volley.NetApiVolleyRequestReplyList;
import com.vallelor.ms.net.volley.SimpleResult;
import com.vallelor.ms.ui.base.BaseActivity;
import com.vallelor.ms.utils.JSONUtils;
import com.vallelor.ms.utils.JsonPaser;
import com.vallelor.ms.utils.ToastUtil;
import com.vallelor.ms.widget.XListView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 帖子详情：帖子（getthread.aspx），或给了文书类型type时的文书（JuDocContent.aspx）；帖子下面是分页的回复
 */
public class ThreadContentActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {

	private static final String TAG = "ThreadContentActivity";

	/** 本次打开评论页后发表的评论数，CommentListActivity累加 */
	public static int tempCommentNum = 0;

	/**
	 * This defaults to 0 when the extra is missing. It is the id for both detail URLs, for the
	 * reply requests and for the history and collect records.
	 */
	private int threadid;
	private String type;// 文书类型，为空时是帖子
	private String categoryID;// 文书栏目
	protected String fromWhere;

	/**
	 * This stays null until a detail response parses, and collect and share ignore taps until
	 * then.
	 */
	private ThreadDetail thread;
	private ArrayList<ReplyDetail> replyList = new ArrayList<ReplyDetail>();
	/** 进了评论页的那一楼，回来时加上评论页新发的评论数 */
	private ReplyDetail commentedReply;
	/**
	 * Paging starts at 1. mPageIndex holds the last page the server reported and mPageCount the
	 * total, and load-more is offered only while mPageIndex < mPageCount.
	 */
	private int mPageIndex = 1;
	private int mPageCount = 1;

	private TextView back, tv_collect, tv_share;
	private LinearLayout listLoading, loadFaillayout, ll_reply, ll_thread_content;
	private TextView tv_thread_title, tv_thread_author, tv_thread_date;
	private XListView mListView;
	private ReplyAdapter mAdapter;
	private EditText et_reply;
	private Button btn_reply;
	private DialogProgress mProgress;

	private ContentService contentService;// 收藏
	private boolean isCollected;

	/**
	 * All view changes caused by worker or network results go through this main-thread handler: 0
	 * is a load failure, 1 a parsed thread and 2 a reply result.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 加载失败
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.VISIBLE);
				break;
			case 1:// 帖子
				showThread();
				break;
			case 2:// 回复结果
				mProgress.dismiss();
				ResultWithMessage result = (ResultWithMessage) msg.obj;
				// Success needs the exact string "TRUE". A null result, left by an exception in
				// the worker, falls through to the generic failure toast.
				if (result != null && "TRUE".equals(result.getResult())) {
					et_reply.setText("");
					ToastUtil.showShortToast(ThreadContentActivity.this, "回复成功");
					// Reloading page 1 replaces the list, so the new reply appears without
					// duplicating the rows already loaded.
					getReplies(1);
				} else {
					ToastUtil.showShortToast(ThreadContentActivity.this,
							result != null && result.getMessage() != null ? result.getMessage() : "回复失败,请稍后重试");
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_threadcontent);
		Intent intent = getIntent();
		threadid = intent.getIntExtra("threadid", 0);
		type = intent.getStringExtra("type");
		categoryID = intent.getStringExtra("categoryID");
		fromWhere = intent.getStringExtra("fromWhere");
		contentService = new ContentService(this);
		initView();
		getThread();
	}

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(TextUtils.isEmpty(type) ? "帖子详情" : "文书详情");
		tv_collect = (TextView) findViewById(R.id.tv_collect);
		tv_collect.setOnClickListener(this);
		tv_share = (TextView) findViewById(R.id.tv_share);
		tv_share.setOnClickListener(this);
		listLoading = (LinearLayout) findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);
		loadFaillayout.setOnClickListener(this);
		ll_reply = (LinearLayout) findViewById(R.id.ll_reply);
		et_reply = (EditText) findViewById(R.id.et_reply);
		btn_reply = (Button) findViewById(R.id.btn_reply);
		btn_reply.setOnClickListener(this);

		// The thread body lives in a list header, so list positions for replies are shifted by
		// getHeaderViewsCount().
		View header = LayoutInflater.from(this).inflate(R.layout.threadcontent_header, null);
		tv_thread_title = (TextView) header.findViewById(R.id.tv_thread_title);
		tv_thread_author = (TextView) header.findViewById(R.id.tv_thread_author);
		tv_thread_date = (TextView) header.findViewById(R.id.tv_thread_date);
		ll_thread_content = (LinearLayout) header.findViewById(R.id.ll_thread_content);
		mListView = (XListView) findViewById(R.id.lv_reply);
		mListView.addHeaderView(header);
		mAdapter = new ReplyAdapter();
		mListView.setAdapter(mAdapter);
		// Both pull gestures stay off until the thread is shown. showThread enables refresh for
		// threads, and onLoad decides whether load-more is on.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Converts the list position to a replyList index. With 2 header views, position 2
				// is reply 0. Taps on a header or footer give an index out of range and are
				// ignored.
				int index = position - mListView.getHeaderViewsCount();
				if (index >= 0 && index < replyList.size()) {
					// 每次进评论页重新计数
					tempCommentNum = 0;
					// This reply is kept so onRestart knows whose comment count to raise.
					commentedReply = replyList.get(index);
					Intent intent = new Intent(ThreadContentActivity.this, CommentListActivity.class);
					intent.putExtra("thread", thread);
					intent.putExtra("replylist", replyList);
					intent.putExtra("floor", replyList.get(index).getFloor());
					startActivity(intent);
				}
			}
		});
	}

	/** 帖子或文书内容 */
	private void getThread() {
		// For a thread, threadid goes into a query parameter. For a document, it is appended to
		// URL_WS_DETAIL exactly as it is.
		String url = TextUtils.isEmpty(type) ? ApiConfig.URL_BBS_THREAD_REQUEST + "?threadid=" + threadid
				: ApiConfig.URL_WS_DETAIL + threadid;
		Log.i(TAG, "详情url:" + url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						// Parsing runs off the main thread and stores its result in thread; the UI
						// is touched only after mHandler receives message 1.
						new Thread() {
							public void run() {
								// The body needs ret 0 and a "parts" object. Anything else shows
								// the failure view, which the user can tap to retry.
								if (JSONUtils.getInt(response, "ret", 1) == 0 && response.optJSONObject("parts") != null) {
									thread = JsonPaser.getObjectDatas(ThreadDetail.class,
											response.optJSONObject("parts").toString());
									mHandler.sendEmptyMessage(1);
								} else {
									mHandler.sendEmptyMessage(0);
								}
							}
						}.start();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "请求失败:" + error.toString());
						mHandler.sendEmptyMessage(0);
					}
				});
		// With caching off, a retry or a reopened page asks the server again instead of reusing an
		// earlier response.
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	private void showThread() {
		// threadid is copied onto the parsed object because the history and collect records below
		// are keyed by it.
		thread.setThreadID(threadid);
		// 历史和收藏里：帖子是11，文书是12（wsType为文书类型）
		thread.setType(TextUtils.isEmpty(type) ? 11 : 12);
		thread.setWsType(type);
		tv_thread_title.setText(thread.getTitle());
		tv_thread_author.setText(thread.getAuthorName());
		tv_thread_date.setText(thread.getPublishDate());
		ll_thread_content.removeAllViews();
		// A part can carry text, an image or both, and text is added before its image. For
		// example, a part with both adds a TextView and then an ImageView that ImageLoader fills
		// asynchronously.
		for (ImgAndTxtEntity part : thread.getContentList()) {
			if (!TextUtils.isEmpty(part.getTxt())) {
				TextView tv = new TextView(this);
				tv.setText(part.getTxt());
				ll_thread_content.addView(tv);
			}
			if (!TextUtils.isEmpty(part.getImg())) {
				ImageView iv = new ImageView(this);
				iv.setAdjustViewBounds(true);
				ll_thread_content.addView(iv);
				ImageLoader.getInstance().displayImage(part.getImg(), iv);
			}
		}
		listLoading.setVisibility(View.GONE);
		loadFaillayout.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		// The database work is wrapped so that a failure there still leaves the thread on screen.
		// History gets at most one entry per threadid, because the insert runs only when the query
		// finds none.
		try {
			HistoryService historyService = new HistoryService(this);
			if (historyService.queryByContentID(threadid) == null) {
				historyService.insert(thread, false);
			}
			isCollected = contentService.getCountByNewsId(threadid) > 0;
			tv_collect.setText(isCollected ? "已收藏" : "收藏");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 文书没有回复
		if (TextUtils.isEmpty(type)) {
			ll_reply.setVisibility(View.VISIBLE);
			mListView.setPullRefreshEnable(true);
			getReplies(1);
		}
	}

	/** 回复列表的一页 */
	private void getReplies(final int pageIndex) {
		// A pageIndex of 1 replaces replyList, and any other page appends to it. On result code -1
		// or a network error, the list is kept as it is, but onLoad still ends the pull
		// indicators.
		TieXueAndroidApplication.getInstance().mQueue.add(new NetApiVolleyRequestReplyList(this,
				new Response.Listener<SimpleResult>() {
					@Override
					public void onResponse(SimpleResult result) {
						if (result.getResultCode() != -1) {
							ReplyList list = (ReplyList) result.getObjectContent();
							if (pageIndex == 1) {
								replyList.clear();
							}
							replyList.addAll(list.getDataList());
							// The paging state comes from the server's reply, not from pageIndex.
							// For example, currentPage 2 of pageCount 3 keeps load-more on, and 3
							// of 3 turns it off in onLoad.
							mPageIndex = list.getCurrentPage();
							mPageCount = list.getPageCount();
							mAdapter.notifyDataSetChanged();
						} else {
							Log.i(TAG, "回复列表:" + result.getMsg());
						}
						onLoad();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "回复请求失败:" + error.toString());
						onLoad();
					}
				}, threadid, pageIndex));
	}

	/**
	 * This runs after every reply request, whether it succeeded or not. It stops both pull
	 * indicators and shows load-more only while pages remain.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setPullLoadEnable(mPageIndex < mPageCount);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart runs whenever the page comes back from being stopped, for example after
		// CommentListActivity. A reply with postcount 4 and 2 new comments then shows 评论(6), and
		// resetting tempCommentNum keeps a later restart from adding them again.
		if (commentedReply != null) {
			commentedReply.setPostcount(commentedReply.getPostcount() + tempCommentNum);
			tempCommentNum = 0;
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {
		getReplies(1);
	}

	@Override
	public void onLoadMore() {
		// Requests the page after the last one the server reported.
		getReplies(mPageIndex + 1);
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			onBackPressed();
		} else if (v == loadFaillayout) {
			// A retry shows the loading view again and repeats the whole detail request from the
			// start.
			listLoading.setVisibility(View.VISIBLE);
			loadFaillayout.setVisibility(View.GONE);
			getThread();
		} else if (v == tv_collect && thread != null) {
			try {
				if (isCollected) {
					contentService.deleteByContentID(threadid);
					ToastUtil.showShortToast(this, "已取消收藏");
				} else {
					contentService.insert(thread, false);
					ToastUtil.showShortToast(this, "收藏成功");
				}
				// The flag and label flip only when the database call did not throw.
				isCollected = !isCollected;
				tv_collect.setText(isCollected ? "已收藏" : "收藏");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v == tv_share && thread != null) {
			Dialog shareDialog = new ShareDialog(this, thread, null, type, categoryID);
			shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// 分享里可能保存或取消了保存，按收藏记录重设按钮
					isCollected = contentService.getCountByNewsId(threadid) > 0;
					tv_collect.setText(isCollected ? "已收藏" : "收藏");
				}
			});
			shareDialog.show();
			// Places the share dialog at the bottom of the screen at full width.
			shareDialog.getWindow().setGravity(Gravity.BOTTOM);
			shareDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		} else if (v == btn_reply) {
			submitReply();
		}
	}

	/** 回复帖子 */
	private void submitReply() {
		final User user = UserManager.getUserManager(this).getUser();
		if (user == null) {
			// Without a logged-in user, the login page opens and the typed reply stays in the box.
			startActivity(new Intent(this, UserLoginActivity.class));
			return;
		}
		final String content = et_reply.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtil.showShortToast(this, "回复内容不能为空!");
			return;
		}
		mProgress = DialogProgress.show(this, "提交中...");
		new Thread() {
			public void run() {
				ResultWithMessage result = null;
				try {
					// An exception leaves result null, which message 2 turns into the generic
					// failure toast.
					result = new BBSBusiness(ThreadContentActivity.this).getPostThreadResult(content, threadid,
							user.getUsertoken(), user.getUserID());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The result travels in msg.obj to the handler's case 2 on the main thread.
				mHandler.obtainMessage(2, result).sendToTarget();
			}
		}.start();
	}

	/** 从启动页广告进来时，返回到主界面 */
	@Override
	public void onBackPressed() {
		// gotoMainActivity runs first, and super.onBackPressed still follows, so this page closes
		// either way.
		if ("StartLogoActivity".equals(fromWhere)) {
			gotoMainActivity();
		}
		super.onBackPressed();
	}

	protected void gotoMainActivity() {
		ActivityJumpControl.getInstance(this).gotoMainActivity();
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}

	/**
	 * Rows match replyList with no header offset; the list view applies the offset itself.
	 */
	class ReplyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return replyList.size();
		}

		@Override
		public Object getItem(int position) {
			return replyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused through convertView, and every field is set again below so a
			// recycled row keeps nothing from its last reply.
			if (convertView == null) {
				convertView = LayoutInflater.from(ThreadContentActivity.this).inflate(R.layout.threadcontent_reply_item,
						parent, false);
			}
			ReplyDetail reply = replyList.get(position);
			StringBuilder text = new StringBuilder();
			// Only the text parts are joined, with no separator, so a reply's images do not appear
			// in the list row.
			for (ImgAndTxtEntity part : reply.getContentList()) {
				if (!TextUtils.isEmpty(part.getTxt())) {
					text.append(part.getTxt());
				}
			}
			((TextView) convertView.findViewById(R.id.tv_reply_author)).setText(reply.getAuthorName());
			((TextView) convertView.findViewById(R.id.tv_reply_floor)).setText(reply.getFloor() + "楼");
			((TextView) convertView.findViewById(R.id.tv_reply_time)).setText(reply.getReplyTime());
			((TextView) convertView.findViewById(R.id.tv_reply_content)).setText(text);
			((TextView) convertView.findViewById(R.id.tv_reply_comment)).setText("评论(" + reply.getPostcount() + ")");
			return convertView;
		}
	}
}
