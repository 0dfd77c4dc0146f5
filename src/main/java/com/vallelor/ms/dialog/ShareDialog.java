/*
 * A share-and-save dialog for one thread: it offers WeChat, WeChat Moments, QQ, Qzone, Sina Weibo,
 * Tencent Weibo, SMS and email sharing through the Umeng social SDK, plus a toggle that saves or
 * unsaves the thread in a local database. The full constructor copies the thread into a lighter
 * record used for the link and the saved entry, and primes generic share content. onCreate wires
 * every button to onClick, which rebuilds the content for the chosen platform on the shared
 * controller before posting, then closes the dialog. The link itself comes from getShareUrl, which
 * picks one of three URL forms by content type.
 */
package com.vallelor.ms.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.vallelor.ms.R;
import com.vallelor.ms.TieXueAndroidApplication;
import com.vallelor.ms.db.biz.ThreadCollectDB;
import com.vallelor.ms.model.bbsEntity.ImgAndTxtEntity;
import com.vallelor.ms.model.bbsEntity.ThreadDetail;
import com.vallelor.ms.model.bbsEntity.ThreadDetail_Base;
import com.vallelor.ms.utils.CommonUtil;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.List;

public class ShareDialog extends Dialog implements View.OnClickListener {

	private Activity mActivity;
	private Button btnCancel;

	private TextView textViewSMS;
	private TextView textViewEmail;
	private TextView textViewCollect;

	private TextView textViewSina;
	private TextView textViewShareQQ;
	private TextView textViewQzone;
	private TextView textViewTencentWeibo;

	private TextView textViewShareWeixinFriend;
	private TextView textViewShareWeixinQuanzi;

	/**
	 * Full thread; must be non-null for the full constructor, because setShareContent reads its
	 * content list there.
	 */
	ThreadDetail mItem;
	/**
	 * Copy of the thread's list fields, filled in the constructor; its ID drives the links and the
	 * saved record, and its JSON is what gets stored.
	 */
	ThreadDetail_Base mCollectThread = new ThreadDetail_Base();
	private ThreadCollectDB db;
	/**
	 * Read from the database in onCreate; decides whether the save button deletes or adds.
	 */
	boolean hasCollected = false;

	private String baseShareUrl = "http://m."
			+ TieXueAndroidApplication.BASE_DOMAIN + "a";
	private String fwShareUrl = "http://m."
			+ TieXueAndroidApplication.BASE_DOMAIN + "doc_"; // 格式：doc_类型_栏目_帖子.html
	private String videoShareUrl = "http://ardapp."
			+ TieXueAndroidApplication.BASE_DOMAIN + "video_";

	private String type;
	/**
	 * Column segment of the doc_ link; only used when type is non-empty and not "video".
	 */
	private String categoryID = "0"; // 栏目（用来指示属于哪一版块）//"0"没意义的默认值

	private UMSocialService mController;

	/**
	 * Creates its own social service instead of the application-wide one, and sets no thread,
	 * type, column or database.
	 */
	public ShareDialog(Activity activity) {
		super(activity);
		mActivity = activity;
		mController = UMServiceFactory.getUMSocialService("com.umeng.share",
				RequestType.SOCIAL);
	}

