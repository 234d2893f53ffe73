// Stand-in for the UMeng social SDK: share content for WeChat friends (微信好友).
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.SimpleShareContent;

public class WeiXinShareContent extends SimpleShareContent {
}
