// Stand-in for the UMeng social SDK: base of the QQ/WeChat/Sina sign-in handlers; sign-in is not rebuilt, no sign-in screen is ever opened.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

	private final int mRequestCode;

	protected UMSsoHandler(int requestCode) {
		mRequestCode = requestCode;
	}

	/** 授权界面的请求码 */
	public int getRequestCode() {
		return mRequestCode;
	}

	/** 加入共用的配置 */
	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().setSsoHandler(this);
	}

	/** 授权结果：没有授权界面，所以没有结果要处理 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
