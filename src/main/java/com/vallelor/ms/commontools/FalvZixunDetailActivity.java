/*
 * Shows one legal consultation thread in a WebView, records it in the reading history, and lets
 * the user reply to it or step to its neighbours in a list passed in by the caller. onCreate reads
 * the thread's identity from the Intent, builds a history entry, sets up the page and its link
 * handling, and then loads one of several server pages. The fields mPostID, mTitle, mViewCount and
 * position describe the thread currently on screen. The previous/next buttons rewrite them, and
 * both the reply button and the shortcut-reply dialog read them, so any reply goes to the thread
 * being shown. Network work (lawyer lookup, shortcut send) runs on plain threads and returns to
 * the UI thread through runOnUiThread before touching views or starting activities.
 */
package com.vallelor.ms.commontools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallelor.ms.R;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.assistant.AppManager;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.db.HistoryService;
import com.vallelor.ms.model.ZiXunListEntity;
import com.vallelor.ms.model.bbsEntity.ThreadDetail_Base;
import com.vallelor.ms.model.userEntity.User;
import com.vallelor.ms.ui.DHZiXunActivity1;
import com.vallelor.ms.ui.base.BaseActivity;
import com.vallelor.ms.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for its own title-bar and bottom-bar clicks through onClick. The WebView, the shortcut
 * row and the dialog buttons use their own anonymous listeners.
 */
