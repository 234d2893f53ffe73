/*
 * Supplies a GridView as the refreshable view and registers the base class as its scroll listener,
 * which lets scroll loading start at the last item.
 */
package com.elveza.www.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可下拉刷新的GridView; 开启滚动加载时, 滚到最后一项停下就加载更多(提示由适配器的脚部显示)
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gridView = new GridView(context);
		gridView.setOnScrollListener(this);
		return gridView;
	}
}
