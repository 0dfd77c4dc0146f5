/*
 * Shows one news channel as a pull-to-refresh list: cached rows from the local SQLite table appear
 * first, then a Volley request replaces or extends them. getData picks the channel's URL, parses
 * and caches the reply on a worker thread, and sends a status code to mHandler. On the UI thread
 * mHandler swaps the rows, adds headers and switches among the loading, failure and no-data
 * layouts. When header images exist, a rotating gallery header advances on a Timer; its task
 * blocks after onPause and is woken after onResume by a polling thread. Channel "-1" adds a
 * local-services header and a city picker, and channel "118" opens items as videos.
 */
package com.vallelor.ms.view;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.vallelor.ms.R;
import com.vallelor.ms.TieXueAndroidApplication;
import com.vallelor.ms.adapter.GalleryAdapter;
import com.vallelor.ms.adapter.HomeHotThreadListAdapter;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.assistant.ActivityJumpControl;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.citylist.CityActivity;
import com.vallelor.ms.commontools.FindLayerListActivity;
import com.vallelor.ms.commontools.ZaixianzixunActivity;
import com.vallelor.ms.dao.ThreadDao;
import com.vallelor.ms.db.NewsDBHelper;
import com.vallelor.ms.db.NewsDBUtil;
import com.vallelor.ms.db.biz.ThreadHistoryDB;
import com.vallelor.ms.model.bbsEntity.HomeImageList;
import com.vallelor.ms.model.bbsEntity.HomeThreadList;
import com.vallelor.ms.model.bbsEntity.ThreadDetail_Base;
import com.vallelor.ms.ui.AJJDListActivity;
import com.vallelor.ms.ui.ApplyGGActivity;
import com.vallelor.ms.ui.UserLoginActivity;
import com.vallelor.ms.ui.VideoDetailActivity;
import com.vallelor.ms.ui.base.BaseFragment;
import com.vallelor.ms.utils.JSONUtils;
import com.vallelor.ms.widget.CircleFlowIndicator;
import com.vallelor.ms.widget.FocusGallery;
import com.vallelor.ms.widget.MyListView;
import com.vallelor.ms.widget.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页热点界面
 * 
 */
public class HomeHotFragment extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener {

	public static final String TAG = "HomeHotFragment";
	
	/**
	 * Set from the fragment arguments. In getData, "1", "-1" and "118" each pick their own URL;
	 * "-1" also adds the local header and city button, and "118" opens items in
	 * VideoDetailActivity.
	 */
	private String channelid;
	private String channelname;
	
	FocusGallery headGallery;						//头图Gallery
	private GalleryAdapter galleryAdapter;			//头图Adapter
	
	MyListView mListView;							
	HomeHotThreadListAdapter mAdapter;					
	LayoutInflater mInflater;
	
	/**
	 * Rows the adapter shows: replaced on first load and refresh, extended by load-more. Its
	 * current page is the base for the next load-more request.
	 */
	HomeThreadList mList = new HomeThreadList();	
	public HomeImageList mImages = new HomeImageList();							//头图集合
	
	/**
	 * Written by the worker thread in getData with the latest parsed page; message 1 and 2 adopt
	 * it as mList, and message 3 appends it.
	 */
	HomeThreadList mTempList = new HomeThreadList();//中间层，转换到前台用的
	
	LinearLayout listLoading;								//加载中
	LinearLayout loadFaillayout;							//加载失败
	LinearLayout loadNodata; 								//暂无数据
	
	/**头部 本地*/
	private View localview;
	private TextView tv_ajjd;
	private TextView tv_lscx;
	private TextView tv_fbgg;
	private TextView tv_fbzx;
	/** 选择城市 */
	private TextView tv_chooseCity;

	/**数据库**/
	private SQLiteDatabase db;
	
