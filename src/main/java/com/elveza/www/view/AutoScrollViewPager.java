/*
 * ViewPager that pages itself using a main-thread Handler. startAutoScroll posts scrollOnce after
 * the interval, and the runnable posts itself again while isAutoScroll stays true.
 * dispatchTouchEvent pauses paging on press when enabled and reports a tap whose movement stays
 * within the touch slop. It resumes paging on release or cancel. Detaching from the window removes
 * any pending post.
 */
package com.elveza.www.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 自动翻页的ViewPager: 每隔interval毫秒翻到下一页, cycle时最后一页之后回到第一页;
 * 手指按住时可暂停翻页, 轻点一下回调当前页的位置
 */
public class AutoScrollViewPager extends ViewPager {

	/** 轻点回调 */
	public interface SingleTouchListener {
		void onSingleTouch(int position);
	}

	/**
	 * In milliseconds. A new value is used from the next post onward.
	 */
	private long interval = 1500;
	private boolean isCycle = true;
	private boolean stopScrollWhenTouch = true;
	private boolean isAutoScroll;
	/**
	 * Marks a pause caused by touch, so release restarts only scrolling that the touch stopped,
	 * not scrolling stopped through stopAutoScroll.
	 */
	private boolean isStopByTouch;
	private SingleTouchListener singleTouchListener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final int touchSlop;
	private float downX, downY;

	private final Runnable scrollOnce = new Runnable() {
		@Override
		public void run() {
			scrollOnce();
			// Checked after paging, so stopAutoScroll called during the wait ends the chain.
			if (isAutoScroll) {
				handler.postDelayed(this, interval);
			}
		}
	};

	public AutoScrollViewPager(Context context) {
		this(context, null);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		this.stopScrollWhenTouch = stopScrollWhenTouch;
	}

	public void setOnSingleTouchListener(SingleTouchListener singleTouchListener) {
		this.singleTouchListener = singleTouchListener;
	}

	public void startAutoScroll() {
		isAutoScroll = true;
		// Pending posts are removed first, so calling start twice does not run two chains at once.
		handler.removeCallbacks(scrollOnce);
		handler.postDelayed(scrollOnce, interval);
	}

	public void stopAutoScroll() {
		isAutoScroll = false;
		handler.removeCallbacks(scrollOnce);
	}

	/** 翻到下一页; 到最后一页时cycle则回到第一页 */
	private void scrollOnce() {
		int count = getAdapter() == null ? 0 : getAdapter().getCount();
		// With zero or one page there is nothing to flip, but the runnable keeps posting itself
		// while auto scroll is on.
		if (count <= 1) {
			return;
		}
		int next = getCurrentItem() + 1;
		if (next >= count) {
			if (!isCycle) {
				return;
			}
			// Jumps to the first page without animation instead of sweeping back through every
			// page. For example, with 3 pages on page 2, next = 3 ≥ 3, so it goes to page 0.
			setCurrentItem(0, false);
		} else {
			setCurrentItem(next, true);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			if (stopScrollWhenTouch && isAutoScroll) {
				isStopByTouch = true;
				stopAutoScroll();
			}
			break;
		case MotionEvent.ACTION_UP:
			// Counts as a tap only when both axes moved less than touchSlop since the press.
			if (singleTouchListener != null && Math.abs(ev.getX() - downX) < touchSlop
					&& Math.abs(ev.getY() - downY) < touchSlop) {
				singleTouchListener.onSingleTouch(getCurrentItem());
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			if (isStopByTouch) {
				isStopByTouch = false;
				startAutoScroll();
			}
			break;
		default:
			break;
		}
		// Sent on every event so parents such as scroll views or outer pagers do not take the
		// pager's drags.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Pending posts would otherwise keep firing after detach. isAutoScroll itself is left as
		// it was.
		handler.removeCallbacks(scrollOnce);
		super.onDetachedFromWindow();
	}
}
