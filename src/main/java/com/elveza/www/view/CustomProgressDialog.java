/*
 * Dialog whose content is built in code: a vertical, centred, padded layout on a translucent black
 * background. It holds a spinner and a white loading message taken from string resources, and uses
 * the CustomProgressDialog style.
 */
package com.elveza.www.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.www.R;

/**
 * 加载中的对话框: 转圈加一行提示
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// Converts 16dp to pixels. For example, density 2 gives 32.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		// The alpha byte is 0xCC = 204 of 255, so the black is 80% opaque.
		layout.setBackgroundColor(0xCC000000);
		layout.addView(new ProgressBar(context));
		TextView message = new TextView(context);
		message.setText(R.string.pull_to_refresh_header_hint_loading);
		message.setTextColor(0xFFFFFFFF);
		layout.addView(message);
		setContentView(layout);
	}
}
