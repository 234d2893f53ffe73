/*
 * Bottom-anchored option menu built in code. The fluent setters only store the theme, the item
 * texts, the listener and the cancel text. show then reads them and creates a new Dialog, with one
 * full-width button per item followed by the cancel button. Setters therefore take effect only
 * when called before show.
 */
package com.elveza.www.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 从底部弹出的操作菜单: 一列选项加一个取消按钮, 点选项回调它的序号后关闭
 * 用法: ActionSheet.init(context).setTheme(..).setItemTexts(..).setItemClickListener(..).setCancelText(..).show()
 */
public class ActionSheet {

	/** 选项点击 */
	public interface ItemClikListener {
		void onitemClick(ActionSheet actionSheet, int index);
	}

	private final Context mContext;
	private int mTheme;
	/**
	 * Starts empty, so showing without items displays just the cancel button.
	 */
	private String[] mItems = new String[0];
	private String mCancelText = "取消";
	private ItemClikListener mListener;
	/**
	 * Replaced on every show, so dismiss closes the most recently shown dialog.
	 */
	private Dialog mDialog;

	private ActionSheet(Context context) {
		mContext = context;
	}

	public static ActionSheet init(Context context) {
		return new ActionSheet(context);
	}

	/** 对话框的主题(style) */
	public ActionSheet setTheme(int theme) {
		mTheme = theme;
		return this;
	}

	public ActionSheet setItemTexts(String... items) {
		mItems = items;
		return this;
	}

	public ActionSheet setItemClickListener(ItemClikListener listener) {
		mListener = listener;
		return this;
	}

	public ActionSheet setCancelText(String cancelText) {
		mCancelText = cancelText;
		return this;
	}

	public void show() {
		// When setTheme was never called, theme 0 lets Dialog fall back to the context's default
		// dialog theme.
		mDialog = new Dialog(mContext, mTheme);
		// Must come before setContentView, because window features have to be requested before
		// content is added.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(0xFFEEEEEE);
		for (int i = 0; i < mItems.length; i++) {
			final int index = i;
			addButton(layout, mItems[i], 0xFF007AFF).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed before the callback, so it closes even when no
					// listener is set or the listener throws.
					dismiss();
					if (mListener != null) {
						// index is a per-iteration copy, so each button reports its own position
						// in mItems.
						mListener.onitemClick(ActionSheet.this, index);
					}
				}
			});
		}
		addButton(layout, mCancelText, 0xFFFF3B30).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mDialog.setContentView(layout);
		Window window = mDialog.getWindow();
		// Bottom gravity plus match-parent width stretches the sheet along the bottom edge. The
		// layout is set after setContentView so the content's own sizing does not replace it.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A tap outside closes the sheet like the cancel button does, without any callback.
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
	}

	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	private Button addButton(LinearLayout layout, String text, int color) {
		Button button = new Button(mContext);
		button.setText(text);
		button.setTextColor(color);
		layout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return button;
	}
}
