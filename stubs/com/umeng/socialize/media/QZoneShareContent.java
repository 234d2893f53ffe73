// Stand-in for the UMeng social SDK: share content for QQ zone (QQ 空间).
package com.umeng.socialize.media;

public class QZoneShareContent extends SimpleShareContent {
}
