// Stand-in for the Google AdMob legacy SDK: an empty layout, no ad is loaded or shown.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 释放广告：没有可释放的 */
	public void destroy() {
	}
}
