// Stand-in for the UMeng social SDK: text, title, link and image of one platform's share.
package com.umeng.socialize.media;

public class SimpleShareContent implements UMediaObject {

	private String mShareContent;
	private String mTitle;
	private String mTargetUrl;
	private UMImage mShareImage;

	public void setShareContent(String content) {
		mShareContent = content;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setTargetUrl(String url) {
		mTargetUrl = url;
	}

	public void setShareImage(UMImage image) {
		mShareImage = image;
	}

	public void setShareMedia(UMImage image) {
		mShareImage = image;
	}
}