	public ShareDialog(Activity activity, ThreadDetail mItem, WebView mWeb,
			String type, String categoryID) {
		super(activity, R.style.MessageDialog);
		mActivity = activity;
		this.type = type;
		this.categoryID = categoryID;
		db = new ThreadCollectDB(mActivity);

		this.mItem = mItem;

		if (mItem != null) {
			this.mCollectThread.setThreadID(mItem.getThreadID());
			this.mCollectThread.setTitle(mItem.getTitle());
			this.mCollectThread.setAuthorName(mItem.getAuthorName());
			this.mCollectThread.setAuthorID(mItem.getAuthorID());
			this.mCollectThread.setPublishDate(mItem.getPublishDate());
			this.mCollectThread.setIsAttachment(mItem.getIsAttachment());
			this.mCollectThread.setViewCount(mItem.getViewCount());
			this.mCollectThread.setPostCount(mItem.getPostCount());
			this.mCollectThread.setIsLocked(mItem.getIsLocked());
			this.mCollectThread.setIsSticky(mItem.getIsSticky());
			this.mCollectThread.setIsValued(mItem.getIsValued());
			this.mCollectThread.setValueLevel(mItem.getValueLevel());
			this.mCollectThread.setIsOrigin(mItem.getIsOrigin());
			this.mCollectThread.setImgURL(mItem.getImgURL());
			// 我的收藏按类型列出和打开
			this.mCollectThread.setType(mItem.getType());
			this.mCollectThread.setWsType(mItem.getWsType());
			this.mCollectThread.setHumorID(mItem.getHumorID());
		}

		setCanceledOnTouchOutside(true);

		// The controller is the application-wide instance, so any content set on it stays until
		// the next share overwrites it; this is why every share branch sets content again before
		// posting.
		mController = TieXueAndroidApplication.umSocialService_Share;

		setShareContent();
	}

	private String getShareUrl(int id) {

		String result = null;
		if (TextUtils.isEmpty(type)) {
			result = baseShareUrl + id + ".html";
		} else {
			if ("video".equals(type)) {
				result = videoShareUrl + mItem.getThreadID() + ".html";
			} else {
				result = fwShareUrl + type + "_" + categoryID + "_" + id
						+ ".html";
			}
		}

		Log.i("ShareDialog", "分享url:" + result);
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pop_window_news_share_action);

		btnCancel = (Button) this.findViewById(R.id.more_action_cancel_btn);

		textViewCollect = (TextView) this.findViewById(R.id.action_collect);

