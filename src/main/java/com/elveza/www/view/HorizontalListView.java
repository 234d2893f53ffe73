/*
 * Horizontal adapter-backed strip that creates every adapter item as a child at once and places
 * them side by side, offset by a single scroll value. Touch events go through a GestureDetector.
 * Drags change mScrollX through scrollToX, which requests a layout, and onLayout then shifts all
 * children left by that amount. Taps are hit-tested against child bounds. Any adapter change
 * rebuilds every child through resetViews, so views are not recycled.
 */
package com.elveza.www.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表: 适配器的每一项从左到右排开, 左右拖动浏览, 点一项回调OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	/**
	 * Horizontal scroll in pixels, clamped by scrollToX to the range 0 to (content width − view
	 * width). It is applied in onLayout rather than through View.scrollTo.
	 */
	private int mScrollX;
	/**
	 * Index of the selected child, set by setSelection and not range-checked, so getSelectedView
	 * returns null for an out-of-range value.
	 */
	private int mSelection;
	private final GestureDetector mGesture;

	/**
	 * Both a data change and an invalidation rebuild all children from the adapter.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetViews();
		}

		@Override
		public void onInvalidated() {
			resetViews();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event lets the detector report the scroll and tap events that
				// follow.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, so the content moves left as
				// mScrollX grows.
				scrollToX(mScrollX + (int) distanceX);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						// The child index doubles as the adapter position because resetViews adds
						// one child per item, in order.
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// A new adapter always starts scrolled to the left edge.
		mScrollX = 0;
		resetViews();
	}

	/** 所有项都建成子View(横向的图片列表项数不多) */
	private void resetViews() {
		removeAllViewsInLayout();
		// Views are requested with no convertView, so each rebuild creates fresh ones. A null
		// adapter leaves the strip empty.
		for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
			View child = mAdapter.getView(i, null, this);
			LayoutParams lp = child.getLayoutParams();
			// Children without layout params get wrap-content width and full height. Passing true
			// suppresses a layout request per child; the single requestLayout after the loop
			// covers them all.
			addViewInLayout(child, -1, lp != null ? lp : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return getChildAt(mSelection);
	}

	/** 选中一项并滚到让它可见 */
	@Override
	public void setSelection(int position) {
		mSelection = position;
		View child = getChildAt(position);
		if (child != null) {
			// child.getLeft() already has −mScrollX applied by onLayout, so adding mScrollX gives
			// the child's offset within the content. scrollToX then clamps it, so items near the
			// end may not reach the left edge.
			scrollToX(child.getLeft() + mScrollX);
		}
	}

	private void scrollToX(int x) {
		// The last child's right edge plus the current scroll is the total content width. For
		// example, right 700 at scroll 100 gives 800, and a 480px view then allows at most 320. If
		// the content is narrower than the view, the upper bound is negative and the outer max
		// pins the scroll to 0.
		int contentWidth = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() + mScrollX;
		mScrollX = Math.max(0, Math.min(x, contentWidth - getWidth()));
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// Width is exact if given in pixels, otherwise unconstrained so items keep their
			// natural width. Height is exact if given in pixels, at most the strip height for
			// wrap-content, and exactly the strip height otherwise (match-parent).
			child.measure(lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), lp.height >= 0 ? MeasureSpec.makeMeasureSpec(
					lp.height, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(height,
					lp.height == LayoutParams.WRAP_CONTENT ? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Children sit edge to edge starting from x = −mScrollX, top-aligned at their measured
		// height.
		int x = -mScrollX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children still receive the event, but the return value comes from the gesture detector.
		// The detector claims every down, so the later move and up events keep arriving here.
		super.dispatchTouchEvent(ev);
		return mGesture.onTouchEvent(ev);
	}
}
