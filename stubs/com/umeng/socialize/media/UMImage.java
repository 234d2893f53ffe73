// Stand-in for the UMeng social SDK: a share image given by its address.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {

	private final String mUrl;

	public UMImage(Context context, String url) {
		mUrl = url;
	}
}
