/*
 * Shows the user's consult threads as a paged list fetched from the server. onCreate reads the
 * user type once to pick the title, then sets up the views and fetches page 1. Each fetch sends
 * the user token and the page index through Volley. The parser turns each reply into entities,
 * which are appended to the adapter, and setDataState then shows the no-data panel or the list
 * based on the adapter's total count. Load-more raises the page and fetches again, while a
 * successful return from the new-consult screen resets to page 1 and clears the adapter before
 * fetching.
 */
package com.vallelor.ms.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.vallelor.ms.R;
import com.vallelor.ms.TieXueAndroidApplication;
import com.vallelor.ms.adapter.MyConsultListAdapter;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.assistant.AppManager;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.commontools.FalvZixunDetailActivity;
import com.vallelor.ms.commontools.MyConsultParser;
import com.vallelor.ms.commontools.ZaixianzixunActivity;
import com.vallelor.ms.model.bbsEntity.BBSMyConsultEntity;
import com.vallelor.ms.model.userEntity.User;
import com.vallelor.ms.ui.base.BaseActivity;
import com.vallelor.ms.widget.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 我的咨询
 */
public class MyConsultListActivity extends BaseActivity implements	View.OnClickListener, XListView.IXListViewListener {

	/**
	 * Used as the log tag and returned by getPageTag.
	 */
	private static final String TAG = "MyConsultListActivity";
	
	private ImageView topBackButton;
	private TextView topTitleView;// 标题栏标题
	private TextView topTitleRight;//右边按钮
	private XListView listview;
	private MyConsultListAdapter adapter;
	
