/*
 * Shows the final screen of a phone consultation: the lawyer's name and category, plus the order
 * number and time when opened from MyPhoneZXFragment, and the call recording when one exists.
 * onCreate reads the intent extras, sets up the download manager and views, then asks the server
 * for the recording by callSid. The network callbacks and download listener post numbered messages
 * to the handler, which fills in the duration, hides the recording row or updates the progress
 * bar. Back, the back key and both buttons close the earlier consultation screens through their
 * static instance fields and reopen DHZiXunActivity1.
 */
package com.vallelor.ms.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.vallelor.ms.R;
import com.vallelor.ms.TieXueAndroidApplication;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.model.MyPhoneZXEntity;
import com.vallelor.ms.ui.base.BaseActivity;
import com.vallelor.ms.utils.JSONUtils;
import com.vallelor.ms.utils.ToastUtil;
import com.golshadi.majid.core.DownloadManagerPro;
import com.golshadi.majid.report.listener.DownloadManagerListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 电话咨询
 */
public class DHZiXunActivity5 extends BaseActivity implements OnClickListener,DownloadManagerListener {
	private static final String TAG = "DHZiXunActivity5";
	private TextView title, back,tv_yyjl,tv_name5,tv_zxtype5,tv_zxh,tv_zxtime;
	private RelativeLayout rl_record,rl_zxh;
	private Button btn_zczx,btn_qtjy;
	private AlertDialog myDialog = null;
	/**
	 * saveName is empty until handler message 0 derives it from recordurl, and both playback and
	 * download build on it.
	 */
	private String recordurl,endtime,starttime,saveName,LawerName,LawerPic,zxtype;
	private ImageView iv_pic5,iv_play;
	private int hour,min,sec,pbPercent;
	/**
	 * Relative folder used for the download manager and, under external storage, as the place
	 * where playback looks for the saved wav file.
	 */
	private static String filePath =  "vallelor/record/";
	private DownloadManagerPro dm;
	private ProgressBar pb;
	private String zxh, zxtime;
	/**
	 * zxfy starts as "0" but is replaced by the intent extra in the consultation branch of
	 * onCreate.
	 */
	private String callSid,zxfy = "0",fromwhere;
	private DisplayImageOptions options;
	/**
	 * Set in onCreate so that other screens can finish this one; the same pattern is used here to
	 * close DHZiXunActivity1, 2 and 4.
	 */
	public static DHZiXunActivity5 instance = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zixun_phone5);
		instance = this;
		// The "fromwhere" extra picks which extras are read: a serialized MyPhoneZXEntity from the
		// history list, or separate strings from the live consultation flow.
		fromwhere = getIntent().getStringExtra("fromwhere");
		if("MyPhoneZXFragment".equals(fromwhere)){//来自我的电话咨询
			MyPhoneZXEntity mpzx = (MyPhoneZXEntity) getIntent().getSerializableExtra("MyPhoneZXEntity");
			LawerName = mpzx.getRealName();
			zxtype = mpzx.getCategoryName();
			zxh = mpzx.getUserOrderID();
			zxtime = mpzx.getCreateDate();
		}else{//来自咨询
			LawerName = getIntent().getStringExtra("LawerName");
			LawerPic = getIntent().getStringExtra("LawerPic");
			zxtype = getIntent().getStringExtra("zxtype");
			callSid = getIntent().getStringExtra("callSid");
			zxfy = getIntent().getStringExtra("zxfy");
		}
		// The download manager is created before initView and getData, so it exists before the
		// play button or any callback can use it.
		dm = new DownloadManagerPro(this);
		dm.init(filePath, 12, this);
		initView();
		getData();
	}
	
	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("电话咨询");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		tv_yyjl = (TextView) findViewById(R.id.tv_yyjl);
		iv_pic5 = (ImageView) findViewById(R.id.iv_pic5);
		iv_play = (ImageView) findViewById(R.id.iv_play);
		iv_play.setOnClickListener(this);
		tv_name5 = (TextView) findViewById(R.id.tv_name5);
		tv_name5.setText(LawerName+"律师");
		tv_zxtype5 = (TextView) findViewById(R.id.tv_zxtype5);
		tv_zxtype5.setText(zxtype);
		tv_zxh = (TextView) findViewById(R.id.tv_zxh);
		tv_zxtime = (TextView) findViewById(R.id.tv_zxtime);
		
		btn_zczx = (Button) findViewById(R.id.btn_zczx);
		btn_zczx.setOnClickListener(this);
		btn_qtjy = (Button) findViewById(R.id.btn_qtjy);
		btn_qtjy.setOnClickListener(this);
		pb = (ProgressBar) findViewById(R.id.down_pb);
		
		rl_zxh = (RelativeLayout) findViewById(R.id.rl_zxh);
		// History entries hide the follow-up buttons and show the order number and time row; the
		// live flow hides that row instead.
		if("MyPhoneZXFragment".equals(fromwhere)){
			btn_qtjy.setVisibility(View.INVISIBLE);
			btn_zczx.setVisibility(View.INVISIBLE);
			rl_zxh.setVisibility(View.VISIBLE);
			tv_zxh.setText("咨询号:"+zxh);
			tv_zxtime.setText(zxtime);
		}else{
			rl_zxh.setVisibility(View.GONE);
		}
		
		rl_record = (RelativeLayout) findViewById(R.id.rl_record);
		
		options = new DisplayImageOptions.Builder().cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片以如何的编码方式显示
				.imageScaleType(ImageScaleType.NONE)// 设置图片的缩放方式
				.resetViewBeforeLoading(false)// 设置图片在下载前是否重置，复位
				.considerExifParams(false)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build();// 构建完成
				
		// LawerPic is only set in the consultation branch of onCreate, so in the history branch a
		// null URI is passed to the loader.
		ImageLoader.getInstance().displayImage(LawerPic, iv_pic5,options);
	}
	
	@Override
	public void onClick(View v) {
		// Every branch except playback closes the earlier screens and starts a new
		// DHZiXunActivity1, so the flow restarts at step one rather than returning through the
		// stack.
		if (v == back) {
			if(!"MyPhoneZXFragment".equals(fromwhere)){//来自咨询
				DHZiXunActivity4.instance.finish();
				if (DHZiXunActivity2.instance != null) DHZiXunActivity2.instance.finish();// 从律师查询来时没有打开过
				if (DHZiXunActivity1.instance != null) DHZiXunActivity1.instance.finish();
				startActivity(new Intent(this,DHZiXunActivity1.class));
			}
			finish();
		}else if(v == btn_zczx) {
			DHZiXunActivity4.instance.finish();
			if (DHZiXunActivity2.instance != null) DHZiXunActivity2.instance.finish();
			if (DHZiXunActivity1.instance != null) DHZiXunActivity1.instance.finish();
			finish();
			startActivity(new Intent(this,DHZiXunActivity1.class));
		}else if(v == btn_qtjy) {
			try {
				DHZiXunActivity4.instance.finish();
				if (DHZiXunActivity2.instance != null) DHZiXunActivity2.instance.finish();
				if (DHZiXunActivity1.instance != null) DHZiXunActivity1.instance.finish();
				finish();
				startActivity(new Intent(this,DHZiXunActivity1.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(v == iv_play){
			// Looks for the recording as <external storage>/vallelor/record/<saveName>.wav, the
			// name that downloadRecord registers with the download manager.
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + filePath + saveName+".wav";
			File file=new File(path);
			if(file.exists()){
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse("file://" + path), "audio/wav");
				startActivity(intent);
			}else{
				// The progress bar is shown before the user confirms, and the cancel button hides
				// it again.
				pb.setVisibility(View.VISIBLE);
				myDialog = new AlertDialog.Builder(this).create();
				myDialog.show();
				myDialog.getWindow().setContentView(R.layout.dialog_confirm);
				TextView title = (TextView) myDialog.getWindow().findViewById(R.id.title);
				title.setText("下载提示");
				TextView text = (TextView) myDialog.getWindow().findViewById(R.id.text);
				text.setText("确认下载录音?");
				myDialog.getWindow().findViewById(R.id.confirm_ok).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						myDialog.dismiss();
						downloadRecord();
					}
				});
				myDialog.getWindow().findViewById(R.id.confirm_cancel).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						myDialog.dismiss();
						pb.setVisibility(View.GONE);
					}
				});
			}
		}
	}
	
	/**
	 * 获取数据
	 */
	private void getData(){
		// callSid is appended directly to the endpoint; it comes only from the consultation-branch
		// extras.
		String url = ApiConfig.URL_GET_RECORD+callSid;
		Log.i(TAG, "获取录音url:" + url);
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						String jsonStr = response.toString();
						Log.i(TAG, "获取录音:" + jsonStr);
						// A "ret" of "00000" marks success; then only the first element of
						// "content" is read, and an empty recordurl is treated like a failed
						// request.
						if ("00000".equals(JSONUtils.getString(jsonStr, "ret", ""))) {
							JSONArray jsonArray = JSONUtils.getJSONArray(jsonStr, "content",null);
							recordurl = JSONUtils.getString(jsonArray.optString(0), "recordurl", "");
							if(TextUtils.isEmpty(recordurl)){
								handler.sendEmptyMessage(1);//不显示录音
							}else{
								// Both times are kept as strings; handler message 0 reads the
								// hour, minute and second at character positions 8 to 14.
								starttime = JSONUtils.getString(jsonArray.optString(0), "starttime", "");
								endtime = JSONUtils.getString(jsonArray.optString(0), "endtime", "");
								handler.sendEmptyMessage(0);//显示录音
							}
						}else{
							handler.sendEmptyMessage(1);//不显示录音
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "请求失败:" + error.toString());
						handler.sendEmptyMessage(1);//不显示录音
					}
				});
		TieXueAndroidApplication.getInstance().mQueue.add(jsonRequest);
	}
	
	/**
	 * 下载录音
	 */
	private void downloadRecord() {
		// The task token returned by addTask is needed to start that same download; progress and
		// completion come back through the DownloadManagerListener methods below.
		int tasktoken = dm.addTask(saveName, recordurl, true, false);
		try {
			dm.startDownload(tasktoken);
		} catch (IOException e) {
			e.printStackTrace();
			ToastUtil.showShortToast(this, "未找到手机SD卡");
		} catch (Exception e) {
			ToastUtil.showShortToast(this, "网络异常，请稍后重试");
		}
	}
	
	/**
	 * 提交费用
	 */
	private void sendMoney() {
		// The user id and the zxfy amount are put into the query string without encoding.
		String url = ApiConfig.URL_CALLMONEY+ "UserID=" + UserManager.getUserManager(this).getUser().getUserID()
				+ "&gold=" + zxfy;
		Log.i(TAG, "咨询费用url:" + url);
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						String jsonStr = response.toString();
						Log.i(TAG, "提交费用:" + jsonStr);
						if (!"00000".equals(JSONUtils.getString(jsonStr, "ret", ""))) {
							handler.sendEmptyMessage(4);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "提交费用失败:" + error.toString());
						handler.sendEmptyMessage(4);
					}
				});
		TieXueAndroidApplication.getInstance().mQueue.add(jsonRequest);
	}
	
	@SuppressLint("HandlerLeak") 
	Handler handler = new Handler() {
		//更新数据
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Subtracts the fields one by one, so a part may go negative; the line below folds
				// them into seconds. Example: start ...235950, end ...000010 gives -23, -59, -40,
				// which is -86380 s; adding 86400 and taking mod 86400 leaves 20, shown as
				// 00:00:20.
				hour = Integer.valueOf(endtime.substring(8, 10)) - Integer.valueOf(starttime.substring(8, 10));
				min = Integer.valueOf(endtime.substring(10, 12)) - Integer.valueOf(starttime.substring(10, 12));
				sec = Integer.valueOf(endtime.substring(12, 14)) - Integer.valueOf(starttime.substring(12, 14));
				// 按秒折算，跨分、跨时(跨零点)时不出现负数
				int dur = (hour * 3600 + min * 60 + sec + 86400) % 86400;
				hour = dur / 3600;
				min = dur / 60 % 60;
				sec = dur % 60;
				StringBuffer sb = new StringBuffer();
				// Each part is padded to two digits by hand; after the modulo, hour is between 0
				// and 23.
				if(hour >= 0 && hour < 10){
					sb.append("0"+hour+":");
				}else{
					sb.append(hour+":");
				}
				if(min >= 0 && min < 10){
					sb.append("0"+min+":");
				}else{
					sb.append(min+":");
				}
				if(sec >= 0 && sec < 10){
					sb.append("0"+sec);
				}else{
					sb.append(sec);
				}
				tv_yyjl.setText(sb.toString());
				// Keeps the text between the last "/" and the last "." of the URL, so
				// ".../abc.wav" gives "abc"; this becomes the download task name and the local
				// file name.
				saveName = recordurl.substring(recordurl.lastIndexOf("/")+1, recordurl.lastIndexOf("."));
				break;
			case 1:
				rl_record.setVisibility(View.GONE);
				break;
			case 2://更新进度
				// pbPercent is written by onDownloadProcess or OnDownloadCompleted before they
				// post this message.
				pb.setProgress(pbPercent);
				break;
			case 3://下载完成
				ToastUtil.showShortToast(DHZiXunActivity5.this, "下载成功");
				pb.setVisibility(View.GONE);
				break;
			}
		};
	};

	//返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(!"MyPhoneZXFragment".equals(fromwhere)){//来自咨询
				DHZiXunActivity4.instance.finish();
				if (DHZiXunActivity2.instance != null) DHZiXunActivity2.instance.finish();
				if (DHZiXunActivity1.instance != null) DHZiXunActivity1.instance.finish();
				startActivity(new Intent(this,DHZiXunActivity1.class));
			}
			finish();
		}
		// Returns false for every key, including back after the activity has been finished above,
		// so the event is never marked as consumed.
		return false;
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}

	@Override
	public void OnDownloadStarted(long taskId) {
		Log.i(TAG,"开始下载录音...");
	}

	@Override
	public void OnDownloadPaused(long taskId) {
	}

	@Override
	public void onDownloadProcess(long taskId, double percent,long downloadedLength) {
		// The cast truncates, so 57.9 percent shows as 57; the view update itself is posted to the
		// handler.
		pbPercent = (int)percent;
		Log.i(TAG,"下载进度:"+pbPercent);
		handler.sendEmptyMessage(2);
	}

	@Override
	public void OnDownloadFinished(long taskId) {
	}

	@Override
	public void OnDownloadRebuildStart(long taskId) {
	}

	@Override
	public void OnDownloadRebuildFinished(long taskId) {
	}

	@Override
	public void OnDownloadCompleted(long taskId) {
		// Forces the bar to full before hiding it; messages 2 and 3 are queued in that order, so
		// the bar reaches 100 before it disappears.
		pbPercent = 100;
		handler.sendEmptyMessage(2);
		handler.sendEmptyMessage(3);
		Log.i(TAG,"录音下载完成");
	}

	@Override
	public void connectionLost(long taskId) {
	}
	
}
