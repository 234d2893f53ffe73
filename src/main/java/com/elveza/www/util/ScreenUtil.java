/*
 * Reads the display size in pixels from the context's resources and returns it as a two-element
 * array, width first.
 */
package com.elveza.www.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕
 */
public class ScreenUtil {

	/** 屏幕分辨率 {宽, 高}（像素） */
	public static int[] getResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
