// Stand-in for the UMeng social SDK: Sina Weibo sign-in handler (sign-in not rebuilt).
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {

	public SinaSsoHandler() {
		super(5650);
	}
}
