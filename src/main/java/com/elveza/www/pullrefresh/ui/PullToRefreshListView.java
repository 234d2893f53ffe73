/*
 * Supplies a ListView and, when scroll loading is enabled, adds a second footer inside the list
 * whose state follows the base footer, so the loading hint scrolls in with the rows.
 */
package com.elveza.www.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可下拉刷新的ListView; 开启滚动加载时, 滚到最后一项停下就加载更多, 提示显示在列表脚部
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private LoadingLayout mLoadMoreFooter;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setOnScrollListener(this);
		return listView;
	}

	@Override
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		super.setScrollLoadEnabled(scrollLoadEnabled);
		if (scrollLoadEnabled && mLoadMoreFooter == null) {
			mLoadMoreFooter = new LoadingLayout(getContext(), false);
			// Added at most once; later calls only show or hide it. Passing false makes the footer
			// row not selectable.
			getRefreshableView().addFooterView(mLoadMoreFooter, null, false);
		}
		if (mLoadMoreFooter != null) {
			mLoadMoreFooter.setVisibility(scrollLoadEnabled ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void setFooterState(int state) {
		super.setFooterState(state);
		if (mLoadMoreFooter != null) {
			// Each footer state change reaches both the base footer and the in-list footer.
			mLoadMoreFooter.setState(state);
		}
	}
}
