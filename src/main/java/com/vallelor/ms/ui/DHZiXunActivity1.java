/*
 * Collects the choices for a phone consultation (city, consultation type and form of address) and
 * passes them on to DHZiXunActivity2. onCreate reads the incoming type, builds the views and sends
 * a Volley GET for the user's trial status. The response callback only stores the fee and posts
 * message code 0, 1 or 2 to handler, which then updates the fee label or trial badge, or disables
 * the next button. The two item dialogs and CityActivity (through onActivityResult, which reads
 * ids from the local city table) change the choices. The next button checks for empty fields,
 * compares the balance with the fee and requires the agreement checkbox before it starts the next
 * screen.
 */
package com.vallelor.ms.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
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
import com.vallelor.ms.citylist.CityActivity;
import com.vallelor.ms.commontools.Constants;
import com.vallelor.ms.commontools.DataBaseHelper;
import com.vallelor.ms.ui.base.BaseActivity;
import com.vallelor.ms.utils.JSONUtils;
import com.vallelor.ms.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 电话咨询界面（选择城市、咨询类型和尊称）
 *
 */
public class DHZiXunActivity1 extends BaseActivity implements View.OnClickListener {
	/**
	 * Used as the log tag and also returned by getPageTag as this page's tag.
	 */
	private final static String TAG = "DHZiXunActivity1";

	/**
	 * Set in onCreate to the most recently created instance so other code can reach the activity
	 * statically; this class never clears it.
	 */
	public static DHZiXunActivity1 instance = null;

	/**
	 * Opened read-only in onCreate and used only by the city lookup in onActivityResult.
	 */
	private SQLiteDatabase db;

	private TextView title;
	private TextView back;
	private Button btn_next;

	private RelativeLayout rl_zxtype, rl_city, rl_zc;
	/**
	 * Display name of the chosen type; it is shown in tv_zxtype and sent on as the "zxtype" extra.
	 */
	private String zxtype;
	private TextView tv_city, tv_zxtype, tv_zc, tv_fy;
	private ImageView iv_tyq;
	private CheckBox cb;
	private TextView fuxyTV;
	private DataBaseHelper helper;

	/**
	 * Message of the dialog shown when next is tapped while the agreement checkbox is unchecked.
	 */
	private static final String FUXY_TAG = "无法跳转。您没有选中服务协议";

	/**
	 * Starts filled, so the empty-field check on next passes before any city is picked; tv_city is
	 * only written after a pick.
	 */
	private String zxcity = "北京";

	/**
	 * The default matches zcIndex 0, which is zcTypes[0].
	 */
	private String zxzc = "先生";
	/**
	 * Fee as a decimal string. It stays "0" unless the trial request returns ret "-1", in which
	 * case it takes the response's msg. The next button parses it with Integer.valueOf.
	 */
	private String zxfy = "0";

	/**
	 * provinceid 8 and areaId 8 are the start values that go with the default city 北京; they are
	 * replaced only by a city row picked from the database.
	 */
	private int zxTypeId, provinceid = 8, areaId = 8, zcIndex = 0;
	/**
	 * zxTypes and zxIDs are parallel: the same index gives the label and its id, so both arrays
	 * must keep the same length and order.
	 */
	private String[] zxTypes = { "民事法律", "婚姻法律", "刑事法律", "房产法律", "公司法律", "合同法律", "劳动法律", "知识产权", "医疗事故", "债权债务", "消费维权", "交通事故" };
	private int[] zxIDs = { 11, 4, 8, 25, 13, 14, 15, 26, 33, 1, 40, 32 };
	/**
	 * Parallel to zcIDs in the same way, one entry per form of address.
	 */
	private String[] zcTypes = { "先生", "女士" };
	private int[] zcIDs = { 0, 1 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zixun_phone1);
		instance = this;
		// Opens fayi.db at Constants.DataVersion; the city table queried later is read through
		// this helper.
		helper = new DataBaseHelper(this, "fayi.db", null, Constants.DataVersion);
		db = helper.getReadableDatabase();

