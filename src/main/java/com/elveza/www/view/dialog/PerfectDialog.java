/*
 * Builds a small dialog in code: an optional "!" mark, a title, and a button row with a hidden
 * cancel button and a confirm button. Setters return the dialog so calls can be chained before
 * show. Both buttons go to one onClick, which picks the matching listener. Once a listener is set
 * it replaces the default close, so it must call dismiss itself if the dialog should go away.
 */
package com.elveza.www.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框: 标题, 确定按钮, 可选的取消按钮; 按钮没有设置监听时点了就关闭.
 * alertType 3 为警告, 标题前显示"!"
 */
public class PerfectDialog extends Dialog implements View.OnClickListener {
	/**
	 * Only WARNING_TYPE changes the layout; any other value builds the normal dialog.
	 */
	public static final int NORMAL_TYPE = 0, WARNING_TYPE = 3;

	/** 按钮点击 */
	public interface OnSweetClickListener {
		void onClick(PerfectDialog sweetAlertDialog);
	}

	private final TextView mTitle;
	private final Button mCancel, mConfirm;
	private OnSweetClickListener mCancelClickListener, mConfirmClickListener;

	public PerfectDialog(Context context) {
		this(context, NORMAL_TYPE);
	}

	public PerfectDialog(Context context, int alertType) {
		super(context);
		// Must come before setContentView, which the constructor calls last.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		// 16dp in pixels around the whole content.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		if (alertType == WARNING_TYPE) {
			TextView mark = new TextView(context);
			mark.setText("!");
			// setTextSize with one argument is in sp.
			mark.setTextSize(32);
			mark.setTextColor(0xFFF8BB86);
			layout.addView(mark);
		}
		mTitle = new TextView(context);
		mTitle.setTextSize(18);
		mTitle.setGravity(Gravity.CENTER);
		layout.addView(mTitle);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.CENTER);
		mCancel = new Button(context);
		mCancel.setText("取消");
		// Hidden until showCancelButton(true).
		mCancel.setVisibility(View.GONE);
		mCancel.setOnClickListener(this);
		buttons.addView(mCancel);
		mConfirm = new Button(context);
		mConfirm.setText("确定");
		mConfirm.setOnClickListener(this);
		buttons.addView(mConfirm);
		layout.addView(buttons);
		setContentView(layout);
	}

	public PerfectDialog setTitleText(String text) {
		mTitle.setText(text);
		return this;
	}

	public PerfectDialog setCancelText(String text) {
		mCancel.setText(text);
		return this;
	}

	public PerfectDialog setConfirmText(String text) {
		mConfirm.setText(text);
		return this;
	}

	public PerfectDialog showCancelButton(boolean show) {
		mCancel.setVisibility(show ? View.VISIBLE : View.GONE);
		return this;
	}

	public PerfectDialog setCancelClickListener(OnSweetClickListener listener) {
		mCancelClickListener = listener;
		return this;
	}

	public PerfectDialog setConfirmClickListener(OnSweetClickListener listener) {
		mConfirmClickListener = listener;
		return this;
	}

	@Override
	public void onClick(View v) {
		// Any view other than the cancel button counts as confirm; these are the only two that
		// register this listener.
		OnSweetClickListener listener = v == mCancel ? mCancelClickListener : mConfirmClickListener;
		if (listener != null) {
			// With a listener set, the dialog stays open unless the listener dismisses it.
			listener.onClick(this);
		} else {
			dismiss();
		}
	}
}
