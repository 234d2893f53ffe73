/*
 * Shows one forum section's posts in a pull-to-refresh list and pages through them. The section
 * comes from a serialized ForumGroupCustom argument. On each start, an empty list is filled from a
 * short-lived file cache keyed by TAG plus sectionId, and a refresh is started only when that
 * cache text is blank. Refreshes and load-more requests run on a worker thread, which builds the
 * request from the page offset and a sort type mapped from mTitle. Replies go to mHandler, which
 * either replaces the list or appends to it and then advances mCurIndex. A "Title_Name_Change"
 * broadcast for this section changes mTitle and restarts from the first page. mIsStart and
 * mCurIndex are shared between the main thread and the worker.
 */
package com.elveza.www.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.elveza.www.R;
import com.elveza.www.adapter.ForumGroupOthersFragmentAdapter;
import com.elveza.www.dao.ForumGroupAllsDao;
import com.elveza.www.domain.ForumGroupCustom;
import com.elveza.www.domain.ForumGroupOthersItems;
import com.elveza.www.domain.ForumGroupOthersPosts;
import com.elveza.www.engine.ForumGroupOthersEngine;
import com.elveza.www.engine.impl.ForumGroupOthersEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.pullrefresh.ui.PullToRefreshBase;
import com.elveza.www.pullrefresh.ui.PullToRefreshListView;
import com.elveza.www.util.ConfigCacheUtil;
import com.elveza.www.util.JsonUtils;
import com.elveza.www.util.LogUtils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.elveza.www.view.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 论坛类 Fragment
 * 
 */
@SuppressLint("HandlerLeak")
public class ForumGroupOthersFragment extends BaseFragment {
	protected static final String TAG = ForumGroupOthersFragment.class
			.getSimpleName();

	protected static final int REFRESH_SUCCESS = 1;

	protected static final int REFRESH_FAILED = -1;
	protected static final int DISPLAY_ADV = 2;
	/**
	 * Set in onCreate, so visibility hints that arrive earlier are not logged to analytics.
	 */
	private boolean isCreate;

	private PullToRefreshListView mPullListView;// 下拉刷新控件
	private ListView mListView;// 下拉刷新控件内置ListView
	private ForumGroupOthersFragmentAdapter mAdapter;// 适配器

	private CustomProgressDialog mProgressDialog;// 显示进度条

	private String sectionId;// 板块 ID
	private String titleType;
	private String mTitle;// 标签栏名称
	private BroadcastReceiver titleBroadcastReceiver;// 标签栏广播接收者
	/**
	 * True means the next result replaces the list (refresh), and false means it is appended (load
	 * more).
	 */
	private boolean mIsStart;// 是否是刷新
	/**
	 * The index of the next page to fetch; the request offset is mCurIndex * mLoadDataCount.
	 */
	private int mCurIndex;// 当前页数
	/**
	 * A page with fewer items than this tells the list that there is no more data.
	 */
	private int mLoadDataCount = 20;// 每页的请求数量

	private ForumGroupOthersEngine forumOthersEngineImpl; // 请求数据接口
	private ForumGroupCustom forumGroupCustom;
	ForumGroupOthersPosts forumPosts;

	private List<ForumGroupOthersItems> mForumPostList;// 帖子列表
	private ForumGroupAllsDao forumGroupAllsDao; // 分组选择列表

	/**
	 * 初始化 Fragment,并将板块信息保存到参数中
	 * 
	 * @param forumGroupCustom
	 * @return
	 */

	public static ForumGroupOthersFragment newInstance(
			ForumGroupCustom forumGroupCustom) {
		ForumGroupOthersFragment forumGroupFragment = new ForumGroupOthersFragment();

		Bundle args = new Bundle();
		args.putSerializable("forumGroupCustom", forumGroupCustom);
		forumGroupFragment.setArguments(args);

		return forumGroupFragment;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle args = getArguments();
		if (args != null) {
			forumGroupCustom = (ForumGroupCustom) getArguments().getSerializable("forumGroupCustom");
			// sectionId stays null when no arguments were set.
			sectionId = forumGroupCustom.getSectionId();
		}

		forumOthersEngineImpl = new ForumGroupOthersEngineImpl();
		forumPosts = new ForumGroupOthersPosts();
		isCreate = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.forum_group_fragment_other,
				container, false);

