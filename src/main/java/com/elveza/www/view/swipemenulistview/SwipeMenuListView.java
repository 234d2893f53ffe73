/*
 * ListView whose rows can be dragged left to reveal a row of menu buttons. setAdapter wraps the
 * caller's adapter in MenuAdapter, which puts each row inside a SwipeMenuLayout holding the
 * content and a menu built once by the SwipeMenuCreator. dispatchTouchEvent records where a
 * gesture starts and which row it hit. isSwiping decides from the first moves whether the gesture
 * is horizontal; after that the list intercepts it, and onTouchEvent scrolls that row and settles
 * it open or shut on release. mOpenedView tracks the one open row, so touching another row or
 * recycling it closes it.
 */
package com.elveza.www.view.swipemenulistview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * 左滑一行露出菜单的ListView: 滑过菜单宽度一半松手即打开, 点菜单项回调OnMenuItemClickListener
 */
public class SwipeMenuListView extends ListView {

	/** 菜单项点击: position为行在适配器中的位置, index为菜单项序号; 返回false时菜单收起 */
	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private final int mTouchSlop;
	/**
	 * Down position of the current gesture, compared in isSwiping and used as the drag origin.
	 */
	private float mDownX, mDownY;
	/**
	 * The touched row's scroll at down, so dragging an open row continues from its current offset
	 * instead of jumping back to 0.
	 */
	private int mStartScroll;
	private boolean mSwiping;
	/**
	 * mTouchView is the row under the current gesture, or null if none; mOpenedView is the one row
	 * left open, if any.
	 */
	private SwipeMenuLayout mTouchView, mOpenedView;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		mOnMenuItemClickListener = onMenuItemClickListener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Wrapping happens here, so getAdapter returns the MenuAdapter, and the caller's adapter
		// is reached through getWrappedAdapter.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			// pointToPosition gives −1 when no row is hit; getChildAt then returns null,
			// mTouchView stays null and no swipe can start.
			int position = pointToPosition((int) mDownX, (int) mDownY);
			// Converts the adapter position to a child index among the visible rows.
			View child = getChildAt(position - getFirstVisiblePosition());
			mTouchView = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
			// 按下别的行时, 先收起已打开的菜单
			if (mOpenedView != null && mOpenedView != mTouchView) {
				mOpenedView.smoothScrollTo(0);
				mOpenedView = null;
			}
			mStartScroll = mTouchView == null ? 0 : mTouchView.getScrollX();
		}
		return super.dispatchTouchEvent(ev);
	}

	/** 横向移动超过阈值且比纵向多时开始滑动菜单 */
	private boolean isSwiping(MotionEvent ev) {
		// Once true, it stays true until release, so a swipe can't turn back into list scrolling
		// partway through. A row with zero menu width never swipes.
		if (!mSwiping && mTouchView != null && mTouchView.menuWidth > 0
				&& ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dx = Math.abs(ev.getX() - mDownX);
			// For example, with a slop of 16, a move of 20px right and 5px down starts a swipe,
			// while 20 right and 30 down does not and the list scrolls instead.
			mSwiping = dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
		}
		return mSwiping;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true takes the gesture away from child views once a swipe starts, so later
		// events reach onTouchEvent.
		return isSwiping(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isSwiping(ev)) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// A finger moving left increases the scroll. For example, start 0, down at 400 and now
			// at 300 gives 100, which swipeTo clamps to 0–menuWidth.
			mTouchView.swipeTo((int) (mStartScroll + mDownX - ev.getX()));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Past half the menu width the row opens fully, otherwise it closes. For example, with
			// a 200px menu, a scroll of 120 opens it.
			boolean open = mTouchView.getScrollX() > mTouchView.menuWidth / 2;
			mTouchView.smoothScrollTo(open ? mTouchView.menuWidth : 0);
			mOpenedView = open ? mTouchView : null;
			mSwiping = false;
			// 滑动不算点击: ListView自己的按下状态取消掉
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			break;
		default:
			break;
		}
		// All events are consumed while swiping, including actions such as extra pointers.
		return true;
	}

	/** 一行: 内容占满宽度, 菜单在它右边, 左滑时露出 */
	class SwipeMenuLayout extends ViewGroup {
		final SwipeMenu menu;
		final LinearLayout menuView;
		/**
		 * Sum of the item widths, fixed at construction; 0 means the row never swipes.
		 */
		final int menuWidth;
		View content;
		/**
		 * Adapter position last bound by getView, passed to the menu click listener.
		 */
		int position;

		SwipeMenuLayout(View content, SwipeMenu menu) {
			super(SwipeMenuListView.this.getContext());
			this.menu = menu;
			this.content = content;
			addView(content);
			menuView = new LinearLayout(getContext());
			int width = 0;
			// One TextView per item, left to right, at the item's pixel width and full row height.
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				SwipeMenuItem item = menu.getMenuItems().get(i);
				TextView tv = new TextView(getContext());
				tv.setGravity(Gravity.CENTER);
				tv.setBackground(item.background);
				tv.setText(item.title);
				tv.setTextColor(item.titleColor);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
				final int index = i;
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A listener returning true keeps the menu open. No listener, or a false
						// return, closes it and clears mOpenedView if it points to this row.
						if (mOnMenuItemClickListener == null
								|| !mOnMenuItemClickListener.onMenuItemClick(position, SwipeMenuLayout.this.menu, index)) {
							smoothScrollTo(0);
							if (mOpenedView == SwipeMenuLayout.this) {
								mOpenedView = null;
							}
						}
					}
				});
				menuView.addView(tv, new LinearLayout.LayoutParams(item.width, LinearLayout.LayoutParams.MATCH_PARENT));
				width += item.width;
			}
			menuWidth = width;
			addView(menuView);
		}

		void setContent(View view) {
			// Swaps only when the adapter returns a different view. The content is put back at
			// index 0, so it stays before menuView in child order.
			if (view != content) {
				removeView(content);
				content = view;
				addView(content, 0);
			}
		}

		void swipeTo(int x) {
			// Clamps to 0–menuWidth, so the row can't move right or past its menu.
			scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
		}

		void smoothScrollTo(int x) {
			// Animates the "scrollX" property over 200ms, which ObjectAnimator applies through
			// setScrollX.
			ObjectAnimator.ofInt(this, "scrollX", getScrollX(), x).setDuration(200).start();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			ViewGroup.LayoutParams lp = content.getLayoutParams();
			// Content takes the full row width. Its height is its fixed height if it has one, and
			// otherwise its natural unconstrained height, so match-parent is treated like
			// wrap-content.
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), lp != null && lp.height >= 0
					? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int height = content.getMeasuredHeight();
			// The menu matches the content height so the buttons fill the row.
			menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			// The menu sits just past the right edge and stays off screen until the row scrolls by
			// up to menuWidth.
			content.layout(0, 0, r - l, b - t);
			menuView.layout(r - l, 0, r - l + menuWidth, b - t);
		}
	}

	/** 把每行包进SwipeMenuLayout, 其余都交给原适配器 */
	private class MenuAdapter implements WrapperListAdapter {
		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeMenuLayout layout;
			// A recycled row keeps the menu built when it was first created; the creator is not
			// asked again.
			if (convertView instanceof SwipeMenuLayout) {
				layout = (SwipeMenuLayout) convertView;
				layout.setContent(mAdapter.getView(position, layout.content, parent));
				// 复用的行收起菜单
				layout.scrollTo(0, 0);
				if (mOpenedView == layout) {
					mOpenedView = null;
				}
			} else {
				SwipeMenu menu = new SwipeMenu();
				// Without a creator the menu is empty, its width is 0 and the row cannot swipe.
				if (mMenuCreator != null) {
					mMenuCreator.create(menu);
				}
				layout = new SwipeMenuLayout(mAdapter.getView(position, null, parent), menu);
			}
			// Updated on every bind so menu clicks report the current position.
			layout.position = position;
			return layout;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers go straight to the wrapped adapter, so its notifyDataSetChanged refreshes
			// this list.
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			// View types come from the wrapped adapter. Each reused row's content was made for the
			// same type, so passing it back as convertView matches.
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}
