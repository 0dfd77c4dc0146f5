/*
 * Shows the latest entries for one legal content type (the "type" extra: 2, 3, 4, 5, 9 or 10) and
 * lets the user launch a title search for it. onCreate sets the labels, then getData fetches page
 * 1 with Volley; the response is parsed on a worker thread into sieList, and mHandler switches the
 * list, loading view and failure view on the main thread. For types 2, 4 and 5 the toggle opens a
 * category dialog that sets selChannel, which the search button passes to SearchWSResultActivity.
 * Tapping a row opens ThreadContentActivity by thread id.
 */
package com.vallelor.ms.ui;

import android.annotation.SuppressLint;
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
import com.vallelor.ms.R;
import com.vallelor.ms.TieXueAndroidApplication;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.model.searchEntity.SearchInfoEntity;
import com.vallelor.ms.model.searchEntity.SearchPartsEntity;
import com.vallelor.ms.model.searchEntity.SearchRetEntity;
import com.vallelor.ms.ui.base.BaseActivity;
import com.vallelor.ms.utils.JsonPaser;
import com.vallelor.ms.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 搜索文书
 * 
 * 
 */
public class SearchWSActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private final static String TAG = "SearchWSActivity";

	private TextView title, back;
	private EditText et_ws_search;
	private ImageView iv_ws_search;
	private ListView lv_ws_search;
	/**
	 * Replaced wholesale by each successful parse; SwaListAdapter and onItemClick both read it, so
	 * it must be set before message 0 reaches mHandler.
	 */
	private List<SearchInfoEntity> sieList = new ArrayList<SearchInfoEntity>();

	// 2.诉讼指南 3.文书搜索 4.经典案例 5.指导案例 9.法规搜索 10.文书模板
	private String type;

	// 搜索内容
	private String searchContent;

	/**
	 * At most one of listLoading, loadFaillayout and lv_ws_search is made visible by each state
	 * change in this class.
	 */
	private LinearLayout listLoading, loadFaillayout;

	/**
	 * Only made visible for types 2, 4 and 5; its on/off text is overwritten with the chosen
	 * category name so the button shows the current choice.
	 */
	private ToggleButton toggle_searchType;
	// 选中的搜索类型
	private int selChannel = 0;

	/**
	 * Parallel to selSsznChannels: 34 names and 34 channels, where the last name maps to 655
	 * rather than continuing the 291–323 run.
	 */
	private String[] selSsznTypes = { "婚姻家庭", "医疗纠纷", "劳动纠纷", "交通事故", "知识产权", "房地产", "合同常识", "刑法常识", "行政常识", "经济常识", "子女抚养", "遗产继承", "涉外婚姻", "医疗事故", "交通法律", "仲裁常识", "离婚常识", "工伤赔偿", "财产分割",
			"民事诉讼", "刑事诉讼", "行政诉讼", "公司法", "保险常识", "购房常识", "二手房", "劳动争议", "司法鉴定", "拆迁补偿", "财税常识", "装饰装修", "消费权益", "公积金", "防骗手册" };

	private int[] selSsznChannels = { 291, 292, 293, 294, 295, 296, 297, 298, 299, 300, 301, 302, 303, 304, 305, 306, 307, 308, 309, 310, 311, 312, 313, 314, 315, 316, 317, 318, 319, 320, 321,
			322, 323, 655 };

	/**
	 * Parallel to selJdalChannels, e.g. "民事案例" maps to 43.
	 */
	private String[] selJdalTypes = { "民事案例", "刑事案例", "行政案例" };

	private int[] selJdalChannels = { 43, 44, 45 };

	/**
	 * Parallel to selZdalChannels, e.g. "指导行政案例" maps to 48.
	 */
	private String[] selZdalTypes = { "指导民事案例", "指导刑事案例", "指导行政案例" };

	private int[] selZdalChannels = { 46, 47, 48 };

	private TextView tv_subtitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ws_search);

		Intent intent = getIntent();
		// Every branch below and every request built later compares against this string, so a type
		// outside the listed values gets no title text and an unfiltered request.
		type = intent.getStringExtra("type");

		listLoading = (LinearLayout) findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);
		loadFaillayout.setOnClickListener(this);

		title = (TextView) findViewById(R.id.title);
		tv_subtitle = (TextView) findViewById(R.id.tv_subtitle);

		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);

		et_ws_search = (EditText) findViewById(R.id.et_ws_search);
		iv_ws_search = (ImageView) findViewById(R.id.iv_ws_search);
		iv_ws_search.setOnClickListener(this);

		lv_ws_search = (ListView) findViewById(R.id.lv_ws_search);
		lv_ws_search.setOnItemClickListener(this);

		toggle_searchType = (ToggleButton) findViewById(R.id.toggle_searchType);
		// Starts checked so the button shows its "on" text, which matches the state each dialog
		// choice sets.
		toggle_searchType.setChecked(true);
		toggle_searchType.setOnClickListener(this);

		if ("2".equals(type)) {
			title.setText("诉讼指南");
			tv_subtitle.setText("	最新诉讼指南");
			toggle_searchType.setVisibility(View.VISIBLE);
			et_ws_search.setHint("请输入您要搜索的诉讼标题");
		} else if ("3".equals(type)) {
			title.setText("文书搜索");
			tv_subtitle.setText("	最新裁判文书");
			et_ws_search.setHint("请输入您要搜索的文书标题");
		} else if ("4".equals(type)) {
			title.setText("经典案例");
			tv_subtitle.setText("	最新经典案例");
			toggle_searchType.setVisibility(View.VISIBLE);
			et_ws_search.setHint("请输入您要搜索的案例标题");
		} else if ("5".equals(type)) {
			title.setText("指导案例");
			tv_subtitle.setText("	最新指导案例");
			toggle_searchType.setVisibility(View.VISIBLE);
			et_ws_search.setHint("请输入您要搜索的案例标题");
		} else if ("9".equals(type)) {
			title.setText("法规搜索");
			tv_subtitle.setText("	最新法律法规");
			et_ws_search.setHint("请输入您要搜索的法规标题");
		} else if ("10".equals(type)) {
			title.setText("文书模板");
			tv_subtitle.setText("	最新文书模板");
			et_ws_search.setHint("请输入您要搜索的文书标题");
		}

		// The first load runs straight away; listLoading is assumed visible from the layout until
		// mHandler or the error listener hides it.
		getData(type);

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if (v == iv_ws_search) {
			// For types 2, 4 and 5 selChannel stays 0 until a category is picked from the dialog, so
			// a search is blocked until then. Other types pass categoryID "0".
			if (selChannel == 0 && ("2".equals(type) || "4".equals(type) || "5".equals(type))) {
				ToastUtil.showShortToast(SearchWSActivity.this, "请选择搜索类型");
			} else {
				// 搜索
				searchContent = et_ws_search.getText().toString().trim();
				Intent intent = new Intent(SearchWSActivity.this, SearchWSResultActivity.class);
				intent.putExtra("searchContent", searchContent);
				intent.putExtra("type", type);
				intent.putExtra("categoryID", String.valueOf(selChannel));
				startActivity(intent);
			}
		}

		// Retry path: restores the loading view and repeats the same first-page request.
		if (v == loadFaillayout) {
			listLoading.setVisibility(View.VISIBLE);
			loadFaillayout.setVisibility(View.GONE);
			lv_ws_search.setVisibility(View.GONE);
			getData(type);
		}

		if (v == back) {
			finish();
		}

		if (v == toggle_searchType) {
			AlertDialog ad = null;

			if ("2".equals(type)) {
				// Each dialog stores the picked channel in selChannel and writes the picked name
				// to the toggle.
				ad = new AlertDialog.Builder(SearchWSActivity.this, AlertDialog.THEME_HOLO_LIGHT).setTitle("选择搜索类型").setItems(selSsznTypes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// selChannel holds the channel number, not the list position; selSsznTypes
						// and selSsznChannels must stay the same length and order, e.g. picking
						// "婚姻家庭" (position 0) sets selChannel to 291.
						selChannel = selSsznChannels[which];
						toggle_searchType.setTextOn(selSsznTypes[which]);
						toggle_searchType.setTextOff(selSsznTypes[which]);
						toggle_searchType.setChecked(true);
						dialog.dismiss();
					}
				}).show();

			} else if ("4".equals(type)) {
				// Same pattern as above with the three case channels 43–45.
				ad = new AlertDialog.Builder(SearchWSActivity.this, AlertDialog.THEME_HOLO_LIGHT).setTitle("选择搜索类型").setItems(selJdalTypes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						selChannel = selJdalChannels[which];
						toggle_searchType.setTextOn(selJdalTypes[which]);
						toggle_searchType.setTextOff(selJdalTypes[which]);
						toggle_searchType.setChecked(true);
						dialog.dismiss();
					}
				}).show();

			} else if ("5".equals(type)) {
				// Same pattern with the guide-case channels 46–48.
				ad = new AlertDialog.Builder(SearchWSActivity.this, AlertDialog.THEME_HOLO_LIGHT).setTitle("选择搜索类型").setItems(selZdalTypes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						selChannel = selZdalChannels[which];
						toggle_searchType.setTextOn(selZdalTypes[which]);
						toggle_searchType.setTextOff(selZdalTypes[which]);
						toggle_searchType.setChecked(true);
						dialog.dismiss();
					}
				}).show();

			}
			// Restyles the platform dialog's title divider and title text, found by their
			// framework resource names; this works only after show(), which builds the dialog's
			// views, and ad is set only for types 2, 4 and 5.
			int dividerId = ad.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
			View divider = ad.findViewById(dividerId);
			divider.setBackgroundColor(getResources().getColor(R.color.tv_background));
			int titleId = ad.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
			TextView title = (TextView) ad.findViewById(titleId);
			title.setTextColor(getResources().getColor(R.color.tv_background));
		}
	}

	private void getData(String type) {
		String url;

		if ("2".equals(type)) {
			// The default list for type 2 is fixed to channel 291, the first entry of
			// selSsznChannels, regardless of selChannel.
			url = ApiConfig.URL_SEARCH_WS + "&PageIndex=1&type=" + type + "&categoryID=" + "291";
		} else if ("4".equals(type)) {
			// Type 4 filters by casesType 43, the first classic-case channel; type 5 sends
			// guideCasesType with an empty value.
			url = ApiConfig.URL_SEARCH_WS + "&PageIndex=1&type=" + type + "&casesType=" + "43";
		} else if ("5".equals(type)) {
			url = ApiConfig.URL_SEARCH_WS + "&PageIndex=1&type=" + type + "&guideCasesType=" + "";
		} else {
			url = ApiConfig.URL_SEARCH_WS + "&PageIndex=1&type=" + type;
		}

		Log.i(TAG, "搜索地址:" + url);

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				final String result = response.toString();
				Log.i(TAG, "搜索结果:" + result);
				// JSON mapping runs off the main thread; results reach the UI only through
				// mHandler messages.
				new Thread() {
					@Override
					public void run() {
						SearchRetEntity sre = JsonPaser.getObjectDatas(SearchRetEntity.class, result);
						// A ret of "0" is treated as success; any other value shows the failure
						// view.
						if ("0".equals(sre.getRet())) {
							SearchPartsEntity spe = JsonPaser.getObjectDatas(SearchPartsEntity.class, sre.getParts());
							// Nested payload: parts is parsed again into SearchPartsEntity, whose
							// thread_infos holds the item array.
							sieList = JsonPaser.getArrayDatas(SearchInfoEntity.class, spe.getThread_infos());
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
				// The handler's message 1 would set the same three views; the direct calls here
				// have the same effect straight away on the Volley callback thread.
				mHandler.sendEmptyMessage(1);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.VISIBLE);
				lv_ws_search.setVisibility(View.GONE);
			}
		});
		// Caching is off so each retry or new visit asks the server again.
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	/**
	 * Created on the main thread with the default looper, so handleMessage runs there and can
	 * touch views even when worker threads send messages.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A new adapter is built for each successful load, so the list always reflects the
				// latest sieList.
				lv_ws_search.setAdapter(new SwaListAdapter(SearchWSActivity.this));
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				lv_ws_search.setVisibility(View.VISIBLE);
				break;

			case 1:
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.VISIBLE);
				lv_ws_search.setVisibility(View.GONE);
				break;
			default:
				break;
			}

		};
	};

	/**
	 * Reads the activity's sieList directly rather than a copy, so it must be created only after
	 * sieList is filled.
	 */
	class SwaListAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public SwaListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Caps the list at ten rows, e.g. 25 results show 10 and 4 results show 4.
			return sieList.size() < 10 ? sieList.size() : 10;
		}

		@Override
		public Object getItem(int position) {
			return sieList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled; the title and date are set on every call, so a reused row never
			// shows stale text.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_ws_search_item, null);
			}

			TextView tv_search_title = (TextView) convertView.findViewById(R.id.tv_search_title);
			tv_search_title.setText(sieList.get(position).getTitle());

			TextView tv_search_time = (TextView) convertView.findViewById(R.id.tv_search_time);
			tv_search_time.setText(sieList.get(position).getPubDate());

			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position indexes sieList directly, matching the adapter's row order.
		if (sieList.size() >= position) {
			TextView tv = (TextView) view.findViewById(R.id.tv_search_title);
			// Greys the tapped row's title to mark it as opened.
			tv.setTextColor(getResources().getColor(R.color.textClickGray));

			Intent intent = new Intent(SearchWSActivity.this, ThreadContentActivity.class);
			// 判断是否用id去取内容
			intent.putExtra("isid", true);
			intent.putExtra("threadid", Integer.valueOf(sieList.get(position).getThreadid()));

			intent.putExtra("type", type);

			if ("2".equals(type)) {// 诉讼指南
				// These category values are fixed to the default-list channels from getData, not
				// to selChannel, because the list shown here always comes from that default query.
				intent.putExtra("categoryID", "291");
			} else if ("4".equals(type)) {// 经典案例
				intent.putExtra("categoryID", "43");
			} else {
				intent.putExtra("categoryID", "0");
			}
			// The detail screen receives this label, not this class's name.
			intent.putExtra("fromWhere", "SearchWSResultActivity");
			startActivity(intent);
		}
	}

	@Override
	protected String getPageTag() {
		// Gives BaseActivity the same tag used in this class's log output.
		return TAG;
	}

}
