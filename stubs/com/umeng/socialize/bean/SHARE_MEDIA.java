// Stand-in for the UMeng social SDK: the share and sign-in platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, TENCENT, WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
