// Stand-in for the UMeng social SDK: every share answers "not authorised" (-101).
package com.umeng.socialize.controller;

import android.content.Context;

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

	public void setShareContent(String content) {
	}

	public void setShareMedia(UMediaObject media) {
	}

	public void postShare(Context context, SHARE_MEDIA platform,
			SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		listener.onComplete(platform, NO_OAUTH, null);
	}

	/** No mail platform is authorised either: nothing is sent. */
	public void shareEmail(Context context) {
	}
}
