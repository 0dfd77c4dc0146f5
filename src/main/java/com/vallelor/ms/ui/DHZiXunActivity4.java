/*
 * Lets the user score the lawyer on three rating bars after a call, and then either submit the
 * scores or skip ahead by submitting only a call record. Both paths lead to DHZiXunActivity5.
 * onCreate copies the lawyer, area, category, callSid and fee from the launching intent into
 * fields, and initView binds the views and loads the lawyer photo. onClick checks the ratings
 * before calling getPingjiaData, or calls getPhoneRecordData for the next button; each sends a GET
 * request and reports its outcome to the handler as a message code. The handler turns codes 0 to 2
 * into navigation (code 2 also shows a success toast), while code 3 only shows a failure toast and
 * leaves the user here to try again.
 */
package com.vallelor.ms.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.vallelor.ms.R;
import com.vallelor.ms.TieXueAndroidApplication;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.model.userEntity.User;
import com.vallelor.ms.ui.base.BaseActivity;
import com.vallelor.ms.utils.JSONUtils;
import com.vallelor.ms.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import org.json.JSONObject;

public class DHZiXunActivity4 extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "DHZiXunActivity4";

	public static DHZiXunActivity4 instance = null;

	private ImageView iv_pic;
	private DisplayImageOptions options;
	private TextView title, back;
	private Button btn_next, btn_pingjia;
	private TextView tv_lawername;

	/**
	 * Whole-number scores read from the three bars on each rate click, just before getPingjiaData
	 * puts them into the URL.
	 */
	private int r_fwtd, r_zycd, r_wdjj;

	private RatingBar rb_fwtd, rb_zycd, rb_wdjj;

	private User user;
	/**
	 * Both default to 0 when the launching intent lacks "AreaId" or "zxTypeId".
	 */
	private int areaID, CategoryID;
	private String LawyerID,LawerName,LawerPic,zxtype,callSid,zxfy;
	
	/**
	 * Codes: 0 record saved, 1 record failed or network error, 2 rating saved, 3 rating failed.
	 * The intent carries name, picture, type, callSid and fee but not the lawyer, area or category
	 * ids; it is built for every message but started only for codes 0 to 2.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			Intent intent=new Intent(DHZiXunActivity4.this, DHZiXunActivity5.class);
			intent.putExtra("LawerName", LawerName);
			intent.putExtra("LawerPic", LawerPic);
			intent.putExtra("zxtype", zxtype);
			intent.putExtra("callSid", callSid);
			intent.putExtra("zxfy", zxfy);
			switch(msg.what){
			case 0://电话记录
				startActivity(intent);
				break;
			case 1:
				startActivity(intent);
				break;
			case 2://评价
				ToastUtil.showShortToast(DHZiXunActivity4.this, "评价成功");
				startActivity(intent);
				break;
			case 3:
				ToastUtil.showShortToast(DHZiXunActivity4.this, "评价失败,请稍后重试");
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zixun_phone4);
		instance = this;

		user = UserManager.getUserManager(this).getUser();

		// The extra key is spelled "LawerId" and must match what DHZiXunActivity3 puts.
		LawyerID = getIntent().getStringExtra("LawerId");
		LawerName = getIntent().getStringExtra("LawerName");
		LawerPic = getIntent().getStringExtra("LawerPic");
		zxtype = getIntent().getStringExtra("zxtype");
		areaID = getIntent().getIntExtra("AreaId", 0);
		CategoryID = getIntent().getIntExtra("zxTypeId", 0);
		callSid = getIntent().getStringExtra("callSid");
		zxfy=getIntent().getStringExtra("zxfy");
		
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("电话咨询");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);

		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		tv_lawername = (TextView) findViewById(R.id.tv_lawername);
		// String concatenation turns a null name into "null" followed by the suffix.
		tv_lawername.setText(LawerName + "律师");

		rb_fwtd = (RatingBar) findViewById(R.id.rb_fwtd);
		rb_zycd = (RatingBar) findViewById(R.id.rb_zycd);
		rb_wdjj = (RatingBar) findViewById(R.id.rb_wtjj);

		btn_pingjia = (Button) findViewById(R.id.btn_pingjia);
		btn_pingjia.setOnClickListener(this);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);

		// Photo is cached in memory and on disk, decoded as RGB_565 (2 bytes per pixel instead of
		// 4) and not scaled down.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.NONE)
				.resetViewBeforeLoading(false).considerExifParams(false)
				.build();
		ImageLoader.getInstance().displayImage(LawerPic, iv_pic, options);

	}

	@Override
	protected String getPageTag() {
		return TAG;
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == btn_pingjia) {
			// getRating returns a float and the cast truncates, so 2.5 stars becomes 2 and half a
			// star becomes 0.
			r_fwtd = (int) rb_fwtd.getRating();
			r_zycd = (int) rb_zycd.getRating();
			r_wdjj = (int) rb_wdjj.getRating();
			// Each of the three scores must be at least 1, since 0 is taken as not yet rated.
			if (r_fwtd == 0 || r_zycd == 0 || r_wdjj == 0) {
				ToastUtil.showShortToast(this, "请给律师打分");
			} else {
				getPingjiaData();
			}

		} else if (v == btn_next) {
			getPhoneRecordData();
		}
	}

	/**
	 * 电话评价接口
	 */
	private void getPingjiaData() {
		// commendSum is the total of the three scores, e.g. 5, 4 and 3 send commendSum=12.
		String url = ApiConfig.URL_PHONEZX_PJ + "userid=" + user.getUserID()
				+ "&areaID=" + areaID + "&LawyerID=" + LawyerID + "&CategoryID="
				+ CategoryID + "&callSid=" + callSid + "&servicegrade="
				+ String.valueOf(r_fwtd) + "&specialtygrade="
				+ String.valueOf(r_zycd) + "&questiongrade="
				+ String.valueOf(r_wdjj) + "&commendSum="
				+ String.valueOf(r_fwtd + r_zycd + r_wdjj);
		Log.i(TAG, "电话评价url:" + url);
		final JsonObjectRequest request = new JsonObjectRequest(Method.GET,
				url, null, new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						String jsonStr = response.toString();
						Log.i(TAG, "电话评价:" + jsonStr);
						// Success only when "ret" reads "0"; a missing "ret" falls back to "" and
						// counts as failure.
						if ("0".equals(JSONUtils.getString(response, "ret", ""))) {
							handler.sendEmptyMessage(2);
						} else {
							handler.sendEmptyMessage(3);
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "电话评价请求失败:" + error.toString());
						handler.sendEmptyMessage(3);
					}
				});
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	/**
	 * 电话记录接口
	 */
	private void getPhoneRecordData() {
		// Sends the same identifiers as the rating request but no scores, and names the user
		// parameter "UserID" where the rating request uses "userid".
		String url = ApiConfig.URL_PHONEZX_RECORD + "UserID="
				+ user.getUserID() + "&areaID=" + areaID + "&LawyerID="
				+ LawyerID + "&CategoryID=" + CategoryID + "&callSid="
				+ callSid;
		Log.i(TAG, "电话记录url:" + url);
		final JsonObjectRequest request = new JsonObjectRequest(Method.GET,
				url, null, new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						String jsonStr = response.toString();
						Log.i(TAG, "提交电话记录:" + jsonStr);
						if ("0".equals(JSONUtils.getString(response, "ret", ""))) {
							handler.sendEmptyMessage(0);
						} else {
							// Code 1 also opens DHZiXunActivity5, so the user moves on even when
							// the record is not saved.
							handler.sendEmptyMessage(1);
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "电话记录请求失败:" + error.toString());
						handler.sendEmptyMessage(1);
					}
				});
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

}
