// Stand-in for the UMeng social SDK: the common type of share images and share contents.
package com.umeng.socialize.media;

public interface UMediaObject {
}
