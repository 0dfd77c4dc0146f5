/*
 * Shows the newest case list when opened and starts a case search. onCreateView binds the views
 * and calls getData, which queues a Volley GET. The response is parsed on a worker thread into
 * sieList, and the worker sends mHandler message 0 to show the list or 1 to show the retry panel.
 * The handler builds a fresh SwaListAdapter over sieList, which renders at most ten rows. Picking
 * a category in the toggle's dialog sets selChannel, which the search icon needs before it opens
 * SearchWSResultActivity; tapping a row opens ThreadContentActivity for that thread.
 */
package com.dalnolia.lawprotector;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.vallelor.ms.TieXueAndroidApplication;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.model.searchEntity.SearchInfoEntity;
import com.vallelor.ms.model.searchEntity.SearchPartsEntity;
import com.vallelor.ms.model.searchEntity.SearchRetEntity;
import com.vallelor.ms.ui.SearchWSResultActivity;
import com.vallelor.ms.ui.ThreadContentActivity;
import com.vallelor.ms.ui.base.BaseFragment;
import com.vallelor.ms.utils.JsonPaser;
import com.vallelor.ms.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchWSFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private View rootView;

	
	private static final String TAG="SearchWSFragment";

	private LinearLayout loadFaillayout, listLoading;

	private TextView title,back;

	private EditText et_ws_search;
	private TextView tv_subtitle;
	private ToggleButton toggle_searchType;
	private ImageView iv_ws_search;
	private ListView lv_ws_search;
	private String searchContent;
	/**
	 * Sent with every request and passed to both started activities; nothing in this class changes
	 * it from "4", so onItemClick always takes its categoryID "43" branch.
	 */
	private String type = "4";
	/**
	 * The worker thread in getData replaces the whole list, and the adapter and onItemClick read
	 * it on the main thread; the handler message orders the replacement before the new adapter is
	 * built.
	 */
	private List<SearchInfoEntity> sieList = new ArrayList<SearchInfoEntity>();
	
	private Context mContext;
	/**
	 * Holds a channel id from selJdalChannels; 0 means no category chosen yet and blocks the search
	 * button.
	 */
	private int selChannel=0;
	/**
	 * Parallel arrays: the dialog index picks the label from selJdalTypes and the id from
	 * selJdalChannels, so both must keep the same length and order; index 1 gives the second label
	 * and channel 44.
	 */
	private String[] selJdalTypes={"民事案例","刑事案例","行政案例"};
	private int[] selJdalChannels={43,44,45};

	/**
	 * Bound to the looper of the thread that constructs the fragment, so results from the worker
	 * thread reach the views only through messages: 0 installs a new adapter and shows the list,
	 * and 1 hides the loading view and the list and shows the retry panel; other codes are
	 * ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				lv_ws_search.setAdapter(new SwaListAdapter(mContext));
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				lv_ws_search.setVisibility(View.VISIBLE);
				break;
			case 1:
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.VISIBLE);
				lv_ws_search.setVisibility(View.GONE);
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		rootView = LayoutInflater.from(mContext).inflate(
				R.layout.activity_ws_search, container, false);
		listLoading = (LinearLayout) rootView.findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) rootView
				.findViewById(R.id.view_load_fail);
		loadFaillayout.setOnClickListener(this);
		title = (TextView) rootView.findViewById(R.id.title);
		tv_subtitle = (TextView) rootView.findViewById(R.id.tv_subtitle);
		back = (TextView) rootView.findViewById(R.id.back);
		back.setVisibility(View.GONE);
		back.setOnClickListener(this);
		et_ws_search = (EditText) rootView.findViewById(R.id.et_ws_search);
		iv_ws_search = (ImageView) rootView.findViewById(R.id.iv_ws_search);
		iv_ws_search.setOnClickListener(this);
		lv_ws_search = (ListView) rootView.findViewById(R.id.lv_ws_search);
		lv_ws_search.setOnItemClickListener(this);
		toggle_searchType = (ToggleButton) rootView.findViewById(R.id.toggle_searchType);
		// Starts checked so the on-text shows; after a pick, the dialog callback sets both texts
		// to the same label and checks it again, so the label appears whatever state the click
		// left it in.
		toggle_searchType.setChecked(true);
		toggle_searchType.setOnClickListener(this);
		
		title.setText("");
		title.setBackgroundResource(R.drawable.titlebar_zgfz);
		tv_subtitle.setText("\t最新经典案例");
		toggle_searchType.setVisibility(View.VISIBLE);
		et_ws_search.setHint("请输入您要搜索的案例标题");
		// The first load starts here; the retry panel later calls getData again with the same
		// type.
		getData(type);
		return rootView;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if (v == iv_ws_search) {
			// With no category chosen, only a toast appears; the trimmed text is not checked, so
			// an empty search is still sent.
			if(selChannel==0){
				ToastUtil.showShortToast(mContext, "请选择搜索类型");
			}else{
				searchContent = et_ws_search.getText().toString().trim();
				Intent intent = new Intent(mContext,SearchWSResultActivity.class);
				intent.putExtra("searchContent", searchContent);
				intent.putExtra("type", type);
				// categoryID is sent as text, so picking the third entry sends "45".
				intent.putExtra("categoryID", String.valueOf(selChannel));
				startActivity(intent);
			}
		}
		if (v == loadFaillayout) {
			listLoading.setVisibility(View.VISIBLE);
			loadFaillayout.setVisibility(View.GONE);
			lv_ws_search.setVisibility(View.GONE);
			getData(type);
		}
		if (v == back) {
			((Activity) mContext).finish();
		}
		if(v==toggle_searchType){
			// The divider and title are looked up by platform ids after show(), because the views
			// only exist once the dialog is shown.
			AlertDialog ad=new AlertDialog.Builder(mContext,AlertDialog.THEME_HOLO_LIGHT)
					.setTitle("选择搜索类型")
					.setItems(selJdalTypes, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							selChannel = selJdalChannels[which];
							toggle_searchType.setTextOn(selJdalTypes[which]);
							toggle_searchType.setTextOff(selJdalTypes[which]);
							toggle_searchType.setChecked(true);
							dialog.dismiss();
						}
					}).show();
			int dividerId = ad.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
	        View divider = ad.findViewById(dividerId);
	        divider.setBackgroundColor(getResources().getColor(R.color.tv_background));
	        int titleId = ad.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
	        TextView title = (TextView) ad.findViewById(titleId);
	        title.setTextColor(getResources().getColor(R.color.tv_background));
		}
	}

	/**
	 * Only the first page is requested and casesType is fixed in the URL; type is the only part
	 * that varies. Caching is off, so each call reaches the network, and the request goes on the
	 * application's shared queue, whose callbacks Volley delivers on the main thread.
	 */
	private void getData(String type) {
		String url = ApiConfig.URL_SEARCH_WS + "&PageIndex=1&type="+type+"&casesType=43";
		Log.i(TAG, "搜索地址:" + url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// The response is turned back into text for JsonPaser, and the parsing
						// runs on a new thread so that only mHandler touches the views.
						final String result = response.toString();
						Log.i(TAG, "搜索结果:" + result);
						new Thread() {
							public void run() {
								SearchRetEntity sre = JsonPaser.getObjectDatas(
										SearchRetEntity.class, result);
								// Ret "0" means success: parts holds a second JSON payload, which
								// is parsed again, and its thread_infos becomes the new sieList.
								// Any other ret shows the retry panel and leaves sieList as it
								// was.
								if ("0".equals(sre.getRet())) {
									SearchPartsEntity spe = JsonPaser
											.getObjectDatas(
													SearchPartsEntity.class,
													sre.getParts());
									sieList = JsonPaser.getArrayDatas(
											SearchInfoEntity.class,
											spe.getThread_infos());
									mHandler.sendEmptyMessage(0);
								} else {
									mHandler.sendEmptyMessage(1);
								}
								super.run();
							}
						}.start();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "请求失败:" + error.toString());
						mHandler.sendEmptyMessage(1);
						listLoading.setVisibility(View.GONE);
						loadFaillayout.setVisibility(View.VISIBLE);
						lv_ws_search.setVisibility(View.GONE);
					}
				});
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);

	}

	class SwaListAdapter extends BaseAdapter {

		LayoutInflater inflater;

		public SwaListAdapter(Context context) {

			inflater = LayoutInflater.from(context);

		}

		public int getCount() {
			// Caps the rows at ten: 4 results give 4 rows, and 25 give 10.
			return sieList.size() < 10 ? sieList.size() : 10;
		}

		public Object getItem(int position) {
			return sieList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and a row is inflated only when none is passed in; both
			// text views are looked up again on every call.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.activity_ws_search_item, null);
			}
			TextView tv_search_title = (TextView) convertView
					.findViewById(R.id.tv_search_title);
			tv_search_title.setText(sieList.get(position).getTitle());
			TextView tv_search_time = (TextView) convertView
					.findViewById(R.id.tv_search_time);

			tv_search_time.setText(sieList.get(position).getPubDate());

			return convertView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (sieList.size() >= position) {
			// Greys the tapped title to mark it as read before the thread opens.
			TextView tv = (TextView) view.findViewById(R.id.tv_search_title);
			tv.setTextColor(getResources().getColor(R.color.textClickGray));
			Intent intent = new Intent(mContext, ThreadContentActivity.class);
			intent.putExtra("isid", true);
			// Integer.valueOf throws NumberFormatException if the thread id is not a decimal
			// number.
			intent.putExtra("threadid",
					Integer.valueOf(sieList.get(position).getThreadid()));
			intent.putExtra("type", type);
			
			// categoryID follows type: "2" maps to 291, "4" to 43, and anything else to 0.
			if ("2".equals(type)) {
				intent.putExtra("categoryID", "291");
			} else if("4".equals(type)){
				intent.putExtra("categoryID", "43");
			}
			else{
				intent.putExtra("categoryID", "0");
			}
			intent.putExtra("fromWhere", "SearchWSResultActivity");
			startActivity(intent);
		}
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

}