		mPullListView = (PullToRefreshListView) view
				.findViewById(R.id.pullToRefreshListView);
		mListView = mPullListView.getRefreshableView();

		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListView.setDivider(null);
		// 隐藏滚动条
		mListView.setVerticalScrollBarEnabled(false);

		// 刷新监听
		mPullListView.setOnRefreshListener(onRefreshListener);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mAdapter = new ForumGroupOthersFragmentAdapter(getActivity());
		mForumPostList = new ArrayList<ForumGroupOthersItems>();
		mProgressDialog = new CustomProgressDialog(getActivity());
		forumGroupAllsDao = new ForumGroupAllsDao(getActivity());

		// The stored tab title is read before the first load, so getSwitchType already requests
		// the right sort.
		changeTitleType();// 获取标签栏名称
		// The adapter works on this same list object, and the handler later clears it and appends
		// to it through getData().
		mAdapter.setData(mForumPostList);

		if (forumGroupCustom != null) {
			mAdapter.setForumGroupCustom(forumGroupCustom);
		}
		mListView.setAdapter(mAdapter);
		// 创建广播
		if (titleBroadcastReceiver != null) {
			getActivity().unregisterReceiver(titleBroadcastReceiver);
		}
		titleBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle bundle = intent.getExtras();
				String sectionID = bundle.getString("sectionId");