public class FalvZixunDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "FalvZixunDetailActivity";
	private WebView mPostWebView = null;

	private String mTitle = "";
	private String postIDsStr = "";
	/**
	 * These flags choose which server page onCreate loads and which page type saveMenu asks for.
	 * When all of them are false, the thread-detail URL built by ApiConfig is loaded.
	 */
	private boolean isShowNews = false;
	private boolean isShowLaw = false;
	private boolean isShowCase = false;
	private boolean isShowPl = false;
	private boolean isShowAbc = false;
	private boolean isShowDoc = false;
	/**
	 * Comes from the "isDoc" extra, defaulting to true. It is stored in the history entry as the
	 * text "true" or "false", and in saveMenu it picks pos=1 or pos=20.
	 */
	private boolean isDoc = true;
	private String mAuthor = null;
	private String mDate = null;
	/**
	 * The number before the first dot of mAuthor, so "123.html" gives 123. It falls back to 0 when
	 * there is no dot or the prefix is not a number.
	 */
	private int urlIndex = 0;
	private TextView topTitleView;
	private LinearLayout ll_bottombar;
	private TextView topBackView;
	private TextView topRightView;
	private View bottomLayout;
	private LinearLayout shortcutbgRelativeLayout;

	/**
	 * Id of the thread on screen. It starts from the "postID" extra and is replaced whenever the
	 * previous/next buttons move through the list.
	 */
	private int mPostID;
	/**
	 * Passed to the reply screen as "totalreply". After navigation it holds the list item's total
	 * replies rather than the original view count.
	 */
	private int mViewCount;
	private int mAskID;
	private HistoryService hisService;
	private ThreadDetail_Base base;
	Context mContext;
	private ImageView iv_collect;
	private ImageView iv_pre;
	private ImageView iv_next;
	// 当前页数
	private int position;
	// 快捷回复内容
	private String shortcutStr;
	/**
	 * Items the user can step through with previous/next. It may be null when the caller passes no
	 * "list" extra, and onCreate then hides the bottom bar.
	 */
	private ArrayList<ZiXunListEntity> list;
	/**
	 * Shared by the WebView client's background lawyer lookup.
	 */
	MyHttpTool myHttpTool;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_post_content);
		AppManager.getAppManager().addActivity(this);

		mContext = this;

		myHttpTool = new MyHttpTool();
		Intent intent = getIntent();
		// Falls back to Constants.AID when the caller gives no "aid". Note that the history string
		// built below uses 0 as its fallback instead.
		mAskID = intent.getIntExtra("aid", Constants.AID);
		// Requires "postID" to be a numeric string. A missing or non-numeric extra throws here and
		// the activity fails to start. The same holds for "viewCount" below.
		mPostID = Integer.valueOf(intent.getStringExtra("postID"));
		mTitle = intent.getStringExtra("title");
		mAuthor = intent.getStringExtra("author");
		mDate = intent.getStringExtra("date");
		mViewCount = Integer.valueOf(intent.getStringExtra("viewCount"));
		postIDsStr = intent.getStringExtra("postIDsStr");
		isDoc = intent.getBooleanExtra("isDoc", true);
		position = intent.getIntExtra("position", 0);
		list = (ArrayList<ZiXunListEntity>) intent.getSerializableExtra("list");
		base = new ThreadDetail_Base();
		// The history entry is typed 13 and carries the thread id, so it can be found again by
		// queryByContentID.
		base.setType(13);
		base.setTitle(mTitle);
		base.setThreadID(mPostID);
		base.setWsType(BooleanToString(isDoc));

		// Packs four extras into one comma string, for example author "Wang", viewCount "12", date
		// "d" and aid 5 give "Wang,12,d,5". It is stored in the entry's image-URL slot.
		String jurl = joinWithCommas(intent.getStringExtra("author"),
				intent.getStringExtra("viewCount"),
				intent.getStringExtra("date"), intent.getIntExtra("aid", 0));
		base.setImgURL(jurl);
		hisService = new HistoryService(FalvZixunDetailActivity.this);
		// Inserts the entry only when no history row exists for this id, so reopening a thread
		// does not add duplicates. Any failure is only printed, so a history error never stops the
		// page from showing.
		try {
			hisService.queryByContentID(Integer.valueOf(intent
					.getStringExtra("postID")));
			if (hisService.queryByContentID(Integer.valueOf(intent
					.getStringExtra("postID"))) == null) {
				hisService.insert(base, false);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		topTitleView = (TextView) findViewById(R.id.title);
		topBackView = (TextView) findViewById(R.id.back);
		topRightView = (TextView) findViewById(R.id.txTitleRightButton);
		topTitleView.setText("咨询详情");
		topBackView.setOnClickListener(this);
		topRightView.setText("回复");
		topRightView.setVisibility(View.VISIBLE);
		topRightView.setOnClickListener(this);
		bottomLayout = findViewById(R.id.navigate_end_tool_bar);
		// The generic navigation toolbar from the shared layout is not used on this screen.
		bottomLayout.setVisibility(View.GONE);
		mPostWebView = (WebView) findViewById(R.id.post_web_content);
		shortcutbgRelativeLayout = (LinearLayout) findViewById(R.id.shortcutbgRelativeLayout);

		ll_bottombar = (LinearLayout) findViewById(R.id.ll_bottombar);
		// 没有咨询列表（从历史、我的咨询或推送打开）时不显示上一条/下一条
		if (list == null || "ContenthistroyFragment".equals(getIntent().getStringExtra(
				"fromwhere"))) {
			ll_bottombar.setVisibility(View.GONE);
		}
		iv_pre = (ImageView) findViewById(R.id.iv_pre);
		iv_collect = (ImageView) findViewById(R.id.iv_collect);
		iv_next = (ImageView) findViewById(R.id.iv_next);

		iv_pre.setOnClickListener(this);
		iv_collect.setOnClickListener(this);
		iv_next.setOnClickListener(this);
		
		
		// Paints the WebView background before the page arrives, so night mode does not flash
		// white while loading.
		if (ScreenManager.isScreenNight(FalvZixunDetailActivity.this)) {
			mPostWebView.setBackgroundColor(getResources().getColor(
					R.color.night_homeListBackgroud));
		} else {
			mPostWebView.setBackgroundColor(getResources().getColor(
					R.color.white));
		}

		// JavaScript is enabled because the server pages are loaded as-is and rely on it.
		mPostWebView.getSettings().setJavaScriptEnabled(true);
		mPostWebView.getSettings().setSupportZoom(true);
		mPostWebView.getSettings().setBuiltInZoomControls(false);

		// Wide viewport with overview mode fits the server page's width to the screen. The density
		// switch below then picks a default zoom.
		mPostWebView.getSettings().setUseWideViewPort(true);
		mPostWebView.getSettings().setLoadWithOverviewMode(true);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Low density maps to CLOSE and medium to MEDIUM. High, xhigh and TV densities all map to
		// FAR, and any other density keeps the WebView default.
		switch (dm.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			mPostWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			mPostWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
			break;
		case DisplayMetrics.DENSITY_HIGH:
			mPostWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			mPostWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
			break;
		case DisplayMetrics.DENSITY_TV:
			mPostWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
			break;
		default:
			break;
		}

		// Requesting focus on touch lets form fields in the page receive keyboard input. Returning
		// false leaves the touch for the WebView to handle normally.
		mPostWebView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionevent) {
				mPostWebView.requestFocus();
				return false;
			}
		});
		mPostWebView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mPostWebView.requestFocus();
			}
		});
		mPostWebView.setWebViewClient(new WebViewClient() {
			// Each newly loaded page is scrolled back to the top, except lawyer pages, whose URLs
			// contain "lawyerid".
			public void onPageFinished(WebView view, String url) {
				if (!url.contains("lawyerid")) {
					mPostWebView.scrollTo(0, 0);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean handled = false;
				Log.i(TAG, "点击url:" + url);
				if (url.contains("http://m.lawyer-portal.example/List/LawyerList")) {
					Intent intent = new Intent(FalvZixunDetailActivity.this,
							DHZiXunActivity1.class);
					startActivity(intent);
					handled = true;
				} else if (url.contains("lawyerid")) {
					handled = true;
					// The id is everything after the first '=', so "...?lawyerid=42" gives "42".
					// If more parameters follow, they are included in the id.
					final String u = "http://mapi.legal-app.example/user/getlawyerinfo.aspx?id="
							+ url.substring(url.indexOf("=") + 1);
					// 律师信息在后台线程获取，回到主线程打开详情
					new Thread() {
						public void run() {
							// The HTTP call runs off the main thread because Android does not
							// allow network access on the UI thread. The result is parsed and the
							// detail screen started on the UI thread.
							final String result = myHttpTool.get(u);
							runOnUiThread(new Runnable() {
								public void run() {
									try {
										Log.i("url", result);
										// A reply that is not valid JSON, or lacks any of the
										// named keys, ends in the caught JSONException, and no
										// screen opens.
										JSONObject jo = new JSONObject(result);
										Intent intent = new Intent(FalvZixunDetailActivity.this,
												BookDatailActivity.class);
										intent.putExtra("bookID", jo.getInt("bookID"));
										intent.putExtra("bookName", jo.getString("bookName"));
										intent.putExtra("authorName",
												jo.getString("authorName"));
										intent.putExtra("goodComm", "" + jo.getString("goodComm"));
										intent.putExtra("address", jo.getString("createDate"));
										intent.putExtra("commNum", jo.getString("commNum") + "");
										intent.putExtra("createDate",
												jo.getString("createDate") + "");
										startActivity(intent);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						}
					}.start();

				}
				return handled;
			}

		});

		// Each tap on the shortcut row builds a new dialog. The chosen text still persists in the
		// activity's shortcutStr between dialogs.
		shortcutbgRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SetShortCutShowDialog setShortCutShowDialog = new SetShortCutShowDialog(
						mContext, R.style.myDialogTheme, 2);
				setShortCutShowDialog.show();

			}
		});

		// Only one page is loaded. For the law and abc pages, urlIndex is then derived from
		// mAuthor. The default branch loads thread page 1, using the current user's token and
		// mAskID.
		if (isShowLaw) {
			mPostWebView.loadUrl("http://mapi.legal-app.example/bbs/lawAndroid.aspx?url="
					+ mAuthor + "&aid=" + Constants.AID);
			Log.i("url", "url=" + mAuthor);
			try {
				String urlStr = mAuthor.substring(0, mAuthor.indexOf("."));
				urlIndex = Integer.parseInt(urlStr);
			} catch (Exception e) {
				urlIndex = 0;
			}
			Log.i("url", "urlIndex=" + urlIndex);
		} else if (isShowAbc) {

			mPostWebView
					.loadUrl("http://mapi.legal-app.example/bbs/abcAndroid.aspx?url="
							+ mAuthor + "&date=" + mDate + "&aid="
							+ Constants.AID);
			Log.i("url", "url=" + mAuthor);
			try {
				String urlStr = mAuthor.substring(0, mAuthor.indexOf("."));
				urlIndex = Integer.parseInt(urlStr);
			} catch (Exception e) {
				urlIndex = 0;
			}
			Log.i("urlIndex", "urlIndex=" + urlIndex);
		} else {
			mPostWebView.loadUrl(ApiConfig.GetUrlBBSLDetailPost("Token",
					com.vallelor.ms.assistant.UserManager.getUserManager(this).getUser().getUsertoken(),
					"ThreadID", mPostID + "", "PageIndex", "1", "aid", mAskID
							+ ""));
		}

	}

	@Override
	protected void onDestroy() {
		// Removes this activity from the app-wide activity stack before the framework tears it
		// down.
		AppManager.getAppManager().finishActivity();
		super.onDestroy();
		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();
	};

	@Override
	protected String getPageTag() {
		return TAG;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Request code 0 is the one onActivityResult checks, so a successful reply reloads this
		// page.
		case R.id.txTitleRightButton:
			Intent intent = new Intent(this, FalvzixunReplyActivity.class);
			intent.putExtra("title", mTitle);
			intent.putExtra("threadid", mPostID);
			intent.putExtra("totalreply", mViewCount);
			startActivityForResult(intent, 0);
			break;
		case R.id.back:
			this.finish();
			break;
		// Stepping back from position 3 loads list item 2 and then sets position to 2. The id,
		// title and reply count are copied from that item so the reply button targets the new
		// thread.
		case R.id.iv_pre:
			if (position == 0) {
				ToastUtil.showShortToast(mContext, "已经是第一页");
			} else {
				mPostWebView.loadUrl(ApiConfig.GetUrlBBSLDetailPost("Token",
						com.vallelor.ms.assistant.UserManager.getUserManager(this).getUser()
								.getUsertoken(), "ThreadID", list.get(
								position - 1).getThreadID(), "PageIndex", "1",
						"aid", mAskID + ""));
				position--;
				// 回复发给现在显示的这条咨询
				mPostID = Integer.valueOf(list.get(position).getThreadID());
				mTitle = list.get(position).getSubject();
				mViewCount = Integer.valueOf(list.get(position).getTotalReplies());
			}

			break;
		// The collect button is wired up but does nothing here.
		case R.id.iv_collect:
			break;
		case R.id.iv_next:
			// The bar holding this button is visible only when list is non-null, so list.size() is
			// safe when it can be tapped. The last index is size minus one.
			if (position == (list.size() - 1)) {
				ToastUtil.showShortToast(mContext, "已经是最后一页");
			} else {
				mPostWebView.loadUrl(ApiConfig.GetUrlBBSLDetailPost("Token",
						com.vallelor.ms.assistant.UserManager.getUserManager(this).getUser()
								.getUsertoken(), "ThreadID", list.get(
								position + 1).getThreadID(), "PageIndex", "1",
						"aid", mAskID + ""));
				position++;
				mPostID = Integer.valueOf(list.get(position).getThreadID());
				mTitle = list.get(position).getSubject();
				mViewCount = Integer.valueOf(list.get(position).getTotalReplies());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only a reply screen that finishes with RESULT_OK triggers a reload, so a cancelled reply
	 * leaves the page as it was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				if (mPostWebView != null) {
					mPostWebView.reload();
				}
			}
		}
	}

	/**
	 * StringBuffer.append writes a null String as the text "null", so missing extras appear
	 * literally in the joined value.
	 */
	private String joinWithCommas(String author, String viewCount, String date,
			int aid) {
		StringBuffer sb = new StringBuffer();
		sb.append(author);
		sb.append(",");
		sb.append(viewCount);
		sb.append(",");
		sb.append(date);
		sb.append(",");
		sb.append(String.valueOf(aid));
		return sb.toString();
	}

	/**
	 * The boolean is autoboxed on the way in. The result is always the literal text "true" or
	 * "false".
	 */
	private String BooleanToString(Boolean b) {

		String str = null;
		if (b) {
			str = "true";
		} else {
			str = "false";
		}

		return str;
	};
	/**
	 * 将快捷回复实体放入 Bundle，并发出这条回复
	 * 
	 * @param post
	 *            咨询信息实体对象
	 */
	private void sendShortcutReply(final QuotedReplyPost post) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("post", post);
		// 与回复页一样发出回复，成功后重新加载本页
		new Thread() {
			public void run() {
				// send() runs on this worker thread. Only the toast and the reload go back to the
				// UI thread, and the page is reloaded only when the send succeeded.
				final boolean ok = post.send();
				runOnUiThread(new Runnable() {
					public void run() {
						ToastUtil.showShortToast(mContext, ok ? "回复成功" : "回复失败!");
						if (ok) {
							mPostWebView.reload();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Fetches the page synchronously, so callers need to be off the main thread. The type follows
	 * the flag order law, then case or pl, then abc, then doc. With no flag set, it does no fetch
	 * and returns "".
	 */
	protected String saveMenu(int urlIndex) {
		String type = "";
		if (isShowLaw) {
			type = "law";
		} else if (isShowCase || isShowPl) {
			type = "case";
		} else if (isShowAbc) {
			type = "abc";
		} else if (isShowDoc) {
			type = "doc";
		}
		String con = "";
		if (!type.equals("")) {
			MyHttpTool mht = new MyHttpTool();
			String date = "";
			try {
				// Keeps the part of mDate before its first space. When mDate is null or has no
				// space, date stays "".
				date = mDate.substring(0, mDate.indexOf(" "));
			} catch (Exception e) {
			}
			// Doc pages are requested with pos=1 when isDoc is set and pos=20 otherwise. The other
			// types send only url and date.
			if (isShowDoc) {
				if (isDoc) {
					con = mht.getString("http://mapi.legal-app.example/bbs/" + type
							+ "Android.aspx?url=" + urlIndex
							+ ".html&pos=1&date=" + date, "gb2312");
				} else {
					con = mht.getString("http://mapi.legal-app.example/bbs/" + type
							+ "Android.aspx?url=" + urlIndex
							+ ".html&pos=20&date=" + date, "gb2312");
				}
			} else {
				con = mht.getString("http://mapi.legal-app.example/bbs/" + type
						+ "Android.aspx?url=" + urlIndex + ".html"
						+ "&date=" + date, "gb2312");
			}

			Log.i("con", "con=" + con);
			try {
				// The title is the text from the first f_font50 div up to the first "</div>" in
				// the page. If either marker is missing, the substring throws and the error is
				// swallowed, and the raw page is still returned.
				String startStr = "<div class=\"f_font50\">";
				String endStr = "</div>";
				String title = con.substring(
						con.indexOf(startStr) + startStr.length(),
						con.indexOf(endStr));
				PostItemDetail detail = new PostItemDetail();
				detail.setPostID(urlIndex);
				detail.setPostCount(1);
				detail.setTitle(title.trim());
				detail.setAuthorName(urlIndex + ".html");
				detail.setPublishDate(mDate);
				detail.setViewCount(mViewCount);
				Log.i("title", "title=" + title.trim());
				Log.i("getPostID", "getPostID=" + detail.getPostID());

			} catch (Exception e2) {
			}
		}
		return con;
	}

	/**
	 * 快捷回复选择对话框
	 */
	public class SetShortCutShowDialog extends Dialog {

		private RadioButton shortcutButton1;
		private RadioButton shortcutButton2;
		private RadioButton shortcutButton3;
		private RadioButton shortcutButton4;
		private RadioButton shortcutButton5;
		private RadioButton shortcutButton6;
		private RadioButton shortcutButton7;
		private RadioButton shortcutButton8;

		public SetShortCutShowDialog(Context context, int theme,
				int defaultChoose) {
			super(context, theme);
			setContentView(R.layout.shortcutpopuwindow);
			shortcutButton1 = (RadioButton) findViewById(R.id.shortcutButton1);
			RelativeLayout shortcutRelativeLayout1 = (RelativeLayout) findViewById(R.id.shortcutRelative1);
			shortcutButton2 = (RadioButton) findViewById(R.id.shortcutButton2);
			RelativeLayout shortcutRelativeLayout2 = (RelativeLayout) findViewById(R.id.shortcutRelative2);
			shortcutButton3 = (RadioButton) findViewById(R.id.shortcutButton3);
			RelativeLayout shortcutRelativeLayout3 = (RelativeLayout) findViewById(R.id.shortcutRelative3);
			shortcutButton4 = (RadioButton) findViewById(R.id.shortcutButton4);
			RelativeLayout shortcutRelativeLayout4 = (RelativeLayout) findViewById(R.id.shortcutRelative4);

			shortcutButton5 = (RadioButton) findViewById(R.id.shortcutButton5);
			RelativeLayout shortcutRelativeLayout5 = (RelativeLayout) findViewById(R.id.shortcutRelative5);
			shortcutButton6 = (RadioButton) findViewById(R.id.shortcutButton6);
			RelativeLayout shortcutRelativeLayout6 = (RelativeLayout) findViewById(R.id.shortcutRelative6);

			shortcutButton7 = (RadioButton) findViewById(R.id.shortcutButton7);
			RelativeLayout shortcutRelativeLayout7 = (RelativeLayout) findViewById(R.id.shortcutRelative7);
			shortcutButton8 = (RadioButton) findViewById(R.id.shortcutButton8);
			RelativeLayout shortcutRelativeLayout8 = (RelativeLayout) findViewById(R.id.shortcutRelative8);

			Button cancelBtn = (Button) findViewById(R.id.button_cancel);
			Button okBtn = (Button) findViewById(R.id.button_ok);
			// Clicking a row that is already checked does nothing. Otherwise its button is
			// checked, the rest are cleared, and shortcutStr takes this row's text.
			shortcutRelativeLayout1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!shortcutButton1.isChecked()) {
						shortcutButton1.setChecked(true);
						shortcutButton2.setChecked(false);
						shortcutButton3.setChecked(false);
						shortcutButton4.setChecked(false);
						shortcutButton5.setChecked(false);
						shortcutButton6.setChecked(false);
						shortcutButton7.setChecked(false);
						shortcutButton8.setChecked(false);
						shortcutStr = "您好，我建议您立即报警处理。";
					}
				}
			});
			shortcutRelativeLayout2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!shortcutButton2.isChecked()) {
						shortcutButton2.setChecked(true);
						shortcutButton1.setChecked(false);
						shortcutButton3.setChecked(false);
						shortcutButton4.setChecked(false);
						shortcutButton5.setChecked(false);
						shortcutButton6.setChecked(false);
						shortcutButton7.setChecked(false);
						shortcutButton8.setChecked(false);
						shortcutStr = "常见诈骗手段，请勿上当受骗。";
					}
				}
			});
			shortcutRelativeLayout3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!shortcutButton3.isChecked()) {
						shortcutButton3.setChecked(true);
						shortcutButton1.setChecked(false);
						shortcutButton2.setChecked(false);
						shortcutButton4.setChecked(false);
						shortcutButton5.setChecked(false);
						shortcutButton6.setChecked(false);
						shortcutButton7.setChecked(false);
						shortcutButton8.setChecked(false);
						shortcutStr = "您好，此问题不属于法律问题。";
					}
				}
			});
			shortcutRelativeLayout4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!shortcutButton4.isChecked()) {
						shortcutButton4.setChecked(true);
						shortcutButton1.setChecked(false);
						shortcutButton2.setChecked(false);
						shortcutButton3.setChecked(false);
						shortcutButton5.setChecked(false);
						shortcutButton6.setChecked(false);
						shortcutButton7.setChecked(false);
						shortcutButton8.setChecked(false);
						shortcutStr = "刑事案件应尽快聘请辩护律师。";
					}
				}
			});
			shortcutRelativeLayout5.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					if (!shortcutButton5.isChecked()) {
						shortcutButton5.setChecked(true);
						shortcutButton1.setChecked(false);
						shortcutButton2.setChecked(false);
						shortcutButton3.setChecked(false);
						shortcutButton4.setChecked(false);
						shortcutButton6.setChecked(false);
						shortcutButton7.setChecked(false);
						shortcutButton8.setChecked(false);
						shortcutStr = "建议尽快委托律师会见当事人。";
					}

				}
			});
			shortcutRelativeLayout6.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					if (!shortcutButton6.isChecked()) {
						shortcutButton6.setChecked(true);
						shortcutButton1.setChecked(false);
						shortcutButton2.setChecked(false);
						shortcutButton3.setChecked(false);
						shortcutButton4.setChecked(false);
						shortcutButton5.setChecked(false);
						shortcutButton7.setChecked(false);
						shortcutButton8.setChecked(false);
						shortcutStr = "协商不成可以向法院起诉解决。";
					}

				}
			});
			shortcutRelativeLayout7.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					if (!shortcutButton7.isChecked()) {
						shortcutButton7.setChecked(true);
						shortcutButton1.setChecked(false);
						shortcutButton2.setChecked(false);
						shortcutButton3.setChecked(false);
						shortcutButton4.setChecked(false);
						shortcutButton5.setChecked(false);
						shortcutButton6.setChecked(false);
						shortcutButton8.setChecked(false);
						shortcutStr = "申报工伤并参考工伤保险条例。";
					}

				}
			});
			// This row uses the same text as row 5, so both choices send an identical reply.
			shortcutRelativeLayout8.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					if (!shortcutButton8.isChecked()) {
						shortcutButton1.setChecked(false);
						shortcutButton8.setChecked(true);
						shortcutButton2.setChecked(false);
						shortcutButton3.setChecked(false);
						shortcutButton4.setChecked(false);
						shortcutButton5.setChecked(false);
						shortcutButton6.setChecked(false);
						shortcutButton7.setChecked(false);
						shortcutStr = "建议尽快委托律师会见当事人。";
					}

				}
			});

			// The dialog closes first and the reply goes to the current mPostID. shortcutStr is
			// the last row picked in any dialog this activity showed, or null if none was. Nothing
			// is sent when no user is logged in.
			okBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					UserManager um = UserManager
							.getUserManager((Activity) FalvZixunDetailActivity.this.mContext);
					User user = um.getUser();
					if (user != null) {
						// 回复现在显示的这条咨询（从我的咨询、历史或推送打开时没有列表）
						QuotedReplyPost mReplyPost = new QuotedReplyPost(-1,
								shortcutStr, mPostID, user.getUsertoken());
						sendShortcutReply(mReplyPost);
					}
				}
			});
			// Closes the dialog without sending. Any row picked before cancelling stays in
			// shortcutStr.
			cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

		}
	}
}
