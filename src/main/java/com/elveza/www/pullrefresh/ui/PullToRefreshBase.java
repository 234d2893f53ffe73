/*
 * Stacks a header, a list inside a frame, and a footer, hiding header and footer with negative
 * padding and revealing them by scrolling this layout itself. Interception picks the drag
 * direction: down when the list is at its top, up when it is at its bottom and pull loading is on.
 * onTouchEvent scrolls by a fraction of finger travel and moves header or footer between pull and
 * release states. Releasing in release state, doPullRefreshing, or scrolling to rest on the last
 * item calls the listener. While a refresh or load runs, none other starts until the matching
 * ...Complete call resets it.
 */
package com.elveza.www.pullrefresh.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.www.R;

/**
 * 下拉刷新、上拉加载更多的基类: 头部在上, 可刷新的View在中间, 脚部在下.
 * 下拉到头部全部露出后松开开始刷新, 上拉或滚动停在最后一项时开始加载更多.
 * 可刷新的View是列表(AbsListView), 它的滚动监听就是这里.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements AbsListView.OnScrollListener {

	/** 刷新的回调 */
	public interface OnRefreshListener<V extends View> {
		/** 下拉松手后刷新 */
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/** 上拉或滚到底部时加载更多 */
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 头部、脚部的状态 */
	static final int STATE_RESET = 0, STATE_PULL = 1, STATE_RELEASE = 2, STATE_REFRESHING = 3, STATE_NO_MORE = 4;
	/** 手指移动距离与View移动距离之比 */
	private static final float OFFSET_RADIO = 2.5f;
	/**
	 * Length in milliseconds of each animated scrollY change made by smoothScrollTo.
	 */
	private static final int SCROLL_DURATION = 150;

	protected final LoadingLayout mHeaderLayout;
	protected final LoadingLayout mFooterLayout;
	private final T mRefreshableView;
	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	private boolean mHasMoreData = true;
	/**
	 * Direction of the current drag, fixed during interception and read on every move and on
	 * release.
	 */
	private boolean mPullingDown;
	/**
	 * Kept next to each layout's visual state so isPullRefreshing, isPullLoading and the release
	 * handling can test it.
	 */
	private int mHeaderState = STATE_RESET, mFooterState = STATE_RESET;
	private final int mTouchSlop;
	/**
	 * Y of the last handled touch event; each move measures its delta from here.
	 */
	private float mLastY = -1;
	private boolean mIsBeingDragged;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Minimum finger travel before a move counts as a drag, so taps and small jitters stay
		// with the list.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		mRefreshableView = createRefreshableView(context, attrs);
		FrameLayout container = new FrameLayout(context);
		container.addView(mRefreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Zero height with weight 1 gives the container all height left after header and footer;
		// since onMeasure hides those with negative padding, the list fills the visible area.
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** 创建可刷新的View */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 头部、脚部藏在可见区域之外(负的内边距), 中间的View占满可见高度; 下拉/上拉时滚动出来
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mHeaderLayout.measure(widthMeasureSpec, unspecified);
		mFooterLayout.measure(widthMeasureSpec, unspecified);
		// Example: a 60 px header and 50 px footer give top padding -60 and bottom -50; scrollY
		// -60 then shows the whole header and +50 the whole footer.
		setPadding(0, -mHeaderLayout.getMeasuredHeight(), 0, -mFooterLayout.getMeasuredHeight());
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	/** 是否可以上拉加载 */
	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	/** 是否在滚动到底部时自动加载 */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	/** 还有没有更多数据, 没有时不再加载 */
	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		// 正在加载时等加载完成再改脚部
		if (mFooterState != STATE_REFRESHING) {
			// Shows the normal hint, or the no-more-data hint when hasMoreData is false.
			setFooterState(hasMoreData ? STATE_RESET : STATE_NO_MORE);
		}
	}

	/** 头部显示的最后更新时间 */
	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.setLastUpdatedLabel(label);
	}

	public boolean isPullRefreshing() {
		return mHeaderState == STATE_REFRESHING;
	}

	public boolean isPullLoading() {
		return mFooterState == STATE_REFRESHING;
	}

	/**
	 * 开始刷新, 和下拉松手一样
	 *
	 * @param smoothScroll 是否平滑滚动
	 * @param delayMillis 延迟的时间
	 */
	public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
		// Runs later on the UI thread, after layout has given the header a height; startRefreshing
		// still skips the start if a refresh or load is already running.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing(smoothScroll);
			}
		}, delayMillis);
	}

	/** 下拉刷新完成, 头部收起 */
	public void onPullDownRefreshComplete() {
		if (mHeaderState == STATE_REFRESHING) {
			setHeaderState(STATE_RESET);
			// Only acts while a pull-down refresh runs, so a repeated call changes nothing;
			// scrolling back to 0 hides the header again.
			smoothScrollTo(0);
		}
	}

	/** 上拉加载完成, 脚部收起 */
	public void onPullUpRefreshComplete() {
		if (mFooterState == STATE_REFRESHING) {
			// Shows the no-more-data hint if setHasMoreData(false) arrived while loading.
			setFooterState(mHasMoreData ? STATE_RESET : STATE_NO_MORE);
			smoothScrollTo(0);
		}
	}

	private void startRefreshing(boolean smoothScroll) {
		if (isPullRefreshing() || isPullLoading()) {
			return;
		}
		setHeaderState(STATE_REFRESHING);
		// A negative scroll of exactly the header height keeps the whole header in view during the
		// refresh.
		int y = -mHeaderLayout.getHeight();
		if (smoothScroll) {
			smoothScrollTo(y);
		} else {
			scrollTo(0, y);
		}
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	/**
	 * 开始加载更多
	 *
	 * @param pulled 上拉松手时为true, 脚部停在露出的位置; 滚动加载时提示由列表自己显示
	 */
	protected void startLoading(boolean pulled) {
		// A load never overlaps a refresh or another load, and never starts once no more data
		// remains.
		if (isPullRefreshing() || isPullLoading() || !mHasMoreData) {
			return;
		}
		setFooterState(STATE_REFRESHING);
		if (pulled) {
			// Only a pull-up keeps the footer revealed during the load; the scroll-triggered path
			// leaves it hidden.
			smoothScrollTo(mFooterLayout.getHeight());
		}
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	/** 滚动停在最后一项上时加载更多 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires only when scrolling stops with the last adapter position visible; for a ListView
		// the count includes added footer views, so its load-more footer is that last position.
		if (mScrollLoadEnabled && mHasMoreData && scrollState == SCROLL_STATE_IDLE
				&& view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
			startLoading(false);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/** 列表是否在顶部, 可以下拉 */
	private boolean isReadyForPullDown() {
		AbsListView list = (AbsListView) mRefreshableView;
		// An empty list counts as at the top; otherwise position 0 must be showing with its top
		// not above the list's top padding.
		return list.getCount() == 0
				|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	/** 列表是否在底部, 可以上拉 */
	private boolean isReadyForPullUp() {
		AbsListView list = (AbsListView) mRefreshableView;
		if (list.getCount() == 0) {
			return true;
		}
		int last = list.getLastVisiblePosition();
		// getChildAt counts only attached children, so the index is relative to the first visible
		// position: first 10 and last 14 give child 4.
		View child = list.getChildAt(last - list.getFirstVisiblePosition());
		// True only when the final item is visible and its bottom lies within the list's height.
		return last == list.getCount() - 1 && child != null && child.getBottom() <= list.getHeight();
	}

	protected void setHeaderState(int state) {
		mHeaderState = state;
		mHeaderLayout.setState(state);
	}

	protected void setFooterState(int state) {
		mFooterState = state;
		mFooterLayout.setState(state);
	}

	private void smoothScrollTo(int y) {
		// Animates this layout's own scrollY property, so header or footer slides in or out over
		// SCROLL_DURATION ms.
		ObjectAnimator.ofInt(this, "scrollY", getScrollY(), y).setDuration(SCROLL_DURATION).start();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing or loading, every gesture passes straight to the list.
		if (isPullRefreshing() || isPullLoading()) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			// Each gesture starts undecided; the first move beyond the slop picks the direction.
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getY() - mLastY;
			// Upward drags also need pull loading enabled and the list at its bottom.
			if (Math.abs(deltaY) > mTouchSlop) {
				if (deltaY > 0 && isReadyForPullDown()) {
					mIsBeingDragged = true;
					mPullingDown = true;
				} else if (deltaY < 0 && mPullLoadEnabled && isReadyForPullUp()) {
					mIsBeingDragged = true;
					mPullingDown = false;
				}
				if (mIsBeingDragged) {
					// Measuring from here on drops the slop distance, so the header or footer does
					// not jump by it.
					mLastY = ev.getY();
				}
			}
			break;
		default:
			break;
		}
		// Returning true takes the rest of the gesture from the list and routes it to
		// onTouchEvent.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				return false;
			}
			float deltaY = ev.getY() - mLastY;
			mLastY = ev.getY();
			// Finger travel is divided by OFFSET_RADIO for resistance: a 100 px drag down from
			// scrollY 0 gives y = 0 - 40 = -40.
			int y = (int) (getScrollY() - deltaY / OFFSET_RADIO);
			if (mPullingDown) {
				// Clamped at 0 so a pull-down never scrolls past rest toward the footer; release
				// state starts once the whole header shows.
				y = Math.min(0, y);
				scrollTo(0, y);
				setHeaderState(-y >= mHeaderLayout.getHeight() ? STATE_RELEASE : STATE_PULL);
			} else {
				// Clamped at 0 so a pull-up never reveals the header; release state starts once
				// the whole footer shows.
				y = Math.max(0, y);
				scrollTo(0, y);
				if (mHasMoreData) {
					// With no more data the footer keeps its no-more-data hint instead of pull and
					// release hints.
					setFooterState(y >= mFooterLayout.getHeight() ? STATE_RELEASE : STATE_PULL);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mIsBeingDragged) {
				return false;
			}
			mIsBeingDragged = false;
			// Release state starts the matching action; otherwise the layout resets its state and
			// animates back to scrollY 0.
			if (mPullingDown && mHeaderState == STATE_RELEASE) {
				startRefreshing(true);
			} else if (!mPullingDown && mFooterState == STATE_RELEASE) {
				startLoading(true);
			} else {
				if (mPullingDown) {
					setHeaderState(STATE_RESET);
				} else if (mHasMoreData) {
					setFooterState(STATE_RESET);
				}
				smoothScrollTo(0);
			}
			return true;
		default:
			return false;
		}
	}

	/** 头部或脚部: 箭头、进度、提示文字, 头部另有最后更新时间 */
	static class LoadingLayout extends LinearLayout {
		private final boolean mHeader;
		private final ImageView mArrow;
		private final ProgressBar mProgress;
		private final TextView mHint;
		private final TextView mTime;

		LoadingLayout(Context context, boolean header) {
			super(context);
			mHeader = header;
			inflate(context, R.layout.pull_to_refresh_header, this);
			mArrow = (ImageView) findViewById(R.id.pull_to_refresh_arrow);
			mProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
			mHint = (TextView) findViewById(R.id.pull_to_refresh_hint);
			mTime = (TextView) findViewById(R.id.pull_to_refresh_time);
			setState(STATE_RESET);
		}

		void setLastUpdatedLabel(CharSequence label) {
			// The time row is hidden when the label is null.
			mTime.setVisibility(label == null ? GONE : VISIBLE);
			mTime.setText(getResources().getString(R.string.pull_to_refresh_header_last_time) + label);
		}

		void setState(int state) {
			// Progress shows only while refreshing; the arrow hides while refreshing or with no
			// more data, and turns 180 degrees in release state.
			mProgress.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
			mArrow.setVisibility(state == STATE_REFRESHING || state == STATE_NO_MORE ? GONE : VISIBLE);
			// 箭头朝向: 松手可刷新时转过来
			mArrow.setRotation(state == STATE_RELEASE ? 180 : 0);
			int text;
			switch (state) {
			case STATE_RELEASE:
				text = mHeader ? R.string.pull_to_refresh_header_hint_ready : R.string.pull_to_refresh_footer_hint_ready;
				break;
			case STATE_REFRESHING:
				// Header and footer show the same loading text.
				text = R.string.pull_to_refresh_header_hint_loading;
				break;
			case STATE_NO_MORE:
				text = R.string.pull_to_refresh_no_more_data;
				break;
			default:
				text = mHeader ? R.string.pull_to_refresh_header_hint_normal : R.string.pull_to_refresh_header_hint_normal2;
				break;
			}
			mHint.setText(text);
		}
	}
}