	/**
	 * Created on the UI thread, so the worker thread in getData changes views only by sending
	 * codes: 0 failed, 1 first load, 2 refresh, 3 load-more, 6 no data on the first page.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mListView.removeFooter(true);
				// Only an empty screen (no images and no threads) shows the failure layout; rows
				// already shown (loaded or cached) stay, and the refresh or load-more is stopped.
				if(mImages.getCount() == 0 && mList.getCount() == 0){
					listLoading.setVisibility(View.GONE);
					loadFaillayout.setVisibility(View.VISIBLE);
					loadNodata.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);
				}
				onLoad();
				break;
			case 1:
				try{
					// When message 1 comes from getOldData before any reply, mTempList is still
					// empty, so the cached mList is kept and pulling stays off until the network
					// answer arrives.
					if(mTempList.getCount() > 0){
						mList = mTempList;
						mListView.setPullLoadEnable(true);
						mListView.setPullRefreshEnable(true);
					}else{
						mListView.setPullLoadEnable(false);
						mListView.setPullRefreshEnable(false);
					}
					if(mImages != null && mImages.getCount() > 0){
						// Count 1 is the list's own header, so fewer than 2 means the image header
						// isn't added yet; a cached display followed by the network reply adds it
						// only once.
						if(mListView.getHeaderViewsCount() < 2){
							initHeadImage();
						}
						initImageData();
					}
					// The local header is removed and inflated again, so handling message 1 twice
					// still leaves a single copy.
					if("-1".equals(channelid)){
						mListView.removeHeaderView(localview);
						initLocal();
					}
					mAdapter = new HomeHotThreadListAdapter(mActivity,mListView);
					mAdapter.setList(mList);
					mListView.setAdapter(mAdapter);
					listLoading.setVisibility(View.GONE);
					loadFaillayout.setVisibility(View.GONE);
					loadNodata.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}catch(Exception e){
				}
				break;
			case 2:
				// 下拉
				mList = mTempList;
				mAdapter.setList(mList);
				mListView.setAdapter(mAdapter);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				loadNodata.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				onLoad();
				break;
			case 3:
				// 上拉
				mList.getDataList().addAll(mTempList.getDataList());
				mAdapter.setList(mList);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				loadNodata.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				onLoad();
				break;
			case 6:
				mListView.removeFooter(true);
				// Unlike message 0, the list view's visibility is left as it was; only the no-data
				// layout is shown.
				loadNodata.setVisibility(View.VISIBLE);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				onLoad();
				break;
			}
		};
	};

	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opened before the first request, because getOldData and the worker thread in getData
		// both read and write this database.
		db = new NewsDBHelper(getActivity()).getDatabase();
		Bundle bundle = getArguments();
		channelid = bundle != null ? bundle.getString("channelid") : "";
		channelname = bundle != null ? bundle.getString("channelname") : "";
		Log.i(TAG, channelid+"======="+channelname);
		// The first request starts before the view exists; its reply touches views only through
		// mHandler.
		getData(1, channelid, 1);
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
		mInflater = inflater;
		mActivity = getActivity();
		View view = inflater.inflate(R.layout.ui_home_hot, container, false);
		initView(view);
		// Cached rows show at once while the request started in onCreate is still pending.
		getOldData(1);
		return view;
	};
	
	private void initView(View view) {
		
		tv_chooseCity = (TextView) view.findViewById(R.id.tv_chooseCity);
		tv_chooseCity.setOnClickListener(this);
		// The city chooser is made visible only on the local channel; elsewhere it keeps the
		// visibility set in the layout.
		if("-1".equals(channelid)){
			tv_chooseCity.setVisibility(View.VISIBLE);
		}
		
		listLoading = (LinearLayout) view.findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) view.findViewById(R.id.view_load_fail);
		loadFaillayout.setOnClickListener(this);
		loadNodata = (LinearLayout) view.findViewById(R.id.view_load_nodata);
		mListView = (MyListView) view.findViewById(R.id.ListView_Home_Hot);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,long arg3) {
				// Header rows before the first thread: the list's own header, then the image strip
				// when images exist, then the local-service row for channel "-1"; the index offset
				// below subtracts that count, and a header or footer row opens nothing.
				int index = position - (mImages != null && mImages.getCount() > 0 ? 2 : 1) - ("-1".equals(channelid) ? 1 : 0);
				if (index >= 0 && index < mList.getDataList().size()) {
					// Each of the four branches below subtracts the same offset as index, so
					// object is mList's row at index; e.g. with images on channel "-1", position 5
					// gives index 2.
					Object object = null;
					if ( mImages != null && mImages.getCount() > 0 ) {
						if ( "-1".equals(channelid) ){
							object = mList.getDataList().get(position - 3);
						}else{
							object = mList.getDataList().get(position - 2);
						}
					} else {
						if ( "-1".equals(channelid) ){
							object = mList.getDataList().get(position - 2);
						}else{
							object = mList.getDataList().get(position - 1);
						}
					}
					if (object instanceof ThreadDetail_Base) {
						ThreadDetail_Base thread = (ThreadDetail_Base) object;
						TextView tv = (TextView) v.findViewById(R.id.bbsTextItemTitle);
						// The title is greyed at once to mark the row as read.
						tv.setTextColor(mActivity.getResources().getColor(R.color.textClickGray));
						
						if("118".equals(channelid)){
							//视频专门打开
							Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
					        intent.putExtra("thread", thread);
					        getActivity().startActivity(intent);
						}else{
							ThreadHistoryDB historyDB = new ThreadHistoryDB(mActivity);
							// The history entry is keyed by thread ID and holds the thread as
							// JSON; if toJson throws, only the history entry is skipped and the
							// detail page still opens.
							try {
								historyDB.add(thread.getThreadID(), thread.toJson().toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							ActivityJumpControl.getInstance(mActivity).gotoThreadDetailActivity(thread);;
						}
					}
				}
			}
		});

	}

	private void getOldData(int mLoadStatus){
		// Cached rows are split by news_is_top: "0" holds header images and "1" holds list
		// threads, matching the flags getData passes to insertNews.
		mImages.setDataList(NewsDBUtil.getNewsList(db, new String[]{"news_channel_id","news_is_top"},new String[]{channelid,"0"},channelid));
		mList.setDataList(NewsDBUtil.getNewsList(db, new String[]{"news_channel_id","news_is_top"},new String[]{channelid,"1"},channelid));
		// Message 1 is sent only when the cache has rows, so an empty cache keeps the loading
		// layout until the reply.
		if (mImages.getCount() > 0 || mList.getCount() > 0) {
			mHandler.sendEmptyMessage(1);
		}
	}
	
	private void initLocal() {
		// A new instance is inflated on each call; message 1 removes the previous one before
		// calling this.
		localview = mInflater.inflate(R.layout.activity_news_local, null);
		tv_ajjd = (TextView) localview.findViewById(R.id.tv_ajjd);
		tv_ajjd.setOnClickListener(this);
		tv_lscx = (TextView) localview.findViewById(R.id.tv_lscx);
		tv_lscx.setOnClickListener(this);
		tv_fbgg = (TextView) localview.findViewById(R.id.tv_fbgg);
		tv_fbgg.setOnClickListener(this);
		tv_fbzx = (TextView) localview.findViewById(R.id.tv_fbzx);
		tv_fbzx.setOnClickListener(this);
		mListView.addHeaderView(localview);
	}
	/**
	 * 点击
	 * */
	@Override
	public void onClick(View v) {
		if(v == tv_ajjd){
			startActivity(new Intent(getActivity(),AJJDListActivity.class));
		}
		if(v == tv_lscx){
			startActivity(new Intent(mActivity,FindLayerListActivity.class));
		}
		if(v == tv_fbgg){
			// Both publishing actions need a signed-in user; without one the login screen opens
			// instead.
			if(UserManager.getUserManager(mActivity).getUser() == null){
				startActivity(new Intent(getActivity(),UserLoginActivity.class));
			}else{		
				startActivity(new Intent(getActivity(),ApplyGGActivity.class));
			}
		}
		if(v == tv_fbzx){
			if(UserManager.getUserManager(mActivity).getUser() == null){
				startActivity(new Intent(getActivity(),UserLoginActivity.class));
			}else{						
				Intent intent = new Intent(getActivity(), ZaixianzixunActivity.class);
				startActivityForResult(intent, 0);
			}
		}
		if(v == loadFaillayout){
			// Retry shows the loading layout and repeats the page 1 request as a first load
			// (status 1).
			listLoading.setVisibility(View.VISIBLE);
			loadFaillayout.setVisibility(View.GONE);
			loadNodata.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			getData(1, channelid, 1);
		}
		if (v == tv_chooseCity) {
			// Started through the parent fragment with request code 2, so the chosen city goes to
			// the parent's onActivityResult rather than this fragment's.
			getParentFragment().startActivityForResult(new Intent(getActivity(), CityActivity.class), 2);
		}
	}
	
