/*
 * Fetches, a page at a time, the review entries that UrlUtils.initGetAtList and the remind engine
 * return for the stored user id. It shows them through PersonalRemindListViewAdapter with a fixed
 * label string. A pull-down or a scroll to the bottom sets mIsStart and calls pullToRefresh, which
 * requests one page on a ThreadManager thread and posts the outcome to mHandler. The handler
 * replaces or appends adapter data, advances the page counter and ends the indicators. On failure
 * it shows a toast and, before any success, an empty state with its own text. getActivity() is
 * checked before network checks and toasts.
 */
package com.elveza.www.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.adapter.PersonalRemindListViewAdapter;
import com.elveza.www.domain.ForumReview;
import com.elveza.www.engine.ForumRemindEngine;
import com.elveza.www.engine.impl.ForumRemindEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.pullrefresh.ui.PullToRefreshBase;
import com.elveza.www.pullrefresh.ui.PullToRefreshListView;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.SharedPreferencesUtils;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 个人@回复界面
 */
@SuppressLint("HandlerLeak")
public class PersonalRemindAtFragment extends BaseFragment {

	private ForumRemindEngine mEngine;
	private PullToRefreshListView mPullListView;
	private ListView mListView; // 下拉刷新listView
	private PersonalRemindListViewAdapter mAdapter;
	/**
	 * Created in onCreateView and given to the adapter in onActivityCreated, so the view must
	 * exist first.
	 */
	private List<ForumReview> mReviews;
	/**
	 * Pages loaded so far; request offset is mCurIndex * mLoadDataCount, e.g. 20 after one load.
	 */
	private int mCurIndex = 0;// 当前页数
	/**
	 * Page size per request, also the threshold for hasMoreData.
	 */
	private int mLoadDataCount = 20;// 分页加载
	protected static final int REFRESH_SUCCESS = 1;
	protected static final int REFRESH_FAILED = -1;
	/**
	 * Becomes true on the worker after the first code "1" response and is never cleared here; it
	 * chooses between empty state and stopping auto-load on failure.
	 */
	private boolean isExist;
	private ImageView iv_navigation;
	private TextView tv_navigation;
	/**
	 * Set by the refresh listener and read by both the worker and the handler.
	 */
	private boolean mIsStart; // 是否为下拉刷新

	public static PersonalRemindAtFragment newInstance() {
		PersonalRemindAtFragment fragment = new PersonalRemindAtFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.personal_remind_comment_fragment, container, false);

		// 无数据的绘制图片(无数据控件)
		iv_navigation = (ImageView) view.findViewById(R.id.iv_navigation);
		tv_navigation = (TextView) view.findViewById(R.id.tv_navigation);

		mPullListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshView);
		mPullListView.setPullLoadEnabled(false); // 关闭上拉加载
		// Since pull-load is disabled, onPullUpToRefresh is the path for scroll-to-bottom loading.
		mPullListView.setScrollLoadEnabled(true); // 启动滚动到底自动加载更多数据
		mListView = mPullListView.getRefreshableView();
		mListView.setDividerHeight(0); // 分隔线设置为0px
		mListView.setVerticalScrollBarEnabled(false);
		mPullListView.setOnRefreshListener(onRefreshListener);
		// This requests the first refresh. mEngine and mAdapter are assigned only in
		// onActivityCreated, which the request and handler rely on.
		mPullListView.doPullRefreshing(true, 500);

		mReviews = new ArrayList<ForumReview>();

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		mEngine = new ForumRemindEngineImpl();

		// The adapter must be attached after mReviews and mListView exist from onCreateView.
		mAdapter = new PersonalRemindListViewAdapter(getActivity(), "中@您:");
		mAdapter.setData(mReviews);
		mListView.setAdapter(mAdapter);
		super.onActivityCreated(savedInstanceState);
	}

	private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			mIsStart = true;
			pullToRefresh();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			mIsStart = false;
			pullToRefresh();
		}

	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			boolean hasMoreData;
			switch (msg.what) {
			case REFRESH_SUCCESS:// 下拉刷新成功
				List<ForumReview> reviews = (List<ForumReview>) msg.obj;

				if (mIsStart) { // 下拉刷新时清空集合数据
					// Clearing only on pull-down makes a refresh replace the rows while scroll
					// loads append.
					mAdapter.getData().clear();
				}

				// 判断当服务器返回的数据小于分页加载数据时底部显示没有数据
				hasMoreData = reviews.size() < mLoadDataCount ? false : true;
				// hasMoreData above is false when fewer than 20 come back. For example, 5 reviews
				// end auto-loading, and exactly 20 allow one more request.
				mAdapter.getData().addAll(reviews);

				// Counts successful loads; after a pull-down reset to 0 it becomes 1, so the next
				// scroll load uses offset 20.
				mCurIndex++; // 记录上一次页号
				// 通知程序数据集是否已经发生改变
				mAdapter.notifyDataSetChanged();
				// 数据更新完成，通知用户刷新完成
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				// 设置是滚动到底自动加载数据或滚动到底显示没有更多的数据
				mPullListView.setHasMoreData(hasMoreData);
				break;

			case REFRESH_FAILED: // 下拉刷新失败
				// The toast is skipped when the fragment is detached or the message is null or
				// blank.
				if (getActivity() != null && StringUtils.isNotBlank((String) msg.obj)) {
					PromptManager.showToast(getActivity(), (String) msg.obj, 1000);
				}

				// Before any successful load, a failure hides the list and shows the no-@ text
				// instead.
				if (!isExist) { // 如果没有数据(第一次进来没有数据才，需要隐藏ListView)
					iv_navigation.setVisibility(View.VISIBLE);
					tv_navigation.setText(R.string.personal_remind_no_at);
					tv_navigation.setVisibility(View.VISIBLE);
					mPullListView.setVisibility(View.GONE);
				}

				// 通知程序数据集是否已经发生改变
				mAdapter.notifyDataSetChanged();
				// 数据更新完成，通知用户刷新完成
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				// 设置是滚动到底自动加载数据或滚动到底显示没有更多的数据
				if (isExist) { // 如果有数据
					// With data on screen, a failure turns off further bottom loading.
					mPullListView.setHasMoreData(false);
				}

				break;
			}
		}

	};

	protected void pullToRefresh() {
		// A detached fragment skips the request and goes to the else branch.
		if (getActivity() != null && NetUtils.checkNetWork(getActivity())) {
			ThreadManager.execute(new Runnable() {

				@Override
				public void run() {
					// Reset on the worker right before building the URL, so a pull-down always
					// starts at offset 0.
					if (mIsStart) { // 下拉刷新时从新开始，设置页号为0
						mCurIndex = 0;
					}

					// Arguments are user id, offset mCurIndex * mLoadDataCount and count
					// mLoadDataCount, e.g. page 3 gives offset 60, count 20.
					String getAtListUrl = UrlUtils.initGetAtList(String.valueOf(SharedPreferencesUtils.getUserId(getActivity())), mCurIndex
							* mLoadDataCount, mLoadDataCount);

					Map<String, Object> items = mEngine.getCommentList(getAtListUrl);
					String code = (String) items.get("code");
					String msg = (String) items.get("msg");

					// A literal-first compare sends a null code to the failure branch.
					if ("1".equals(code)) {
						List<ForumReview> reviews = (List<ForumReview>) items.get("forumReviews");

						// Set before posting, so the success message always finds isExist true.
						isExist = true;

						Message.obtain(mHandler, REFRESH_SUCCESS, reviews).sendToTarget();
					} else {
						Message.obtain(mHandler, REFRESH_FAILED, msg).sendToTarget();
					}
				}
			});
		} else {
			// The indicators below are still ended when detached so the pull state does not stay
			// loading.
			if (getActivity() != null) {
				PromptManager.showToast(getActivity(), R.string.network_ungelivable, 1000);
			}
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		}
	}
}
