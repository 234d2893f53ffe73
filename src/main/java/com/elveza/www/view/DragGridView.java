/*
 * Subclass of SelectPictureGridView that adds only the two-argument constructor used when
 * inflating from layout XML.
 */
package com.elveza.www.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 自定义版块的gridView: 不滚动, 显示全部行; 版块的移动由ForumCustomPlatesChangeActivity点击完成
 */
public class DragGridView extends SelectPictureGridView {

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
