/*
 * Fetches and shows, a page at a time, the entries the engine returns for the user id stored in
 * SharedPreferencesUtils; tapping an entry opens ForumGroupPostDetailActivity. A pull-down or a
 * scroll to the bottom sets mIsStart and calls pullToRefresh. That method requests one page on a
 * ThreadManager thread and posts the result to mHandler. The handler replaces or appends the
 * adapter data, advances the page counter and ends the refresh indicators. On failure it shows a
 * toast and, before any success, the empty-state views. mCurIndex, mIsStart and isExist are shared
 * by the worker thread and the handler.
 */
package com.elveza.www.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.activity.ForumGroupPostDetailActivity;
import com.elveza.www.adapter.PersonalDynamicListViewAdapter;
import com.elveza.www.domain.OwnDynamic;
import com.elveza.www.engine.ForumPersonalEngine;
import com.elveza.www.engine.impl.ForumPersonalEngineImpl;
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
 * 个人动态界面
 */
@SuppressLint("HandlerLeak")
public class PersonalPostFragment extends BaseFragment {

	private ForumPersonalEngine mEngine;
	/**
	 * Created in onCreateView and handed to the adapter in initData, so onCreateView must run
	 * before onActivityCreated.
	 */
	private List<OwnDynamic> mPosts;
	private PullToRefreshListView mPullListView;
	private ListView mListView; // 下拉刷新listView
	private PersonalDynamicListViewAdapter mAdapter;
	/**
	 * Count of successfully loaded pages; the request offset is mCurIndex * mLoadDataCount, e.g.
	 * 40 after two loads.
	 */
	private int mCurIndex = 0;// 当前页数
	/**
	 * Page size sent with every request and the threshold for deciding whether more pages exist.
	 */
	private int mLoadDataCount = 20;// 分页加载
	protected static final int REFRESH_SUCCESS = 1;
	protected static final int REFRESH_FAILED = -1;
	/**
	 * Set true on the worker thread after the first response with code "1"; nothing in this class
	 * sets it back to false.
	 */
	private boolean isExist;
	private ImageView iv_navigation;
	private TextView tv_navigation;
	/**
	 * True for a pull-down refresh and false for a scroll-to-bottom load. Both the worker, when
	 * choosing the offset, and the handler, when deciding whether to clear the list, read it.
	 */
	private boolean mIsStart; // 是否为下拉刷新

	public static PersonalPostFragment newInstance() {
		PersonalPostFragment fragment = new PersonalPostFragment();

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.personal_dynamic_fragment, container, false);

		// 无数据的绘制图片(无数据控件)
		iv_navigation = (ImageView) view.findViewById(R.id.iv_navigation);
		tv_navigation = (TextView) view.findViewById(R.id.tv_navigation);

		mPullListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshView);
		mPullListView.setPullLoadEnabled(false); // 关闭上拉加载
		// With pull-load off, load-more requests arrive through onPullUpToRefresh when the list
		// reaches its bottom.
		mPullListView.setScrollLoadEnabled(true); // 启动滚动到底自动加载更多数据
		mListView = mPullListView.getRefreshableView();
		mListView.setDividerHeight(0); // 分隔线设置为0px
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setOnItemClickListener(new DynamicOnItemClicklistener());

		mPullListView.setOnRefreshListener(onRefreshListener);
		// This starts the first pull-down refresh. mEngine and mAdapter are only assigned later in
		// onActivityCreated, which the request path depends on.
		mPullListView.doPullRefreshing(true, 500);

		mPosts = new ArrayList<OwnDynamic>();

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		mEngine = new ForumPersonalEngineImpl();

		// initData uses mListView and mPosts, so it needs the view from onCreateView.
		initData();

		super.onActivityCreated(savedInstanceState);
	}

	private void initData() {
		mAdapter = new PersonalDynamicListViewAdapter(getActivity());
		mAdapter.setData(mPosts);
		mListView.setAdapter(mAdapter);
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
				List<OwnDynamic> ownDynamics = (List<OwnDynamic>) msg.obj;

				if (mIsStart) { // 下拉刷新时清空集合数据
					// Only a pull-down clears the list, so its first page replaces old rows;
					// scroll loads append.
					mAdapter.getData().clear();
				}

				// 判断当服务器返回的数据小于分页加载数据时底部显示没有数据
				hasMoreData = ownDynamics.size() < mLoadDataCount ? false : true;
				// hasMoreData above is true only for a full page. For example, 20 items keeps
				// auto-loading on, while 12 items turns it off and the footer shows no more data.
				mAdapter.getData().addAll(ownDynamics);

				// After a pull-down the worker reset this to 0, so it becomes 1 and the next
				// scroll load asks for offset 20.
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
				// A null or blank server message skips the toast.
				if (StringUtils.isNotBlank((String) msg.obj)) {
					PromptManager.showToast(getActivity(), (String) msg.obj, 1000);
				}

				// The empty-state views replace the list only while no page has ever loaded
				// successfully.
				if (!isExist) { // 如果没有数据(第一次进来没有数据才，需要隐藏ListView)
					iv_navigation.setVisibility(View.VISIBLE);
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
					// After data exists, a failed load stops further automatic loading at the
					// bottom.
					mPullListView.setHasMoreData(false);
				}

				break;
			}
		}

	};

	protected void pullToRefresh() {
		if (NetUtils.checkNetWork(getActivity())) {
			ThreadManager.execute(new Runnable() {

				@Override
				public void run() {
					// The reset runs on the worker just before the URL is built, so a pull-down
					// always requests offset 0.
					if (mIsStart) { // 下拉刷新时从新开始，设置页号为0
						mCurIndex = 0;

					}

					// Offset is mCurIndex * mLoadDataCount and count is mLoadDataCount, e.g. page
					// index 2 requests 20 items from offset 40.
					String createMyThreadsActionUrl = UrlUtils.initMyThreads(String.valueOf(SharedPreferencesUtils.getUserId(getActivity())),
							mCurIndex * mLoadDataCount, mLoadDataCount);

					Map<String, Object> items = mEngine.getMyAction(createMyThreadsActionUrl);
					String code = (String) items.get("code");
					String msg = (String) items.get("msg");

					// Comparing from the literal handles a null code, which goes to the failure
					// branch.
					if ("1".equals(code)) {
						List<OwnDynamic> ownDynamics = (List<OwnDynamic>) items.get("ownDynamics");

						// Set before posting, so the handler already sees data as existing when
						// this success message arrives.
						isExist = true;

						Message.obtain(mHandler, REFRESH_SUCCESS, ownDynamics).sendToTarget();
					} else {
						Message.obtain(mHandler, REFRESH_FAILED, msg).sendToTarget();
					}
				}
			});
		} else {
			// With no network no request is made; both indicators are ended so the pull or footer
			// does not stay in its loading state.
			PromptManager.showToast(getActivity(), R.string.network_ungelivable, 1000);
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		}
	}

	// 点击Item事件监听
	private class DynamicOnItemClicklistener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			OwnDynamic ownDynamic = (OwnDynamic) parent.getItemAtPosition(position);
			// getItemAtPosition can return null for a position outside the adapter's data, which
			// is then ignored.
			if (ownDynamic != null) {
				Intent intent = new Intent(getActivity(), ForumGroupPostDetailActivity.class);
				intent.putExtra("articleId", ownDynamic.getArticleId());
				startActivity(intent);
			}
		}

	}

}
