/*
 * Detects the soft keyboard opening and closing by comparing the root view's height with the
 * window's visible frame on each global layout pass. Listeners are told only of changes between
 * the two states.
 */
package com.elveza.www.qqkeyboard;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * 软键盘弹起/收起的监听: 看窗口可见区域比根视图矮了多少.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

	public interface SoftKeyboardStateListener {
		void onSoftKeyboardOpened(int keyboardHeightInPx);

		void onSoftKeyboardClosed();
	}

	/** 可见区域矮了超过这么多(dp)才算键盘弹起 */
	private static final int MIN_KEYBOARD_DP = 100;

	private final List<SoftKeyboardStateListener> listeners = new LinkedList<SoftKeyboardStateListener>();
	private final View activityRootView;
	/**
	 * Last reported state, so repeated layout passes with the same result notify nobody.
	 */
	private boolean isSoftKeyboardOpened;

	public SoftKeyboardStateHelper(View activityRootView) {
		this.activityRootView = activityRootView;
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	public void onGlobalLayout() {
		Rect r = new Rect();
		activityRootView.getWindowVisibleDisplayFrame(r);
		// Example: a 1920 px root and a 1100 px visible frame give an 820 px difference, reported
		// as the keyboard height.
		int heightDiff = activityRootView.getRootView().getHeight() - r.height();
		// 100 dp in pixels, 300 at density 3.0; smaller differences, such as a status bar alone,
		// count as closed.
		float min = MIN_KEYBOARD_DP * activityRootView.getResources().getDisplayMetrics().density;
		if (!isSoftKeyboardOpened && heightDiff > min) {
			isSoftKeyboardOpened = true;
			for (SoftKeyboardStateListener l : listeners) {
				l.onSoftKeyboardOpened(heightDiff);
			}
		} else if (isSoftKeyboardOpened && heightDiff <= min) {
			isSoftKeyboardOpened = false;
			for (SoftKeyboardStateListener l : listeners) {
				l.onSoftKeyboardClosed();
			}
		}
	}

	public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
		listeners.add(listener);
	}
}
