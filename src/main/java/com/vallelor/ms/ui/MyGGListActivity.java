/*
 * Fetches the notices of the user held by UserManager in onCreate, decodes the GB2312 reply and,
 * in one pass, rebuilds the rows, the unpaid id list and the unpaid total. Each row's JSONObject
 * sits in ggList at the same position as its label, which is how a tap finds the notice to edit,
 * query or delete. Editing passes the row, converted to ApplyGGEntity, to ApplyGGActivity. A
 * successful delete reloads the list, and the pay button hands the comma-joined unpaid ids and
 * total to ApplyGGResultActivity. Each request uses a new AsyncHttpClient whose handler is kept in
 * a field.
 */
package com.vallelor.ms.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.vallelor.ms.R;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.dialog.DialogAlert;
import com.vallelor.ms.model.ggEntity.ApplyGGEntity;
import com.vallelor.ms.model.userEntity.User;
import com.vallelor.ms.ui.base.BaseActivity;
import com.vallelor.ms.utils.JSONUtils;
import com.vallelor.ms.utils.JsonPaser;
import com.vallelor.ms.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的公告：列出用户的公告（URL_MYGG），点一条可修改、查看未通过原因（URL_GGSH_FAIL）后重新提交、删除（URL_DEL_GG）；
 * 未付款的公告可一起付款（ApplyGGResultActivity，unPayNoticeIds用逗号隔开）。
 * 返回均为GB2312的JSON，ret为"0"表示成功：
 * 列表 {"ret":"0","content":[{"NoticeID",ApplyGGEntity的各项,"PayStatus"(0未付/1已付),"AuditState"(0未提交/1审核中/2未通过/3已通过),"CreateDate"}]}；
 * 未通过原因 {"ret":"0","msg":"原因"}；删除 {"ret":"0","msg":"提示"}。
 */
