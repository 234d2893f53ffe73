/*
 * Tab row for a ViewPager, built in setViewPager from the adapter's page count and titles. The
 * strip registers its own page listener. That listener records the current page and swipe
 * fraction, scrolls the row so the active tab stays in view, requests a redraw of the indicator,
 * and then forwards each callback to the optional delegate set by setOnPageChangeListener. onDraw
 * reads that same position and offset to slide the underline between neighbouring tabs.
 * setViewPager must be called after the pager has its adapter.
 */
package com.elveza.www.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager上方可横向滚动的页签: 页签文字取自适配器的getPageTitle, 点页签翻到该页,
 * 当前页签下画指示条并滚到可见处
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	private final LinearLayout tabsContainer;
	private final Paint rectPaint = new Paint();
	private ViewPager pager;
	private OnPageChangeListener delegatePageListener;
	/**
	 * The page at the left of a swipe and the fraction (0 to 1) toward the next page. Both are
	 * updated from onPageScrolled and read by onDraw.
	 */
	private int currentPosition;
	private float currentPositionOffset;
	private final int indicatorHeight, tabPadding, scrollOffset;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport stretches the tab row to the strip's width when the tabs are narrower than
		// it.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		// A ScrollView skips onDraw by default; this turns it on so the indicator gets painted.
		setWillNotDraw(false);
		float density = getResources().getDisplayMetrics().density;
		indicatorHeight = (int) (3 * density);
		tabPadding = (int) (12 * density);
		// Density-scaled pixels: a 3dp indicator, 12dp tab side padding, and a 52dp margin that
		// scrollToChild keeps to the left of the active tab.
		scrollOffset = (int) (52 * density);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rectPaint.setColor(0xFFE4017F);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(new PageListener());
		tabsContainer.removeAllViews();
		// Tabs are rebuilt from scratch on each call. No adapter observer is registered here, so
		// later adapter changes do not update the tabs.
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The qualified this reads the outer field, so a tab click goes to whichever
					// pager was set last.
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// Starts the indicator under the pager's current page instead of tab 0.
		currentPosition = pager.getCurrentItem();
		updateTabStyles();
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		delegatePageListener = listener;
	}

	/** 滚动使第position个页签(加上offset像素)出现在可见处 */
	public void scrollToChild(int position, int offset) {
		// There is nothing to scroll to before setViewPager adds tabs.
		if (tabsContainer.getChildCount() == 0) {
			return;
		}
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		// Except at the very start (first tab, no offset), the 52dp margin keeps part of the
		// previous tab visible. For example, a tab at left 300 scrolls to 300 − scrollOffset.
		// HorizontalScrollView clamps values that are negative or too large.
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		scrollTo(newScrollX, 0);
	}

	private void updateTabStyles() {
		// Colours follow pager.getCurrentItem(), not currentPosition, so they change when a page
		// is selected, not partway through a swipe.
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(i == pager.getCurrentItem() ? 0xFFE4017F : Color.DKGRAY);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (tabsContainer.getChildCount() == 0) {
			return;
		}
		// 指示条在当前页签和下一页签之间按翻页进度移动
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float left = currentTab.getLeft(), right = currentTab.getRight();
		// Both edges are interpolated only when partly swiped and a next tab exists. For example,
		// offset 0.5 with the current tab at 0–100 and the next at 100–250 gives an indicator from
		// 50 to 175.
		if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			left += currentPositionOffset * (nextTab.getLeft() - left);
			right += currentPositionOffset * (nextTab.getRight() - right);
		}
		// Drawn along the bottom edge in the same colour as the selected tab's text.
		canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), rectPaint);
	}

	private class PageListener implements OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			// Scrolls in proportion to the current tab's width so the strip tracks the swipe.
			scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// When a swipe settles, the scroll snaps to the selected tab with no partial offset.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				scrollToChild(pager.getCurrentItem(), 0);
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Recolours the tabs on selection, then forwards to the delegate, as each callback
			// here does.
			updateTabStyles();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
	}
}
