/*
 * ViewPager for hot topics that reports a single tap on the current page to an
 * OnSimpleClickListener and claims every drag for paging. Taps are recognised by a
 * GestureDetector, which the owner must feed with touch events obtained through
 * getGestureDetector. Only onSingleTapUp acts; the other gesture callbacks return false or do
 * nothing.
 */
package com.elveza.www.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class DigestHotTopicViewPager extends ViewPager implements
		GestureDetector.OnGestureListener {
	private GestureDetector mDetector;
    /**
	 * 监听器对象
	 */
	private OnSimpleClickListener listener;
	public DigestHotTopicViewPager(Context context) {
		super(context);
	}

	public DigestHotTopicViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor creates the detector. A pager built with the one-argument
		// constructor returns null from getGestureDetector.
		mDetector = new GestureDetector(context, this);
	}

	public GestureDetector getGestureDetector() {
		return mDetector;
	}

	@Override
	public boolean onDown(MotionEvent downEvent) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent pressEvent) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent pressEvent) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent tapEvent) {
		// Passes the index of the page showing when the tap ends. With no listener set, the tap is
		// still reported as handled.
		if(listener != null){
			listener.setOnSimpleClickListener(getCurrentItem());
		}
		return true;
	}
	
	/**
	 * 接口，监听器的声明
	 *
	 */
	public interface OnSimpleClickListener {
		/**
		 * 点击ViewPage
		 */
		void setOnSimpleClickListener(int currentItem); 
	}
	
	/**
	 * 监听器事件的初始化
	 * @param onSimpleClickListener
	 */
	public void setOnSimpleClickListener(
			OnSimpleClickListener onSimpleClickListener) {
		listener = onSimpleClickListener;
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Every ACTION_MOVE is intercepted, so children never receive drags and the pager always
		// scrolls; other actions go to ViewPager. An IllegalArgumentException from ViewPager is
		// printed and the event is not intercepted.
		boolean ret = false;
		try {
			if (event.getAction() == MotionEvent.ACTION_MOVE)  {
				ret = true;
			} else {
				ret = super.onInterceptTouchEvent(event);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		return ret;
	}
}
