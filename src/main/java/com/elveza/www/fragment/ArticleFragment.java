/*
 * Shows one category's article list, with pull-down refresh and automatic loading when the list is
 * scrolled to the bottom. On first start the list is filled from a short-lived file cache keyed by
 * TAG plus titleId. With no cache, a refresh is started programmatically. Each pull runs
 * pullToRefresh, which fetches a page of mLoadDataCount items on a ThreadManager thread and posts
 * the result to mHandler. The handler appends the page on the main thread and advances the page
 * cursor mCurIndex. Tapping a row opens a screen chosen by the item's ad type.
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
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.elveza.www.R;
import com.elveza.www.activity.ForumArticleDetailActivity;
import com.elveza.www.activity.ForumGroupPostDetailActivity;
import com.elveza.www.activity.ForumVideoActivity;
import com.elveza.www.activity.InnerBrowserActivity;
import com.elveza.www.adapter.ArticleListViewAdapter;
import com.elveza.www.domain.ArticleList;
import com.elveza.www.engine.ForumArticleEngine;
import com.elveza.www.engine.impl.ForumArticleEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.pullrefresh.ui.PullToRefreshBase;
import com.elveza.www.pullrefresh.ui.PullToRefreshListView;
import com.elveza.www.util.ConfigCacheUtil;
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
 * 
 * 头条论坛列表新闻fragment
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class ArticleFragment extends BaseFragment{
	
	protected static final String TAG = ArticleFragment.class.getSimpleName();
	
	// Message codes the worker in pullToRefresh sends to mHandler; msg.obj holds the item list on
	// success and the server's message string on failure.
	protected static final int REFRESH_SUCCESS = 1;
	protected static final int REFRESH_FAILED = -1;

	// Category id read from the arguments and used in the request URL, the cache key and the
	// analytics page name.
	private int titleId;
	private ListView mListView;
	private PullToRefreshListView mPullListView;
	// Formats the pull header's last-updated label as month-day hour:minute.
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private List<ArticleList> mArticleList;
	private String title;
	private ArticleListViewAdapter mAdapter;
	// 加载更多数据的游标
	private int mCurIndex = 0;
	// 每一次加载多少条数据
	private int mLoadDataCount = 20;
	private ForumArticleEngine mEngine; // 文章列表页面接口
	// Set only in onCreate. setUserVisibleHint checks it, so analytics calls wait until titleId
	// has been read from the arguments.
	private boolean isCreate;
	// True for a pull-down refresh and false for a scroll-to-bottom load. Both the worker in
	// pullToRefresh and mHandler read it to decide whether to reset the cursor, cache the page and
	// clear the old rows.
	private boolean mIsStart; // 刷新
	

	// Puts both values in the arguments bundle, which Android keeps across fragment recreation.
	// onCreate reads them back, so a fragment created any other way has null arguments and
	// onCreate throws.
	public static ArticleFragment newInstance(int titleId, String title) {

		ArticleFragment articleFragment = new ArticleFragment();
		Bundle args = new Bundle();
		args.putInt("titleId", titleId);
		args.putString("title", title);
		articleFragment.setArguments(args);

		return articleFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		titleId = getArguments().getInt("titleId");
		title = getArguments().getString("title");
		mEngine=new ForumArticleEngineImpl();
		isCreate = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.forum_article_fragment, container, false);

		mPullListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshView);
		mPullListView.setPullLoadEnabled(false); //在下拉刷新的时候，底部不出现进度条
		mPullListView.setScrollLoadEnabled(true); //滑动到底部时，自动加载更多
		
		mListView = mPullListView.getRefreshableView();
		mListView.setDividerHeight(1);
		mListView.setVerticalScrollBarEnabled(false);
		
		// A fresh empty list for each view. onActivityCreated hands it to the adapter, and
		// initData's empty check on it decides whether anything is loaded.
		mArticleList = new ArrayList<ArticleList>();
		
		// 设置监听器
		mListView.setOnItemClickListener(new ArticleOnItemClickListener());
		mPullListView.setOnRefreshListener(onRefreshListener);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// onActivityCreated runs before onStart, so mAdapter is set by the time initData reads it.
		mAdapter = new ArticleListViewAdapter(getActivity());
		mAdapter.setData(mArticleList);
		mListView.setAdapter(mAdapter);

	}
	@Override
	public void onStart() {
		initData();
		super.onStart();
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		// 数据的展示(有缓存，读缓存， 没有缓存，联网加载)
		if (mAdapter.getData() != null && mAdapter.getData().size() == 0) {
	
			// The short cache mode is used here; a blank result falls through to a network
			// refresh.
			String jsonString = ConfigCacheUtil.getUrlCache(TAG + titleId,// 缓存的key
					ConfigCacheUtil.ConfigCacheMode.FILE_CACHE_SHORT);
			
			if (StringUtils.isNotBlank(jsonString)) {// 有缓存
				List<ArticleList> list = JsonUtils.pareseContent(jsonString,	ArticleList.class);
				mAdapter.getData().addAll(list);// 加数据
				mAdapter.notifyDataSetChanged();// 有新的数据从新填充 adapter
				
				// The cache holds only the first page, so the cursor becomes 1. The next scroll
				// load then asks for offset 1*20 = 20 instead of repeating page 0.
				mCurIndex = 1;
			} else { 
				// 主动刷新进行联网加载数据
				mPullListView.doPullRefreshing(true, 500);
			}
		} else {
			// Rows already present, for example when the page is shown again, are only redrawn and
			// no request is made.
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置最新更新的时间
	 */
	private void setLastUpdateTime(){
		String text=formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}
	/**
	 * 格式化时间
	 * @param timeMillis 传入的时间毫秒值
	 * @return String 返回格式化好的String类型日期
	 */
	private String formatDateTime(long timeMillis) {
		// A zero time gives an empty label instead of a formatted epoch date.
		return 0L == timeMillis ? "" : mDateFormat.format(new Date(timeMillis));
	}

	/**
	 * 加载文章列表页面数据
	 */
	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			
			// Runs on the main thread, so the adapter's list is changed here and not on the
			// worker.
			switch (msg.what) {
			case REFRESH_SUCCESS: // 如果刷新成功
				List<ArticleList> list = (List<ArticleList>) msg.obj;
				// A page shorter than mLoadDataCount is taken as the last one. For example, 13
				// items is fewer than 20, so false is passed to setHasMoreData.
				boolean hasMoreData = true; // 标示是否还有更多的数据
				
				// 将控件数据总数的置0
				if (mIsStart) {
					// A pull-down replaces everything, so the old rows are dropped before the
					// fresh first page is added.
					mAdapter.getData().clear();
				}
				// 判断服务器是否还有更多的数据
				if (list.size() < mLoadDataCount) {
					hasMoreData = false;
				}
				
				// 控制分页的游标 刷新成功就增大
				mAdapter.getData().addAll(list);// 加数据
				// A refresh takes the cursor from 0 to 1, and each scroll load adds one, so the
				// cursor tracks the number of pages held.
				mCurIndex++;
				mAdapter.notifyDataSetChanged();
				// 使用异步工具类处理，记得放在 设置数据适配器后面
				mPullListView.onPullDownRefreshComplete(); // 刷新完成
				mPullListView.onPullUpRefreshComplete(); // 加载完成
				mPullListView.setHasMoreData(hasMoreData); // 设置是否还有数据
				break;
			case REFRESH_FAILED: // 如果刷新失败
				// A failure with a blank message shows no toast; the pull indicators are still
				// completed on this path.
				if (StringUtils.isNotBlank((String) msg.obj)) {
					PromptManager.showToast(getActivity(), (String) msg.obj,1000);
				}
				mPullListView.onPullDownRefreshComplete(); // 刷新完成
				mPullListView.onPullUpRefreshComplete(); // 加载完成
				break;
			}
		}

	};
	/**
	 * 下啦刷新的监听器
	 */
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
	// The network check runs on the calling thread. Without a network, both pull indicators are
	// completed so the spinner does not stay up.
	private void pullToRefresh() {
		if (NetUtils.checkNetWork(getActivity())) {
			// 联网加载数据
			ThreadManager.execute(new Runnable() {

				@Override
				public void run() {					
					// The reset happens on the worker just before the URL is built, so a pull-down
					// asks for offset 0.
					if(mIsStart){
						mCurIndex = 0;//刷新重置为0
					}
					// 初始化参数
					String url = UrlUtils.initArticleListUrl(String.valueOf(titleId), mCurIndex* mLoadDataCount,mLoadDataCount);					
					// The URL above requests offset mCurIndex * mLoadDataCount; for example,
					// cursor 2 asks for 20 items starting at 40. The returned map carries code,
					// msg and, when code is "1", the list under infoArr.
					Map<String, Object> map = mEngine.getArticleList(url);					
					String code = (String) map.get("code");
					String msg = (String) map.get("msg");
					
					if ("1".equals(code)) {// 如果获取数据成功，通知主页面刷新
						// 获取数据
						List<ArticleList> list = ((List<ArticleList>) map
								.get("infoArr"));						
						// 缓存到本地
						if (mIsStart) {
							// Only a refreshed first page is written to the cache, which matches
							// the cursor value 1 that initData sets after reading it.
							ConfigCacheUtil.setUrlCache(JSON.toJSONString(list), TAG+  titleId);
						}					
						Message.obtain(mHandler, REFRESH_SUCCESS, list)
								.sendToTarget();
					}else{
						Message.obtain(mHandler, REFRESH_FAILED, msg).sendToTarget(); // 如果刷新失败发送msg
					}
				}
			});
		}else{//无网络
			PromptManager.showToast(getActivity(), R.string.network_ungelivable,1000);
			mPullListView.onPullDownRefreshComplete(); // 刷新完成
			mPullListView.onPullUpRefreshComplete(); // 加载完成
		}
	}
	
	// Picks the screen from getAdType. "0" opens the group post; "1" opens the article with the
	// whole item as an extra. "2" or "4" opens the inner browser on the article URL, "5" opens the
	// video screen with the id as vid, and any other type opens the article screen without the
	// item.
	private class ArticleOnItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A position with no item does nothing.
			ArticleList article = (ArticleList) parent.getItemAtPosition(position);
			if (article != null) {
				// The event is counted for every tapped item, before its type is checked.
				MobclickAgent.onEvent(getActivity(), "ArticleToDetail");
				if ("0".equals(article.getAdType())) {
					Intent intent = new Intent(getActivity(),ForumGroupPostDetailActivity.class);
					intent.putExtra("articleId",article.getArticleId());
					startActivity(intent);
				} else if ("1".equals(article.getAdType())) { // 正常新闻
					Intent intent = new Intent(getActivity(),ForumArticleDetailActivity.class);
					intent.putExtra("articleId",article.getArticleId());
					intent.putExtra("title", title);
					intent.putExtra("article", article);
					startActivity(intent);
				} else if ("2".equals(article.getAdType())|| "4".equals(article.getAdType())) { // 广告
					Intent intent = new Intent(getActivity(),InnerBrowserActivity.class);
					intent.putExtra("url", article.getArticleUrl());
					startActivity(intent);
				} else if ("5".equals(article.getAdType())) { // 视频						
					Intent intent = new Intent(getActivity(),ForumVideoActivity.class);
					intent.putExtra("vid",article.getArticleId());
					
					startActivity(intent);
				} else { // 默认
					Intent intent = new Intent(getActivity(),ForumArticleDetailActivity.class);
					intent.putExtra("articleId",article.getArticleId());
					intent.putExtra("title", title);
					startActivity(intent);	
				}
			}
		}		
	}	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isCreate) {
			if (isVisibleToUser) {
				MobclickAgent.onPageStart("Article_" + titleId);
			} else {
				MobclickAgent.onPageEnd("Article_" + titleId);
			}
		}
	}
}