		hasCollected = false;
		// Checks the database by thread ID each time the dialog is created, so the label reflects
		// saves made since the dialog object was built.
		hasCollected = db.isThreadCollected(mCollectThread.getThreadID());
		// Only the saved state is changed here; the unsaved label and icon come from the layout.
		if (hasCollected) {
			textViewCollect.setText("取消保存");
			textViewCollect.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.unfav_popover, 0, 0);
		}

		textViewShareWeixinFriend = (TextView) this
				.findViewById(R.id.action_share_weixin_friend);
		textViewShareWeixinQuanzi = (TextView) this
				.findViewById(R.id.action_share_weixin_quanzi);

		textViewShareQQ = (TextView) this.findViewById(R.id.action_share_qq_friend);
		textViewQzone = (TextView) this.findViewById(R.id.action_share_qzone);
		textViewSina = (TextView) this.findViewById(R.id.action_share_sina);
		textViewTencentWeibo = (TextView) this
				.findViewById(R.id.action_share_tencent_weibo);

		textViewSMS = (TextView) this.findViewById(R.id.action_share_sms);
		textViewEmail = (TextView) this.findViewById(R.id.action_share_email);

		btnCancel.setOnClickListener(this);
		textViewShareWeixinFriend.setOnClickListener(this);
		textViewShareWeixinQuanzi.setOnClickListener(this);
		textViewShareQQ.setOnClickListener(this);
		textViewQzone.setOnClickListener(this);
		textViewSina.setOnClickListener(this);
		textViewTencentWeibo.setOnClickListener(this);

		textViewSMS.setOnClickListener(this);
		textViewEmail.setOnClickListener(this);

		textViewCollect = (TextView) this.findViewById(R.id.action_collect);
		textViewCollect.setOnClickListener(this);

	}

	/**
	 * Posts whatever content is currently on the controller to one platform and reports the result
	 * in a toast. Code 200 counts as success; -101 adds a "not authorized" label; any other code
	 * shows only the number.
	 */
	private void postShare(SHARE_MEDIA shareMedia) {

		mController.postShare(mActivity, shareMedia, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {

				if (eCode == 200) {
					Toast.makeText(mActivity, "分享成功", Toast.LENGTH_SHORT).show();
				} else {
					String eMsg = "";
					if (eCode == -101) {
						eMsg = "没有授权";
					}
					Toast.makeText(mActivity,
							"分享失败[" + eCode + "] " + eMsg, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

	}

	/**
	 * Every branch falls through to the final dismiss, so the dialog closes after any action,
	 * including a failed save.
	 */
	@Override
	public void onClick(View view) {

		int clickedId = view.getId();

		if (clickedId == R.id.more_action_cancel_btn) {

			dismiss();

		} else if (clickedId == R.id.action_share_weixin_friend) {// 微信

			// The platform-specific content must be set before postShare, or the post would carry
			// the previous share's content.
			setShareContent_Weixin();
			postShare(SHARE_MEDIA.WEIXIN);

		} else if (clickedId == R.id.action_share_weixin_quanzi) {// 微信朋友圈

			setShareContent_WxPy();
			postShare(SHARE_MEDIA.WEIXIN_CIRCLE);

		} else if (clickedId == R.id.action_share_qq_friend) {// QQ

			setShareContent_QQ();
			postShare(SHARE_MEDIA.QQ);

		} else if (clickedId == R.id.action_share_qzone) {// QQ空间

			setShareContent_Qzone();
			postShare(SHARE_MEDIA.QZONE);

		} else if (clickedId == R.id.action_share_sina) {// 新浪微博

			// Sina and Tencent Weibo use the generic text and image rather than a platform content
			// object.
			setShareContent();
			postShare(SHARE_MEDIA.SINA);

		} else if (clickedId == R.id.action_share_tencent_weibo) {// QQ微博

			setShareContent();
			postShare(SHARE_MEDIA.TENCENT);

		} else if (clickedId == R.id.action_share_sms) {// 短信

			// Sends an SMS draft with no recipient whose body is "title:link", handed to whatever
			// app handles smsto.
			Intent intent = new Intent(Intent.ACTION_SENDTO,
					Uri.parse("smsto:"));
			intent.putExtra(
					"sms_body",
					new StringBuffer().append(mItem.getTitle()).append(":")
							.append(getShareUrl(mCollectThread.getThreadID()))
							.toString());
			mActivity.startActivity(intent);

		} else if (clickedId == R.id.action_share_email) {// 邮件

			// 添加邮件分享到平台配置列表
			EmailHandler emailHandler = new EmailHandler();
			emailHandler.addToSocialSDK();

			setShareContent();
			mController.shareEmail(mActivity);

		} else if (clickedId == R.id.action_collect) {// 收藏和取消收藏

			try {
				// Unsaving removes the row by thread ID without a toast; saving stores the copied
				// record as JSON under the same ID.
				if (hasCollected) {// 删除收藏

					db.deleteThread(mCollectThread.getThreadID());

				} else {// 添加收藏

					db.add(mCollectThread.getThreadID(),
							mCollectThread.toJson().toString());

					Toast.makeText(mActivity, "保存成功", Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		// 关闭对话框
		dismiss();
	}

	/**
	 * Sets the generic share text and image on the controller. Titles over 80 characters become
	 * their first 70 plus " ...", so a 100-character title shrinks to 74 while one of 75 stays
	 * whole. The text is title, newline, link, and an attribution naming the app with "客户端" before
	 * the closing parenthesis.
	 */
	private void setShareContent() {

		String contentUrlString = getShareUrl(mCollectThread.getThreadID());
		String mTitle = mCollectThread.getTitle();

		if (mTitle.length() > 80) {
			mTitle = new StringBuffer().append(mTitle.substring(0, 70))
					.append(" ...").toString();
		}

		String mTextContent = new StringBuffer()
				.append(mTitle)
				.append("\n")
				.append(contentUrlString)
				.append(" (分享来自@")
				.append(mActivity.getResources().getString(R.string.app_name))
				.append("客户端)").toString();

		mController.setShareContent(mTextContent);

		// Uses the thread's first content image; with none, it falls back to the app icon decoded
		// from resources.
		String imageUrl = getContentImg(mItem.getContentList());
		if (!imageUrl.equals("")) {
			mController.setShareMedia(new UMImage(mActivity, imageUrl));
		} else {
			mController.setShareMedia(new UMImage(mActivity, BitmapFactory
					.decodeResource(mActivity.getResources(), R.drawable.icon)));
		}
	}

	/**
	 * Walks the content list in order and returns the first entry whose image is non-null and
	 * non-empty, or "" when none qualifies, which callers treat as "use the icon". An empty list
	 * also returns "".
	 */
	private String getContentImg(List<ImgAndTxtEntity> list) {
		String ImgUrl = "";
		for (ImgAndTxtEntity imgtxt : list) {
			if (imgtxt.getImg() != null && !imgtxt.getImg().equals("")) {
				ImgUrl = imgtxt.getImg();
				break;
			}
		}
		return ImgUrl;
	}

	/**
	 * Builds the WeChat content from mItem: same truncation as the generic text but a shorter
	 * attribution without "客户端". It registers a WeChat handler with the app ID from
	 * CommonUtil.getThirdKey, then puts text, title, link and image into one content object that
	 * replaces the controller's share media.
	 */
	private void setShareContent_Weixin() {

		String contentUrlString = getShareUrl(mItem.getThreadID());

		String mTitle = mItem.getTitle();
		String mTextContent = "";

		if (mTitle.length() > 80) {
			mTitle = new StringBuffer().append(mTitle.substring(0, 70))
					.append(" ...").toString();

			mTextContent = new StringBuffer().append(mTitle).append("\n")
					.append(contentUrlString).append(" (分享来自@")
					.append(mActivity.getResources().getString(R.string.app_name))
					.append(")").toString();

		} else {

			mTextContent = new StringBuffer().append(mTitle).append("\n")
					.append(contentUrlString).append(" (分享来自@")
					.append(mActivity.getResources().getString(R.string.app_name))
					.append(")").toString();

		}

		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(mActivity, CommonUtil
				.getThirdKey(mActivity).getWxappid());
		wxHandler.addToSocialSDK();

		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(mTextContent);
		weixinContent.setTitle(mTitle);
		weixinContent.setTargetUrl(contentUrlString);

		String imageUrl = getContentImg(mItem.getContentList());
		if (!imageUrl.equals("")) {
			weixinContent.setShareMedia(new UMImage(mActivity, imageUrl));
		} else {
			weixinContent.setShareMedia(new UMImage(mActivity, BitmapFactory
					.decodeResource(mActivity.getResources(), R.drawable.icon)));
		}
		mController.setShareMedia(weixinContent);
	}

	// 重新设置内容
	private void setShareContent_WxPy() {

		String contentUrlString = getShareUrl(mItem.getThreadID());

		String mTitle = mItem.getTitle();
		String mTextContent = "";

		if (mTitle.length() > 80) {
			mTitle = new StringBuffer().append(mTitle.substring(0, 70))
					.append(" ...").toString();
			mTextContent = new StringBuffer().append(mTitle).append("\n")
					.append(contentUrlString).append(" (分享来自@")
					.append(mActivity.getResources().getString(R.string.app_name))
					.append(")").toString();
		} else {
			mTextContent = new StringBuffer().append(mTitle).append("\n")
					.append(contentUrlString).append(" (分享来自@")
					.append(mActivity.getResources().getString(R.string.app_name))
					.append(")").toString();
		}

		mController.setShareContent(mTextContent);

		// 设置朋友圈分享的内容
		// 添加微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(mActivity, CommonUtil
				.getThirdKey(mActivity).getWxappid());
		// Must be set before addToSocialSDK, as registration takes the handler as it is at that
		// moment.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(mTextContent);
		circleMedia.setTitle(mTitle);

		String imageUrl = getContentImg(mItem.getContentList());
		if (!imageUrl.equals("")) {
			circleMedia.setShareMedia(new UMImage(mActivity, imageUrl));
		} else {
			circleMedia.setShareMedia(new UMImage(mActivity, BitmapFactory
					.decodeResource(mActivity.getResources(), R.drawable.icon)));
		}
		// The target URL is what the Moments card opens; the text alone does not carry it as a
		// link.
		circleMedia.setTargetUrl(contentUrlString);
		mController.setShareMedia(circleMedia);

	}

	/**
	 * Builds QQ friend content the same way as WeChat: truncated title, link and short
	 * attribution, with a QQ handler registered first and the first content image or the icon as
	 * media.
	 */
	private void setShareContent_QQ() {

		String contentUrlString = getShareUrl(mItem.getThreadID());

		String mTitle = mItem.getTitle();
		String mTextContent = "";

		if (mTitle.length() > 80) {
			mTitle = new StringBuffer().append(mTitle.substring(0, 70))
					.append(" ...").toString();

			mTextContent = new StringBuffer().append(mTitle).append("\n")
					.append(contentUrlString).append(" (分享来自@")
					.append(mActivity.getResources().getString(R.string.app_name))
					.append(")").toString();

		} else {

			mTextContent = new StringBuffer().append(mTitle).append("\n")
					.append(contentUrlString).append(" (分享来自@")
					.append(mActivity.getResources().getString(R.string.app_name))
					.append(")").toString();
		}

		// 添加QQ平台
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mActivity,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(mTextContent);
		qqShareContent.setTitle(mTitle);

		String imageUrl = getContentImg(mItem.getContentList());
		if (!imageUrl.equals("")) {
			qqShareContent.setShareMedia(new UMImage(mActivity, imageUrl));
		} else {
			qqShareContent.setShareMedia(new UMImage(mActivity, BitmapFactory
					.decodeResource(mActivity.getResources(), R.drawable.icon)));
		}

		qqShareContent.setTargetUrl(contentUrlString);

		mController.setShareMedia(qqShareContent);
	}

	/**
	 * Same steps for Qzone, using the Qzone handler and content type; the target URL is set before
	 * title and image, which has no effect on the result.
	 */
	private void setShareContent_Qzone() {

		String contentUrlString = getShareUrl(mItem.getThreadID());

		String mTitle = mItem.getTitle();
		String mTextContent = "";

		if (mTitle.length() > 80) {
			mTitle = new StringBuffer().append(mTitle.substring(0, 70))
					.append(" ...").toString();

			mTextContent = new StringBuffer().append(mTitle).append("\n")
					.append(contentUrlString).append(" (分享来自@")
					.append(mActivity.getResources().getString(R.string.app_name))
					.append(")").toString();

		} else {

			mTextContent = new StringBuffer().append(mTitle).append("\n")
					.append(contentUrlString).append(" (分享来自@")
					.append(mActivity.getResources().getString(R.string.app_name))
					.append(")").toString();
		}

		// 添加QQ空间平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mActivity,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();

		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(mTextContent);
		qzone.setTargetUrl(contentUrlString);
		qzone.setTitle(mTitle);

		String imageUrl = getContentImg(mItem.getContentList());
		if (!imageUrl.equals("")) {
			qzone.setShareMedia(new UMImage(mActivity, imageUrl));
		} else {
			qzone.setShareMedia(new UMImage(mActivity, BitmapFactory
					.decodeResource(mActivity.getResources(), R.drawable.icon)));
		}

		// Replaces the controller's media with the Qzone object, so the next Weibo or email share
		// must call setShareContent again to restore generic media.
		mController.setShareMedia(qzone);
	}
}