		zxtype = this.getIntent().getStringExtra("zxtype");// 先获得咨询的类型
		// zxTypeId is read from the extra "zxIndex" and sent on as "zxTypeId"; after a dialog pick it
		// holds the value from zxIDs rather than the list position.
		zxTypeId = this.getIntent().getIntExtra("zxIndex", 11);
		// The default type name is set only when none is passed in, while zxTypeId has its own
		// default of 11, which matches 民事法律 in zxIDs.
		if (TextUtils.isEmpty(zxtype)) {
			zxtype = "民事法律";
		}
		// initView must run before getData, because handler writes to tv_fy, iv_tyq and btn_next,
		// and these must already be bound.
		initView();
		getData();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("电话咨询");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);

		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_zxtype = (TextView) findViewById(R.id.tv_zxtype);
		// Shows the incoming or default type before any dialog pick.
		tv_zxtype.setText(zxtype);

		tv_zc = (TextView) findViewById(R.id.tv_zc);
		tv_fy = (TextView) findViewById(R.id.tv_fy);

		rl_city = (RelativeLayout) findViewById(R.id.rl_city);
		rl_city.setOnClickListener(this);
		rl_zxtype = (RelativeLayout) findViewById(R.id.rl_zxtype);
		rl_zxtype.setOnClickListener(this);

		rl_zc = (RelativeLayout) findViewById(R.id.rl_zc);
		rl_zc.setOnClickListener(this);

		btn_next = (Button) findViewById(R.id.btn_next);
		// The button starts out clickable; only handler case 2 turns this off.
		btn_next.setClickable(true);
		btn_next.setOnClickListener(this);

		iv_tyq = (ImageView) findViewById(R.id.iv_tyq);
		cb = (CheckBox) findViewById(R.id.applygg_checkBox);
		fuxyTV = (TextView) findViewById(R.id.fuxy_textView);
		fuxyTV.setOnClickListener(this);//服务协议
	}

	private void getData() {
		// 获得用户的体验次数判断是否要显示体验券的显示
		String url = ApiConfig.URL_USER_TIYAN + UserManager.getUserManager(this).getUser().getUserID();
		Log.i(TAG,"用户体验url:"+url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				String result=response.toString();
				Log.i(TAG, "用户体验:" + result);
				// ret is compared as a string. "0" leads to message 0 (fee shown as 0), "-1" leads
				// to message 1 with msg as the fee, and any other or missing ret leads to message
				// 2.
				if ("0".equals(JSONUtils.getString(response, "ret", ""))) {
					handler.sendEmptyMessage(0);
				} else if ("-1".equals(JSONUtils.getString(response, "ret", ""))) {
					// zxfy is stored before message 1 is sent, so handler reads the new value when
					// it updates tv_fy.
					zxfy = JSONUtils.getString(response, "msg", "");
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i(TAG, "请求失败:" + error.toString());
                // A network or parsing failure takes the same path as an unknown ret, so the
                // button is disabled either way.
                handler.sendEmptyMessage(2);
			}
		});
		// The request goes onto the application's shared Volley queue; nothing here cancels it
		// when the activity finishes.
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	/**
	 * Created on the main thread with no explicit Looper, so it handles messages there. Only
	 * msg.what is read; no message carries data.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 显示体验券
				// Case 0 shows a zero fee and the trial badge but leaves zxfy unchanged, so the
				// balance check still uses zxfy's current value.
				tv_fy.setText("￥" + 0 + "元");
				iv_tyq.setVisibility(View.VISIBLE);
				break;
			case 1:// 不显示体验券
				tv_fy.setText("￥" + zxfy + "元");
				break;
			case 2:// 获取失败
				ToastUtil.showShortToast(DHZiXunActivity1.this, "获取体验次数失败,请检查网络连接");
				// After a failure the button stops accepting taps, so the user cannot continue
				// from this instance of the screen.
				btn_next.setClickable(false);
				break;
			default:
				break;
			}
		};
	};

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Clicks are dispatched by comparing v with the stored view references.
		if (v == back) {
			this.finish();
			// 城市列表
		} else if (v == rl_city) {
			Intent cityIntent = new Intent(this, CityActivity.class);
			// Request code 2 matches case 2 in onActivityResult, where the picked city is read
			// back.
			startActivityForResult(cityIntent, 2);
			// 咨询项目列表
		} else if (v == rl_zxtype) {

			// show() runs before buildAlertDialog because findViewById on the dialog only finds
			// the title views once the dialog has been created.
			AlertDialog ad = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setTitle("选择咨询类型")
					.setItems(zxTypes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The dialog's which is a list position; it is mapped to the server
							// id, so picking 婚姻法律 at position 1 gives zxTypeId 4.
							zxTypeId = zxIDs[which];
							zxtype = zxTypes[which];
							dialog.dismiss();
							tv_zxtype.setText(zxtype);
						}
					}).show();
			buildAlertDialog(ad);

			// 称谓列表
		} else if (v == rl_zc) {
			AlertDialog ad = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setTitle("选择尊称")
					.setItems(zcTypes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// zcIDs holds the same values as the positions, so picking 女士 at
							// position 1 sets zcIndex to 1.
							zcIndex = zcIDs[which];
							zxzc = zcTypes[which];
							dialog.dismiss();
							tv_zc.setText(zxzc);
						}
					}).show();
			buildAlertDialog(ad);
		} else if (v == fuxyTV) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("服务协议");
			builder.setMessage("用户服务协议\n" + "甲方：通过成功注册成为E法务会员，并通过点击确认方式与其他各方签订本法律咨询服务协议（以下简称“本协议”），并完成法律咨询订单建立的企业或个人用户。\n" + "乙方：E法务，一家为终端用户提供法律咨询信息服务。鉴于，甲方拟通过乙方提供的法律咨询信息服务寻求法律咨询服务。\n" + "因此，经双方协商一致，达成本协议如下：\n" + "第1条用户注册\n"
					+ "1.1\u00A0甲方登录E法务（以下简称“E法务”）客户端，根据《会员注册协议》及相关注册规则进行注册，设定用户名及密码，并同时签署与乙方之间的《会员注册协议》及本协议。\u00A0一旦甲方完成注册，则视为甲方同意通过E法务向乙方发出预约法律咨询服务请求，该用户名及密码为甲方通过E法务预订法律咨询服务的唯一有效身份证明。\n" + "1.2\u00A0一旦甲方成功注册成为E法务会员及签署本协议，除非双方另有约定，则视为甲方允许乙方通过推送、\u00A0电子邮件或其他方式向其发送订单服务信息、优惠服务信息及其他相关服务信息。\n"
					+ "1.3\u00A0甲方应保证其注册E法务会员时所提供的电话、传真、电子邮箱等联系方式真实、有效，如该等信息有任何变动，甲方应当在三个工作日内通过E法务进行信息更新。\n" + "1.4\u00A0甲方成功注册成为E法务会员后，甲方应妥善保管用户名及密码，不得将其转让或出借于他人使用；如甲方发现其用户名及密码遭他人非法使用，\u00A0应当立即通知乙方以避免不必要的损失。因遭受网络攻击，甲方保管用户名和密码疏忽、转让出借、怠于通知等行为或其他非因乙方原因导致甲方遭受任何损失均由甲方自行承担，\u00A0乙方不承担任何责任。\n"
					+ "第2条法律咨询请求\n" + "2.1\u00A0甲方注册成为会员后可在乙方工作时间内、乙方确定的最小请求时间前通过：" + "①手机APP软件（包括但不限于E法务）；\u00A0"
					+ "②乙方书面认可的其他方式向乙方发送法律咨询订单的请求，该请求一经发送即对甲方具有约束力。\n" + "2.2\u00A0手机APP甲方通过手机软件下载平台下载安装E法务APP，并使用其通过E法务成功注册的用户名和密码登录后，按照手机APP程序提示正确输入预约信息后提交预约订单。\n"
					+ "2.3\u00A0乙方认可的其他方式甲方可根据乙方不时更新并认可的其他方式进行预约。\n" + "2.4\u00A0甲方向乙方发出法律咨询请求并满足本协议相关要求后，分以下两种不同情况成立订单："
					+ "（1）当乙方选择付费法律咨询服务时，\u00A0乙方应通过APP页面展示将律师信息告知甲方，并通过APP推送方式告知用户，如甲方尚未撤销该次法律咨询订单，甲方该次法律咨询订单自乙方发出前述手机推送时成立并生效。\u00A0"
					+ "（2）当乙方选择免费法律咨询服务时，律师点击接单按钮时，如甲方尚未撤销该次法律咨询订单，甲方该次法律咨询订单自律师点击接单按钮时成立并生效。\n" + "第3条双方的权利和义务\n" + "3.1\u00A0双方确认，在本协议下，乙方为甲方的法律咨询需求提供信息服务。\n"
					+ "3.2\u00A0甲方承诺，其在接受法律咨询服务过程应当遵守下列规定：" + "(a)\u00A0遵守中国有关的法律法规规定及《会员注册协议》规定的相关义务；"
					+ "(b)\u00A0甲方应保证其发布的法律咨询请求信息真实，在具体法律咨询订单上注明真实法律咨询用途，不得恶意发布、随意撤销法律咨询请求或扰乱其他各方正常经营活动；" + "(c)\u00A0尊重律师的劳动，若对律师提供的法律咨询服务存在不满，应积极和律师沟通，不得侮辱律师；" + "(d)\u00A0不向律师提出违反法律法规的要求；"
					+ "(e)\u00A0不得利用本协议项下乙方及律师提供的服务进行任何其他违法违规活动，包括但不限于非法营运活动。\n" + "3.3\u00A0乙方应当为甲方积极提供信息服务，促使律师及时优质地向甲方提供法律咨询服务。\n" + "第4条费用结算\n"
					+ "4.1\u00A0甲方向乙方支付法律咨询信息服务费，并向提供咨询服务的律师支付法律咨询服务费（如有）（以下统称“服务费用”）。" + "各方同意，甲方应向律师支付的服务费用由乙方代收代付，由乙方在甲方会员账户或指定支付方式进行代扣，并将代扣款项支付给律师，\u00A0"
					+ "甲方将服务费用足额支付至乙方后即视为甲方已向提供咨询服务的律师支付该次法律咨询的服务费用。\n" + "4.2\u00A0甲方同意在使法律咨询服务过程中产生的电话费用、网络流量费用等其他临时费用由甲方承担。\n"
					+ "4.3\u00A0甲方同意，服务费用的收取标准参见乙方通过E法务所作的公告及其不时的更新。" + "甲方具体使用法律咨询服务的收费以乙方接受甲方法律咨询订单请求时发送的报价为准。\n" + "4.4\u00A0甲方应采用经乙方确认的以下方式之一完成支付结算：(i) 甲方通过注册成为E法务会员后，可以向其会员账户内直接存入一定数额的资金，作为甲方今后接受服务时的消费资金，无需每次单独交纳任何费用。"
					+ "(ii) 甲方可通过已签署给乙方的支付授权书所列的支付信息，每次接受服务后交纳相应服务费用。\n"
					+ "4.5\u00A0甲方同意服务费用以乙方记录的数据为准，由乙方在律师向甲方成功提供法律咨询服务后告知甲方该次法律咨询服务的服务费用金额，\u00A0若甲方在2小时内未提出异议的，即视为甲方同意并授权乙方直接从甲方E法务会员账户划扣服务费用，\u00A0自动扣款完成之后，乙方应当告知甲方扣款已完成。甲方对法律咨询服务有异议的，仍可在每次接受服务后48小时内通知乙方并提供相关证据以供乙方核实，乙方应对甲方提出的异议进行解释和及时处理。\u00A0超出48小时甲方未提异议的，视为甲方已认可并接受律师的法律咨询服务。\n"
					+ "4.6如甲方E法务会员账户内剩余金额不足乙方规定的最低金额时，经乙方通知后，甲方需及时为账户充值；如未及时充值，则乙方有权拒绝向甲方提供法律咨询信息服务。\n"
					+ "4.7\u00A0对于甲方E法务会员账户中未实际消费的预付款，甲方有权随时按乙方公告的操作程序提取。\n" + "第5条责任、损失承担\n" + "5.1\u00A0与甲方行为有关的责任与损失(a)\u00A0因甲方在法律咨询订单成立后不使用律师提供的法律咨询服务的，甲方应按乙方通过E法务公布的计费规则支付违约金，且乙方有权根据相关规则限制或取消甲方E法务会员权限。"
					+ "(b)\u00A0甲方在接受法律咨询服务过程中以任何方式侮辱律师，由此造成的一切法律后果，由甲方对律师承担赔偿责任。"
					+ "(c)\u00A0甲方使用本协议项下其他各方提供的服务进行任何违法违规行为的，包括但不限于非法活动，乙方有权终止履行本协议，\u00A0并不再受理甲方的法律咨询需求或向甲方提供任何法律咨询服务。\n" + "5.2其他责任与损失(d)\u00A0如因律师不能向甲方提供法律咨询服务的情况，律师有过错的，由乙方协调律师根据过错程度对甲方的损失承担相应的赔偿责任，乙方不承担任何责任\u00A0。"
					+ "(e)\u00A0对甲方因在接受律师提供的法律咨询服务过程中遭遇的其他间接损失或可预期利益损失，无论该损失是否成立，乙方均不负任何责任。\n"
					+ "5.3如前述事项发生后，依据前述约定不应承担责任的一方基于与甲方的约定而先行向甲方或第三方赔偿，或因法律、法规规定或法院、仲裁机关、\u00A0行政机关的裁决被要求与另一方承担连带赔偿责任的，在作出赔偿后有权向按本协议约定应承担责任的另一方追偿。\n" + "第6条质量控制和投诉处理\n"
					+ "6.1\u00A0若律师未能按照甲方预先指定条件向甲方提供法律咨询服务，甲方应及时联系乙方，乙方负责协调解决甲方与律师之间的争议，但不承担该争议给甲方造成的损失及赔偿责任。\n" + "6.2\u00A0除本协议另有约定外，乙方负责对服务过程中发生的甲方投诉情况进行处理。在收到甲方投诉后，乙方应尽快通过与甲方、律师充分沟通，\u00A0辅以测听电话录音的方式，对投诉进行调查，并将调查结果反馈至甲方。\n"
					+ "第7条特别声明\n" + "7.1\u00A0甲方确认并知悉，乙方仅通过E法务为甲方提供法律咨询信息服务，并不实际提供也不代理任何第三方提供本协议项下法律咨询服务。\u00A0除本协议载明由乙方承担责任或乙方负责协调处理的事宜外，乙方不对律师实际向甲方提供法律咨询服务过程中产生的纠纷或争议承担责任，\u00A0也不对甲方法律咨询服务过程中可能遭受的损失承担责任。\n"
					+ "7.2鉴于网络服务的特殊性，甲方同意乙方可随时变更、中断或终止部分或全部的网络服务（包括但不限于因E法务软硬件维护、不可抗力等原因），乙方均无需为此向甲方承担任何责任。如甲方发生下列任何一种情形，乙方有权在通知相关方后中断或终止向其提供部分或全部网络服务而无需承担任何责任：(a)\u00A0提供的信息资料不真实、不准确或存在重大遗漏；(b)\u00A0违反本协议项下相关权利义务。\n"
					+ "7.3甲方明确同意其使用E法务所存在的风险及产生的一切后果将完全由其自己承担，乙方不承担任何责任。乙方将为达到服务便利、优质、广泛等目的而设置外部链接。\u00A0但该等外部链接指向的网页内容不由乙方实际控制，因此，乙方不保证上述网页内容的准确性和完整性，并对网页内容不承担任何法律责任。\n"
					+ "7.4甲方一经注册成为E法务会员，则视为甲方已同意本协议的全部内容。\n" + "7.5本协议项下乙方对于甲方所有的通知均可通过网页公告、电子邮件、手机推送或常规的信件传送等方式进行；\u00A0乙方可任意选择其中一种方式通知甲方，该通知于发送之日视为已送达甲方，甲方知悉并接受通知之内容。\n"
					+ "7.6甲方如有任何事宜需通知乙方，应当通过乙方对外正式公布的通信地址、传真号码、电子邮件地址等联系方式进行联系及送达。\n"
					+ "7.7本协议履行过程中发生的争议，双方应友好协商解决，无法协商解决的，双方一致同意将争议提交乙方所在地有管辖权的人民法院诉讼解决。\n"
					+ "7.8本协议项下的附件属于本协议不可分割的组成部分，与本协议具有同等法律效力。\n"
					+ "7.9甲方、乙方在此确认并声明，其已认真阅读以上协议内容并充分理解其含义，并同意本协议中之内容约定，并进一步同意受其约束。 ");
			// The empty listener still adds a 确定 button, and the dialog dismisses itself when that
			// button is tapped.
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.create().show();
		} else if (v == btn_next) {
			// Guards against empty choices; with the field defaults, an unpicked screen still
			// passes this check.
			if (TextUtils.isEmpty(zxcity) || TextUtils.isEmpty(zxtype) || TextUtils.isEmpty(zxzc)) {
				ToastUtil.showShortToast(this, "信息不能为空");
				return;
			} else {
				// 判断用户的余额是否够用
				int userMoney = Integer.valueOf(UserManager.getUserManager(DHZiXunActivity1.this).getUser().getGold()).intValue();
				int moneyFY = Integer.valueOf(zxfy).intValue();
				if (userMoney < moneyFY) {
					ToastUtil.showShortToast(this, "余额不足，请充值");
					return;
				} else {
					// The agreement checkbox must be ticked before the next screen starts;
					// otherwise FUXY_TAG is shown.
					if (cb.isChecked()) {
						Intent intent = new Intent(this, DHZiXunActivity2.class);
						// These are 8 and 8 unless a city pick replaced them.
						intent.putExtra("ProvinceID", provinceid);
						intent.putExtra("AreaId", areaId);

						intent.putExtra("zxTypeId", zxTypeId);
						intent.putExtra("zxtype", zxtype);
						intent.putExtra("zxfy", zxfy);
						startActivity(intent);
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle("服务协议");
						builder.setMessage(FUXY_TAG);
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						builder.create().show();
					}
				}
			}
		}
	}

	private void buildAlertDialog(AlertDialog ad) {
		// Resolves the framework view ids by their full "android:id/..." name at run time, which
		// is why the type and package arguments can be null.
		int dividerId = ad.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
		View divider = ad.findViewById(dividerId);
		// The divider and the title text are both given R.color.basic.
		divider.setBackgroundColor(getResources().getColor(R.color.basic));

		int titleId = ad.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
		TextView title = (TextView) ad.findViewById(titleId);
		title.setTextColor(getResources().getColor(R.color.basic));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_CANCELED is 0, so a cancelled or back-pressed city picker leaves the previous
		// city, areaId and provinceid untouched; any non-zero result is treated as a pick
		// carrying "CityName".
		if (resultCode == 0) {
			return;
		}
		switch (requestCode) {

		case 2: {
			// CityActivity returns the chosen name in the "CityName" extra, and that name is also
			// the lookup key below.
			zxcity = data.getStringExtra("CityName");
			tv_city.setText(zxcity);
			// 查询数据库
			Cursor cursor = db.rawQuery("select * from city where AreaName=?", new String[] { zxcity });
			cursor.moveToFirst();
			areaId = cursor.getInt(cursor.getColumnIndex("AreaID"));
			// The row's AreaParentID becomes provinceid and its AreaID becomes areaId; both are
			// sent on by the next button.
			provinceid = cursor.getInt(cursor.getColumnIndex("AreaParentID"));
			cursor.close();

			break;
		}
		default:
			break;
		}

	}

	@Override
	protected String getPageTag() {
		// Returns the same TAG used for logging.
		return TAG;
	}

}