public class MyGGListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	// loopj只以弱引用持有回调，界面存着它，回答到来前不被回收
	private AsyncHttpResponseHandler dataHandler, failReasonHandler, deleteHandler;

	private static final String TAG = "MyGGListActivity";

	/**
	 * Assigned in onCreate, so it refers to the most recently created instance.
	 */
	public static MyGGListActivity instance;

	/**
	 * Indexed by the numeric AuditState, 0 to 3.
	 */
	private static final String[] auditStates = {"未提交","审核中","审核未通过","审核通过"};

	private TextView title, back, tv_mygg_tip;
	private ListView lv_mygg;
	private Button btn_mygg_pay;
	private User mUser;
	/**
	 * Kept in the same order as the adapter rows, so the tapped position indexes it directly.
	 */
	private List<JSONObject> ggList = new ArrayList<JSONObject>();
	/**
	 * Rebuilt by every showList; before the first load it is null and unPayMoney is 0.
	 */
	private String unPayNoticeIds;
	private int unPayMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mygg_list);
		instance = this;
		mUser = UserManager.getUserManager(this).getUser();
		title = (TextView) findViewById(R.id.title);
		title.setText("我的公告");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		tv_mygg_tip = (TextView) findViewById(R.id.tv_mygg_tip);
		lv_mygg = (ListView) findViewById(R.id.lv_mygg);
		lv_mygg.setOnItemClickListener(this);
		btn_mygg_pay = (Button) findViewById(R.id.btn_mygg_pay);
		btn_mygg_pay.setOnClickListener(this);
		getData();
	}

	private void getData() {
		AsyncHttpClient client = new AsyncHttpClient();
		// The user ID is appended directly to URL_MYGG; no separator is added here.
		client.get(ApiConfig.URL_MYGG + mUser.getUserID(), dataHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String result = new String(responseBody, "gb2312");
					Log.i(TAG, "我的公告:" + result);
					JSONArray content = JSONUtils.getJSONArray(result, "content", new JSONArray());
					// A ret other than "0" or an empty content array both go on to showList with
					// an empty array, which clears the rows and hides the pay button. The tip text
					// is set first, so showList's visibility switch reveals 暂无公告.
					if (!"0".equals(JSONUtils.getString(result, "ret", "")) || content.length() == 0) {
						tv_mygg_tip.setText("暂无公告");
						content = new JSONArray();
					}
					showList(content);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Only the tip text changes; the list and pay button keep their last state.
				tv_mygg_tip.setText("加载失败，请检查网络连接！");
			}
		});
	}

	private void showList(JSONArray content) {
		List<String> rows = new ArrayList<String>();
		StringBuilder ids = new StringBuilder();
		ggList.clear();
		unPayMoney = 0;
		for (int i = 0; i < content.length(); i++) {
			JSONObject g = content.optJSONObject(i);
			// Only PayStatus "1" counts as paid; a missing or other value is treated as unpaid.
			boolean paid = "1".equals(g.optString("PayStatus"));
			ggList.add(g);
			// NoticeType defaults to 1 and AuditState to 0 when missing. For example, NoticeType 2
			// and AuditState 2 give 裁判文书 and 审核未通过.
			rows.add(ApplyGGActivity.ggTypes[g.optInt("NoticeType", 1) - 1] + "　" + g.optString("LegalPerson")
					+ "\n" + g.optString("CreateDate") + "　" + g.optString("NoticeCost") + "元"
					+ "\n" + (paid ? "已付款" : "未付款") + "　" + auditStates[g.optInt("AuditState")]);
			if (!paid) {
				// Commas go only between ids; e.g. unpaid notices 12 and 15 give "12,15".
				ids.append(ids.length() == 0 ? "" : ",").append(g.optString("NoticeID"));
				// optInt parses the cost as an integer, so a missing or non-numeric cost adds 0
				// and "12.5" adds 12.
				unPayMoney += g.optInt("NoticeCost");
			}
		}
		unPayNoticeIds = ids.toString();
		lv_mygg.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		tv_mygg_tip.setVisibility(ggList.isEmpty() ? View.VISIBLE : View.GONE);
		btn_mygg_pay.setText("未付款公告一起付款（共" + unPayMoney + "元）");
		// Hidden when every listed notice is paid or the list is empty.
		btn_mygg_pay.setVisibility(unPayNoticeIds.length() == 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final JSONObject g = ggList.get(position);
		// Compared as text here, while showList reads AuditState with optInt; optString on a
		// numeric 2 also gives "2".
		final boolean isReject = "2".equals(g.optString("AuditState"));
		// The dialog's which index maps differently per menu: for a rejected notice 0 is the
		// reason, 1 resubmit and 2 delete; otherwise 0 is edit and 1 delete. The final else is the
		// delete in both menus.
		String[] items = isReject ? new String[] {"查看未通过原因","修改后重新提交","删除"} : new String[] {"修改","删除"};
		new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isReject && which == 0) {
					getFailReason(g.optString("NoticeID"));
				} else if (which == (isReject ? 1 : 0)) {
					Intent intent = new Intent(MyGGListActivity.this, ApplyGGActivity.class);
					// The row's full JSON text is handed to JsonPaser to build the entity that
					// ApplyGGActivity refills its form from.
					intent.putExtra("ApplyGGEntity", JsonPaser.getObjectDatas(ApplyGGEntity.class, g.toString()));
					intent.putExtra("NoticeID", g.optString("NoticeID"));
					intent.putExtra("isReject", isReject);
					startActivity(intent);
				} else {
					deleteGG(g.optString("NoticeID"));
				}
			}
		}).show();
	}

	private void getFailReason(String noticeId) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(ApiConfig.URL_GGSH_FAIL + noticeId, failReasonHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String result = new String(responseBody, "gb2312");
					Log.i(TAG, "未通过原因:" + result);
					// Shows the server's msg, or empty text if it is missing, in a dialog.
					new DialogAlert(MyGGListActivity.this, "审核未通过原因", JSONUtils.getString(result, "msg", "")).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtil.showShortToast(MyGGListActivity.this, "请检查网络连接！");
			}
		});
	}

	private void deleteGG(String noticeId) {
		AsyncHttpClient client = new AsyncHttpClient();
		// The notice id goes right after URL_DEL_GG, followed by the user id as a second
		// parameter.
		client.get(ApiConfig.URL_DEL_GG + noticeId + "&userID=" + mUser.getUserID(), deleteHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String result = new String(responseBody, "gb2312");
					Log.i(TAG, "删除公告:" + result);
					// The server's msg is toasted whatever ret is; only ret "0" reloads the list,
					// so the deleted row disappears only after the new fetch.
					ToastUtil.showShortToast(MyGGListActivity.this, JSONUtils.getString(result, "msg", ""));
					if ("0".equals(JSONUtils.getString(result, "ret", ""))) {
						getData();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtil.showShortToast(MyGGListActivity.this, "请检查网络连接！");
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}
		if (v == btn_mygg_pay) {
			Intent intent = new Intent(this, ApplyGGResultActivity.class);
			// Values from the last showList; before any load they are null and 0.
			intent.putExtra("unPayNoticeIds", unPayNoticeIds);
			intent.putExtra("unPayMoney", unPayMoney);
			startActivity(intent);
		}
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
