/*
 * Shows a paged list of lawyers on the server, filtered by province, city and specialty. Province
 * and city choices come from the local SQLite city table, and each selection sets areaId and
 * ProvinceID and calls onRefresh. onRefresh and onLoadMore set page and call getData, which sends
 * the filters with the page index. Its response handler parses the rows, fills the adapter and
 * calls setDataState to switch between the loading, failure, no-data and list views. Those spinner
 * listeners, the HTTP handler and the pull callbacks all share the fields areaId, ProvinceID,
 * selExperID, page, isRefresh and lawerlist.
 */
package com.vallelor.ms.commontools;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.vallelor.ms.R;
import com.vallelor.ms.adapter.LayerListAdapter;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.model.LawerListEntity;
import com.vallelor.ms.ui.base.BaseFragment;
import com.vallelor.ms.utils.JSONUtils;
import com.vallelor.ms.utils.JsonPaser;
import com.vallelor.ms.widget.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

public class FindLayerListFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {
	// loopj只以弱引用持有回调，界面存着它，回答到来前不被回收
	private AsyncHttpResponseHandler dataHandler;
	private static final String TAG = "FindLayerListFragment";
	private View rootView;
	private View footerView;
	private TextView back, title;

	private ImageView prePageView, nextPageView;
	private TextView currentPageView;
	private Spinner provinceSpinner,experSpinner;
	private Spinner citySpinner;
	private LinearLayout viewLoading, viewFailed, viewNodata;
	private XListView listview;

	/**
	 * Opened read-only in onCreateView before getAreaData and initView run, and queried later by
	 * the province and city listeners.
	 */
	SQLiteDatabase db;
	DataBaseHelper helper;
	SharedPreferencesUtil shared;
	Context mContext;

	private ArrayAdapter<String> provinceAdapter, cityAdapter,experAdapter;
	private LayerListAdapter adapter;

	/**
	 * Index 0 always holds 全部地区 and index i holds the (i-1)th province row, so it shares positions
	 * with provinceLabels.
	 */
	private String[] provinceNames;
	private String[] provinceLabels;// 第一个adapter所用的数据
	/**
	 * Holds only 全部地区 until a province is chosen, then is replaced with that province's cities;
	 * the city listener reads it by spinner position.
	 */
	private String[] cityNames = { "全部地区" };
	private String[] areas = { "全部地区", "[A]  安徽", "[A]  澳门", "[B]  北京", "[C]  重庆", "[F]  福建", "[G]  广东", "[G]  广西", "[G]  甘肃", "[G]  贵州",
			"[H]  河北", "[H]  河南", "[H]  湖南", "[H]  湖北", "[H]  海南", "[H]  黑龙江", "[J]  江苏", "[J]  江西", "[J]  吉林", "[L]  辽宁", "[N]  内蒙古",
			"[N]  宁夏", "[Q]  青海", "[S]  上海", "[S]  四川", "[S]  山西", "[S]  山东", "[S]  陕西", "[T]  天津", "[T]  台湾", "[X]  新疆", "[X]  香港",
			"[X]  西藏", "[Y]  云南", "[Z]  浙江",};
	private String[] areasAsk = { "北京", "河北", "江苏", "河南", "广东", "四川", "上海", "浙江", "湖北", "山东", "重庆", "黑龙江", "广西", "天津", "辽宁", "江西",
			"湖南", "安徽", "福建", "陕西", "宁夏", "云南", "西藏", "新疆", "青海", "内蒙古", "台湾", "香港", "吉林", "山西", "贵州", "海南", "甘肃", "澳门" };
	String city;
	String province=null;

	public static double lat2;
	public static double lon2;
	public static double lon1 = 0.0;
	public static double lat1 = 0.0;
	/**
	 * AreaID of the chosen province, or 0 for 全部地区; sent with every request and used by the city
	 * listener to fall back to province level.
	 */
	private int ProvinceID=0;

	private ArrayList<LawerListEntity> lawerlist = new ArrayList<LawerListEntity>();

	/**
	 * Set by onRefresh and cleared by the success handler after it empties the adapter, so a
	 * refresh replaces rows instead of appending.
	 */
	private boolean isRefresh = false;
	/**
	 * One-based PageIndex sent to the server; onLoadMore raises it and a failed later page lowers
	 * it again.
	 */
	private int page = 1;
	private int pageMax = 10;
	private int currentLayerCount = 0; // 全局变量：当前律师值
	AlertProgressDialog mprogress = null;
	
