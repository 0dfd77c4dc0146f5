/*
 * Shows a paged list of lawyers filtered by province, city and specialty. Province and city names
 * are read from the `city` table of a local SQLite database. Each spinner choice is resolved into
 * `areaId` or `selExperID`, and the listeners call `onRefresh`, which fetches page 1 again.
 * `getData` sends those filters and the page number to a remote endpoint and parses the XML reply
 * into `LayerListBean`. It then updates `pageMax`, the footer pager and the adapter, and
 * `setDataState` shows either the list or the no-data panel. `onCreateView` must open the database
 * and run `getAreaData` before `initView`, because the province adapter is built from
 * `provinceLabels`.
 */
package com.vallelor.ms.commontools;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.vallelor.ms.R;
import com.vallelor.ms.adapter.LayerBean;
import com.vallelor.ms.adapter.LayerHeadBean;
import com.vallelor.ms.adapter.LayerListAdapter_old;
import com.vallelor.ms.adapter.LayerListBean;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.ui.base.BaseFragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.apache.http.Header;

public class FindLayerListFragment_old extends BaseFragment  implements  View.OnClickListener{
	// loopj只以弱引用持有回调，界面存着它，回答到来前不被回收
	private AsyncHttpResponseHandler dataHandler;

	/**
	 * Status panels shown in place of the list: `setDataState` and `onFailure` show one of them,
	 * or the list, and hide the rest.
	 */
	private LinearLayout viewLoading, viewFailed, viewNodata;
	private View rootView;
	AlertProgressDialog mprogress = null;
	private TextView  back, title;
	private ListView listview;
	private LayerListAdapter_old adapter;
	private LayerHeadBean headLayer;
	private ArrayList<LayerBean> arrayLayer;
	private View footerView;
	private TextView currentPageView;
	private ImageView prePageView, nextPageView;
	private ArrayAdapter<String> provinceAdapter, cityAdapter,experAdapter;
	private Spinner provinceSpinner, citySpinner, experSpinner;
	private String[] areas= new String[]{"全部地区", "[A]  安徽","[A]  澳门","[B]  北京","[C]  重庆","[F]  福建"
			,"[G]  广东","[G]  广西","[G]  甘肃","[G]  贵州","[H]  河北","[H]  河南","[H]  湖南","[H]  湖北","[H]  海南","[H]  黑龙江"
			,"[J]  江苏" ,"[J]  江西"   ,"[J]  吉林","[L]  辽宁","[N]  内蒙古","[N]  宁夏","[Q]  青海","[S]  上海","[S]  四川","[S]  山西","[S]  山东","[S]  陕西"
			,"[T]  天津","[T]  台湾","[X]  新疆","[X]  香港","[X]  西藏","[Y]  云南","[Z]  浙江"};
	private String[] areasAsk = new String[]{  "北京", "河北", "江苏", "河南", "广东", "四川", "上海", "浙江", "湖北","山东", "重庆", 
			"黑龙江", "广西", "天津", "辽宁", "江西", "湖南", "安徽", "福建", "陕西", "宁夏", "云南", "西藏", "新疆",
			"青海", "内蒙古", "台湾", "香港", "吉林", "山西", "贵州", "海南", "甘肃","澳门"};

	private String[] experTypes= new String[]{ "律师专长", "行政诉讼", "婚姻法律", "刑事法律", "房产法律", "公司法律",
			"合同法律", "劳动法律", "知识产权","医疗事故","债权债务","消费维权","交通事故"};
	/**
	 * Parallel to `experTypes` by index, and both arrays hold 13 entries. For example, position 3
	 * ("刑事法律") gives id 8, which is sent as `experid`.
	 */
	private int[] ExperIDs=new int[]{0,11,4,8,25,13,14,15,26,33,1,40,32};
	DataBaseHelper helper;
	SQLiteDatabase db;
	private boolean isFirstIn=true;
	private int  selExperID=0;
	/**
	 * cityNames starts with only the "全部地区" entry until a province is chosen and its cities are
	 * loaded.
	 */
	private String[] provinceNames, provinceLabels, cityNames = new String[]{"全部地区"};
	/**
	 * The value sent as `listtype`: 0 for all areas, otherwise the AreaID of the chosen province
	 * or city.
	 */
	private int areaId=0;
	private int provinceId=0;// 所选省份的AreaID，全部地区为0
	/**
	 * Page numbers start at 1. `pageMax` is only an initial bound until the first reply replaces
	 * it with the server's page count.
	 */
	private int page = 1;
	private int pageMax = 10;
	private int currentLayerCount = 0;
	
