/*
 * Drives PullToRefreshListView with synthetic touches and direct scroll callbacks, checking its
 * header states and which listener callbacks it makes. A pull far enough down and then released
 * calls onPullDownToRefresh and keeps the header visible until onPullDownRefreshComplete. A short
 * pull springs back. With scroll loading on, stopping at the end calls onPullUpToRefresh until
 * setHasMoreData(false) turns that off. Both tests write into the shared calls list, which records
 * each callback in order.
 */
package com.elveza.www.pullrefresh.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.www.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 下拉刷新到达监听器, 完成后头部收起; 滚动到底加载更多, 没有更多数据时不再加载 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {
	private PullToRefreshListView mPullListView;
	/**
	 * Records "down" or "up" for each listener callback, in order, so one string comparison can
	 * check both which callbacks ran and how often.
	 */
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		mPullListView = new PullToRefreshListView(activity);
		activity.setContentView(mPullListView);
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < 30; i++) {
			items.add("item " + i);
		}
		mPullListView.getRefreshableView().setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("down");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("up");
			}
		});
		// Idling lets layout run, so the header height is measured before the tests read it.
		idle();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private void touch(int action, float y) {
		// Down time and event time are both 0 and x is fixed at 100; only the y movement matters
		// here.
		mPullListView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y, 0));
	}

	private String hint() {
		// Reads the package-private mHeaderLayout directly, which works because the test class is
		// in the same package.
		return ((TextView) mPullListView.mHeaderLayout.findViewById(R.id.pull_to_refresh_hint)).getText().toString();
	}

	@Test
	public void pullDownRefreshesAndCompletionResetsHeader() {
		int headerHeight = mPullListView.mHeaderLayout.getHeight();
		assertTrue(headerHeight > 0);
		// The header is hidden by a negative top padding equal to its height.
		assertEquals(-headerHeight, mPullListView.getPaddingTop()); // 头部藏在上面

		touch(MotionEvent.ACTION_DOWN, 100);
		touch(MotionEvent.ACTION_MOVE, 130);
		// The first move of 30 px starts the drag; moving on to three header heights past the
		// start goes beyond the release threshold, so the hint changes.
		touch(MotionEvent.ACTION_MOVE, 130 + headerHeight * 3);
		assertEquals("松开后刷新", hint());
		touch(MotionEvent.ACTION_UP, 130 + headerHeight * 3);
		idle();
		assertEquals("[down]", calls.toString());
		assertTrue(mPullListView.isPullRefreshing());
		// While refreshing, the view stays scrolled up by exactly one header height so the header
		// remains visible.
		assertEquals(-headerHeight, mPullListView.getScrollY());

		mPullListView.onPullDownRefreshComplete();
		idle();
		assertFalse(mPullListView.isPullRefreshing());
		assertEquals(0, mPullListView.getScrollY());
		assertEquals("下拉可以刷新", hint());

		// 拉得不够远就松手: 不刷新, 弹回
		touch(MotionEvent.ACTION_DOWN, 100);
		touch(MotionEvent.ACTION_MOVE, 130);
		touch(MotionEvent.ACTION_MOVE, 140);
		touch(MotionEvent.ACTION_UP, 140);
		idle();
		assertEquals("[down]", calls.toString());
		assertEquals(0, mPullListView.getScrollY());
	}

	@Test
	public void scrollingToTheEndLoadsMoreUntilNoMoreData() {
		// Loading more on scroll takes the place of the pull-up gesture.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		ListView list = mPullListView.getRefreshableView();
		list.setSelection(list.getCount() - 2); // 最后一项(之后是加载提示的脚部)
		idle();
		// The idle scroll state is sent directly instead of by flinging, and the list is already
		// at its end.
		mPullListView.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("[up]", calls.toString());
		assertTrue(mPullListView.isPullLoading());

		// Once no more data is set and loading has completed, a later stop at the end no longer
		// calls onPullUpToRefresh.
		mPullListView.setHasMoreData(false);
		mPullListView.onPullUpRefreshComplete();
		assertFalse(mPullListView.isPullLoading());
		mPullListView.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("[up]", calls.toString());
	}
}
