/*
 * Shows one forum's threads as a paged, pull-to-refresh list, with the forum id and name taken
 * from the launching intent. getData builds a GET URL from the forum id and page index and queues
 * a Volley request. A worker thread parses the reply into mTempList and sends a status code to
 * mHandler. On the main thread, the handler replaces or extends mList and switches between the
 * loading, failure and list views. Tapping a thread records it in ThreadHistoryDB and opens its
 * detail page.
 */
package com.vallelor.ms.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.vallelor.ms.R;
import com.vallelor.ms.TieXueAndroidApplication;
import com.vallelor.ms.adapter.ForumThreadListAdapter;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.assistant.ActivityJumpControl;
import com.vallelor.ms.dao.ThreadDao;
import com.vallelor.ms.db.biz.ThreadHistoryDB;
import com.vallelor.ms.model.bbsEntity.ForumThreadList;
import com.vallelor.ms.model.bbsEntity.ThreadDetail_Base;
import com.vallelor.ms.ui.base.BaseActivity;
import com.vallelor.ms.utils.JSONUtils;
import com.vallelor.ms.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumListActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener {
	XListView mListView;
	ForumThreadListAdapter mAdapter;
	/**
	 * Case 1 (first load) and case 2 (refresh) replace mList; case 3 (load more) appends to it,
	 * and the item-click bounds check reads it.
	 */
	ForumThreadList mList = new ForumThreadList();
	/**
	 * Latest parsed page, written on the worker thread in getData and read by mHandler after the
	 * message arrives.
	 */
	ForumThreadList mTempList;
	TextView mTitle;
	/**
	 * Stays 0 when the intent carries no "forumid" extra, and 0 is then sent as the forum id.
	 */
	int forumID = 0;
	String forumName = "";
	LinearLayout loadFaillayout;
    LinearLayout listLoading;
    LayoutInflater mLnflater;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_forum_list);
		Intent intent = getIntent();
		forumID = intent.getIntExtra("forumid", 0);
		forumName = intent.getStringExtra("forumname");
		initView();
		// Status 1 marks a first load of page 1, so a failure shows the full-screen failure view
		// rather than only stopping the pull animations.
		getData(1, forumID, 1);
	}
	private void initView(){
		mTitle = (TextView)  findViewById(R.id.txTitleCaption);
		mTitle.setText(forumName);
		listLoading = (LinearLayout) findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);
		mListView = (XListView) findViewById(R.id.ListView_Discuz_ForumList);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		loadFaillayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                // The failure view acts as a retry button: it shows the spinner again and repeats
                // the first load.
                listLoading.setVisibility(View.VISIBLE);
                loadFaillayout.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                getData(1, forumID, 1);
            }
        });
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long l) {  
				// XListView puts a header row at position 0, so data rows start at 1. This makes
				// position - 1 the index into the data list; the header row itself opens nothing.
				if(position>0 && mList.getDataList().size()>=position)
				{
					Object obj = mList.getDataList().get(position-1);
					if(obj instanceof ThreadDetail_Base)
					{
						ThreadDetail_Base thread =(ThreadDetail_Base) obj;
						TextView tv = (TextView) view.findViewById(R.id.bbsTextItemTitle);                           
						// The title is greyed at once on the tapped row view, without waiting for
						// the adapter to redraw.
						tv.setTextColor(getResources().getColor(R.color.textClickGray));
				         //放入数据库
						ThreadHistoryDB db = new ThreadHistoryDB(ForumListActivity.this);
						try {
							// The thread is stored as JSON keyed by its id; a JSON error is only
							// printed, and navigation still goes ahead.
							db.add(thread.getThreadID(), thread.toJson().toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						ActivityJumpControl.getInstance(ForumListActivity.this).gotoThreadDetailActivity(thread);
					}
				}
			}}); 
		ImageView mBack = (ImageView) findViewById(R.id.details_imageview_gohome);
		mBack.setOnClickListener(this);
		Button mAction = (Button) findViewById(R.id.txTitleRightButton);
		mAction.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.details_imageview_gohome || id == R.id.title_left_back_layout)
		{
			finish();
		}
		if(id == R.id.txTitleRightButton)
		{ 
			ActivityJumpControl.getInstance(this).gotoThreadPostActivity(forumID,forumName);
		}
	}
	 @Override
	    public void onRefresh()
	    {
	        // Load-more is turned off while refreshing so the two gestures can't overlap; onLoad
	        // turns both back on.
	        mListView.setPullLoadEnable(false);
	        getData(2, forumID, 1);
	    }
	 
	    @Override
	    public void onLoadMore()
	    {
	        mListView.setPullRefreshEnable(false);
	        // The page number is advanced and stored in mList before the fetch, e.g. current page
	        // 1 requests pageindex 2.
	        mList.setCurrPage(mList.getCurrentPage()+1);
	        getData(3, forumID, mList.getCurrentPage());
	    }
	    
	    /**
	     * Ends whichever pull gesture is running, stamps the header with the current time as
	     * "yyyy-MM-dd HH:mm", falls back to fixed text if formatting throws, and re-enables both
	     * gestures.
	     */
	    private void onLoad()
	    {
	        mListView.stopRefresh();
	        mListView.stopLoadMore();
	        Date date = new Date();
	        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	        try
	        {
	            mListView.setRefreshTime(df.format(date));
	        }
	        catch (Exception e)
	        {
	            mListView.setRefreshTime("刚刚");
	        }
	        mListView.setPullLoadEnable(true);
	        mListView.setPullRefreshEnable(true);
	    }
	    // 0: failure, 1: first load, 2: refresh, 3: load more
	    private Handler mHandler = new Handler(){
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch (msg.what)
                {
                    // Failure path. It stops the pull animations; the list is left unchanged. A failed
                    // first load (arg1 1) shows the failure view, whose tap retries.
                    case 0:
                        mListView.removeFooter(true);
                        onLoad();
                        if (msg.arg1 == 1) {
                            listLoading.setVisibility(View.GONE);
                            loadFaillayout.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        // A first load builds a new adapter and skips onLoad, because no pull
                        // animation is running yet.
                        mList = mTempList;
                        mAdapter = new ForumThreadListAdapter(ForumListActivity.this,mListView);
                        mAdapter.setList(mList);
                        mListView.setAdapter(mAdapter);
                        listLoading.setVisibility(View.GONE);
                        loadFaillayout.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        mList = mTempList;
                        // Refresh reuses the adapter that case 1 created and gives it the
                        // replacement list.
                        mAdapter.setList(mList);
                        mListView.setAdapter(mAdapter);
                        listLoading.setVisibility(View.GONE);
                        loadFaillayout.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        onLoad();
                        break;
                    case 3:
                        // Rows of the new page are added after the existing ones, so earlier pages
                        // stay on screen.
                        mList.getDataList().addAll(mTempList.getDataList());
                        mAdapter.setList(mList);
                        listLoading.setVisibility(View.GONE);
                        loadFaillayout.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        onLoad();
                        break;
                }
            }
		};
	    /**
	     * The forumID parameter shadows the field; mLoadStatus is carried through to the handler
	     * message so the outcome is routed to the right case.
	     */
	    private void getData(final int mLoadStatus,final int forumID,int pageindex){
			String url = ApiConfig.URL_BBS_DISCUZ_LIST_REQUEST
					+"?forumid="+String.valueOf(forumID)+"&pageindex="+String.valueOf(pageindex);
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
					new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final	JSONObject response) { 
						// JSON parsing runs off the main thread; views are only touched later
						// inside mHandler, which runs on the main thread.
						new Thread(){
							public void run(){
								// A missing "ret" defaults to 1, so only an explicit ret of 0
								// counts as success.
								if(JSONUtils.getInt(response, "ret", 1) == 0)
								{ 
									mTempList = ThreadDao.GetForumThreadList(response); 
									mHandler.sendEmptyMessage(mLoadStatus);
								}
								else{  
									// The original status travels in arg1, so case 0 can tell a
									// failed first load (1) from a failed refresh or load-more.
									mHandler.sendMessage(mHandler.obtainMessage(0, mLoadStatus, 0));
									} 
								super.run();
							}
						}.start();
					}
				}, new Response.ErrorListener(){ 
					@Override
					public void onErrorResponse(VolleyError error) {
						// This sends status 0 with arg1 0, so the handler only stops the
						// animations; the lines below switch to the failure view whatever kind of
						// load failed.
						mHandler.sendEmptyMessage(0); 
						//帖子列表请求失败页面显示
			                listLoading.setVisibility(View.GONE);
			                loadFaillayout.setVisibility(View.VISIBLE);
			                mListView.setVisibility(View.GONE);
					}
				});
	        // Caching is off, so every page is fetched from the network.
	        request.setShouldCache(false);
	        TieXueAndroidApplication.getInstance().mQueue.add(request);
	    }

	@Override
	protected String getPageTag() {
		return "ForumListActivity";
	}
}
