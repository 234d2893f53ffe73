/*
 * Grid of forum sections that takes all behaviour from SelectPictureGridView unchanged, adding
 * only the two-argument constructor.
 */
package com.elveza.www.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 版块的gridView: 和SelectPictureGridView一样不滚动, 显示全部行
 */
public class ForumGroupGridView extends SelectPictureGridView {

	public ForumGroupGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
