/*
 * Shows a paged, pull-to-refresh list of entries fetched as GB2312 JSON for the area, province and
 * type ids passed in the Intent, and opens a detail screen when a row is tapped. onCreate reads
 * the extras, builds the views and requests page 1. onRefresh resets to page 1, onLoadMore
 * advances the page, and both go through getData. The response handler either appends the parsed
 * rows to the adapter, clearing it first when isRefresh is set, or falls into onFailure, which
 * steps the page back. After a successful load, setDataState stops the list's spinners and picks
 * which of the loading, failed, no-data or list views is visible.
 */
package com.vallelor.ms.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallelor.ms.R;
import com.vallelor.ms.adapter.LayerListAdapter;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.commontools.BookDatailActivity;
import com.vallelor.ms.model.LawerListEntity;
import com.vallelor.ms.ui.base.BaseActivity;
import com.vallelor.ms.utils.CountdownView;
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

public class DHZiXunActivity2 extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    // loopj只以弱引用持有回调，界面存着它，回答到来前不被回收
    private AsyncHttpResponseHandler dataHandler;
    private static final String TAG = "DHZiXunActivity2";
    public static DHZiXunActivity2 instance = null;
    private TextView back;
    private TextView title;
    private LinearLayout viewLoading;
    private LinearLayout viewFailed;
    private LinearLayout viewNodata;
    private XListView listview;
    private LayerListAdapter adapter;
    /**
     * Page index sent as PageIndex. It starts at 1, is raised by onLoadMore, is reset by
     * onRefresh, and is stepped back by onFailure when a later page fails.
     */
    private int page = 1;
    private String zxtype;
    private String zxfy;
    private int zxTypeId = 0;// 咨询分类ID
    private int AreaId = 0;
    private int ProvinceID = 0;
    private CountdownView cv_countdown;
    /**
     * Holds only the rows from the most recent successful response, not the whole list.
     * setDataState reads its size to decide whether more pages may be loaded.
     */
    private ArrayList<LawerListEntity> lawerlist = new ArrayList<LawerListEntity>();
    /**
     * Set by onRefresh so that the next successful response empties the adapter before adding
     * rows. It is cleared again on either success or failure.
     */
    private boolean isRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zixun_phone2);
        instance = this;
        // The area id defaults to 8 when the extra is absent.
        AreaId = getIntent().getIntExtra("AreaId", 8);
        ProvinceID = getIntent().getIntExtra("ProvinceID", 0);
        // 未传省份时使用地区id
        if (ProvinceID == 0) {
            ProvinceID = AreaId;
        }
        zxTypeId = getIntent().getIntExtra("zxTypeId", 0);
        zxtype = getIntent().getStringExtra("zxtype");
        zxfy = getIntent().getStringExtra("zxfy");
        Log.i(TAG, "省id:" + ProvinceID + "地区id：" + AreaId + " 类型id：" + zxTypeId);
        initView();
        getData();
    }

    private void initView() {
        back = (TextView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        back.setOnClickListener(this);
        title.setText("电话咨询");

        cv_countdown = (CountdownView) findViewById(R.id.cv_countdown);
        // Starts a 60 000 ms countdown. The end listener is empty, so reaching zero has no effect
        // on this screen.
        cv_countdown.start(60 * 1000);
        cv_countdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {

            @Override
            public void onEnd(CountdownView cv) {
            }
        });

        viewLoading = (LinearLayout) findViewById(R.id.view_loading);
        viewFailed = (LinearLayout) findViewById(R.id.view_load_fail);
        viewFailed.setOnClickListener(this);
        viewNodata = (LinearLayout) findViewById(R.id.view_load_nodata);
        listview = (XListView) findViewById(R.id.findlayer_list);
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(true);
        listview.setXListViewListener(this);

        // The adapter also receives the type id, area id and the two Intent strings. Rows reach it
        // only through AddItems and ClearData in the response handler.
        adapter = new LayerListAdapter(DHZiXunActivity2.this, zxTypeId, AreaId, zxtype, zxfy);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                LawerListEntity detail = null;
                try {
                    // position 0 是列表头部
                    detail = (LawerListEntity) adapter.getItem(position - 1);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("name", detail.getRealName());
                    map.put("address", detail.getMAP());
                    MobclickAgent.onEvent(DHZiXunActivity2.this, "layer_view", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (detail != null) {
                    Intent intent = new Intent(DHZiXunActivity2.this, BookDatailActivity.class);
                    // The user id is parsed to an int, so it must hold a decimal number. The other
                    // fields pass as the strings the detail screen reads under these keys.
                    intent.putExtra("bookID", Integer.parseInt(detail.getUserID()));
                    intent.putExtra("bookName", detail.getRealName());
                    intent.putExtra("authorName", detail.getTelephone());
                    intent.putExtra("address", detail.getMAP());
                    intent.putExtra("goodComm", detail.getAccountsGrade());
                    intent.putExtra("commNum", detail.getProfessionalLife());
                    intent.putExtra("createDate", detail.getUserName());
                    // With CLEAR_TOP, if a detail screen is already in the task, the activities
                    // above it are closed, so repeated taps don't pile detail screens on top of
                    // each other.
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
            // Tapping the failure view shows the loading view and hides the rest, then retries as
            // a full refresh from page 1.
            viewLoading.setVisibility(View.VISIBLE);
            viewFailed.setVisibility(View.GONE);
            viewNodata.setVisibility(View.GONE);
            listview.setVisibility(View.GONE);
            onRefresh();// 重新连接网络
        }
    }

    /**
     * Sends one GET for the current page with the area, province, type and page values as query
     * parameters. The response arrives later on the handler below, so page and isRefresh must not
     * change meaning before it returns.
     */
    private void getData() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(
                ApiConfig.GetURL(ApiConfig.URL_LAWER_LIST, "areaID", AreaId + "", "ProvinceID", ProvinceID + "",
                        "experID", zxTypeId + "", "PageIndex", page + ""),
                dataHandler = new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        String content;
                        try {
                            // The body is decoded as GB2312 before the ret and content fields are
                            // read from it.
                            content = new String(responseBody, "GB2312");
                            String ret = JSONUtils.getString(content, "ret", "");
                            // Only ret "0" replaces lawerlist. Any other ret is handled as a failed
                            // load.
                            if ("0".equals(ret)) {
                                lawerlist =
                                        (ArrayList<LawerListEntity>) JsonPaser.getArrayDatas(LawerListEntity.class,
                                                JSONUtils.getString(content, "content", ""));
                            } else {
                                // Calls this handler's own onFailure with the decoded body, so a
                                // rejected response is handled like a network failure, including
                                // the page step-back.
                                onFailure(statusCode, null, content);
                                return;
                            }
                            // Example: after a pull-down, page is 1 and isRefresh is true, so the
                            // old rows are dropped and replaced by page 1. On load-more, isRefresh
                            // is false and page 2's rows are appended.
                            if (isRefresh) {
                                adapter.ClearData();
                                isRefresh = false;
                            }
                            adapter.AddItems(lawerlist);
                            setDataState();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // Failure screens appear only for the first page. A failed load-more
                        // leaves the list as it is and goes back to the page shown.
                        if (page == 1) {
                            viewLoading.setVisibility(View.GONE);
                            viewFailed.setVisibility(View.VISIBLE);
                            viewNodata.setVisibility(View.GONE);
                            listview.setVisibility(View.GONE);
                        } else {
                            // Example: load-more raised page from 2 to 3. A failure returns it to
                            // 2, so the next load-more asks for page 3 again.
                            page--;
                        }
                        isRefresh = false;
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        // Pull-to-refresh is switched back on because onLoadMore turned it off.
                        listview.setPullRefreshEnable(true);
                    }
                });
    }

    // 设置
    protected void setDataState() {
        // Runs only after a successful load. It ends both pull gestures and re-enables the refresh
        // that onLoadMore switched off.
        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setPullRefreshEnable(true);
        // An empty page is taken as the end of the data, so load-more is disabled. Example: if
        // page 4 returns nothing, paging stops while the rows of pages 1 to 3 stay in the adapter.
        if (lawerlist.size() == 0) {
            listview.setPullLoadEnable(false);
        } else {
            listview.setPullLoadEnable(true);
        }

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
    @Override
    public void onRefresh() {
        isRefresh = true;
        // Load-more stays off while the refresh runs. setDataState turns it back on if rows
        // arrive.
        listview.setPullLoadEnable(false);
        page = 1;
        getData();
    }

    // 上拉加载更多
    @Override
    public void onLoadMore() {
        // Refresh is disabled while the next page loads so the two gestures don't overlap.
        listview.setPullRefreshEnable(false);
        page++;
        lawerlist.clear();
        getData();
    }

    @Override
    protected String getPageTag() {
        return TAG;
    }
}
