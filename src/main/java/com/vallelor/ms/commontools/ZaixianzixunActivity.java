/*
 * Runs the screen for composing and publishing a consultation question. The user picks a region
 * from the local SQLite "city" table, a question type that maps to a forum id, and an amount. The
 * title and content can be typed or dictated through the speech recognizer, and up to two photos
 * come from InputToolBar. The spinner and radio listeners write the shared fields groupId,
 * provinceId, mForumID, type and payMoney, and the submit click reads them. A free question is
 * posted by publish() on a worker thread, then the main-thread handler reads the thread id, sends
 * the push request and closes the screen. A paid question is handed to ZaixianzixunPayActivity
 * through Intent extras instead.
 */
package com.vallelor.ms.commontools;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.vallelor.ms.R;
import com.vallelor.ms.alipay.AlipayActivity;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.assistant.AppManager;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.dialog.DialogProgress;
import com.vallelor.ms.model.userEntity.User;
import com.vallelor.ms.ui.UserLoginActivity;
import com.vallelor.ms.ui.base.BaseActivity;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.sunflower.FlowerCollector;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速发布在线咨询Activity
 */
public class ZaixianzixunActivity extends BaseActivity implements OnClickListener {
	// loopj只以弱引用持有回调，界面存着它，回答到来前不被回收
	private AsyncHttpResponseHandler leftMoneyHandler, pushHandler;

	private static final String TAG = "ZaixianzixunActivity";

	/**
	 * Assigned in onCreate, so it always points at the most recently created instance.
	 */
	public static ZaixianzixunActivity instance = null;

	private ImageView topBackButton;
	private RadioButton freeButton, chargedButton;
	private RelativeLayout payLayout;
	private Button topPublishView;
	private Spinner provinceSpinner, citySpinner, typeSpinner,spinnerMoney ;
	private ArrayAdapter<String> provinceAdapter, cityAdapter, typeAdapter,adapterMoney;
	private EditText titleView, contentView, phoneView;
	private Button titleVoiceView, contentVoiceView;
	private LinearLayout linearPhoneView;
	private TextView moneyLeftView , payView;

	// 图片输入的View
	private View mInputToolBar = null;

	// 输入图片类
	private InputToolBar mToolBar = null;

	/**
	 * Taken from mToolBar right before submitting, then either put into the pay screen's Intent or
	 * passed to MyPostTool.post.
	 */
	private Bitmap bitmap1, bitmap2;

	private DialogProgress prgDialog;

	/**
	 * Parallel to arrayMoneyPayYuan by index: the spinner shows the labels and its position picks
	 * the amount here, with "0" meaning a free question.
	 */
	private String[] arrayMoneyPay = {"0","20","50","100"};
	private String[] arrayMoneyPayYuan = {"免费咨询","20元","50元","100元"};
	private String payMoney = "0";

	/**
	 * Written by the money spinner and by both radio buttons, so the last listener to fire
	 * decides; onClick and the publish worker thread read it.
	 */
	private int type = 0; // 付费类型，1为付费，0,为免费
	private String threadid;
	/**
	 * Filled by getLeftMoney from the server reply and shown in moneyLeftView.
	 */
	private int leftgold = 0; // 余额
	private int askgold = 0; // 咨询支付费用
	private String title = "";
	private String content = "";
	DataBaseHelper helper;
	SQLiteDatabase db;

	private String province = "";
	private String city = "";
	/**
	 * Taken from forumIDs at the type spinner's position; 0 comes from the prompt entry and blocks
	 * submission.
	 */
	private int mForumID;
	/**
	 * Holds the AreaID of the chosen city, or of the province when no named city is selected;
	 * submission checks it before anything else.
	 */
	private int groupId;// 城市id
	private int provinceId;// 省份Id
	/**
	 * Parallel to forumIDs: both hold 15 entries, so position 2 ("婚姻法律") maps to forum id 7.
	 */
	private String[] askTypes = { "咨询类型", "民事法律", "婚姻法律", "刑事法律", "房产法律",
			"公司法律", "合同法律", "劳动法律", "知识产权", "医疗事故", "债权债务", "消费维权", "交通事故",
			"律师协作", "网友交流" };

	private int[] forumIDs = { 0, 11, 7, 23, 19, 20, 12, 8, 10, 9, 18, 22, 29,
			39, 41 };
	SharedPreferencesUtil shared;