	public static double lon1 = 0d, lat1 = 0d, lon2, lat2;
	SharedPreferencesUtil shared;
	String province;
	String city;
	Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.findlayer_list, container, false);
		// The database handle is used both by `getAreaData` and by the spinner listeners, so it
		// must be opened first.
		helper = new DataBaseHelper(getActivity(), "fayi.db", null, Constants.DataVersion);
		db=helper.getReadableDatabase();
		shared=new SharedPreferencesUtil(getActivity());
		mContext=getActivity();
		getAreaData();
		initView();
		// A stored location other than the default is matched against the province names after "市"
		// and "省" are removed, so "广东省" becomes "广东". Selecting that index fires the province
		// listener, which loads the cities and fetches.
		if(!shared.getString("locitionCity", "全部地区").equals("全部地区"))
		{
		try {
			String temp=shared.getString("locitionCity", "全部地区").replace("市","").replace("省","").trim();
			for (int i = 0; i < provinceNames.length; i++) {
				if(provinceNames[i].equals(temp))
				{
					provinceSpinner.setSelection(i);
					break;
				}
				// Runs only when the final index is reached without a match, because a match
				// breaks out first. It then selects index 4 and sets `areaId` to 8.
				if(i==provinceNames.length-1)
				{
					provinceSpinner.setSelection(4);
					areaId=8;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		page = 1;
		}
		
		return rootView;
	}


	private void getAreaData()
	{
		try {
			// Only top-level rows (`AreaParentId=0`) are provinces, and they are ordered by the
			// `text` column.
			Cursor cursor = db.rawQuery("select AreaParentId,AreaName,text from city where AreaParentId=0 order by text ", null);
			if (cursor != null) {
				int size = cursor.getCount();
				cursor.moveToFirst();
				// One extra slot is reserved so that index 0 is "全部地区". Data rows start at 1, and
				// the cursor advances only on those rows. provinceNames and provinceLabels share indices.
				provinceNames = new String[size + 1];
				provinceLabels = new String[size + 1];
				for (int i = 0; i < size + 1; i++) {
					if (i==0){
						provinceNames[i] ="全部地区";
						provinceLabels[i] ="全部地区";
					}else {
						provinceNames[i] = cursor.getString(cursor.getColumnIndex("AreaName"));
						// The label is the upper-cased first character of `text` in brackets
						// before the name. For example, a `text` starting with "g" gives "[G]
						// 广东".
						provinceLabels[i] = "["+cursor.getString(cursor.getColumnIndex("text")).
								toUpperCase().toCharArray()[0]+"]  "+provinceNames[i];
						cursor.moveToNext();
					}
				}
				cursor.close();
			}
		}catch (Exception e){
			// Errors are only printed. If the query throws before the arrays are allocated, they
			// stay null.
			e.printStackTrace();
		}
	}

	private void initView() {
		back = (TextView) rootView.findViewById(R.id.back);
		title = (TextView) rootView.findViewById(R.id.title);
	
		back.setOnClickListener(this);
		title.setText("律师查询");

		// The footer holds the pager controls and is inflated without a parent. It is attached to
		// the list further down.
		footerView = LayoutInflater.from(mContext).inflate(
				R.layout.findlayer_list_footer, null);
		prePageView = (ImageView) footerView.findViewById(R.id.findlayer_pre_page);
		nextPageView = (ImageView) footerView.findViewById(R.id.findlayer_next_page);
		currentPageView = (TextView) footerView.findViewById(R.id.findlayer_current_page);
		// The first fetch is always page 1, so "previous" starts disabled.
		prePageView.setEnabled(false);

		prePageView.setOnClickListener(this);
		nextPageView.setOnClickListener(this);
		provinceSpinner = (Spinner) rootView.findViewById(R.id.province);
		citySpinner = (Spinner) rootView.findViewById(R.id.city);
		experSpinner = (Spinner) rootView.findViewById(R.id.zhuanchang);
		
		experSpinner.setVisibility(View.VISIBLE);
		experAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.spinner_item, experTypes);
			experAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			experSpinner.setAdapter(experAdapter);
			experSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position,
						long id) {
					// The spinner position is used as an index into ExperIDs.
					selExperID=ExperIDs[position];
					// the first selection happens on setup and must not trigger a reload
					if (!isFirstIn)
						onRefresh();
					isFirstIn=false;
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			// Starts with the single "全部地区" entry. The province listener swaps in a new adapter,
			// because `cityNames` is replaced by a new array rather than filled.
			cityAdapter = new ArrayAdapter<String>(getActivity(),
					R.layout.spinner_item, cityNames);
				cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				citySpinner.setAdapter(cityAdapter);

		provinceAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.spinner_item, provinceLabels);
			provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			provinceSpinner.setAdapter(provinceAdapter);		
		provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Uses provinceNames rather than provinceLabels because the displayed labels carry the "[X]  "
				// prefix, which the database names lack.
				String temp=provinceNames[position];
				
				province=temp;
				
				// "全部地区" is index 0 of `provinceNames`, so picking the first entry takes the
				// `else` branch below.
				boolean isAllArea=province.equals("全部地区");
				
				
				try {
					if(!isAllArea){
						
					// Loads the cities whose `AreaParentID` equals the chosen province's `AreaID`.
					// Index 0 is again reserved for "全部地区", and the cursor advances only on data
					// rows.
					Cursor cursor = db.rawQuery("select * from city where AreaParentID in(Select AreaID from city where AreaName=?) ", new String[]{temp});
					int size=cursor.getCount();
					cityNames=new String[size+1];
					cursor.moveToFirst();
					for (int i = 0; i < size+1; i++){
						if(i==0)
						{
							cityNames[i]="全部地区";
						}else{
							cityNames[i]=cursor.getString(cursor.getColumnIndex("AreaName"));
							cursor.moveToNext();	
						}					
					}
					cursor.close();
					
					cityAdapter = new ArrayAdapter<String>(mContext,
							R.layout.spinner_item, cityNames);
						cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						citySpinner.setAdapter(cityAdapter);
						// Restores a saved city. "市" and "区" are stripped before matching; if
						// nothing matches, the selection stays at 0.
						if(shared.getStringValue("city")!=null)
						{
							// The saved city is stripped of 市 and 区 before matching the names in
							// cityNames.
							String temp1=shared.getStringValue("city").replace("市","").replace("区","");
							
							for (int i = 0; i < cityNames.length; i++) {
								if(cityNames[i].equals(temp1))
								{
									citySpinner.setSelection(i);
									break;
								}
							}
						}
						
			// Registered again on each province choice, replacing the previous listener, so it
			// always reads the current `cityNames`.
			citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position,
						long id) {
					city=cityNames[position];
					if(!city.equals("全部地区"))
					{
					Cursor cursor = db.rawQuery("select * from city where AreaName=?", new String[]{city});
					cursor.moveToFirst();
					 // A specific city narrows the query: its AreaID becomes areaId, which is
					 // sent as "listtype".
					 areaId = cursor.getInt(cursor.getColumnIndex("AreaID"));
					cursor.close();
					onRefresh();
					}
					else if(areaId!=provinceId)
					{
						// 市回到全部地区：按所选省份重新查询
						areaId=provinceId;
						onRefresh();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			
					 // Resolves the province's own AreaID by name. It becomes both `areaId` and
					 // `provinceId`, so the city spinner's later selection of index 0 sees `areaId
					 // == provinceId` and does not fetch a second time.
					 cursor = db.rawQuery("select * from city where AreaName=?", new String[]{province});
					cursor.moveToFirst();
					 areaId = cursor.getInt(cursor.getColumnIndex("AreaID"));
					cursor.close();
					provinceId=areaId;
					onRefresh();
					}
					else{
						// 全部地区（打开时没有定位城市，或选回全部地区）：不限地区查询
						areaId=provinceId=0;
						onRefresh();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		viewLoading = (LinearLayout) rootView.findViewById(R.id.view_loading);
		viewFailed = (LinearLayout) rootView.findViewById(R.id.view_load_fail);
		viewNodata = (LinearLayout) rootView.findViewById(R.id.view_load_nodata);
		listview = (ListView) rootView.findViewById(R.id.findlayer_list);
		// Added before `setAdapter`, since older Android versions reject `addFooterView` after an
		// adapter is set.
		listview.addFooterView(footerView);
        viewNodata.setOnClickListener(this);
		adapter = new LayerListAdapter_old(getActivity());
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
				LayerBean detail = null;
				// `detail` stays null only when the lookup or cast fails, which skips opening the
				// detail screen. A failure in the analytics call after that still lets navigation
				// go ahead.
				try {
					detail = (LayerBean) adapter.getItem(position);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", detail.getName());
					map.put("address", detail.getLocate());
					MobclickAgent.onEvent(mContext, "layer_view", map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (detail != null) {
					Intent intent = new Intent(mContext,
							BookDatailActivity.class);
					intent.putExtra("bookID", Integer.parseInt(detail.getId()));
					intent.putExtra("bookName", detail.getName());
					intent.putExtra("authorName", detail.getPhoneNo());
					intent.putExtra("goodComm", detail.getGoodMark() + "");
					intent.putExtra("address", detail.getLocate());
					intent.putExtra("commNum", detail.getCommentNum() + "");
					intent.putExtra("createDate", detail.getLocate() + "");
					// If the detail activity is already in the task, the activities above it are
					// cleared instead of stacking another copy.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					  startActivity(intent);
				}
			}
		});

	}

	@Override
	public String getFragmentTag() {
		return "FindLayerListFragment_old";
	}

	/**
	 * Routes the back arrow and the two pager buttons. Other ids fall through with no action.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			getActivity().finish();
		} else if (id == R.id.findlayer_pre_page) {
			onLoadPre();
		} else if (id == R.id.findlayer_next_page) {
			onLoadNext();
		}
	}


	/**
	 * Every filter change goes through here, so a new filter always starts again at page 1.
	 */
	public void onRefresh() {
		page = 1;
		if (arrayLayer != null)
			arrayLayer.clear();
		getData();
	}

	public void onLoadNext() {
		// The bound comes from the last reply. At the bound, only a toast is shown and the panels
		// are refreshed; no request is sent.
		if (page >= pageMax) {
			Toast.makeText(getActivity(), "已经是最后一页", 1000).show();
			setDataState();
		} else {
			page++;
			getData();
		}
	}

	public void onLoadPre() {
		if (page <= 1) {
			Toast.makeText(getActivity(), "已经是第一页", 1000).show();
			setDataState();
		} else {
			page--;
			getData();
		}
	}

	private void getData() {
		// A new client is created for each request. Keeping the handler in `dataHandler` keeps it
		// reachable until the reply arrives.
		AsyncHttpClient client = new AsyncHttpClient();
		
		// Filters are passed as name/value pairs. For example, `areaId` 0, `selExperID` 8 and page
		// 2 give listtype=0, experid=8, PageIndex=2.
		client.get(ApiConfig.GetURL(ApiConfig.BBS_GET_LAYERLIST, "listtype", ""+areaId,
				"experid", ""+selExperID,
				"PageIndex", page + ""), dataHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					// The reply body is decoded as GB2312 before it is parsed.
					String content = new String(responseBody,
                            "GB2312");
					XStream xstream = new XStream(new DomDriver());
					// Every type is denied first. Then null, primitives, collections and the four
					// listed classes are allowed, so only these can be built from the XML.
					xstream.addPermission(NoTypePermission.NONE);
					xstream.addPermission(NullPermission.NULL);
					xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
					xstream.allowTypeHierarchy(Collection.class);
					xstream.allowTypes(new Class[] { LayerListBean.class,
							LayerHeadBean.class, LayerBean.class, String.class });
					xstream.processAnnotations(LayerListBean.class);
				
					LayerListBean layerList = (LayerListBean) xstream
							.fromXML(content);
					if (arrayLayer != null)
						arrayLayer.clear();
					arrayLayer = layerList.getArrayList();
					headLayer = layerList.getHeader();
					// `pageMax` now comes from the reply header and bounds later `onLoadNext`
					// calls.
					pageMax = headLayer.getPageCount();
					// With 5 pages: page 1 enables only "next", page 3 enables both, page 5
					// enables only "previous". The check below then turns both off when there is a
					// single page.
					if (page > 1 && page < pageMax) {
						nextPageView.setEnabled(true);
						prePageView.setEnabled(true);
					} else if (page <= 1) {
						nextPageView.setEnabled(true);
						prePageView.setEnabled(false);
					} else if (page >= pageMax) {
						nextPageView.setEnabled(false);
						prePageView.setEnabled(true);
					}
					if (pageMax == 1) {
						nextPageView.setEnabled(false);
						prePageView.setEnabled(false);
					}
					currentPageView.setText(page + "/" + pageMax);
					currentLayerCount = headLayer.getTotalCount();
					// A total count of zero or less empties the list even if items were parsed, so
					// the no-data panel is shown.
					if (currentLayerCount <= 0)
						arrayLayer.clear();
					adapter.ClearData();
					adapter.AddItems(arrayLayer);
					setDataState();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				// Only a failure on page 1 swaps the list for the failure panel. On later pages
				// the current list stays visible.
				if (page == 1) {
					viewLoading.setVisibility(View.GONE);
					viewFailed.setVisibility(View.VISIBLE);
					viewNodata.setVisibility(View.GONE);
					listview.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Chooses between the list and the no-data panel from the adapter's count, and hides the
	 * loading and failure panels in both cases.
	 */
	protected void setDataState() {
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
}
