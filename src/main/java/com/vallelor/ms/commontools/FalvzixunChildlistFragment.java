/*
 * Loads one tab of the consultation list page by page and shows it in a pull-to-refresh XListView.
 * The parent passes tab, area and category in the arguments; onCreate copies them and onCreateView
 * builds the views and asks for page 1. getData picks one of three URL shapes from those fields
 * and decodes the response as GB2312. It then appends the parsed items, or replaces the list after
 * a refresh, and setDataState picks the list or the no-data view. Tapping a row needs a logged-in
 * user with a token and opens the detail screen; helpers also write a history row to SQLite,
 * convert a list item to a detail object and join two ids.
 */
package com.vallelor.ms.commontools;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.vallelor.ms.R;
import com.vallelor.ms.adapter.FalvZixunListAdapter;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.db.SQLiteOpenHelper;
import com.vallelor.ms.model.ZiXunListEntity;
import com.vallelor.ms.model.bbsEntity.BBSListItemEntity;
import com.vallelor.ms.model.bbsEntity.ThreadDetail_Base;
import com.vallelor.ms.model.userEntity.User;
import com.vallelor.ms.ui.UserLoginActivity;
import com.vallelor.ms.ui.base.BaseFragment;
import com.vallelor.ms.utils.JSONUtils;
import com.vallelor.ms.utils.JsonPaser;
import com.vallelor.ms.widget.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 咨询fragment 主页面(新问题,已解决,付费)
 */
