// Stand-in for the UMeng social SDK: WeChat friends / moments handler (sign-in not rebuilt).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	private final String mAppId;
	private final String mAppSecret;
	/** true：朋友圈，false：好友 */
	private boolean mToCircle;

	public UMWXHandler(Context context, String appId, String appSecret) {
		super(5654);
		mAppId = appId;
		mAppSecret = appSecret;
	}

	public void setToCircle(boolean toCircle) {
		mToCircle = toCircle;
	}
}
