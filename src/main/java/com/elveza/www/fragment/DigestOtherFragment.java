/*
 * Lists one digest category's articles in a three-column pull-to-refresh grid and routes each
 * tapped cell to a post, browser or video screen. onStart shows the first page from a short-lived
 * file cache when one exists, or requests a refresh; unparseable cache text leaves the grid empty
 * without requesting one. Loads run pullToRefresh, which fetches a page of 21 on a ThreadManager
 * worker and hands it to mHandler for trimming and merging into the adapter. mIsStart and
 * mCurIndex are written and read across the listener, the worker and the handler, and decide
 * replace-or-append and the requested offset.
 */
package com.elveza.www.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.elveza.www.R;
import com.elveza.www.activity.ForumGroupPostDetailActivity;
import com.elveza.www.activity.ForumVideoActivity;
import com.elveza.www.activity.InnerBrowserActivity;
import com.elveza.www.adapter.DigestOtherGridViewAdapter;
import com.elveza.www.domain.ForumDigests;
import com.elveza.www.engine.ForumDigestEngine;
import com.elveza.www.engine.impl.ForumDigestEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.pullrefresh.ui.PullToRefreshBase;
import com.elveza.www.pullrefresh.ui.PullToRefreshBase.OnRefreshListener;
import com.elveza.www.pullrefresh.ui.PullToRefreshGridView;
import com.elveza.www.util.ConfigCacheUtil;
import com.elveza.www.util.ConfigCacheUtil.ConfigCacheMode;
import com.elveza.www.util.JsonUtils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 优秀分组文章的其他度主页面fragment
 *
 */