	/**定时器**/
	/** 定时任务 */
	public static ImageTimerTask timeTask = null;
	/**
	 * onResume sets it false; the wake thread notices within about 1.5 s, releases the timer task
	 * and sets it back to true.
	 */
	public static boolean timeFlag = true;
	/** 执行动画的线程 */
	private Thread timeThread = null;
	/**
	 * Ends the wake thread's loop; onDestroy sets it and the thread stops after its current sleep.
	 */
	private boolean isExit = false;
	/** 底部圆点 */
	private CircleFlowIndicator indic;
	/** 头图标题 */
	private TextView mHeadImageTitle;
	
	private void initHeadImage() {
		View headview = mInflater.inflate(R.layout.hot_header, null);
        headGallery = (FocusGallery) headview.findViewById(R.id.showpicture);
        // First advance after 8 s, then every 8 s, on the Timer's single background thread.
        timeTask = new ImageTimerTask();
        autoGallery.scheduleAtFixedRate(timeTask, 8000, 8000);
		timeThread = new Thread() {
			public void run() {
				// Polls every 1.5 s instead of being signalled by onResume, so a resumed gallery
				// restarts after up to 1.5 s.
				while (!isExit) {
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// notifyAll needs the task's monitor; the task gives it up while it waits.
					synchronized (timeTask) {
						if (!timeFlag) {
							timeTask.timeCondition = true;
							timeTask.notifyAll();
						}
					}
					timeFlag = true;
				}
			}
		};
		timeThread.start();
		headGallery.setFadingEdgeLength(0);
		indic = (CircleFlowIndicator) headview.findViewById(R.id.circleFlowIndicator1);
		mHeadImageTitle = (TextView) headview.findViewById(R.id.bbsHeadImageTitle);
		mListView.addHeaderView(headview);
	}

