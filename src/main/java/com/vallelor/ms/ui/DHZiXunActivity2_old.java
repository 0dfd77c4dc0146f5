/*
 * Shows a list of entries fetched as GB2312 XML for the area and type ids passed in the Intent,
 * one page at a time, with previous and next buttons and a page counter in a list footer. onCreate
 * reads the extras, builds the views and loads page 1 through getData. The footer buttons call
 * onLoadPre and onLoadNext, which step the page and reload, and the failure view retries through
 * onRefresh. Each successful response replaces the adapter's rows, updates the buttons and counter
 * from the header's page count, and records the page as pageShown. A failure puts page back to
 * pageShown, and a progress dialog covers each request.
 */
package com.vallelor.ms.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallelor.ms.R;
import com.vallelor.ms.adapter.LayerBean;
import com.vallelor.ms.adapter.LayerHeadBean;
import com.vallelor.ms.adapter.LayerListAdapter_old;
import com.vallelor.ms.adapter.LayerListBean;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.commontools.AlertProgressDialog;
import com.vallelor.ms.commontools.BookDatailActivity;
import com.vallelor.ms.ui.base.BaseActivity;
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

/*
 * 电话咨询*/
public class DHZiXunActivity2_old extends BaseActivity implements View.OnClickListener {
	// loopj只以弱引用持有回调，界面存着它，回答到来前不被回收
	private AsyncHttpResponseHandler dataHandler;

	private static final String TAG = "DHZiXunActivity2_old";
	private TextView back;
	private TextView title;
	private LinearLayout viewLoading;
	private LinearLayout viewFailed;
	private LinearLayout viewNodata;
	private ListView listview;
	private LayerListAdapter_old adapter;
	/**
	 * Rows of the last parsed response. It is replaced on each success and emptied when the header
	 * reports no entries.
	 */
	private ArrayList<LayerBean> arrayLayer;
	private LayerHeadBean headLayer;

	/**
	 * The page being requested. It can run ahead of pageShown until the response arrives.
	 */
	private int page = 1;
	private String zxtype;
	private String zxfy;

	private View footerView;
	/**
	 * Page count taken from the last response header. The value 10 applies only until the first
	 * load succeeds.
	 */
	private int pageMax = 10;
	private int pageShown = 1;// 当前显示的页码
	private TextView currentPageView;
	private ImageView prePageView;
	private ImageView nextPageView;

	/**
	 * Total entry count from the header. A value of zero or less empties the rows.
	 */
	private int currentLayerCount = 0;
	private int zxTypeId = 0;// 咨询分类ID
	private int AreaId = 0;

