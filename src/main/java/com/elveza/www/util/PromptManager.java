package com.elveza.www.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class PromptManager {

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static void showToast(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}
}