	/**
	 * Parallel to ExperIDs: the spinner position picks both, so position 1, 婚姻法律, sends experID 4.
	 */
	private String[] experTypes={"民事法律","婚姻法律","刑事法律","房产法律","公司法律","合同法律","劳动法律","知识产权","医疗事故","债权债务","消费维权","交通事故"};
	private int[] ExperIDs={11,4,8,25,13,14,15,26,33,1,40,32};
	/**
	 * Keeps the spinner's first selection event, raised once its adapter is set, from issuing a
	 * request; later choices refresh the list.
	 */
	private boolean isFirstIn=true;
	/**
	 * Matches position 0 of experTypes, which the spinner shows first.
	 */
	private int selExperID=11;//默认民事法律
 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.findlayer_list, container, false);
		helper = new DataBaseHelper(getActivity(), "fayi.db", null, Constants.DataVersion);
		db = helper.getReadableDatabase();
		shared = new SharedPreferencesUtil(getActivity()); 
		mContext = getActivity();

		// getAreaData must run first because initView builds provinceAdapter from provinceLabels.
		getAreaData();
		initView();
 		//根据当前定位的城市进行加载首个tab中列表数据
 		String temp;
		// Only with a stored located city; otherwise provinceSpinner stays on position 0 and its
		// own selection event makes the unfiltered query.
		if(!shared.getString("locitionCity", "全部地区").equals("全部地区")){
			 try {
				 // "市" and "省" are stripped so a located name such as "北京市" matches the bare
				 // AreaName "北京" stored in provinceNames.
				 temp=shared.getString("locitionCity", "全部地区").replace("市", "").replace("省", "").trim();
				 for (int i = 0; i < provinceNames.length; i++) {
					 if(provinceNames[i].equals(temp)){
						 // Selecting a province fires provinceSpinner's listener, which loads the cities
						 // and refreshes the list for that province.
						 provinceSpinner.setSelection(i);
						 break;
					 }else if(i==provinceNames.length-1){
						 provinceSpinner.setSelection(4);
						 areaId=8;
					 }
				 }
			 } catch (Exception e) {
				 e.printStackTrace();
			 }				
			 // Restarts paging at the first page for the query the selection triggers.
			 page=1;
		}
 
		return rootView;
	}

	/*
	 * 得到程序第一次运行的provinceNames数据
	 */
	private void getAreaData() {

		try {
			// Provinces are the rows with AreaParentId 0, sorted by their text column, which also
			// gives each label its letter.
			Cursor cursor = db.rawQuery("select AreaParentId,AreaName,text from city where AreaParentId=0 order by text ", null);
			if (cursor != null) {
				int size = cursor.getCount();
				cursor.moveToFirst();
				// Sized one past the row count so 全部地区 sits at index 0; the cursor only advances
				// in the else branch, so with 34 rows row 0 lands at index 1 and row 33 at index
				// 34.
				provinceNames = new String[size + 1];
				provinceLabels = new String[size + 1];
				for (int i = 0; i < size + 1; i++) {
					if (i == 0) {
						provinceNames[i] = "全部地区";
						provinceLabels[i] = "全部地区";
					} else {
						provinceNames[i] = cursor.getString(cursor.getColumnIndex("AreaName"));
						// 使用.toUpperCase()
						provinceLabels[i] = "[" + cursor.getString(cursor.getColumnIndex("text")).toUpperCase().toCharArray()[0] + "]" + "  " + provinceNames[i];
						cursor.moveToNext();
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		back = (TextView) rootView.findViewById(R.id.back);
		title = (TextView) rootView.findViewById(R.id.title);
		back.setOnClickListener(this);
		title.setText("律师查询");
 		footerView = LayoutInflater.from(mContext).inflate(R.layout.findlayer_list_footer, null);

		prePageView = (ImageView) footerView.findViewById(R.id.findlayer_pre_page);
		nextPageView = (ImageView) footerView.findViewById(R.id.findlayer_next_page);
		currentPageView = (TextView) footerView.findViewById(R.id.findlayer_current_page);
		prePageView.setEnabled(false);
		prePageView.setOnClickListener(this);
		nextPageView.setOnClickListener(this);

		provinceSpinner = (Spinner) rootView.findViewById(R.id.province);
		citySpinner = (Spinner) rootView.findViewById(R.id.city);
		experSpinner=(Spinner) rootView.findViewById(R.id.zhuanchang);
		
		experSpinner.setVisibility(View.VISIBLE);
		experAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, experTypes);
		experAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		experSpinner.setAdapter(experAdapter);
		experSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes ExperIDs directly, so the two arrays must keep the same
				// order and length.
				selExperID=ExperIDs[position];
				if(!isFirstIn){
					onRefresh();
				}
				isFirstIn=false;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// Until a province is chosen the city spinner offers only 全部地区.
		cityAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, cityNames);
		cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		citySpinner.setAdapter(cityAdapter);

		provinceAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, provinceLabels);
		provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		provinceSpinner.setAdapter(provinceAdapter);

		provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// provinceNames and provinceLabels share indices, so the displayed label at this position resolves
				// to the bare name used in the query.
				String temp = provinceNames[position];
				province = temp;

				if (!province.equals("全部地区")) {
					try {
						Cursor cursor = db.rawQuery(
								"select * from city where AreaParentID in(Select AreaID from city where AreaName=?) ", new String[] { temp });
						int size = cursor.getCount();
						// Same layout as provinceNames: 全部地区 at index 0, and the cursor advances
						// only after each city is copied.
						cityNames = new String[size + 1];
						cursor.moveToFirst();
						for (int i = 0; i < size + 1; i++) {
							if (i == 0) {
								cityNames[i] = "全部地区";
							} else {
								cityNames[i] = cursor.getString(cursor.getColumnIndex("AreaName"));
								cursor.moveToNext();
							}
						}
						cursor.close();
						// A new adapter is needed because cityNames now refers to a new array that
						// the old adapter does not see.
						cityAdapter = new ArrayAdapter<String>(mContext, R.layout.spinner_item, cityNames);
						cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						citySpinner.setAdapter(cityAdapter);
						
						// Preselects the saved city when its trimmed name appears in this
						// province's list; with no match the selection stays on 全部地区.
						if(shared.getStringValue("city")!=null){
							// "市" and "区" are stripped from the saved city so it matches AreaName
							// values in cityNames.
							String temp1 = shared.getStringValue("city").replace("市", "").replace("区", "");
							for(int i=0;i<cityNames.length;i++){
								if(cityNames[i].equals(temp1)){
				  					citySpinner.setSelection(i);
									break;
								}
							}
						}

						// Registered again on every province selection, replacing the previous
						// listener; it reads whatever cityNames holds at event time.
						citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
								city = cityNames[position];
								if (!city.equals("全部地区")) {
									// 应该根据所选择的城市进行查询数据库得到其相应的ID
									Cursor cursor = db.rawQuery("select * from city where AreaName=?", new String[] { city });
									cursor.moveToFirst();
									// A city selection replaces areaId with the city's
									// AreaID. ProvinceID keeps the province set below.
									areaId = cursor.getInt(cursor.getColumnIndex("AreaID"));
									cursor.close();
									onRefresh();
								} else if (areaId != ProvinceID) {
									// 市回到全部地区：按所选省份重新查询
									areaId = ProvinceID;
									onRefresh();
								}
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}
						});
						
						//省份唯一
						cursor = db.rawQuery("select * from city where AreaName=?", new String[] { province });
						cursor.moveToFirst();
						areaId = cursor.getInt(cursor.getColumnIndex("AreaID"));
						cursor.close();
						ProvinceID=areaId;
						onRefresh();
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// 全部地区（打开时没有定位城市，或选回全部地区）：不限省市查询
					areaId = 0;
					ProvinceID = 0;
					onRefresh();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		viewLoading = (LinearLayout) rootView.findViewById(R.id.view_loading);
		viewFailed = (LinearLayout) rootView.findViewById(R.id.view_load_fail);
		viewFailed.setOnClickListener(this);
		viewNodata = (LinearLayout) rootView.findViewById(R.id.view_load_nodata);
		viewNodata.setOnClickListener(this);
		
		listview = (XListView) rootView.findViewById(R.id.findlayer_list);
 		// Both pull gestures start enabled; setDataState and the handlers turn them on and off as
 		// pages load.
 		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);

		adapter = new LayerListAdapter(getActivity());
		listview.setAdapter(adapter);
 		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
  				//根据点击的item判断详情页所要显示的数据
				LawerListEntity detail = null;
				try {
					// The clicked position is reduced by one before indexing the adapter, so
					// position 1 opens adapter item 0.
					detail = (LawerListEntity) adapter.getItem(position - 1);
					Log.i(TAG, "====点击====" + detail);
					
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", detail.getRealName());
					map.put("address", detail.getMAP());
					MobclickAgent.onEvent(mContext, "layer_view",map);	
				} catch (Exception e) {
					e.printStackTrace();
				}

				// detail stays null when getItem or the event logging threw before it was
				// assigned, and then nothing opens.
				if (detail != null) {
					// The detail screen receives the lawyer's fields under its own keys: name as
					// bookName, telephone as authorName and user name as createDate.
					Intent intent = new Intent(mContext, BookDatailActivity.class);
					intent.putExtra("bookID", Integer.parseInt(detail.getUserID()));
					intent.putExtra("bookName", detail.getRealName());
					intent.putExtra("authorName", detail.getTelephone());
					intent.putExtra("address", detail.getMAP());
					intent.putExtra("goodComm", detail.getAccountsGrade());
					intent.putExtra("commNum", detail.getProfessionalLife());

					intent.putExtra("createDate", detail.getUserName());
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		});

 
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	public void onClick(View v) {
		// Only the back button and the failure view are handled here.
		switch (v.getId()) {
		case R.id.back:
			getActivity().finish();
			break;
		case R.id.view_load_fail:
			// A retry repeats the request with the current filters and page, showing the loading
			// view meanwhile.
			viewLoading.setVisibility(View.VISIBLE);
			viewFailed.setVisibility(View.GONE);
			viewNodata.setVisibility(View.GONE);
			listview.setVisibility(View.GONE);
			getData();
			break;
		}
	}
	
	/**
	 * Sent as areaID. It stays 0 until a province or city is selected, and goes back to 0 with
	 * 全部地区.
	 */
	private int areaId = 0;

	/**
	 * 访问服务器
	 */
  	private void getData() {
		// A new client is created per request; the URL carries areaID, ProvinceID, experID and
		// PageIndex as parameters.
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(
				ApiConfig.GetURL(ApiConfig.URL_LAWER_LIST, "areaID", areaId + "","ProvinceID",ProvinceID+"","experID", selExperID+"", "PageIndex", page + ""),
				dataHandler = new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							// The body is decoded as GB2312 before the ret and content fields are
							// read from it.
							String content = new String(responseBody, "GB2312");
							Log.i(TAG, "律师列表::" + content);
							String ret = JSONUtils.getString(content, "ret", "");
							// Only ret "0" replaces lawerlist with the parsed page. Any other
							// value gives an empty page.
							if ("0".equals(ret)) {
								lawerlist = (ArrayList<LawerListEntity>) JsonPaser.getArrayDatas(LawerListEntity.class, JSONUtils.getString(content, "content", ""));
							} else {
								lawerlist.clear();
							}

							// 刷新或第1页的结果替换列表
							if (isRefresh || page == 1) {
								adapter.ClearData();
								isRefresh = false;
							}
							adapter.AddItems(lawerlist);
							setDataState();
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error, String content) {
						// The failure view replaces the list only for page 1. A failed later page
						// keeps the rows already loaded and is asked for again on the next load-more.
						if (page == 1) {
							viewLoading.setVisibility(View.GONE);
							viewFailed.setVisibility(View.VISIBLE);
							viewNodata.setVisibility(View.GONE);
							listview.setVisibility(View.GONE);
						} else {
							page -= 1;
							// Stops the load-more indicator and turns refresh back on, which
							// onLoadMore had turned off.
							listview.stopLoadMore();
							listview.setPullRefreshEnable(true);
						}
					}

				});
	}

	/**
	 * 根据页数的不同显示不同的数据视图
	 */
	protected void setDataState() {

		// 停止刷新视图
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setPullRefreshEnable(true);
		// An empty last page means no more rows, so load-more is disabled; any rows re-enable it.
		if (lawerlist.size() == 0) {
			listview.setPullLoadEnable(false);
		} else {
			listview.setPullLoadEnable(true);
		}

		// 没数据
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
		isRefresh = true;
		// Load-more stays off until setDataState re-enables it, so no page is requested before
		// page 1 arrives.
		listview.setPullLoadEnable(false);
		page = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		// Refresh stays off until the response re-enables it, so a refresh cannot reset page
		// mid-load.
		listview.setPullRefreshEnable(false);
		page += 1;
		// Drops the previous page's rows; the success handler then fills lawerlist from the
		// response, or leaves it empty when ret is not "0".
		lawerlist.clear();
		getData();
 	}
}