				// 避免全部广播接收
				if (!(sectionID.equals("")) && forumGroupCustom != null
						&& sectionID.equals(forumGroupCustom.getSectionId())) {
					mTitle = bundle.getString("Title");
					// The fragment goes back to page 0 and the top of the list, and the refresh it
					// starts loads with the new title.
					mCurIndex = 0;
					mIsStart = true;
					mListView.setSelection(mCurIndex);
					mPullListView.doPullRefreshing(true, 100);
				}

			}
		};
		IntentFilter intentFilter = new IntentFilter("Title_Name_Change");
		getActivity().registerReceiver(titleBroadcastReceiver, intentFilter);

	}

	@Override
	public void onStart() {
		super.onStart();
		// 获取缓存
		initCacheData();
	}

	/**
	 * 根据此 Fragment 是否可见统计页面访问
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isCreate && forumGroupCustom != null) {
			if (isVisibleToUser) {
				MobclickAgent.onPageStart("Group_"
						+ forumGroupCustom.getSectionId());
			} else
				MobclickAgent.onPageEnd("Group_"
						+ forumGroupCustom.getSectionId());
		}

	}

	/**
	 * 从数据库中获取标签栏名称
	 */
	private void changeTitleType() {
		
		// With an empty section id, mTitle stays unset and getSwitchType falls back to its
		// default.
		if (forumGroupAllsDao != null && forumGroupCustom != null && !forumGroupCustom.getSectionId().equals("")) {
			mTitle = forumGroupAllsDao.queryTitleType(forumGroupCustom.getSectionId());
		}

	}

	/**
	 * 初始化化获取缓存数据，当网络断开或 获取缓存报错的情况。
	 */
	private void initCacheData() {

		// The cache is only consulted while the list is empty, so coming back to a fragment that
		// already has posts just redraws it.
		if (mAdapter.getData() != null && mAdapter.getData().size() == 0) {
			String cacheData = ConfigCacheUtil.getUrlCache(TAG + sectionId,
					ConfigCacheUtil.ConfigCacheMode.FILE_CACHE_SHORT);

			if (StringUtils.isNotBlank(cacheData)) {

				forumPosts = JsonUtils.parseObject(cacheData,
						ForumGroupOthersPosts.class);

				if (forumPosts != null
						&& forumPosts.getOthersItemsList() != null
						&& forumPosts.getOthersItemsList().size() > 0) {
					mAdapter.getData().addAll(
							forumPosts.getOthersItemsList());
					// Only first pages are ever cached, so the next load-more asks for offset 20
					// instead of fetching page 0 again.
					mCurIndex = 1; // 缓存读取成功
					mAdapter.notifyDataSetChanged();
					LogUtils.w("有缓存，本地加载");
				}
			} else {
				// Only blank cache text starts a network refresh; cache text that parses to no
				// items loads nothing.
				LogUtils.w("无缓存或已经工期，网络加载");
				mPullListView.doPullRefreshing(true, 500);
			}
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取当前帖子标签栏类型 如最新发帖、没有选择时默认最新回复
	 * 
	 * @return String type
	 */
	public String getSwitchType() {
		// Maps the tab title to a request type. A null or empty title becomes "最新回复" and then
		// "post", "只看精华" becomes "digest", and any other title is returned trimmed and unchanged.
		String type;
		// 获取分组、精华标签栏类型
		if (mTitle != null && !mTitle.equals("")) {
			type = mTitle.toString().trim();
		} else {
			type = "最新回复";
		}

		if ("只看精华".equals(type)) {
			type = "digest";
		} else if ("最新回复".equals(type)) {
			type = "post";
		} else if ("最新发帖".equals(type)) {
			type = "thread";
		}
		return type;
	}

	/**
	 * 监听刷新拉动
	 */
	private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 刷新
			mIsStart = true;
			pullRefresh(getSwitchType());

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 加载更多
			mIsStart = false;
			pullRefresh(getSwitchType());
		}
	};

	private Handler mHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 版块刷新/ 加载更多成功
			case REFRESH_SUCCESS:
				// For example, a refresh clears the list, 20 items arrive, hasMoreData stays true
				// and mCurIndex becomes 1. If a later load returns 7 items, they are appended and
				// no more data is flagged.
				forumPosts = (ForumGroupOthersPosts) msg.obj;
				if (mIsStart) {
					mAdapter.getData().clear();
				}
				boolean hasMoreData = true;
				List<ForumGroupOthersItems> list = forumPosts.getOthersItemsList();

				if (list.size() < mLoadDataCount) {
					hasMoreData = false;
				}
				mAdapter.getData().addAll(forumPosts.getOthersItemsList());

				mCurIndex++;
				mAdapter.notifyDataSetChanged();
				// Both indicators are completed, whichever gesture started the load.
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				mPullListView.setHasMoreData(hasMoreData);

				if (mProgressDialog != null)
					mProgressDialog.dismiss();
				break;
			// mCurIndex is not advanced on failure, so the next load-more asks for the same offset
			// again.
			case REFRESH_FAILED:
				if (mProgressDialog != null)
					mProgressDialog.dismiss();

				if (StringUtils.isNotBlank((String) msg.obj)) {
					PromptManager.showToast(getActivity(), (String) msg.obj,
							1000);
				}

				// 失败时不清空已有数据，以免被空数据覆盖
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				break;

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 下拉刷新请求联网获取数据
	 * 
	 * @param Type
	 *            帖子类型
	 */
	private void pullRefresh(final String Type) {
		// 传入当前帖子类型
		titleType = Type;

		// An empty type falls back to "post", which can happen when mTitle is only whitespace.
		if (titleType == null || titleType.equals("")) {
			titleType = "post";
		}

		// getActivity is null once the fragment is detached. The offline path still completes both
		// indicators, so the list is not left refreshing.
		if (getActivity() != null && NetUtils.checkNetWork(getActivity())) {
				
			ThreadManager.execute(new Runnable() {
				@Override
				public void run() {
					// The reset happens on the worker thread, before the offset is computed.
					if (mIsStart) {
						mCurIndex = 0;// 刷新
					}
					// For example, with mCurIndex 2 the request starts at offset 40 and asks for
					// 20 posts.
					String url  = UrlUtils.initForumGroupOthers(sectionId, mCurIndex*mLoadDataCount, mLoadDataCount, titleType);
					Map<String, Object> map = forumOthersEngineImpl.getForumGroupOthersPosts(url);
					String code = (String) map.get("code");
					String msg = (String) map.get("msg");

					if ("1".equals(code)) {
						ForumGroupOthersPosts forumPosts = (ForumGroupOthersPosts) map.get("forumGroupOthersPosts");// 保存从服务器获取的板块数据;

						// Only refreshes are cached, under the same TAG plus sectionId key that
						// initCacheData reads.
						if (mIsStart) {
							// 缓存数据
							ConfigCacheUtil.setUrlCache(JSON.toJSONString(forumPosts), new StringBuilder(TAG).append(sectionId).toString());
								
						}
					
						Message.obtain(mHandler, REFRESH_SUCCESS, forumPosts).sendToTarget();
					} else {
						Message.obtain(mHandler, REFRESH_FAILED,msg).sendToTarget();
					}
				}
			});
		} else {
			if (getActivity() != null) {
				PromptManager.showToast(getActivity(), R.string.network_ungelivable,
						1000);
			}
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		}

	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver that onActivityCreated registered on the activity.
		if (titleBroadcastReceiver != null) {
			getActivity().unregisterReceiver(titleBroadcastReceiver);
		}
		super.onDestroy();
	}

}
