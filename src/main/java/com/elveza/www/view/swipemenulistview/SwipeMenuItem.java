/*
 * Settings for one menu button, read directly by SwipeMenuListView through package access when it
 * builds a row.
 */
package com.elveza.www.view.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 滑出菜单中的一项: 背景、文字、文字颜色和大小(sp)、宽度(px)
 */
public class SwipeMenuItem {
	final Context context;
	Drawable background;
	String title;
	/**
	 * Defaults to 0, which is a transparent colour, if never set.
	 */
	int titleColor;
	int titleSize;
	/**
	 * Width in pixels. The row's menu width is the sum over its items, and a total of zero
	 * disables swiping.
	 */
	int width;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