	/**
	 * Holds only the most recently parsed page, because each reply replaces it; the adapter is
	 * what accumulates all pages.
	 */
	private ArrayList<BBSMyConsultEntity> arrayBBSItem = new ArrayList<BBSMyConsultEntity>();
	/**
	 * The 1-based page index sent as pageindex. onLoadMore raises it, and a successful new consult
	 * resets it to 1.
	 */
	private int page = 1;
	/**
	 * A value of "1" or "6" gives the answers title; any other value gives the consults title.
	 */
	private String usertype="";// 用户类型
	// 加载数据视图
	private LinearLayout viewSpinner;// spinner
	private LinearLayout viewLoading;
	private LinearLayout viewFailed;
	private LinearLayout viewNodata;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.falvzixun_list);
		AppManager.getAppManager().addActivity(this);
		// The user type is read here, before initViews, because initViews chooses the title from
		// it.
		usertype=UserManager.getUserManager(this).getUser().getUserType();
		initViews();
		// The fetch runs after initViews because its callbacks use the adapter, the list and the
		// state panels.
		getData();
	}

	// 初始化viewes
	private void initViews() {
		
		this.topBackButton = (ImageView)findViewById(R.id.title_left_back_imageview);
		this.topTitleView = (TextView)findViewById(R.id.txTitleCaption);
		this.topTitleRight = (TextView)findViewById(R.id.top_title_right);
		
		this.viewSpinner = (LinearLayout) findViewById(R.id.mylayout_title);
		this.viewLoading = (LinearLayout) findViewById(R.id.view_loading);
		this.viewFailed = (LinearLayout) findViewById(R.id.view_load_fail);
		this.viewNodata = (LinearLayout) findViewById(R.id.view_load_nodata);
		this.listview=(XListView)findViewById(R.id.falvzixun_list_listview);
		
		if ("1".equals(usertype) || "6".equals(usertype)) {
			this.topTitleView.setText("我的解答");
		}else{
			this.topTitleView.setText("我的咨询");
			}
		
		viewSpinner.setVisibility(View.GONE);
		topBackButton.setOnClickListener(this);
		topTitleRight.setOnClickListener(this);
		viewFailed.setOnClickListener(this);
		
		//初始化Xlistview
		listview.setPullLoadEnable(true);
		// Pull-to-refresh is off and onRefresh is empty, so new pages come only from load-more.
		listview.setPullRefreshEnable(false);
		listview.setXListViewListener(this);
		adapter = new MyConsultListAdapter(this);
		listview.setAdapter(adapter);
		Log.d(TAG, String.valueOf(listview.getCount()));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows run from 1 to the adapter count. With 3 items, positions 1 to 3 map to
				// indexes 0 to 2, and position 4, past the last item, is ignored.
				if (position > 0 && position <= adapter.getCount()) {
					User user = UserManager.getUserManager(MyConsultListActivity.this).getUser();
					// Without a token the tap opens login instead of the detail screen.
					if(user==null || TextUtils.isEmpty(user.getUsertoken())){		
						Intent intent = new Intent(MyConsultListActivity.this, UserLoginActivity.class);	
						startActivity(intent);
					}else{
						// XListView puts a header row at position 0, so the adapter index is
						// position minus one; the header row itself opens nothing.
						BBSMyConsultEntity item = adapter.getArray().get(position-1);
					Intent intent =  new Intent(MyConsultListActivity.this, FalvZixunDetailActivity.class);
					// The thread id and reply count are passed as strings by appending an empty
					// string.
					intent.putExtra("postID", item.getThreadid()+"");
					intent.putExtra("title", item.getSubject());
					intent.putExtra("author", "");
					intent.putExtra("date", item.getPostDate());
					intent.putExtra("viewCount",item.getTotalreplies()+"");
					intent.putExtra("isDoc", false);
					intent.putExtra("aid", 8);			
					intent.putExtra("fromwhere", "ContenthistroyFragment");
					startActivity(intent);
				}
				}				
			}
		});
	}
	

	// 获取数据我的咨询
	private void getData() {
		String usertoken = null;
		try {
			// The token is URL-encoded as gb2312 so that its characters survive in the query
			// string.
			usertoken = URLEncoder.encode(UserManager.getUserManager(this).getUser().getUsertoken(), "gb2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = ApiConfig.BBS_POST_MYCONSULT + "?UserToken="+ usertoken 
				 + "&pageindex="+ page;
		Log.i(TAG,"我的咨询url:"+ url);
		StringRequest req = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i(TAG,"我的咨询::"+ response);
						// This page's entities are appended to the adapter and do not replace the
						// rows already shown.
						arrayBBSItem = MyConsultParser.parseXML2MyConsult(response);
						adapter.AddItems(arrayBBSItem);
						// A page with no entities calls removeFooter, so paging stops at the end
						// of the data.
						if(arrayBBSItem.size()<=0){
							listview.removeFooter(true);
						}
						// The panel is chosen from the adapter's total count, so an empty later
						// page still leaves the earlier rows visible.
						setDataState();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failure shows only the failed panel; tapping it retries the same page
						// through onClick.
						viewLoading.setVisibility(View.GONE);
						viewFailed.setVisibility(View.VISIBLE);
						viewNodata.setVisibility(View.GONE);
						listview.setVisibility(View.GONE);		
					}
				});
		
		// The request goes to the application-wide queue, and Volley delivers both callbacks on
		// the main thread.
		TieXueAndroidApplication.getInstance().mQueue.add(req);
	}
	
	@Override
	protected String getPageTag() {
		return TAG;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.title_left_back_imageview:
			finish();
			break;
		//添加在线咨询
		case R.id.top_title_right:
			Intent intent = new Intent(this,ZaixianzixunActivity.class);
			// Request code 0 is the value onActivityResult checks before reloading.
			startActivityForResult(intent,0);
			break;
		//加载失败
		case R.id.view_load_fail:
			// The retry shows the loading panel and hides the others, then fetches again with the
			// current page.
			viewLoading.setVisibility(View.VISIBLE);
			viewFailed.setVisibility(View.GONE);
			viewNodata.setVisibility(View.GONE);
			listview.setVisibility(View.GONE);
			getData();
			break;
		}
	}
	
	@Override
	public void onRefresh() {}

	@Override
	public void onLoadMore() {
		// The page is raised before the fetch because getData reads the field when it builds the
		// URL.
		page++;
		getData();
	}
	
	//根据数据返回情况设置界面刷新状态
		protected void setDataState(){
			// Both indicators are stopped because either one may be running, and load-more is
			// enabled again.
			listview.stopRefresh();
			listview.stopLoadMore();		
			listview.setPullLoadEnable(true);
			// An adapter count of 0 shows the no-data panel in place of the list.
			if(adapter.getCount()==0){
				viewLoading.setVisibility(View.GONE);
				viewFailed.setVisibility(View.GONE);
				viewNodata.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);		
			}else{
				viewLoading.setVisibility(View.GONE);
				viewFailed.setVisibility(View.GONE);
				viewNodata.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
			}
		}
		//在线咨询回调函数
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Only an OK result from request 0 reloads. Both the last page and the adapter are
			// cleared so that page 1 is not appended after the old rows.
			if(requestCode==0 && resultCode == RESULT_OK){
				page = 1;
				arrayBBSItem.clear();
				adapter.ClearData();
				getData();
			}
		}
		
		@Override
		protected void onDestroy() {
			// This is the counterpart to the addActivity registration in onCreate.
			AppManager.getAppManager().finishActivity();
			super.onDestroy();
		}
}