	/**
	 * provinceNames and provinceLabels share indices; cityNames is rebuilt for each province, with
	 * "全部地区" always at index 0.
	 */
	String provinceNames[];
	String provinceLabels[];
	String cityNames[];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zaixianzixun_publish);
		// The steps depend on their order: db must be open before getData queries it, and getData
		// must fill provinceLabels before initViews builds the province adapter from it.
		AppManager.getAppManager().addActivity(this);
		instance = this;
		helper = new DataBaseHelper(ZaixianzixunActivity.this, "fayi.db", null,
				Constants.DataVersion);
		db = helper.getReadableDatabase();
		shared = new SharedPreferencesUtil(ZaixianzixunActivity.this);
		getData();
		initViews();

		// A saved location other than the default has "市" and "省" stripped and is then matched
		// against the bare province names. For example, "X省" becomes "X". Selecting the match
		// fires the province listener, which fills the city spinner.
		if (!shared.getString("locitionCity", "全部地区").equals("全部地区")) {
			try {
				String temp = shared.getString("locitionCity", "全部地区")
						.replace("市", "").replace("省", "").trim();
				for (int i = 0; i < provinceNames.length; i++) {
					if (provinceNames[i].equals(temp)) {
						Log.i("city", i + "ff");
						provinceSpinner.setSelection(i);
						break;
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// The recognizer and its dialog are created last; setParam and the voice buttons use them,
		// and onDestroy cancels and destroys mIat.
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		mIatDialog = new RecognizerDialog(this, mInitListener);
	}
	private void getData() {
		try {
			// Loads the top-level areas (AreaParentId=0) ordered by the "text" column. Any
			// exception leaves provinceNames and provinceLabels null.
			Cursor cursor = db
					.rawQuery(
							"select AreaParentId,AreaName,text from city where AreaParentId=0 order by text ",
							null);
			if (cursor != null) {
				int i = 0;
				int size = cursor.getCount();
				// On an empty result size is 0, so both arrays come out empty and the loop never
				// reads the cursor.
				cursor.moveToFirst();
				provinceNames = new String[size];
				provinceLabels = new String[size];
				for (i = 0; i < size; i++) {
					provinceNames[i] = cursor.getString(cursor
							.getColumnIndex("AreaName"));
					// Each display entry is the upper-cased first letter of the "text" column in
					// brackets, followed by the area name. For example, text "abc" with name N
					// gives "[A]  N". provinceNames keeps the bare names at the same index so a selection
					// can be mapped back.
					provinceLabels[i] = "["
							+ cursor.getString(cursor.getColumnIndex("text"))
									.toUpperCase().toCharArray()[0] + "]  "
							+ provinceNames[i];
					cursor.moveToNext();
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Without a logged-in user, opens the login screen and closes this one. Otherwise it GETs the
	 * balance URL with the user token appended. The reply is decoded as GB2312 and parsed as an
	 * integer; a non-numeric body is caught and leaves leftgold unchanged. Failures are ignored.
	 */
	private void getLeftMoney() {

		if (UserManager.getUserManager(this).getUser() == null) {
			Intent intent = new Intent(this, UserLoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			// 获取余额
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(ApiConfig.BBS_POST_GETLEFTMONEY
					+ UserManager.getUserManager(this).getUser().getUsertoken(),
					leftMoneyHandler = new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {

						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							try {
								String res = new String(responseBody, "gb2312");
								leftgold = Integer.parseInt(res);
								moneyLeftView.setText("可用余额：" + leftgold + "元");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

		}

	}
	
	private void initViews() {
		mInputToolBar = (View) findViewById(R.id.image_holder);
		mToolBar = new InputToolBar(this, mInputToolBar,
				2);

		
		topBackButton = (ImageView) findViewById(R.id.title_left_back_imageview);
		topPublishView = (Button) findViewById(R.id.top_title_right);
		freeButton = (RadioButton) findViewById(R.id.publish_free);
		chargedButton = (RadioButton) findViewById(R.id.publish_charged);
		payLayout = (RelativeLayout) findViewById(R.id.publish_relative);
		/***********************************      选择提问类型    *****************************************/
		spinnerMoney = (Spinner) findViewById(R.id.public_money);
		adapterMoney = new ArrayAdapter<String>(this,
				R.layout.spinner_item1, arrayMoneyPayYuan);// 新建一个适配器
		adapterMoney.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);// 设置下拉框列表的风格
		spinnerMoney.setAdapter(adapterMoney);// 设置适配器
		spinnerMoney.setSelection(0);// 设置修改时选定项
		payMoney = arrayMoneyPay[0];
		// The selected position sets payMoney, type and the right button's label. Position 2 gives
		// "50", so type becomes 1 and the button reads "下一步"; position 0 gives "0", so type
		// becomes 0 and the button reads "发布". setSelection(0) and the preset payMoney above start
		// the screen in the free state before this fires.
		spinnerMoney.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view,
					int position, long id) {
				payMoney = arrayMoneyPay[position];
				if("0".equals(payMoney)){//免费咨询
					type = 0;
					topPublishView.setText("发布");
				}else{
					type = 1;
					topPublishView.setText("下一步");
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
        });
		moneyLeftView = (TextView) findViewById(R.id.money_left);
		payView = (TextView) findViewById(R.id.public_pay);
		linearPhoneView = (LinearLayout) findViewById(R.id.linear_phone);
		phoneView = (EditText) findViewById(R.id.zixunphone);
		User user = UserManager.getUserManager(this).getUser();
		// The phone row is shown only when there is no user or the token is empty, which is also
		// the case where publish sends an empty UserToken.
		if (user == null || TextUtils.isEmpty(user.getUsertoken())) {
			linearPhoneView.setVisibility(View.VISIBLE);
		} else {
			linearPhoneView.setVisibility(View.GONE);
		}
		payView.setOnClickListener(this);
		// This listener and the one on chargedButton both derive type from freeButton's checked
		// state alone, and show payLayout only for the paid case.
		freeButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (freeButton.isChecked()) {
					type = 0;
					payLayout.setVisibility(View.GONE);
					
				} else {
					type = 1;
					payLayout.setVisibility(View.VISIBLE);

				}

			}
		});
		chargedButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (freeButton.isChecked()) {
					type = 0;
					payLayout.setVisibility(View.GONE);
				} else {
					type = 1;
					payLayout.setVisibility(View.VISIBLE);
				}
				
			}
		});

		provinceSpinner = (Spinner) findViewById(R.id.province);
		citySpinner = (Spinner) findViewById(R.id.city);

		provinceAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
				provinceLabels);// 新建一个适配器
		provinceAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);// 设置下拉框列表的风格
		provinceSpinner.setAdapter(provinceAdapter);// 设置适配器
		// 监听事件

		provinceSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view,
					int position, long id) {
				// The position indexes the bare names because the labels shown were built at the
				// same indices.
				String temp = provinceNames[position];

				province = temp;

				Cursor cursor;
				try {
					// Selects the child areas whose AreaParentID equals the AreaID of the area
					// with the chosen name.
					cursor = db
							.rawQuery(
									"select * from city where AreaParentID in(Select AreaID from city where AreaName=?) ",
									new String[] { temp });

					int i = 0;
					int size = cursor.getCount();
					// One extra slot is kept for "全部地区". Three child rows give a length of 4, with
					// the rows at indices 1 to 3.
					cityNames = new String[size+1];
					cursor.moveToFirst();
					// The cursor is moved only in the else branch, so row k of the query ends up
					// at cityNames[k+1].
					for (i = 0; i < size+1; i++) {
					    if(i==0){
					    	cityNames[i] = "全部地区";
					    }else{
						cityNames[i] = cursor.getString(cursor
								.getColumnIndex("AreaName"));
						cursor.moveToNext();
						}
					}

					// A new adapter replaces the city list every time the province changes, so a
					// stale city from the previous province cannot stay selected.
					cityAdapter = new ArrayAdapter<String>(
							ZaixianzixunActivity.this, R.layout.spinner_item,
							cityNames);// 新建一个适配器
					cityAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);// 设置下拉框列表的风格
					citySpinner.setAdapter(cityAdapter);

					// The saved city has "市" and "区" stripped before it is compared with the
					// names; on a match the spinner jumps to that index, and otherwise it stays on
					// "全部地区".
					if (shared.getStringValue("city") != null) {
						String temp1 = shared.getStringValue("city").replace(
								"市", "");
						temp1 = temp1.replace("区", "");
						for (i = 0; i < cityNames.length; i++) {
							if (cityNames[i].equals(temp1)) {
								citySpinner.setSelection(i);
								break;
							}

						}

					}

					citySpinner
							.setOnItemSelectedListener(new OnItemSelectedListener() {
								@Override
								public void onItemSelected(
										AdapterView<?> adapter, View view,
										int position, long id) {

									// For a named city the AreaID is looked up by name and
									// replaces groupId. "全部地区" leaves groupId at the province's
									// id, set just below.
									city = cityNames[position];
									if (!city.equals("全部地区")) {
										Cursor cursor = db
												.rawQuery(
														"select * from city where AreaName=?",
														new String[] { city });
										cursor.moveToFirst();
										groupId = cursor.getInt(cursor
												.getColumnIndex("AreaID"));
									}
								}

								@Override
								public void onNothingSelected(AdapterView<?> parent) {

								}
							});
					// Sets both provinceId and groupId from the province's own row. Any exception,
					// such as an empty cursor here, is caught and logged, and the earlier ids
					// remain.
					cursor = db.rawQuery(
							"select * from city where AreaName=?",
							new String[] { province });
					cursor.moveToFirst();
					provinceId = groupId = cursor.getInt(cursor
							.getColumnIndex("AreaID"));

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		typeSpinner = (Spinner) findViewById(R.id.leixing);
		typeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
				askTypes);// 新建一个适配器
		typeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);// 设置下拉框列表的风格
		typeSpinner.setAdapter(typeAdapter);// 设置适配器
		// 监听事件

		typeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view,
					int position, long id) {
				mForumID = forumIDs[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// ---------------------语音--------------------------
		titleView = (EditText) findViewById(R.id.post_title_edit);
		titleVoiceView = (Button) findViewById(R.id.voice_title);

		contentView = (EditText) findViewById(R.id.post_content_edit);
		contentVoiceView = (Button) findViewById(R.id.voice_content);

		topBackButton.setOnClickListener(this);
		topPublishView.setOnClickListener(this);
		titleVoiceView.setOnClickListener(this);
		contentVoiceView.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_back_imageview:
			finish();
			break;
		case R.id.top_title_right:
			// A free question goes through publish(), which runs its own checks and posts
			// directly. A paid question runs the same checks in the same order here and then
			// continues to the pay screen.
			if(type == 0){//免费咨询
				publish();
			}else if (groupId < 34) {
				Toast.makeText(ZaixianzixunActivity.this, "请选择城市地区!", 1000).show();
			} else if (mForumID == 0) {
				Toast.makeText(ZaixianzixunActivity.this, "请选择咨询类型!", 1000).show();
			} else {
				title = titleView.getText().toString().trim();
				if (TextUtils.isEmpty(title)) {
					Toast.makeText(ZaixianzixunActivity.this, "请输入标题!", 1000)
							.show();
				} else {
					content = contentView.getText().toString().trim();
					if (TextUtils.isEmpty(content)) {
						Toast.makeText(ZaixianzixunActivity.this, "请输入内容!",
								1000).show();
					} else {
						bitmap1 = mToolBar.getPhotoBitmap();
						bitmap2 = mToolBar.getPhoto2Bitmap();
						
						// All ids are sent as strings. IsOriginal carries the chosen amount from
						// payMoney, and the two bitmaps travel as Parcelable extras.
						Intent intent = new Intent(ZaixianzixunActivity.this, ZaixianzixunPayActivity.class);
						intent.putExtra("Title", title);
						intent.putExtra("Content", content);
						intent.putExtra("ForumID", String.valueOf(mForumID));
						intent.putExtra("IsOriginal", payMoney);
						intent.putExtra("ForumGroupID", String.valueOf(groupId));
						intent.putExtra("provinceId", String.valueOf(provinceId));
						intent.putExtra("bitmap1", bitmap1);
						intent.putExtra("bitmap2", bitmap2);
						startActivity(intent);
					}
				}
			}
			break;
		case R.id.voice_title:
			setVoiceTitle();
			break;
		case R.id.voice_content:
			setVoiceContent();
			break;
		case R.id.public_pay :
			//支付宝支付
			Intent intent = new Intent(ZaixianzixunActivity.this, AlipayActivity.class);
			startActivity(intent);
			break;
		}
	}

	// 点击提交
	private void publish() {
		
		// Checks run in order: region, type, title, content. The first one that fails shows a
		// toast and stops. Title and content are trimmed first, so text made only of whitespace
		// counts as empty.
		if (groupId < 34) {
			Toast.makeText(ZaixianzixunActivity.this, "请选择城市地区!", 1000).show();
		} else if (mForumID == 0) {
			Toast.makeText(ZaixianzixunActivity.this, "请选择咨询类型!", 1000).show();
		} else {
			title = titleView.getText().toString().trim();
			if (TextUtils.isEmpty(title)) {
				Toast.makeText(ZaixianzixunActivity.this, "请输入标题!", 1000).show();
			} else {
				content = contentView.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(ZaixianzixunActivity.this, "请输入内容!", 1000)
							.show();
				} else {
					// The progress dialog is shown before the worker starts, and the handler
					// dismisses it when the result arrives.
					prgDialog = DialogProgress.show(ZaixianzixunActivity.this,
							"提交中...");
					bitmap1 = mToolBar.getPhotoBitmap();
					bitmap2 = mToolBar.getPhoto2Bitmap();
				
					// 调用接口提交
					new Thread() {
						@Override
						public void run() {
							// Builds the form fields on the worker thread from the activity
							// fields, which were set by the listeners and the checks above.
							List<NameValuePair> result = new ArrayList<NameValuePair>();
							result.add(new BasicNameValuePair("Title", title));
							result.add(new BasicNameValuePair("Content", content));
							result.add(new BasicNameValuePair("ForumID", String
									.valueOf(mForumID)));
							// Without a logged-in user (the phone field is shown then) the token
							// is sent empty and the server's answer decides.
							User user = UserManager.getUserManager(
									ZaixianzixunActivity.this).getUser();
							result.add(new BasicNameValuePair("UserToken",
									user == null ? "" : user.getUsertoken()));
							result.add(new BasicNameValuePair("app", "android"));
							if (type == 0) {
								result.add(new BasicNameValuePair("IsOriginal",
										"0"));
								result.add(new BasicNameValuePair("type", "0")); // 代表普通咨询
							} else {
								result.add(new BasicNameValuePair("IsOriginal",
										askgold + ""));
								result.add(new BasicNameValuePair("type", "1"));
							}
							result.add(new BasicNameValuePair("ForumGroupID",
									String.valueOf(groupId)));

							// MyPostTool.post blocks, which is why it runs off the main thread. If
							// con is null or lacks the opening tag, the substring call throws, the
							// exception is caught, and rescode stays 0, so a missing reply is
							// reported as a failure.
							MyPostTool tool = new MyPostTool();
							String con = tool.post(ApiConfig.BBS_POST_POSTS,
									result, bitmap1, bitmap2);
							// "<ThreadID>" is 10 characters long, so adding 10 to its index skips
							// the opening tag and the substring holds only the text between the
							// tags. The parsed number goes to the handler on the main thread: 0
							// means the post failed (also a reply without a thread id), -1 means a
							// duplicate question, and any other value counts as success.
							int rescode = 0;
							try {
								threadid = con.substring(
										con.indexOf("<ThreadID>") + 10,
										con.indexOf("</ThreadID>"));
								Log.i(TAG, "threadid==========" + threadid);
								rescode = Integer.parseInt(threadid);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The message goes to handler, which was created on the main thread,
							// so the toasts and finish() run there.
							Message message = new Message();
							message.arg1 = rescode;
							handler.sendMessage(message);

						}
					}.start();
				}
			}
		}
	}

	/**
	 * Created during field initialisation on the main thread, so it is bound to the main looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (prgDialog != null) {
				prgDialog.dismiss();
			}
			
			if (msg.arg1 == 0) {
				Toast.makeText(ZaixianzixunActivity.this, "发布失败!", 1000).show();
			} else if (-1 == msg.arg1) {
				Toast.makeText(ZaixianzixunActivity.this, "您已经咨询过同样的问题！",
						1000).show();
			} else {
				// The push reads threadid, title and content, which publish set before sending the
				// message. The push is started and not awaited, since setResult and finish follow
				// at once.
				PushZixun();
				// 正常结果
				Toast.makeText(ZaixianzixunActivity.this, "发布成功", 1000).show();
				setResult(RESULT_OK);
				finish();
			}
		}

	};

	/**
	 * Builds a GET URL in which the text parameters go through encodeParam, while provinceId and
	 * mForumID are appended as plain integers. The reply is only logged, and a failure is logged
	 * through the older two-argument onFailure callback.
	 */
	private void PushZixun() {
		/**
		 * 发送推送消息
		 * 
		 */
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiConfig.URL_PUSH2LAWER + "content=" + encodeParam(content)
				+ "&threadid=" + encodeParam(threadid) + "&title=" + encodeParam(title) + "&provinceID="
				+ provinceId + "&skill=" + mForumID + "&appName=案例大全";

		Log.i(TAG, "推送URL::" + url);

		client.get(url, pushHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					String result = new String(responseBody, "UTF-8");
					Log.i(TAG, "推送结果 : " + result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.i(TAG, "推送失败::" + content);

			}
		});
	}

	/**
	 * Returns "" for null. Otherwise it URL-encodes as UTF-8, so "a b" becomes "a+b". UTF-8 is
	 * always supported, so the catch branch only wraps the checked exception.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}

	@Override
	protected void onDestroy() {
		// Recognition is cancelled before the recognizer is released, and the AppManager entry is
		// removed before the base class tears down.
		mIat.cancel();
		mIat.destroy();
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// The page start here is paired with the page end in onPause; both use the same TAG.
		FlowerCollector.onResume(ZaixianzixunActivity.this);
		FlowerCollector.onPageStart(TAG);
		super.onResume();
	}

	@Override
	protected void onPause() {
		FlowerCollector.onPageEnd(TAG);
		FlowerCollector.onPause(ZaixianzixunActivity.this);
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded so mToolBar can pick up a chosen photo; the request codes are
		// handled there.
		mToolBar.getBitmapFile(requestCode, resultCode, data);
	}

	// ----------------------------语音识别----------------------------------
	/**
	 * 用HashMap存储听写结果
	 */
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

	// 语音听写对象
	private SpeechRecognizer mIat;
	// 语音听写UI
	private RecognizerDialog mIatDialog;

	private String mEngineType = "cloud";// 默认为云识别

	/**
	 * Chooses which field printResult writes into; each voice button sets it before its dialog
	 * opens.
	 */
	private boolean isTitileVoice = true; // 标题语音识别还是内容语音识别

	private void setVoiceContent() {
		isTitileVoice = false;

		// Clearing the chunk map starts a fresh dictation. Unlike the title, the content field is
		// not cleared here, but printResult replaces its text once the first result arrives.
		mIatResults.clear();
		// 设置参数
		setParam();
		// 显示听写对话框
		mIatDialog.setListener(recognizerDialogListener);
		mIatDialog.show();
		showTip("请开始说话");
	}

	private void setVoiceTitle() {
		isTitileVoice = true;
		titleView.setText("");
		mIatResults.clear();
		// 设置参数
		setParam();
		// 显示听写对话框
		mIatDialog.setListener(recognizerDialogListener);
		mIatDialog.show();
		showTip("请开始说话");
	}

	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			if (code != ErrorCode.SUCCESS) {
				Toast.makeText(ZaixianzixunActivity.this,
						"初始化失败，错误码：" + code, 1000).show();
			}
		}
	};
	/**
	 * 听写UI监听器
	 */
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		// Every partial and final result goes to printResult, which rebuilds the whole text each
		// time.
		public void onResult(RecognizerResult results, boolean isLast) {
			printResult(results);

		}

		/**
		 * 识别回调错误.
		 */
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
		}

	};

	/**
	 * Each result chunk is stored under its "sn" value, and the text is rebuilt by joining all
	 * chunks. The LinkedHashMap keeps insertion order, and a repeated sn replaces its earlier
	 * piece in place: sn 1 "你好" and sn 2 "世界" give "你好世界". If the JSON cannot be parsed, sn stays
	 * null and the chunk is stored under the null key. The cursor is then moved to the end of the
	 * filled field.
	 */
	private void printResult(RecognizerResult results) {
		String text = JsonParser.parseIatResult(results.getResultString());

		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mIatResults.put(sn, text);

		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}

		if (isTitileVoice) {
			titleView.setText(resultBuffer.toString());
			titleView.setSelection(titleView.length());
		} else {
			contentView.setText(resultBuffer.toString());
			contentView.setSelection(contentView.length());
		}
	}

	private void showTip(final String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 参数设置
	 */
	public void setParam() {
		// 清空参数
		mIat.setParameter(SpeechConstant.PARAMS, null);
		// 设置听写引擎
		mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
		// 设置返回结果格式
		mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");
		// 设置语言
		mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter(SpeechConstant.VAD_BOS, "4000");

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音
		mIat.setParameter(SpeechConstant.VAD_EOS, "1000");

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter(SpeechConstant.ASR_PTT, "0");

		// 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment
				.getExternalStorageDirectory() + "/iflytek/wavaudio.pcm");
		// setParam starts by clearing all parameters with PARAMS null, so every value down to this
		// one is applied again before each dictation.
		mIat.setParameter(SpeechConstant.ASR_DWA, "0");
	}

}
