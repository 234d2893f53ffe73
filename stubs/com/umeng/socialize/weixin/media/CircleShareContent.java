// Stand-in for the UMeng social SDK: share content for WeChat moments (微信朋友圈).
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.SimpleShareContent;

public class CircleShareContent extends SimpleShareContent {
}
