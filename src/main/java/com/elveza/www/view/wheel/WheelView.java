/*
 * Custom View that draws adapter texts as a vertical wheel. The current item is centred in black
 * between two light-grey lines, with its neighbours in grey. Touch moves build up scrollingOffset,
 * and each whole itemHeight dragged moves currentItem through setCurrentItem. setCurrentItem wraps
 * the index when cyclic, notifies listeners on a change and redraws. On release the wheel snaps to
 * the nearer item and the offset returns to zero. Measured height is itemHeight times
 * visibleItems, where itemHeight is fixed at twice the 18sp text size.
 */
package com.elveza.www.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮: 上下拖动选择一项, 松手后停在最近的一项上, 当前项在中间高亮
 */
public class WheelView extends View {
	private WheelViewAdapter viewAdapter;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private int currentItem;
	private int visibleItems = 5;
	private boolean isCyclic;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int itemHeight;
	private float lastY;
	private int scrollingOffset; // 拖动中偏离当前项的距离, 向上为正

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
		// Row height is set once, at twice the text size. With 18sp at scaled density 2, the text
		// is 36px and each row is 72px.
		itemHeight = (int) (paint.getTextSize() * 2);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		// Pulls currentItem back inside the new adapter's range. Listeners are not told of this
		// change.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		invalidate();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 选中一项; 改变时通知监听器 */
	public void setCurrentItem(int index) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// Out-of-range indexes wrap only when cyclic. With 5 items, -1 becomes 4 and 7 becomes
			// 2.
			index = (index % count + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		int center = getHeight() / 2;
		// Paints one extra row beyond each edge so rows sliding in during a drag are already
		// drawn. For 5 visible items, i runs from -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic && count > 0) {
				index = (index % count + count) % count;
			}
			if (index < 0 || index >= count) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// Subtracting the mean of ascent and descent centres the glyphs on the row's middle. A
			// positive scrollingOffset shifts every row up with the finger.
			float y = center + i * itemHeight - scrollingOffset - (paint.ascent() + paint.descent()) / 2;
			canvas.drawText(viewAdapter.getItemText(index).toString(), getWidth() / 2f, y, paint);
		}
		// 中间选中框
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, center - itemHeight / 2, getWidth(), center - itemHeight / 2, paint);
		canvas.drawLine(0, center + itemHeight / 2, getWidth(), center + itemHeight / 2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Keeps a scrolling parent from taking over the drag once it starts.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving up makes lastY minus y positive, which matches the up-is-positive
			// rule of scrollingOffset.
			scrollingOffset += (int) (lastY - event.getY());
			lastY = event.getY();
			// 拖过整项时换当前项
			int items = scrollingOffset / itemHeight;
			// Integer division truncates toward zero. With itemHeight 72, an offset of 150 moves
			// two items and leaves 6, and -150 moves back two and leaves -6.
			if (items != 0) {
				int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
				// 不循环时停在两端
				setCurrentItem(isCyclic ? currentItem + items : Math.max(0, Math.min(count - 1, currentItem + items)));
				// The whole items are taken off the offset even when the clamped index did not
				// change. Dragging past an end therefore never builds up offset.
				scrollingOffset -= items * itemHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 停在最近的一项上
			if (Math.abs(scrollingOffset) > itemHeight / 2) {
				// Dragging more than half a row snaps one item in the drag's direction: with
				// itemHeight 72, offset 40 moves one item and 30 stays put. When not cyclic,
				// setCurrentItem ignores a step past either end.
				setCurrentItem(currentItem + (scrollingOffset > 0 ? 1 : -1));
			}
			scrollingOffset = 0;
			invalidate();
			break;
		default:
			break;
		}
		// Every event is consumed, so the later MOVE and UP events of the gesture keep arriving
		// here.
		return true;
	}
}