	private AlertProgressDialog mprogress = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zixun_phone2);
		instance = this;
		// The area id defaults to 8 when the extra is absent and is sent as listtype.
		AreaId = getIntent().getIntExtra("AreaId", 8);
		zxTypeId = getIntent().getIntExtra("zxTypeId", 0);
		zxtype = getIntent().getStringExtra("zxtype");
		zxfy = getIntent().getStringExtra("zxfy");
		Log.i(TAG, "地区id：" + AreaId + " 类型id：" + zxTypeId);
		initView();
		getData();
	}

	public static DHZiXunActivity2_old instance = null;

	private void initView() {
		mprogress = new AlertProgressDialog(this);
		back = (TextView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);

		back.setOnClickListener(this);
		title.setText("电话咨询");

		viewLoading = (LinearLayout) findViewById(R.id.view_loading);
		viewFailed = (LinearLayout) findViewById(R.id.view_load_fail);
		viewFailed.setOnClickListener(this);
		viewNodata = (LinearLayout) findViewById(R.id.view_load_nodata);

		// The footer holds the previous button, the counter and the next button. Previous starts
		// disabled because the first request is for page 1.
		footerView = LayoutInflater.from(this).inflate(R.layout.findlayer_list_footer, null);
		prePageView = (ImageView) footerView.findViewById(R.id.findlayer_pre_page);
		nextPageView = (ImageView) footerView.findViewById(R.id.findlayer_next_page);
		currentPageView = (TextView) footerView.findViewById(R.id.findlayer_current_page);

		prePageView.setEnabled(false);
		prePageView.setOnClickListener(this);
		nextPageView.setOnClickListener(this);

		listview = (ListView) findViewById(R.id.findlayer_list);
		// The footer is added before setAdapter, which older ListView versions require for
		// footers.
		listview.addFooterView(footerView);

		adapter = new LayerListAdapter_old(DHZiXunActivity2_old.this, zxTypeId, AreaId, zxtype, zxfy);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				LayerBean detail = null;
				try {
					// Rows start at position 0 because there is no list header. Any exception here
					// leaves detail null, so no detail screen opens.
					detail = (LayerBean) adapter.getItem(position);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", detail.getName());
					map.put("address", detail.getLocate());
					MobclickAgent.onEvent(DHZiXunActivity2_old.this, "layer_view", map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (detail != null) {
					Intent intent = new Intent(DHZiXunActivity2_old.this, BookDatailActivity.class);
					intent.putExtra("bookID", Integer.parseInt(detail.getId()));
					intent.putExtra("bookName", detail.getName());
					intent.putExtra("authorName", detail.getPhoneNo());
					intent.putExtra("goodComm", detail.getGoodMark() + "");
					intent.putExtra("address", detail.getLocate());
					intent.putExtra("commNum", detail.getCommentNum() + "");
					intent.putExtra("createDate", detail.getLocate() + "");
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			finish();
		} else if (id == R.id.view_load_fail) {
			viewLoading.setVisibility(View.VISIBLE);
			viewFailed.setVisibility(View.GONE);
			viewNodata.setVisibility(View.GONE);
			listview.setVisibility(View.GONE);
			onRefresh();// 重新连接网络
		} else if (id == R.id.findlayer_pre_page) {
			onLoadPre();
		} else if (id == R.id.findlayer_next_page) {
			onLoadNext();
		}
	}

	private void getData() {
		// The dialog shown here is dismissed at the end of both onSuccess and onFailure.
		mprogress.showProgress();
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(ApiConfig.GetURL(ApiConfig.BBS_GET_LAYERLIST, "listtype", AreaId + "", "experid",
				zxTypeId + "", "PageIndex", page + ""), dataHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);

				String content;
				try {
					content = new String(responseBody, "GB2312");
					XStream xstream = new XStream(new DomDriver());
					// Permissions start by allowing no types. They then admit only null,
					// primitives, collections, strings and the three bean classes the XML maps to.
					xstream.addPermission(NoTypePermission.NONE);
					xstream.addPermission(NullPermission.NULL);
					xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
					xstream.allowTypeHierarchy(Collection.class);
					xstream.allowTypes(new Class[] { String.class, LayerListBean.class, LayerHeadBean.class,
							LayerBean.class });
					// Reads the element-to-class mapping from the annotations on LayerListBean
					// before parsing.
					xstream.processAnnotations(LayerListBean.class);
					LayerListBean layerList = (LayerListBean) xstream.fromXML(content);

					if (arrayLayer != null) {
						arrayLayer.clear();
					}
					arrayLayer = layerList.getArrayList();
					headLayer = layerList.getHeader();
					// 显示分页

					pageMax = headLayer.getPageCount();
					// Example with 5 pages: page 3 enables both buttons, page 1 enables only next,
					// and page 5 enables only previous. A single page disables both below,
					// whichever branch ran.
					if ((page > 1) && (page < pageMax)) {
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
					// Only here does the requested page become the shown one, which onFailure
					// falls back to.
					pageShown = page;

					currentLayerCount = headLayer.getTotalCount();
					// A header total of zero or less empties the rows, so setDataState shows the
					// no-data view.
					if (currentLayerCount <= 0) {
						arrayLayer.clear();
					}

					// The adapter is emptied first, so each response replaces the rows instead of
					// appending to them.
					adapter.ClearData();
					adapter.AddItems(arrayLayer);
					setDataState();
					mprogress.dismissProgress();
				} catch (Exception e) {
					// 编码、XML解析出错或没有header，按请求失败处理
					e.printStackTrace();
					onFailure(statusCode, e, null);
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				// Failure screens appear only on page 1. On other pages the current rows stay, the
				// page goes back to the one shown, and the dialog is closed.
				if (page == 1) {
					viewLoading.setVisibility(View.GONE);
					viewFailed.setVisibility(View.VISIBLE);
					viewNodata.setVisibility(View.GONE);
					listview.setVisibility(View.GONE);
				}
				// Example: on page 2, next asks for page 3. If that fails, page returns to 2, so
				// the buttons and counter still match the rows on screen.
				page = pageShown;
				mprogress.dismissProgress();
			}
		});
	}

	// 设置
	protected void setDataState() {

		// 空布局的显示和隐藏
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

	// 下拉刷新机制
	public void onRefresh() {
		// Clears the held rows and reloads from page 1. The adapter itself is emptied only when
		// the response arrives.
		page = 1;
		if (arrayLayer != null) {
			arrayLayer.clear();
		}

		getData();
	}

	public void onLoadNext() {
		// On the last page no request is made. A toast is shown and the views are re-applied.
		if (page >= pageMax) {
			Toast.makeText(this, "已经是最后一页", 1000).show();
			setDataState();
		} else {
			page++;
			getData();
		}
	}

	public void onLoadPre() {
		// On the first page no request is made. A toast is shown and the views are re-applied.
		if (page <= 1) {
			Toast.makeText(this, "已经是第一页", 1000).show();
			setDataState();
		} else {
			page--;
			getData();
		}
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}

}
