/*
 * Hides the soft keyboard by asking the input method service to close input for the window that
 * the given view belongs to.
 */
package com.elveza.www.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public class SoftKeyBoardUtils {

	/** 收起软键盘 */
	public static void hideSoftKeyBoard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			// The view's token only identifies the window, and flag 0 adds no extra conditions to
			// hiding.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
