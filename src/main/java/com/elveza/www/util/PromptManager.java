/*
 * Shows toast messages from a context, given either as text or as a string resource id, with the
 * caller's duration.
 */
package com.elveza.www.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class PromptManager {

	public static void showToast(Context context, String text, int duration) {
		// 界面已离开时（getActivity() 为 null）回来的消息不再提示
		if (context != null) {
			Toast.makeText(context, text, duration).show();
		}
	}

	public static void showToast(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}
}
