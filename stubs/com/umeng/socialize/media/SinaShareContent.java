// Stand-in for the UMeng social SDK: share content for Sina Weibo (新浪微博).
package com.umeng.socialize.media;

public class SinaShareContent extends SimpleShareContent {
}
