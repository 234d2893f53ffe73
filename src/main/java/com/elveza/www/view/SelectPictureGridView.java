/*
 * A GridView that measures its height with an AT_MOST limit of Integer.MAX_VALUE >> 2, so it takes
 * the full height of all its rows instead of limiting itself to a scrollable viewport.
 */
package com.elveza.www.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 显示选择图片的gridView
 */
public class SelectPictureGridView extends GridView {

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The shift by 2 keeps the size inside MeasureSpec's size bits, because the top two bits
		// hold the mode.
		int mExpandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, mExpandSpec);
	}

	public SelectPictureGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SelectPictureGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectPictureGridView(Context context) {
		super(context);
	}

}
