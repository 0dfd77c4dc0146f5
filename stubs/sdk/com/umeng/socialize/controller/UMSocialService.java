// Stand-in for the UMeng social SDK: every platform share answers "not authorised" (-101); e-mail goes to the mail app.
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

public class UMSocialService {

	/** StatusCode.ST_CODE_SDK_NO_OAUTH of the SDK. */
	private static final int NO_OAUTH = -101;

	private SocializeConfig mConfig = new SocializeConfig();

	public SocializeConfig getConfig() {
		return mConfig;
	}

	private String mShareContent = "";

	public void setShareContent(String content) {
		mShareContent = content;
	}

	public void setShareMedia(UMediaObject media) {
	}

	public void postShare(Context context, SHARE_MEDIA platform,
			SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		listener.onComplete(platform, NO_OAUTH, null);
	}

	/** As the SDK's EmailHandler: the device's mail app gets the share text (no account needed). */
	public void shareEmail(Context context) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_TEXT, mShareContent);
		context.startActivity(intent);
	}
}
