/*
 * Shows share actions that recommend the app itself. onCreate wires each action button in the
 * caller's layout to onClick. For a platform, onClick registers that platform's handler with the
 * shared social service and calls postShare; for SMS it starts an intent directly; for email it
 * posts through the same service. postShare loads the service with the recommendation text and the
 * app icon. For platforms with their own content type it also adds the title and the target link,
 * then posts and reports the result in a toast. The service comes from the application, so content
 * set here stays on it after the dialog closes.
 */
package com.vallelor.ms.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.vallelor.ms.R;
import com.vallelor.ms.TieXueAndroidApplication;
import com.vallelor.ms.utils.CommonUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * “分享应用”：与ShareDialog相同的分享平台、短信和邮件，分享的是应用自己的链接。
 * 内容视图（pop_window_news_share_action）由调用者在show()之前设置。
 */
public class ShareAppDialog extends Dialog implements View.OnClickListener {

	private Activity mActivity;
	private UMSocialService mController;
	private String appName;
	/** 应用自己的链接 */
	private String shareUrl = "http://m." + TieXueAndroidApplication.BASE_DOMAIN;
	/**
	 * Built once from the app name and shareUrl. It is the text for every platform, the SMS body
	 * and the email.
	 */
	private String shareText;

	public ShareAppDialog(Activity activity) {
		super(activity, R.style.MessageDialog);
		mActivity = activity;
		mController = TieXueAndroidApplication.umSocialService_Share;
		appName = activity.getResources().getString(R.string.app_name);
		shareText = "推荐使用" + appName + "客户端：" + shareUrl;
		// A tap outside the dialog closes it, the same as the cancel button.
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view must already be set when this runs, or the findViewById calls below
		// return null.
		super.onCreate(savedInstanceState);
		// 收藏只对帖子有意义
		findViewById(R.id.action_collect).setVisibility(View.GONE);
		// The cancel button is listed so it reaches onClick. It matches no branch there and only
		// dismisses.
		int[] ids = { R.id.more_action_cancel_btn, R.id.action_share_weixin_friend,
				R.id.action_share_weixin_quanzi, R.id.action_share_qq_friend, R.id.action_share_qzone,
				R.id.action_share_sina, R.id.action_share_tencent_weibo, R.id.action_share_sms,
				R.id.action_share_email };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View view) {
		int clickedId = view.getId();
		if (clickedId == R.id.action_share_weixin_friend) {// 微信
			// Each platform branch registers its handler right before posting. The WeChat app id
			// comes from CommonUtil.getThirdKey each time.
			new UMWXHandler(mActivity, CommonUtil.getThirdKey(mActivity).getWxappid()).addToSocialSDK();
			postShare(new WeiXinShareContent(), SHARE_MEDIA.WEIXIN);
		} else if (clickedId == R.id.action_share_weixin_quanzi) {// 微信朋友圈
			UMWXHandler wxCircleHandler = new UMWXHandler(mActivity, CommonUtil.getThirdKey(mActivity).getWxappid());
			// setToCircle(true) sends this handler's shares to Moments, matching WEIXIN_CIRCLE
			// below.
			wxCircleHandler.setToCircle(true);
			wxCircleHandler.addToSocialSDK();
			postShare(new CircleShareContent(), SHARE_MEDIA.WEIXIN_CIRCLE);
		} else if (clickedId == R.id.action_share_qq_friend) {// QQ
			new UMQQSsoHandler(mActivity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY").addToSocialSDK();
			postShare(new QQShareContent(), SHARE_MEDIA.QQ);
		} else if (clickedId == R.id.action_share_qzone) {// QQ空间
			new QZoneSsoHandler(mActivity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY").addToSocialSDK();
			postShare(new QZoneShareContent(), SHARE_MEDIA.QZONE);
		} else if (clickedId == R.id.action_share_sina) {// 新浪微博
			// Sina and Tencent Weibo register no handler here and pass null content.
			postShare(null, SHARE_MEDIA.SINA);
		} else if (clickedId == R.id.action_share_tencent_weibo) {// QQ微博
			postShare(null, SHARE_MEDIA.TENCENT);
		} else if (clickedId == R.id.action_share_sms) {// 短信
			// SENDTO with a bare smsto: URI opens the SMS app with no recipient. sms_body fills in
			// the text.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			intent.putExtra("sms_body", shareText);
			mActivity.startActivity(intent);
		} else if (clickedId == R.id.action_share_email) {// 邮件
			// Email goes through the social service, not an intent, so its handler is registered
			// and the text set before shareEmail.
			new EmailHandler().addToSocialSDK();
			mController.setShareContent(shareText);
			mController.shareEmail(mActivity);
		}
		// Reached after every branch, including the cancel button.
		dismiss();
	}

	/** 平台内容为null时只用通用的文字和图标 */
	private void postShare(BaseShareContent content, SHARE_MEDIA shareMedia) {
		// The icon is decoded on each call. The same image serves as the generic media and as the
		// platform content's media.
		UMImage image = new UMImage(mActivity,
				BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.icon));
		mController.setShareContent(shareText);
		mController.setShareMedia(image);
		// Platform content adds the app name as title and the link as target URL, then becomes the
		// service's media in place of the bare image set above.
		if (content != null) {
			content.setShareContent(shareText);
			content.setTitle(appName);
			content.setTargetUrl(shareUrl);
			content.setShareMedia(image);
			mController.setShareMedia(content);
		}
		mController.postShare(mActivity, shareMedia, new SocializeListeners.SnsPostListener() {

			// onStart does nothing; only completion is reported.
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				// 200 means success. Any other code shows the failure with that code: -101 shows
				// 分享失败[-101] 没有授权, while 500 shows 分享失败[500] with nothing after it.
				if (eCode == 200) {
					Toast.makeText(mActivity, "分享成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mActivity, "分享失败[" + eCode + "] " + (eCode == -101 ? "没有授权" : ""),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