	int galleryPosition = 0;

	/**
	 * Each run advances the gallery by one. While timeCondition is false it blocks the Timer
	 * thread in wait; with fixed-rate scheduling, runs missed during a long block then execute
	 * back to back.
	 */
	public class ImageTimerTask extends TimerTask {
        public volatile boolean timeCondition = true;
		@Override
		public void run() {
            synchronized (this) {
                // The condition is checked again after each wake-up, so a notify while it is still
                // false just waits again.
                while (!timeCondition) {
                    try {
                        Thread.sleep(100);
                        this.wait();
                    } catch (InterruptedException e) {
                        Thread.interrupted();
                    }
                }
            }
			try {
				// Read on the Timer thread; the selection change is sent to autoGalleryHandler so
				// the gallery changes on the UI thread.
				galleryPosition = headGallery.getSelectedItemPosition() + 1;
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("pos", galleryPosition);
				msg.setData(data);
				msg.what = 1;
				autoGalleryHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	final Handler autoGalleryHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case 1:
				headGallery.setSelection(message.getData().getInt("pos"));
				break;
			default:
				break;
			}
		}
	};
	/** 每8秒更换头图 */
    Timer autoGallery = new Timer();
	
	private void initImageData() {
		galleryAdapter = new GalleryAdapter(mActivity);
		galleryAdapter.setList(mImages.getDataList());
		galleryAdapter.notifyDataSetChanged();
		headGallery.setAdapter(galleryAdapter);
		indic.count = mImages.getDataList().size(); // 底部图片数
		// With a single image the indicator is hidden but keeps its space, since INVISIBLE still
		// takes part in layout.
		if (indic.count == 1) {
			indic.setVisibility(View.INVISIBLE);
		} else {
			indic.setVisibility(View.VISIBLE);
		}
		indic.setCurrentIndex(0);
		if(mImages.getCount() > 0){
			mHeadImageTitle.setText(mImages.getDataList().get(0).getTitle());
		}
		headGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				Object object = null;
				// Gallery positions can exceed the image count; the modulo maps them back, e.g.
				// with 3 images position 7 opens image 1.
				if(mImages.getCount() != 0){
					object = mImages.getDataList().get(position % mImages.getCount());
				}
				if (object instanceof ThreadDetail_Base) {
					ThreadDetail_Base thread = (ThreadDetail_Base) object;
					
					if("118".equals(channelid)){
						//视频专门打开
						Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
				        intent.putExtra("thread", thread);
				        getActivity().startActivity(intent);
					}else{
						ActivityJumpControl.getInstance(mActivity).gotoThreadDetailActivity(thread);
					}
				}
			}
		});
		headGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long arg3) {
				if (mImages.getCount() != 0) {
					indic.setCurrentIndex(position % mImages.getCount());
					mHeadImageTitle.setText(mImages.getDataList().get(position % mImages.getCount()).getTitle());
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	/** 下拉 */
	@Override
	public void onRefresh() {
		// Load-more is off while the refresh is in flight; onLoad turns both pulls back on once
		// the reply or failure is handled.
		mListView.setPullLoadEnable(false);
		getData(2, channelid, 1);
		mListView.addFooter();
	}

	/** 上拉 */
	@Override
	public void onLoadMore() {
		// Refresh is off while loading more, so the two requests never overlap from the list's own
		// gestures.
		mListView.setPullRefreshEnable(false);
		if (mList == null) {
			mListView.removeFooter(true);
		} else {
			// The page number goes up before the request is sent; a load-more that fails on the
			// network takes it back, so the next one asks for the same page.
			mList.setCurrPage(mList.getCurrentPage() + 1);
			getData(3, channelid,mList.getCurrentPage());
		}
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		Date date = new Date();
		// Shown as the last refresh time in the list header; if formatting throws, "刚刚" is shown
		// instead.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			mListView.setRefreshTime(df.format(date));
		} catch (Exception e) {
			mListView.setRefreshTime("刚刚");
		}
		// Re-enabled after every finished refresh, load-more, failure or empty first page,
		// including lists where message 1 had switched pulling off.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
	}

	private void getData(final int mLoadStatus, final String channelid, final int pageIndex) {
		String url = null;
        // Recommendations, local news, videos and other channels each use their own endpoint, all
        // taking the page number.
        if("1".equals(channelid)){
        	url = ApiConfig.URL_GETRECOMMENDLIST + pageIndex;
        }else{
        	if("-1".equals(channelid)){
        		try {
					// The local channel passes its name as a GB2312-encoded query value; if
					// encoding throws, url stays null.
					url = ApiConfig.URL_LOCALNEWS+URLEncoder.encode(channelname, "gb2312")+"&PageIndex="+pageIndex;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
        	}else if("118".equals(channelid)){
        		//视频单独接口
        		url = ApiConfig.URL_VIDEOLIST + pageIndex;
        	}else{
        		url = ApiConfig.URL_GETNEWSLIST + channelid + "&pageIndex=" + pageIndex;
        	}
        }
        Log.i(TAG, "新闻列表url:"+url);
		JsonObjectRequest request = new JsonObjectRequest(
				Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						// Volley calls back on the UI thread, so parsing and database writes move
						// to a new thread and only the status code goes back through mHandler.
						new Thread() {
							public void run() {
								// A reply without "ret" counts as 1, a failure.
								int HResult = JSONUtils.getInt(response, "ret", 1);
								if (HResult == 0) {
									// First load and refresh replace this channel's cached rows;
									// load-more only adds to them.
									if(mLoadStatus == 1 || mLoadStatus == 2){
										NewsDBUtil.deleteNews(db, new String[]{"news_channel_id"}, new String[]{channelid});
									}
									mTempList = ThreadDao.GetHomeHotThreadList(response);
									// Only page 1 carries header images; they replace mImages and
									// are cached with flag "0".
									if(pageIndex == 1){
										mImages = ThreadDao.GetHomeImageListList(response);
										NewsDBUtil.insertNews(db, mImages.getDataList(), channelid, "0");
									}
									// Rows on page 2 already present in mList are dropped;
									// scanning from the end keeps the indexes not yet visited
									// valid after each remove.
									if(pageIndex == 2){
										int length = mTempList.getDataList().size();
										for(int i = length - 1 ; i >= 0 ; i--){
											ThreadDetail_Base thread = mTempList.getDataList().get(i);
											for(ThreadDetail_Base oldthread : mList.getDataList()){
												if(thread.getThreadID() == oldthread.getThreadID()){
													mTempList.getDataList().remove(i);
													break;
												}
											}
										}
									}
									NewsDBUtil.insertNews(db, mTempList.getDataList(), channelid, "1");
									mHandler.sendEmptyMessage(mLoadStatus);
								} else {
									// A non-zero ret on page 1 shows the no-data layout (6); on
									// later pages it is handled as a failure (0).
									if(pageIndex == 1){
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
				        Log.i(TAG, "请求失败:" + error.toString());
						if(mLoadStatus == 3) mList.setCurrPage(pageIndex - 1);
						mHandler.sendEmptyMessage(0);
					}
				});
		// Response caching is off, so a refresh always goes to the server.
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Lets the wake thread release the timer task on its next poll.
		timeFlag = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (timeTask != null) {
			// The next timer run then blocks in wait, so the gallery stops advancing while paused.
			timeTask.timeCondition = false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 停下头图的唤醒线程和定时器
		isExit = true;
		// No further runs are scheduled; a run blocked in wait is not released by this.
		autoGallery.cancel();
	}
	
}
