// Stand-in for the UMeng social SDK: Tencent Weibo sign-in handler (sign-in not rebuilt).
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {

	public TencentWBSsoHandler() {
		super(5651);
	}
}
