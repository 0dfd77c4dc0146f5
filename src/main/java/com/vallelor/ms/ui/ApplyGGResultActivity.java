/*
 * Shows the fee for a legal notice and the user's balance, then submits or saves a single notice
 * or pays for a batch of unpaid notices. initViews reads the notice and the mode from the Intent
 * and sets feegold from the entity's cost or the batch total. It then starts async GETs that set
 * leftgold to the balance and, for a single notice, replace feegold with the server's discounted
 * price. A submit compares those two fields, shows a modal progress dialog, and sends either a
 * batch GET or a post from a worker thread carrying JSON params and an optional compressed
 * picture. Every outcome ends in the shared handler on the main thread, which frees the bitmap,
 * dismisses the dialog, and then either closes the notice screens or re-enables the buttons.
 */
package com.vallelor.ms.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vallelor.ms.R;
import com.vallelor.ms.alipay.AlipayActivity;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.assistant.AppManager;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.commontools.MyPostTool;
import com.vallelor.ms.dialog.DialogProgress;
import com.vallelor.ms.model.ggEntity.ApplyGGEntity;
import com.vallelor.ms.model.userEntity.User;
import com.vallelor.ms.ui.base.BaseActivity;
import com.vallelor.ms.utils.JSONUtils;
import com.vallelor.ms.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyGGResultActivity extends BaseActivity implements View.OnClickListener {
	// loopj只以弱引用持有回调，界面存着它，回答到来前不被回收
	private AsyncHttpResponseHandler ggCostHandler, yueHandler, applyHandler;
		
	private final static String TAG = "ApplyGGNextResultActivity";
	private TextView topTitleView,backView;
	private TextView feeView,tv_rebate,yueView;
	private Button zhifuView,submitView,btn_save;
	private ApplyGGEntity mAge = new ApplyGGEntity();
	/**
	 * Account balance from getyue; it stays 0 until that reply parses, so until then any positive
	 * fee blocks submission.
	 */
	private int leftgold = 0;
	/**
	 * Fee to charge: it starts as the entity's NoticeCost or unPayMoney, may be replaced by the
	 * discounted server price, is checked against leftgold, and is sent as NoticeCost or
	 * noticeCost.
	 */
	private int feegold = 0;
	
	private String[] ggTypes = {"诉状副本及开庭传票","裁判文书","宣告失踪、死亡","执行文书","公示催告","破产文书","海事文书","仲裁文书","拍卖公告","清算公告","遗失声明","其他(行政执法公告、公证书、致歉声明等)","更正","银行债券催收公告","版权公告","起诉状副本","上诉状副本","开庭传票","无主财产认领公告","司法鉴定书"};
	private String[] ggWordTypes = {"300字以下","300-400字","400-500字","500-600字","600-700字"};
	private String[] fbTypes = {"普通","特急"};

	private DialogProgress prgDialog;
	/**
	 * Sent as auditType; initViews picks it from whether a NoticeID was passed and from the
	 * isReject flag.
	 */
	private String errorType;
	

	/**
	 * Compressed JPEG from handlePic; when it is null the post goes out without image bytes.
	 */
	private ByteArrayOutputStream baos;
	private Bitmap bitmap ;
	private User mUser;
	/**
	 * A non-empty unPayNoticeIds switches the screen to batch payment of those notices for
	 * unPayMoney.
	 */
	private String noticeId,unPayNoticeIds;
	private int unPayMoney = 0;
	private boolean isReject;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applygg_result);
		AppManager.getAppManager().addActivity(this);
		initViews();
	}
	private void initViews(){
		mAge = (ApplyGGEntity) getIntent().getSerializableExtra("ApplyGGEntity");
		noticeId = getIntent().getStringExtra("NoticeID");
		Log.i(TAG, "noticeId==========="+noticeId);
		unPayNoticeIds = getIntent().getStringExtra("unPayNoticeIds");
		unPayMoney = getIntent().getIntExtra("unPayMoney", 0);
		isReject = getIntent().getBooleanExtra("isReject", false);
		// With no NoticeID the notice is new, and the ID is set to empty so the apply URL still
		// carries an empty noticeid parameter.
		if(TextUtils.isEmpty(noticeId)){
			errorType = "1";//标志是新公告
			noticeId = "";
		}else{
			if(!isReject){//申请修改
				errorType = "3";
			}else{//失败重提
				errorType = "2";
			}
		}
		
		mUser = UserManager.getUserManager(this).getUser();
		topTitleView = (TextView) findViewById(R.id.title);
		backView = (TextView) findViewById(R.id.back);
		topTitleView.setText("公告费用");
		backView = (TextView) findViewById(R.id.back);
		backView.setOnClickListener(this);
		feeView = (TextView) findViewById(R.id.tv_money);
		tv_rebate = (TextView) findViewById(R.id.tv_rebate);
		yueView = (TextView) findViewById(R.id.tv_yue);
		zhifuView = (Button) findViewById(R.id.button1);
		submitView = (Button) findViewById(R.id.btn_next);
		btn_save = (Button) findViewById(R.id.btn_save);
		
		submitView.setClickable(true);
		btn_save.setClickable(true);
		
		zhifuView.setOnClickListener(this);
		submitView.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		
		// For a single notice the save button is shown, and the list price is displayed until
		// getGGCost answers with the discounted one.
		if (TextUtils.isEmpty(unPayNoticeIds)) {
			btn_save.setVisibility(View.VISIBLE);
			//默认状态费用
			feegold = Integer.parseInt(mAge.getNoticeCost());
			feeView.setText(mAge.getNoticeCost());
			tv_rebate.setText("已优惠0元");
			getGGCost(mAge.getNoticeCost());
		}else{
			btn_save.setVisibility(View.INVISIBLE);
			feegold = unPayMoney;
			feeView.setText(unPayMoney+"");
			
			// Treats unPayMoney as 85% of the list price and shows the rounded-up difference;
			// Math.ceil yields a double, so the text has a decimal part, e.g. for 850 the list
			// price is about 1000 and the rebate about 150.
			tv_rebate.setText("已优惠"+(Math.ceil(unPayMoney/0.85-unPayMoney))+"元");
		}
		
		// The balance is fetched in both modes because the submit check needs it.
		getyue();
		
		
	}

	/**
	 * Asks the server for the discounted price; on ret "00000" msg holds the fee as an integer
	 * string, so list 500 and msg 425 show 425 and a rebate of 75. Any other reply, or a failure,
	 * leaves the list price in place.
	 */
	private void getGGCost(String money){
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(ApiConfig.URL_GGCOST+money+"&PublishType="+mAge.getPublishType(), ggCostHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String result = new String(responseBody,"gb2312");
					Log.i(TAG,"公告费用:"+result);
					if("00000".equals(JSONUtils.getString(result, "ret", ""))){
						feegold = Integer.valueOf(JSONUtils.getString(result, "msg", ""));
						feeView.setText(feegold+"");
						tv_rebate.setText("已优惠"+(Integer.valueOf(mAge.getNoticeCost())-feegold)+"元");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				
			}
		});
	}
	@Override
	protected String getPageTag() {
		return TAG;
	}

	/**
	 * The balance endpoint answers with a bare integer rather than JSON; if it cannot be parsed
	 * the exception is swallowed and leftgold keeps its old value.
	 */
	private void getyue() {

		AsyncHttpClient client = new AsyncHttpClient();
		client.get(ApiConfig.BBS_POST_GETLEFTMONEY+UserManager.getUserManager(this).getUser().getUsertoken(), yueHandler = new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String res = new String(responseBody,"gb2312");
				
					leftgold = Integer.parseInt(res);
					yueView.setText(leftgold+"元");
							
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}

		});

	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.back:
			
			finish();
			
			break;
		case R.id.button1:
			Intent zhifuIntent = new Intent(this,AlipayActivity.class);
			startActivity(zhifuIntent);

			break;

		case R.id.btn_next://提交
			//先判断是否余额是否足够
			if(feegold > leftgold){

				ToastUtil.showShortToast(this, "余额不足，请充值！");
				
			}else{
				if(TextUtils.isEmpty(unPayNoticeIds)){
					//提交公告
					submitAnnounce("1", "1");
				}else{
					applyGGs();//批量提交未付款公告
				}
				// Submit stays disabled until the handler reports a failure and re-enables it.
				submitView.setClickable(false);
			}

			break;
		case R.id.btn_save:
			//保存公告
			submitAnnounce("2", "0");
			btn_save.setClickable(false);
			break;
		}

	}

	/* 批量提交公告*/
	private void applyGGs() {
		// 设置不可取消的Dialog
		prgDialog = DialogProgress.show(this, "提交中...");
		prgDialog.setCanceledOnTouchOutside(false);
		// Consumes the first back-key event so the dialog cannot be dismissed while the request
		// runs; repeats fall through to default handling.
		prgDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {

					return true;
				} else {
					return false;
				}
			}
		});
		AsyncHttpClient client = new AsyncHttpClient();
		// Batch mode sends the IDs exactly as passed in, the user ID, and the current feegold as
		// the charge.
		String url = ApiConfig.URL_APPLY_GGS+"noticeID="+unPayNoticeIds+"&userID="+mUser.getUserID()+"&noticeCost="+feegold;
		Log.i(TAG,"批量提交url:"+url);
		client.get(url, applyHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				
				try {
					String result = new String(responseBody,"gb2312");
					Log.i(TAG,"批量提交:"+result);
					// Maps the string ret to handler codes: "00000" becomes 0 for success and
					// anything else becomes 2.
					if("00000".equals(JSONUtils.getString(result, "ret", ""))){
		    			handler.sendEmptyMessage(0);
		    		}else{
		    			handler.sendEmptyMessage(2);
		    		}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				handler.sendEmptyMessage(2);
			}
		});
	}
	

	/* 提交公告*/
	private void submitAnnounce(final  String version,final  String payStatus) {
		// 设置不可取消的Dialog
		prgDialog = DialogProgress.show(this, "提交中...");
		prgDialog.setCanceledOnTouchOutside(false);
		prgDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {

					return true;
				} else {
					return false;
				}
			}
		});
		// Params are built before the thread starts, so the JSON holds feegold as it was at click
		// time.
		final String params = parseJsonParams(payStatus);
		final String url = ApiConfig.URL_ANNOUNCE_APPLY+"auditType="+errorType + "&noticeid="+noticeId+"&version="+version +"&payStatus=" +payStatus;
		
		mAge.getFilepath();
		
		// handlePic catches only Exception, so an OutOfMemoryError while decoding reaches the
		// OutOfMemoryError catch below.
		try{

			//压缩图片
			handlePic();
			// The post runs off the main thread, and its result goes back only through handler
			// messages.
			new Thread(){
				public void run(){
					List<NameValuePair> result = new ArrayList<NameValuePair>();
					result.add(new BasicNameValuePair("parameterToJson", params));
					result.add(new BasicNameValuePair("userid", mUser.getUserID()));

					result.add(new BasicNameValuePair("noticeContent", mAge.getNoticeContent()));
					result.add(new BasicNameValuePair("noticeSouce", "android"));
					MyPostTool tool = new MyPostTool();
					String con = null;
					if(baos == null) {
						con = tool.postByte(url, result, null, null);
					} else {
						con = tool.postByte(url, result, baos.toByteArray(), null);
					}
					
					Log.i("ApplyGGResultActivity", "公告操作结果:"+con);
					try {
						JSONObject obj = new JSONObject(con);
						// The server's ret becomes message.what: "00000" parses to 0 for success,
						// 2 means failure, and any other code shows msg in a toast.
						int ret = Integer.valueOf(obj.getString("ret"));
						String msg = obj.getString("msg");
						Message message = Message.obtain();
						message.what = ret;
						message.obj = msg;
						handler.sendMessage(message);

					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(2);
					}
				};
			}.start();
		} catch(OutOfMemoryError oom) {
			// On running out of memory the bitmap is released, this screen and the two before it
			// are closed, and the flow restarts from a fresh ApplyGGActivity.
			ToastUtil.showShortToast(ApplyGGResultActivity.this, "图片过大，请重新上传");
			Log.i(TAG, "上传时候崩溃了。多半是缓存溢出");
			if(bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				System.gc();
			}
			ApplyGGActivity.instance.finish();
			ApplyGGNextResultActivity.instance.finish();
			startActivity(new Intent(this, ApplyGGActivity.class));
			finish();
		}catch(Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2);
		}
	}
	
	/**
	 * Created on the main thread, so messages from the worker thread and the loopj callbacks are
	 * handled there, where views may be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			// The picture is needed for only one upload, so every outcome frees it before anything
			// else.
			if(bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				System.gc();
			}
			if(prgDialog != null)
				prgDialog.dismiss();
			switch (message.what) {
			// Success closes any open notice form, review and list screens, then opens a new list
			// so it shows the updated notices.
			case 0:
				ToastUtil.showShortToast(ApplyGGResultActivity.this, "操作成功!");
				setResult(RESULT_OK);
				if(ApplyGGActivity.instance!=null){
					ApplyGGActivity.instance.finish();
				}
				if(ApplyGGNextResultActivity.instance!=null){
					ApplyGGNextResultActivity.instance.finish();
				}
				if(MyGGListActivity.instance!=null){
					MyGGListActivity.instance.finish();
				}
				finish();
				startActivity(new Intent(ApplyGGResultActivity.this,MyGGListActivity.class));

				break;
			case 2:
				ToastUtil.showShortToast(ApplyGGResultActivity.this, "提交失败,请稍后重试");
				submitView.setClickable(true);
				btn_save.setClickable(true);
				break;
			// Any other server code comes with the server's msg, which is shown as it is.
			default:
				ToastUtil.showShortToast(ApplyGGResultActivity.this, message.obj.toString());
				submitView.setClickable(true);
				btn_save.setClickable(true);
				break;
			}
		};
	};
	/**
	 * Decodes at half width and height in RGB_565, then encodes JPEG at quality 100, then 70, 60
	 * and so on until length/1024 is 100 or less, i.e. under 103424 bytes. E.g. a 300 KB first
	 * pass is retried at 70, while a 90 KB one is kept at 100.
	 */
	private void handlePic() {
		try {
			String picPath = mAge.getPicpath();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inSampleSize = 2;
			options.inTempStorage =new byte[15360];
			bitmap = BitmapFactory.decodeStream(new FileInputStream(picPath), null, options);

			// A failed decode leaves baos as it was.
			if(bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				Log.i(TAG, "压缩前::" + baos.toByteArray().length);
				int ys = 80;
				while (baos.toByteArray().length / 1024 > 100) {
					baos.reset();
					ys -= 10;
					bitmap.compress(Bitmap.CompressFormat.JPEG, ys, baos);
				}
				Log.i(TAG, "压缩后::" + baos.toByteArray().length);
				baos.flush();
				baos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.gc();
		}
	}
	/**
	 * Frees the bitmap if the screen closes before the handler has done so.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			System.gc();
		}
	}

	/**
	 * Builds the JSON by hand: string fields go through JSONObject.quote for escaping, and
	 * NoticeCost is written as a bare number, ending e.g. in "NoticeCost":425}.
	 */
	private String parseJsonParams(String payStatus) {
		StringBuilder  params = new StringBuilder();
		params.append("{");
		params.append("\"").append("LegalPerson").append("\"").append(":").append(JSONObject.quote(mAge.getLegalPerson())).append(",");
		params.append("\"").append("IdCard").append("\"").append(":").append(JSONObject.quote(mAge.getIdCard())).append(",");
		params.append("\"").append("Telephone").append("\"").append(":").append(JSONObject.quote(mAge.getTelephone())).append(",");
		params.append("\"").append("Court").append("\"").append(":").append(JSONObject.quote(mAge.getCourt())).append(",");
		params.append("\"").append("Gudge").append("\"").append(":").append(JSONObject.quote(mAge.getGudge())).append(",");
		params.append("\"").append("GudgeTelephone").append("\"").append(":").append(JSONObject.quote(mAge.getGudgeTelephone())).append(",");
		params.append("\"").append("NoticeType").append("\"").append(":").append(JSONObject.quote(mAge.getNoticeType())).append(",");
		params.append("\"").append("NoticeNumber").append("\"").append(":").append(JSONObject.quote(mAge.getNoticeNumber())).append(",");
		params.append("\"").append("PublishType").append("\"").append(":").append(JSONObject.quote(mAge.getPublishType())).append(",");
		params.append("\"").append("NoticeCost").append("\"").append(":").append(feegold+"").append("}");
		
		Log.i(TAG, "上传公告参数:"+params.toString());
		return params.toString();
	}
	
}
