/*
 * Fades an image in only the first time its URI finishes loading into an ImageView; later loads of
 * the same URI, such as when a list row scrolls back into view, show at once. The set of seen URIs
 * is static, so one fade per URI is shared by all listeners.
 */
package com.elveza.www.listener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 图片加载监听: 某个地址的图片第一次显示时淡入, 以后再显示(如列表回滚)直接出现.
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	/** 已显示过的图片地址, 所有实例共用 */
	static final Set<String> displayedImages = Collections.synchronizedSet(new HashSet<String>());

	/** 淡入时长(毫秒) */
	private static final int FADE_IN_TIME = 500;

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// Failed loads (null bitmap) and non-ImageView targets are not recorded, so a later
		// successful load of the same URI still fades in.
		if (loadedImage != null && view instanceof ImageView) {
			// add 返回 true 表示第一次显示
			if (displayedImages.add(imageUri)) {
				FadeInBitmapDisplayer.animate(view, FADE_IN_TIME);
			}
		}
	}
}
