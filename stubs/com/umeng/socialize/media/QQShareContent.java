// Stand-in for the UMeng social SDK: share content for QQ.
package com.umeng.socialize.media;

public class QQShareContent extends SimpleShareContent {
}