public class FalvzixunChildlistFragment extends BaseFragment implements
		XListView.IXListViewListener, View.OnClickListener {
	// loopj只以弱引用持有回调，界面存着它，回答到来前不被回收
	private AsyncHttpResponseHandler dataHandler;
	private View rootView;
	private XListView listview;
	private FalvZixunListAdapter adapter;
	private ArrayList<ZiXunListEntity> arrayBBSItem = new ArrayList<ZiXunListEntity>();
	private LinearLayout viewLoading;
	private LinearLayout viewNodata;
	private LinearLayout viewFailed;
	/**
	 * Tab index 0 to 2 from the parent, sent as "advicetype".
	 */
	private int forumGroupID = 0;// 咨询类型
	/**
	 * The 8 is only an initial value; onCreate overwrites it with the parent's "groupID".
	 */
	private int groupID = 8;// 区域ID
	private int CategoryID = 0;
	/**
	 * 1-based page sent as "pageIndex"; reset to 1 by refresh and view creation, raised by
	 * load-more.
	 */
	private int page = 1; // 翻页相关参数
	/**
	 * Set by onRefresh and consumed by the next successful response, which clears the adapter
	 * before adding, so a refreshed page replaces the list instead of being appended.
	 */
	private boolean isRefresh = false;
	
	/**
	 * Builds the list with both pulls enabled and this fragment as listener, so pulling down calls
	 * onRefresh and pulling up calls onLoadMore; tapping the failure view retries through onClick.
	 */
	private void initViews() {
		viewLoading = (LinearLayout) rootView.findViewById(R.id.view_loading);
		viewFailed = (LinearLayout) rootView.findViewById(R.id.view_load_fail);
		viewNodata = (LinearLayout) rootView.findViewById(R.id.view_load_nodata);
		listview = (XListView) rootView.findViewById(R.id.ListView_Home_Hot);
		viewFailed.setOnClickListener(this);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		adapter = new FalvZixunListAdapter(getActivity());
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// XListView puts a header at position 0, so data rows begin at 1 and the item is
				// taken from position - 1; the header itself opens nothing.
				if (position > 0 && position <= adapter.getCount() ) {
					User user = UserManager.getUserManager(getActivity())
							.getUser();
					// A user must exist and carry a non-empty token; otherwise the login screen
					// opens and the detail screen is not started.
					if (user == null || TextUtils.isEmpty(user.getUsertoken())) {
						Intent intent = new Intent(getActivity(),
								UserLoginActivity.class);
						startActivity(intent);
						return;
					}
					ZiXunListEntity item = adapter.getArray().get(position-1);
					Intent intent = new Intent(getActivity(),  FalvZixunDetailActivity.class);
					intent.putExtra("postID", item.getThreadID());
					intent.putExtra("title", item.getSubject());
					intent.putExtra("author", item.getUserName());
					intent.putExtra("date", item.getThreadDate());
					intent.putExtra("viewCount", item.getTotalReplies());
					intent.putExtra("isDoc", false);
					// The area id is passed on as "aid", together with the tapped item's index and
					// the adapter's whole list.
					intent.putExtra("aid", groupID);
					intent.putExtra("position", position-1);
					intent.putExtra("list", adapter.getArray());
				
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be set before this runs; the parent always sets tab, area and
		// category.
		Bundle bundle = getArguments();
		// CategoryID stays 0 until the parent's 分类 picks one; while it is 0 the first branch of
		// getData runs.
		this.forumGroupID = bundle.getInt("forumGroupID");
		this.groupID = bundle.getInt("groupID");
		this.CategoryID = bundle.getInt("CategoryID");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.ui_home_zixunlist, container,false);
		initViews();
		// 视图重建时列表是新的，从第1页加载
		page = 1;
		getData();
		return rootView;
	}

	/**
	 * Three URL shapes. With no category and area 0, only advicetype and pageIndex are sent, e.g.
	 * tab 1, page 1 gives advicetype 1, pageIndex 1. With no category and an area such as 8,
	 * areaid 8 is added. With a category, areaid, advicetype, categoryId and pageIndex are all
	 * sent, even when the area is 0.
	 */
	private void getData() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url;
		if (CategoryID == 0) {
			if(groupID == 0)
			{
				url = ApiConfig.GetURL(ApiConfig.URL_ZIXUN_LIST, "advicetype", ""
						+ forumGroupID, "pageIndex", "" + page);

				
			}
			else{
				url = ApiConfig.GetURL(ApiConfig.URL_ZIXUN_LIST, "areaid", ""
						+ groupID, "advicetype", "" + forumGroupID, "pageIndex",
						"" + page);
			}

		} else {
			url = ApiConfig.GetURL(ApiConfig.URL_ZIXUN_LIST, "areaid", ""
					+ groupID, "advicetype", "" + forumGroupID, "categoryId",
					"" + CategoryID, "pageIndex", "" + page);
		}

		// A new client is made for each request, and the handler is kept in dataHandler for the
		// reason noted above.
		client.get(url, dataHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					// The body is decoded as GB2312 before the "ret" and "content" fields are
					// read.
					String content = new String(responseBody, "GB2312");
					// A missing "ret" defaults to "1", so it is treated like any other non-zero
					// result and adds no items.
					String ret = JSONUtils.getString(content, "ret", "1");
					if ("0".equals(ret)) {
						String jsarray = JSONUtils.getString(content, "content", "");
						// arrayBBSItem is replaced only when ret is "0". On any other ret it is
						// emptied, so the previous page's items are not added again below.
						arrayBBSItem = (ArrayList<ZiXunListEntity>) JsonPaser
							.getArrayDatas(ZiXunListEntity.class, jsarray);
					} else {
						arrayBBSItem.clear();
					}

					if (isRefresh) {
						adapter.ClearData();
						isRefresh = false;
					}
					// Appends to whatever the adapter already holds, so load-more pages stack
					// below earlier ones.
					adapter.AddItems(arrayBBSItem);
					setDataState();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error,
					String content) {
				// Only a failure on the first page switches to the error view; a failed load-more
				// keeps the list shown and asks for the same page again next time.
				if (page == 1) {
					viewLoading.setVisibility(View.GONE);
					viewFailed.setVisibility(View.VISIBLE);
					viewNodata.setVisibility(View.GONE);
					listview.setVisibility(View.GONE);
				} else {
					page--;
					listview.stopLoadMore();
					listview.setPullRefreshEnable(true);
				}
			}
		});
	}

	/**
	 * Stops both pull spinners and re-enables both pulls, which onRefresh and onLoadMore switch
	 * off while a request runs. It then chooses the view by the adapter's total count, so an empty
	 * load-more page still leaves the list shown.
	 */
	protected void setDataState() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		if (adapter.getCount() == 0) {
			viewLoading.setVisibility(View.GONE);
			viewFailed.setVisibility(View.GONE);
			viewNodata.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		} else {
			viewLoading.setVisibility(View.GONE);
			viewFailed.setVisibility(View.GONE);
			viewNodata.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRefresh() {
		// Load-more is switched off while the refresh runs, so the two requests don't overlap.
		isRefresh = true;
		listview.setPullLoadEnable(false);
		page = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		// Refresh is switched off for the same reason while the next page loads.
		listview.setPullRefreshEnable(false);
		// page is advanced before the request is sent; a failed load-more steps it back.
		page++;
		getData();
	}

	@Override
	public String getFragmentTag() {
		return "FalvzixunChildlistFragment";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_load_fail:
			// Shows the loading view in place of the error view, then reloads from page 1 as a
			// refresh.
			viewLoading.setVisibility(View.VISIBLE);
			viewFailed.setVisibility(View.GONE);
			viewNodata.setVisibility(View.GONE);
			listview.setVisibility(View.GONE);
			onRefresh();
			break;
		default:
			break;
		}
	}
	
	private SQLiteOpenHelper dbHelper;
	/**
	 * Writes one "hisrecord" row with newsid, title, type, imageurl and types taken from the
	 * model, logs the values and closes the database.
	 */
	public void insert(ThreadDetail_Base model)throws Exception{
		Log.d("HistoryService", "数据库插入操作");
		
		  SQLiteDatabase db = dbHelper.getWritableDatabase(); 
		
		 ContentValues values = new ContentValues();
			 values.put("newsid",model.getThreadID());
			 values.put("title",model.getTitle());
			 values.put("type",model.getType());
			 values.put("imageurl",model.getImgURL());
			 values.put("types", model.getWsType());
		 db.insert("hisrecord", null,values);
		 
		 Log.d("FalvzixunChildlistFragment-----newsid", String.valueOf(model.getThreadID()));
		 Log.d("FalvzixunChildlistFragment-----title",model.getTitle());
		 Log.d("FalvzixunChildlistFragment-----type",String.valueOf(model.getType()));
		 Log.d("FalvzixunChildlistFragment-----imageurl",model.getImgURL());
		 Log.d("FalvzixunChildlistFragment-----types", model.getWsType());
		 
		 Log.d("HistoryService", "插入完毕了");
		 
		db.close();
	}
	
	//新闻列表item到新闻详情的对象的转换
	public ThreadDetail_Base bbsListItemEntityToThreadDetail_Base(BBSListItemEntity model){
		ThreadDetail_Base content = new ThreadDetail_Base();
		content.setThreadID(model.getThreadID());
		content.setTitle(model.getTitle());
		content.setType(model.getThreadID());
		return content;
	}
	
	//连接历史新闻id
	public String changeDetail(String str1, String str2){
		// Joins the two strings with a comma, e.g. ("12", "34") gives "12,34"; a null argument is
		// appended as the text "null".
		StringBuffer sb = new StringBuffer();
		sb.append(str1);
		sb.append(",");
		sb.append(str2);
		return sb.toString();
	}
	
}
