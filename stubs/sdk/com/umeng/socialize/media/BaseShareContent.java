// Stand-in for the UMeng social SDK: the content of a share to one platform (never sent here).
package com.umeng.socialize.media;

public abstract class BaseShareContent implements UMediaObject {

	public void setShareContent(String text) {
	}

	public void setTitle(String title) {
	}

	public void setTargetUrl(String url) {
	}

	public void setShareMedia(UMImage image) {
	}
}
