/*
 * Searches records by name, card number and area, and shows the paged results in a pull-to-refresh
 * list; tapping a row opens its detail screen by ID. It reuses the web-search result layout and
 * follows the same cycle. getData sends a Volley GET, a worker thread parses the reply into clre
 * and szeTempList, and mHandler applies the status code on the main thread. Status 1 and 2 replace
 * szeList, 3 appends to it, 0 ends a gesture and 6 shows the no-data view.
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
import com.vallelor.ms.adapter.SearchZxxxResultAdapter;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.commontools.ZhixingInfoDetailActivity;
import com.vallelor.ms.model.CommentEntity.CommentListRetEntity;
import com.vallelor.ms.model.searchEntity.SearchZxxxEntity;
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

public class SearchZxxxResultActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener {
	private static final String TAG="SearchZxxxResultActivity";
	
	private MyListView mListView;
	private RelativeLayout rl_searchresult_back;
	/**
	 * Last parsed reply. onLoadMore reads its page index, so this is null until a reply has been
	 * parsed.
	 */
	private CommentListRetEntity clre;
	/**
	 * Rows the adapter shows. Status 1 and 2 replace it and status 3 extends it.
	 */
	private List<SearchZxxxEntity> szeList = new ArrayList<SearchZxxxEntity>();
	/**
	 * Page most recently parsed, written by the worker thread and read in mHandler.
	 */
	private List<SearchZxxxEntity> szeTempList = new ArrayList<SearchZxxxEntity>();
	private SearchZxxxResultAdapter mAdapter;
	private LinearLayout listLoading;
	private LinearLayout loadFaillayout;
	private LinearLayout loadNodata;

	/**
	 * Query values taken from the launching Intent. Only xxname is URL-encoded before sending.
	 */
	private String xxname="";
	private String xxnum="";
	private String xxPro="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_ws_result);
		xxname=getIntent().getStringExtra("xxname");
		xxnum=getIntent().getStringExtra("xxnum");
		xxPro=getIntent().getStringExtra("xxPro");
		initView();
		// Status 1 is a first load, so success replaces the rows without stopping any gesture.
		getData(1, 1, xxname,xxnum,xxPro);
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
				// position includes the header row, so index position-1 is used. The check keeps
				// that index within the list, and the header row opens nothing.
				if(position>0 && szeList.size()>=position){
					TextView tv=(TextView) view.findViewById(R.id.tv_search_title);
					tv.setTextColor(getResources().getColor(R.color.textClickGray));
					Intent intent = new Intent(SearchZxxxResultActivity.this, ZhixingInfoDetailActivity.class);
					intent.putExtra("debetorid", szeList.get(position-1).getID());
					startActivity(intent);
				}
			}
		});
		// Tapping the failure view retries page 1, with only the loading view visible.
		loadFaillayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listLoading.setVisibility(View.VISIBLE);
				loadFaillayout.setVisibility(View.GONE);
				loadNodata.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				getData(1, 1, xxname,xxnum,xxPro);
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
		getData(2, 1, xxname,xxnum,xxPro);
		mListView.addFooter();
	}
	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		mListView.setPullRefreshEnable(false);
		// Requests the page after the last parsed one; for example, page index 1 requests page 2.
		getData(3, Integer.valueOf(clre.getPageIndex())+1, xxname,xxnum,xxPro);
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
			mListView.setRefreshTime("刚刚");
		}
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
	}
	
	/**
	 * Main-thread side of getData: 1 and 2 replace the rows with a fresh adapter, 3 appends, and 0
	 * only ends the gesture.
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
				szeList =szeTempList;
				mAdapter = new SearchZxxxResultAdapter(
						SearchZxxxResultActivity.this, szeList);
				mListView.setAdapter(mAdapter);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				loadNodata.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				break;
			case 2:// 下拉刷新成功
				szeList = szeTempList;
				mAdapter = new SearchZxxxResultAdapter(
						SearchZxxxResultActivity.this, szeList);
				mListView.setAdapter(mAdapter);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				loadNodata.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				onLoad();
				break;
			case 3:// 上拉加载更多成功
				// Appends in place, so the adapter built by status 1 or 2 must already exist.
				szeList.addAll(szeTempList);
				mAdapter.notifyDataSetChanged();
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				loadNodata.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				onLoad();
				break;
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
	 * The name, card number and area are sent as the iname, cardnum and areaid parameters.
	 * mLoadStatus is returned to mHandler on success.
	 */
	private void getData(final int mLoadStatus,final int pageIndex,String iname,String cardnum,String areaid) {
		try {
			// The name is encoded as GB2312 bytes. If that charset is unsupported, the raw text is
			// sent.
			iname=URLEncoder.encode(iname,"gb2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url=ApiConfig.URL_SEARCH_ZXXX+"iname="+iname+"&areaid="+areaid+"&cardnum="+cardnum+"&pageIndex="+pageIndex;

		Log.i(TAG,"搜索地址:"+url);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Method.GET, url, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						final String result=response.toString();
						Log.i(TAG,"搜索结果:"+result);
						new Thread(){
							@Override
							public void run() {

								// clre is replaced by every parsed reply, including one whose ret
								// is non-zero, and onLoadMore reads its page index.
								clre=JsonPaser.getObjectDatas(CommentListRetEntity.class,result);
								if("0".equals(clre.getRet())){
									szeTempList=JsonPaser.getArrayDatas(SearchZxxxEntity.class,clre.getContent());
									//第二页时去掉已显示的重复项
									if(pageIndex==2){
										int length=szeTempList.size();
										// Walks backwards so that removing index i never shifts
										// entries still to be visited; with three entries it
										// checks 2, then 1, then 0.
										for(int i=length-1;i>=0;i--){
											SearchZxxxEntity sze=szeTempList.get(i);
											for(SearchZxxxEntity szeShown:szeList){
												if(sze.getID()==szeShown.getID()){
													szeTempList.remove(i);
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
