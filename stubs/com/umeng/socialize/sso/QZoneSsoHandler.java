// Stand-in for the UMeng social SDK: QQ zone sign-in handler (sign-in not rebuilt).
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

	private final String mAppId;
	private final String mAppKey;

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
		super(5653);
		mAppId = appId;
		mAppKey = appKey;
	}
}
