/*
 * Shows paged search results in a pull-to-refresh list and opens the tapped thread. onCreate reads
 * the query, type and category from the launching Intent and requests page 1. A pull either
 * requests page 1 again or requests the page after the last one parsed. Each Volley reply is
 * parsed on a new worker thread, which stores the page in sieTempList and spe and posts a status
 * code to mHandler. The handler then swaps or appends that page into sieList on the main thread.
 * The status passed into getData is the one sent back on success, so it decides between replace
 * and append.
 */
package com.vallelor.ms.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.vallelor.ms.R;
import com.vallelor.ms.TieXueAndroidApplication;
import com.vallelor.ms.adapter.SearchWSResultAdapter;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.model.searchEntity.SearchInfoEntity;
import com.vallelor.ms.model.searchEntity.SearchPartsEntity;
import com.vallelor.ms.model.searchEntity.SearchRetEntity;
import com.vallelor.ms.ui.base.BaseActivity;
import com.vallelor.ms.utils.JsonPaser;
import com.vallelor.ms.widget.MyListView;
import com.vallelor.ms.widget.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class SearchWSResultActivity extends BaseActivity implements
		XListView.IXListViewListener,View.OnClickListener {
	private static final String TAG="SearchWSResultActivity";
	private MyListView mListView;
	private RelativeLayout rl_searchresult_back;
	/**
	 * Paging data from the last successful reply. onLoadMore reads its page index, so this stays
	 * null until some request has succeeded.
	 */
	private SearchPartsEntity spe;
	/**
	 * Rows the adapter shows. Status 1 and 2 replace it and status 3 extends it.
	 */
	private List<SearchInfoEntity> sieList = new ArrayList<SearchInfoEntity>();
	/**
	 * Page most recently parsed by the worker thread, handed to the main thread through mHandler.
	 */
	private List<SearchInfoEntity> sieTempList = new ArrayList<SearchInfoEntity>();
	private SearchWSResultAdapter mAdapter;
	private LinearLayout listLoading;
	private LinearLayout loadFaillayout;
	private LinearLayout loadNodata;
	private String searchContent="";
	private String type;
	/**
	 * Sent as categoryID, casesType or guideCasesType depending on type, and passed on to the
	 * opened thread. onCreate overwrites this default with the Intent extra.
	 */
	private String categoryID="0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_ws_result);
		searchContent=getIntent().getStringExtra("searchContent");
		type=getIntent().getStringExtra("type");
		categoryID=getIntent().getStringExtra("categoryID");
		initView();
		// Status 1 is a first load, so on success the rows are replaced and no pull gesture needs
		// stopping.
		getData(1, 1, searchContent,type);
	}
	private void initView(){
		listLoading=(LinearLayout) findViewById(R.id.view_loading);
		loadFaillayout=(LinearLayout) findViewById(R.id.view_load_fail);
		loadNodata=(LinearLayout) findViewById(R.id.view_load_nodata);
		rl_searchresult_back=(RelativeLayout) findViewById(R.id.rl_searchresult_back);
		rl_searchresult_back.setOnClickListener(this);
		mListView = (MyListView) findViewById(R.id.lv_search_result);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position counts the list header row, so item 1 maps to sieList index 0. The
				// check keeps position-1 within the list, and the header row opens nothing.
				if(position>0 && sieList.size()>=position){
					TextView tv=(TextView) view.findViewById(R.id.tv_search_title);
					tv.setTextColor(getResources().getColor(R.color.textClickGray));
					Intent intent = new Intent(SearchWSResultActivity.this, ThreadContentActivity.class);
					intent.putExtra("isid", true);
					intent.putExtra("threadid", Integer.valueOf(sieList.get(position-1).getThreadid()));
					intent.putExtra("type", type);
					intent.putExtra("categoryID", categoryID);
					intent.putExtra("fromWhere", "SearchWSResultActivity");
					startActivity(intent);
				}
			}
		});
		// Tapping the failure view retries page 1, with the loading view shown and everything else
		// hidden.
		loadFaillayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listLoading.setVisibility(View.VISIBLE);
				loadFaillayout.setVisibility(View.GONE);
				loadNodata.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				getData(1, 1, searchContent,type);
			}
		});
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Load-more stays disabled until onLoad re-enables it after the refresh result is handled.
		mListView.setPullLoadEnable(false);
		getData(2, 1, searchContent,type);
		mListView.addFooter();
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		mListView.setPullRefreshEnable(false);
		// Requests the page after the one last parsed; for example, pageindex "2" gives page 3.
		getData(3, Integer.valueOf(spe.getPageindex())+1, searchContent,type);
	}

	/**
	 * Ends any pull animation, stamps the refresh time and re-enables both gestures. Each handled
	 * status other than 1 calls it.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			mListView.setRefreshTime(df.format(date));
		} catch (Exception e) {
			// Falls back to a fixed label if formatting the time throws.
			mListView.setRefreshTime("刚刚");
		}
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
	}
	
	/**
	 * Runs on the main thread and applies a status code: 1 and 2 replace the rows with a fresh
	 * adapter, 3 appends to the current adapter, and 0 only ends the gesture.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 上拉加载更多失败
				mListView.removeFooter(true);
				onLoad();
				break;
			case 1:// 第一次加载成功
				sieList =sieTempList;
				mAdapter = new SearchWSResultAdapter(
						SearchWSResultActivity.this, sieList);
				mListView.setAdapter(mAdapter);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				loadNodata.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				break;
			case 2:// 下拉刷新成功
				sieList = sieTempList;
				mAdapter = new SearchWSResultAdapter(
						SearchWSResultActivity.this, sieList);
				mListView.setAdapter(mAdapter);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				loadNodata.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				onLoad();
				break;
			case 3:// 上拉加载更多成功
				// Appends in place, so the adapter built by status 1 or 2 must already exist.
				sieList.addAll(sieTempList);
				mAdapter.notifyDataSetChanged();
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				loadNodata.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				onLoad();
				break;
            // Shows the no-data view and ends a refresh. The list keeps its previous visibility.
            case 6:  // 如果是页面一，并且为空
				
				mListView.removeFooter(true);
				onLoad();// 下拉刷新时停止刷新
                
                loadNodata.setVisibility(View.VISIBLE);
                listLoading.setVisibility(View.GONE);
                loadFaillayout.setVisibility(View.GONE);
                
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * mLoadStatus is echoed back to mHandler on success. pageIndex chooses the failure code and
	 * whether the duplicate filter runs.
	 */
	private void getData(final int mLoadStatus,final int pageIndex,String searchContent,String type) {
		try {
			// The query is encoded as GB2312 bytes. If that charset is unsupported, the raw text
			// is sent instead.
			searchContent=URLEncoder.encode(searchContent,"gb2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url=ApiConfig.URL_SEARCH_WS+searchContent+"&PageIndex="+pageIndex+"&type="+type;
		// Types 2, 4 and 5 send categoryID under different parameter names. Other types send only
		// the query, page and type.
		if("2".equals(type)){
			url=ApiConfig.URL_SEARCH_WS+searchContent+"&PageIndex="+pageIndex+"&type="+type+"&categoryID="+categoryID;
		}else if("4".equals(type)){
			url=ApiConfig.URL_SEARCH_WS+searchContent+"&PageIndex="+pageIndex+"&type="+type+"&casesType="+categoryID;
		}else if("5".equals(type)){
			url=ApiConfig.URL_SEARCH_WS+searchContent+"&PageIndex="+pageIndex+"&type="+type+"&guideCasesType="+categoryID;
		}
		Log.i(TAG,"搜索地址:"+url);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Method.GET, url, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						final String result=response.toString();
						Log.i(TAG,"搜索结果:"+result);
						// Parsing runs off the main thread, and its results reach the views only
						// through mHandler.
						new Thread(){
							@Override
							public void run() {

								SearchRetEntity sre=JsonPaser.getObjectDatas(SearchRetEntity.class,result);
								if("0".equals(sre.getRet())){
									spe=JsonPaser.getObjectDatas(SearchPartsEntity.class,sre.getParts());
									sieTempList=JsonPaser.getArrayDatas(SearchInfoEntity.class,spe.getThread_infos());
									//第二页时去掉已显示的重复项
									if(pageIndex==2){
										int length=sieTempList.size();
										// Walks backwards so that removing index i never shifts
										// entries still to be visited; with three entries it
										// checks 2, then 1, then 0.
										for(int i=length-1;i>=0;i--){
											SearchInfoEntity sie=sieTempList.get(i);
											for(SearchInfoEntity sieShown:sieList){
												if(sie.getThreadid()==sieShown.getThreadid()){
													sieTempList.remove(i);
													break;
												}
											}
										}
									}
									mHandler.sendEmptyMessage(mLoadStatus);
								}else{
									//第一页加载失败时显示无数据
									if(pageIndex==1){
										mHandler.sendEmptyMessage(6);
									}else{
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
						Log.i(TAG,"请求失败:"+error.toString());
					    // Volley delivers errors on the main thread, so the views are changed
					    // directly after status 0 is queued to end any gesture.
					    mHandler.sendEmptyMessage(0);
						listLoading.setVisibility(View.GONE);
						loadFaillayout.setVisibility(View.VISIBLE);
						loadNodata.setVisibility(View.GONE);
						mListView.setVisibility(View.GONE);
					}
				});
		// Caching is off, so each pull fetches fresh results.
		jsonObjectRequest.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(jsonObjectRequest);
	}
	@Override
	public void onClick(View v) {
		if(v==rl_searchresult_back){
			finish();
		}
		
	}
	@Override
	protected String getPageTag() {
		return TAG;
	}
}
