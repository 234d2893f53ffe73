// Stand-in for the UMeng social SDK: QQ sign-in handler (sign-in not rebuilt).
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

	private final String mAppId;
	private final String mAppKey;

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		super(5652);
		mAppId = appId;
		mAppKey = appKey;
	}
}
