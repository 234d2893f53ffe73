/*
 * Footer cell for a paged grid that shows one of three load states. The owner calls setStatus with
 * a STATUS constant and listens for clicks, which are enabled only in the STATUS_MORE state.
 */
package com.elveza.www.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.www.R;

/**
 * GridView最后一格的加载更多提示: 1 正在加载, 2 点击加载更多, 3 没有更多了
 */
public class GridViewFooterView extends LinearLayout {
	public static final int STATUS_LOADING = 1, STATUS_MORE = 2, STATUS_NO_MORE = 3;
	private final ProgressBar mProgress;
	private final TextView mText;

	public GridViewFooterView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		// 10dp in pixels; it sets the padding, the spinner size (doubled, so 20dp square) and the
		// gap before the text.
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		mProgress = new ProgressBar(context);
		addView(mProgress, new LayoutParams(padding * 2, padding * 2));
		mText = new TextView(context);
		mText.setPadding(padding, 0, 0, 0);
		addView(mText);
		// Starts in the clickable "load more" state.
		setStatus(STATUS_MORE);
	}

	public void setStatus(int status) {
		mProgress.setVisibility(status == STATUS_LOADING ? VISIBLE : GONE);
		// 没有更多时不能再点
		setClickable(status == STATUS_MORE);
		switch (status) {
		case STATUS_LOADING:
			mText.setText(R.string.pull_to_refresh_header_hint_loading);
			break;
		case STATUS_NO_MORE:
			mText.setText(R.string.pull_to_refresh_no_more_data);
			break;
		// Any value other than 1 or 3 shows the "more" text, but clickability follows only
		// STATUS_MORE, so status 0 shows "more" yet is not clickable.
		default:
			mText.setText(R.string.grid_view_footer_more);
			break;
		}
	}
}
