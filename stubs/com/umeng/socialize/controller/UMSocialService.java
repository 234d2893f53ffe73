// Stand-in for the UMeng social SDK: keeps the share content; a share completes at once with status 200, no panel is shown.
// Sign-in is a sign-in service and is not rebuilt: doOauthVerify hands back a local test identity at once.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.media.UMediaObject;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {

	private final SocializeEntity mEntity;
	private String mShareContent;
	private final List<UMediaObject> mShareMedia = new ArrayList<UMediaObject>();

	UMSocialService(String descriptor) {
		mEntity = new SocializeEntity(descriptor);
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	public void setShareContent(String content) {
		mShareContent = content;
	}

	/** 图片或某个平台的分享内容 */
	public void setShareMedia(UMediaObject media) {
		mShareMedia.add(media);
	}

	/** 分享面板不重建：不打开任何界面 */
	public void openShare(Context context, boolean fromPopup) {
	}

	/** 分享立即完成 */
	public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
		// Both callbacks run before postShare returns; the UMeng SDK reports later, after posting
		// over the network.
		listener.onStart();
		listener.onComplete(platform, 200, mEntity);
	}

	/** 第三方授权（替身）：不连任何平台，立即给出本机测试身份 local-<平台> */
	public void doOauthVerify(Context context, SHARE_MEDIA platform, UMAuthListener listener) {
		String name = platform.name().toLowerCase();
		Bundle value = new Bundle();
		value.putString("uid", "local-" + name);
		value.putString("access_token", "local-token-" + name);
		value.putString("screen_name", "tester_" + name);
		listener.onComplete(value, platform);
	}
}