public class DigestOtherFragment extends BaseFragment implements
		OnItemClickListener {

	protected static final String TAG = DigestOtherFragment.class
			.getSimpleName();

	private ForumDigestEngine mEngine;

	/**
	 * Selects the category in the list URL, is appended to TAG for the cache key, and forms the
	 * analytics page name "Digest_" plus its value.
	 */
	private int titleId;// 每个item的标识

	private PullToRefreshGridView mPullGridView;// 下拉刷新、上拉加载更多Pull控件

	private GridView mGridView;// 网格控件

	private DigestOtherGridViewAdapter mAdapter;// gridview适配器

	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	private List<ForumDigests> mDigestList;// 帖子数据源

	private boolean mIsStart;// 是否是刷新还是加载更多操作

	/**
	 * Counts loaded pages; the requested offset is this value times mLoadDataCount, so 3 means
	 * items from 63.
	 */
	private int mCurIndex = 0;// 加载数据偏移量

	/**
	 * Seven rows of three; a trimmed page with fewer items than this is taken as the last page.
	 */
	private int mLoadDataCount = 21;// 每次加载条数

	protected static final int REFRESH_FAILED = -1;// 刷新失败
	protected static final int REFRESH_SUCCESS = 1;// 刷新成功

	/**
	 * Guards the analytics calls in setUserVisibleHint, which may run before onCreate.
	 */
	private boolean isCreate;

	private OnRefreshListener<GridView> onRefreshListener = new OnRefreshListener<GridView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			// Read by the worker to restart at page 0 and to cache the result, and by the handler
			// to drop the old items.
			mIsStart = true;// 刷新操作
			pullToRefresh();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			mIsStart = false;// 正常性加载更多数据操作
			pullToRefresh();
		}
	};

	/**
	 * 获取fragment实例
	 */
	public static DigestOtherFragment newInstance(int titleId) {
		DigestOtherFragment digestOtherFragment = new DigestOtherFragment();
		Bundle bundle = new Bundle();
		// Stored in arguments so the value is restored when the framework recreates the fragment.
		bundle.putInt("titleId", titleId);
		digestOtherFragment.setArguments(bundle);
		return digestOtherFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (bundle != null) {
			titleId = bundle.getInt("titleId");
		}
		mEngine = new ForumDigestEngineImpl();
		isCreate = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.forum_digest_fragment_other,
				null);
		mPullGridView = (PullToRefreshGridView) view
				.findViewById(R.id.pullToRefreshGridView);
		// Only the scroll-load mode is switched on for loading more.
		mPullGridView.setPullLoadEnabled(false);
		mPullGridView.setScrollLoadEnabled(true);
		mGridView = mPullGridView.getRefreshableView();
		// The column count matches the multiple of 3 that mHandler cuts each page down to.
		mGridView.setNumColumns(3);
		mGridView
				.setHorizontalSpacing((int) getResources().getDimension(R.dimen.digest_other_horizontal_padding));
		mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mGridView.setVerticalScrollBarEnabled(false);
		mGridView.setOnItemClickListener(this);
		mPullGridView.setOnRefreshListener(onRefreshListener);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created once the view exists; mDigestList becomes the adapter's data, which later code
		// reaches only through mAdapter.getData().
		mAdapter = new DigestOtherGridViewAdapter(getActivity());
		mDigestList = new ArrayList<ForumDigests>();
		mAdapter.setData(mDigestList);
		mGridView.setAdapter(mAdapter);
	}

	@Override
	public void onStart() {
		super.onStart();
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Called from every onStart, but only an empty list is filled; otherwise the existing
		// items are redrawn.
		if (mAdapter.getData() != null && mAdapter.getData().size() == 0) {
			String cacheData = ConfigCacheUtil.getUrlCache(TAG + titleId,
					ConfigCacheMode.FILE_CACHE_SHORT);
			if (StringUtils.isNotBlank(cacheData)) {
				List<ForumDigests> tempList = JsonUtils.pareseContent(cacheData,
						ForumDigests.class);
				// When the cached text cannot be parsed, nothing is added and no refresh is
				// requested.
				if (tempList != null) {
					// Appends the null footer cell and enables it, so the next load knows to
					// remove the last entry first.
					tempList.add(null);
					mAdapter.setFooterViewEnable(true);
					mAdapter.getData().addAll(tempList);
					mAdapter.notifyDataSetChanged();
					// The cached items are the first page, so the next scroll load requests offset
					// 21.
					mCurIndex = 1;
				}
			} else {
				mPullGridView.doPullRefreshing(true, 500);
			}
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Handles results posted by the worker in pullToRefresh: a list on success, the server message
	 * on failure.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_SUCCESS:
				List<ForumDigests> refreshList = (List<ForumDigests>) msg.obj;

				// Cuts the page down to a multiple of 3: for 22 items, 22 % 3 = 1, so one item is
				// removed and 21 remain.
				if ((refreshList.size() % 3) != 0) {
					int rest = refreshList.size() % 3;
					for (int i = 0; i < rest; i++) {
						refreshList.remove(refreshList.size() - 1);
					}
				}

				// The last entry is the null footer from the previous load, so it is removed
				// before clearing or appending.
				if (mAdapter.isFooterViewEnable()) {
					mAdapter.getData().remove(mAdapter.getCount() - 1);
				}
				if (mIsStart) {
					mAdapter.getData().clear();
				}
				// A trimmed size of 21 keeps loading possible with footer status 2; anything
				// smaller, such as 18, sets status 3 for the end of the list.
				if (refreshList.size() < mLoadDataCount) {// 没有下一页
					mAdapter.setFooterViewStatus(3);
				} else {
					mAdapter.setFooterViewStatus(2);
				}
				refreshList.add(null);// 脚部
				mAdapter.setFooterViewEnable(true);
				mAdapter.getData().addAll(refreshList);
				// Moves to the next page; after a refresh it goes from 0 to 1, so the next request
				// starts at offset 21.
				mCurIndex += 1;
				mAdapter.notifyDataSetChanged();
				// Both indicators are stopped because either gesture may have started this load.
				mPullGridView.onPullDownRefreshComplete();
				mPullGridView.onPullUpRefreshComplete();
				break;
			case REFRESH_FAILED:
				String msgString = (String) msg.obj;
				// A blank server message shows no toast. Both pull indicators are stopped in
				// either case.
				if (StringUtils.isNotBlank(msgString)) {
					PromptManager.showToast(getActivity(), (String) msg.obj,
							1000);
				}
				mPullGridView.onPullDownRefreshComplete();
				mPullGridView.onPullUpRefreshComplete();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 更新刷新时间
	 */
	@SuppressWarnings("unused")
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullGridView.setLastUpdatedLabel(text);
	}

	/**
	 * 格式化刷新时间
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isCreate) {
			if (isVisibleToUser) {
				MobclickAgent.onPageStart("Digest_" + titleId);
			} else {
				MobclickAgent.onPageEnd("Digest_" + titleId);
			}
		}
	}

	/**
	 * 每个Grid item的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The footer placeholder and any other null entry do nothing when tapped.
		ForumDigests forumDigests = (ForumDigests) mAdapter.getItem(position);// item的帖子
		if (forumDigests != null) {
			// "0" and any unlisted adType open the post detail by articleId; "2" or "4" open the
			// in-app browser at adUrl; "5" opens the video screen with articleId sent as "vid".
			if ("0".equals(forumDigests.getAdType())) {// 普通
				Intent intent = new Intent(getActivity(),
						ForumGroupPostDetailActivity.class);
				intent.putExtra("articleId", forumDigests.getArticleId());
				startActivity(intent);
			} else if ("2".equals(forumDigests.getAdType())
					|| "4".equals(forumDigests.getAdType())) {// 广告或活动
				Intent intent = new Intent(getActivity(),
						InnerBrowserActivity.class);
				intent.putExtra("url", forumDigests.getAdUrl());
				startActivity(intent);
			} else if ("5".equals(forumDigests.getAdType())) {// 视频档案
				Intent intent = new Intent(getActivity(),
						ForumVideoActivity.class);
				intent.putExtra("vid", forumDigests.getArticleId());
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(),
						ForumGroupPostDetailActivity.class);
				intent.putExtra("articleId", forumDigests.getArticleId());
				startActivity(intent);
			}
		}
	}

	/**
	 * 获取下一页数据
	 */
	private void pullToRefresh() {
		// With no network, a toast is shown and both pull indicators are stopped instead of
		// starting a request.
		if (NetUtils.checkNetWork(getActivity())) {
			ThreadManager.execute(new Runnable() {
				@Override
				public void run() {
					// On the worker, the page index is reset for a refresh right before the URL is
					// built.
					if (mIsStart) {
						mCurIndex = 0;
					}
					// Requests mLoadDataCount items at offset mCurIndex * mLoadDataCount, e.g. 21
					// items from offset 42 when mCurIndex is 2.
					Map<String, Object> map = mEngine.getDigestsList(UrlUtils
							.initDigestListUrl(titleId, mCurIndex
									* mLoadDataCount, mLoadDataCount));
					String code = (String) map.get("code");
					String msg = (String) map.get("msg");
					// Only code "1" counts as success; any other value posts the server's msg as a
					// failure.
					if ("1".equals(code)) {
						List<ForumDigests> list = (List<ForumDigests>) map
								.get("articleArr");
						// The cache is written only on refresh and holds the page as received,
						// before any trimming by the handler.
						if (mIsStart) {
							ConfigCacheUtil.setUrlCache(
									JSON.toJSONString(list), TAG + titleId);
						}
						Message.obtain(mHandler, REFRESH_SUCCESS, list)
								.sendToTarget();
					} else {
						Message.obtain(mHandler, REFRESH_FAILED, msg)
								.sendToTarget();
					}
				}
			});
		} else {
			PromptManager.showToast(getActivity(),
					R.string.network_ungelivable, 1000);
			mPullGridView.onPullDownRefreshComplete();
			mPullGridView.onPullUpRefreshComplete();
		}
	}

}
