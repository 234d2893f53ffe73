/*
 * Shows one digest category (titleId) as a list of articles topped by an auto-scrolling hot-topic
 * banner. onStart first tries to fill both from the short file cache; if the cache is empty it
 * triggers a pull-to-refresh. Each refresh or load-more fetches a page on a worker thread and
 * passes the result to mHandler, which updates the adapters on its own thread. mIsStart (refresh
 * versus append) and mCurIndex (page counter) are shared by the listener, the worker and the
 * handler. They decide whether the lists are replaced or appended and which offset the next
 * request uses.
 */
package com.elveza.www.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elveza.www.R;
import com.elveza.www.activity.ForumGroupPostDetailActivity;
import com.elveza.www.activity.ForumVideoActivity;
import com.elveza.www.activity.InnerBrowserActivity;
import com.elveza.www.adapter.DigestAllHotTopicAdapter;
import com.elveza.www.adapter.DigestAllListViewAdapter;
import com.elveza.www.domain.ForumDigests;
import com.elveza.www.domain.HotTopic;
import com.elveza.www.engine.ForumDigestEngine;
import com.elveza.www.engine.impl.ForumDigestEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.pullrefresh.ui.PullToRefreshBase;
import com.elveza.www.pullrefresh.ui.PullToRefreshBase.OnRefreshListener;
import com.elveza.www.pullrefresh.ui.PullToRefreshListView;
import com.elveza.www.util.ConfigCacheUtil;
import com.elveza.www.util.ConfigCacheUtil.ConfigCacheMode;
import com.elveza.www.util.JsonUtils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.elveza.www.view.AutoScrollViewPager;
import com.elveza.www.view.AutoScrollViewPager.SingleTouchListener;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 精华Fragment 
 * 
 */

public class DigestAllFragment extends BaseFragment{
	
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	/**
	 * Holds the most recently received or parsed article batch, not the adapter's list; rows are
	 * appended to mArticleAdapter.getData().
	 */
	private List<ForumDigests> mArticleList;
	private DigestAllListViewAdapter mArticleAdapter;
	/**
	 * Replaced by each refresh or cache load and handed to mHotTopicAdapter, so banner positions
	 * index into it.
	 */
	private List<HotTopic> mHotTopicList;
	private DigestAllHotTopicAdapter mHotTopicAdapter;
	private LinearLayout mLinearLayout;//小圆点容器
    private TextView mTitle;//title
    private AutoScrollViewPager mHotTopiViewPager;//滚动图片
    
	/**
	 * Guards setUserVisibleHint, which can be called before onCreate, so analytics page events
	 * fire only after creation.
	 */
	private boolean isCreate;//标记Fragment已经创建
    protected static final long AUTO_PLAY_DELAY_TIME = 5000;
    protected static final int AUTO_PLAY = 2;
    private static final int REFRESH_SUCCESS = 1;
	private static final int REFRESH_FAILED = -1;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Page size: each request asks for 20 articles, and a smaller batch means the end has been
	 * reached.
	 */
	private int mLoadDataCount = 20;
	/**
	 * Number of pages loaded so far; the next request starts at mCurIndex * mLoadDataCount.
	 */
	private int mCurIndex;
	/**
	 * True for a pull-down refresh (restart from page 0 and replace data), false for load-more
	 * (append).
	 */
	private boolean mIsStart;
	private ForumDigestEngine mEngine;
	/**
	 * One map reused for every successful fetch and sent as the message object to mHandler.
	 */
	private Map<String, Object> result;
	private int titleId;
	
    
    /**
     * 设置Fragment的必要参数
     * @param titleId 栏目的参数值
     * @return
     */
    public static DigestAllFragment newInstance(int titleId) {
    	DigestAllFragment fragment = new DigestAllFragment();
        Bundle args = new Bundle();
        // onCreate reads this key back; without arguments titleId stays 0.
        args.putInt("titleId", titleId);
        fragment.setArguments(args);
    	return fragment;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle args = getArguments();
        if(args != null){
        	titleId = args.getInt("titleId");
        }
		mEngine = new ForumDigestEngineImpl();
        result = new HashMap<String, Object>();
		isCreate = true;//标记Fragment创建,用于友盟统计
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.forum_digest_fragment_all, null);
		mPullListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshView);
		mListView = mPullListView.getRefreshableView();
		// Pulling up does not load more; load-more is enabled through scrolling instead.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListView.setDivider(null);//去掉ListView分割线
		
		//滚动图片
		View hearerView = inflater.inflate(R.layout.forum_digest_fragment_all_adv,null);
		mHotTopiViewPager = (AutoScrollViewPager)hearerView.findViewById(R.id.forum_digest_vp_adv);
		mHotTopiViewPager.setInterval(2000);
		mHotTopiViewPager.setCycle(true);
		mHotTopiViewPager.setStopScrollWhenTouch(true);
		mTitle= (TextView) hearerView.findViewById(R.id.tv_title);
		mLinearLayout = (LinearLayout) hearerView.findViewById(R.id.ll_dots);
		//事件处理
		mPullListView.setOnRefreshListener(onRefreshListener);
		//将广告栏添加到listView头部
		mListView.addHeaderView(hearerView);
		mListView.setVerticalScrollBarEnabled(false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		mArticleList = new ArrayList<ForumDigests>();
		mArticleAdapter = new DigestAllListViewAdapter(getActivity());
		mArticleAdapter.setData(mArticleList);
		mListView.setAdapter(mArticleAdapter);
		
		mHotTopicList = new ArrayList<HotTopic>();
		mHotTopicAdapter = new DigestAllHotTopicAdapter(getActivity(),mLinearLayout,mTitle,mHotTopiViewPager);
		mHotTopiViewPager.setAdapter(mHotTopicAdapter);
		
		//广告条单击事件
		mHotTopiViewPager.setOnSingleTouchListener(new SingleTouchListener() {
			
			@Override
			public void onSingleTouch(int position) {
				
				// position is used directly as an index into mHotTopicList, which must match the
				// list the banner adapter is showing.
				if (null != mHotTopicList) {
					//友盟统计
					MobclickAgent.onEvent(getActivity(),"DigestHotTopClick");
					HotTopic topic = mHotTopicList.get(position);
					
					// adType "0" and any unknown type open the post detail page; "2" and "4" open
					// adUrl in the in-app browser; "5" opens the video page, passing articleId as
					// the video id.
					if ("0".equals(topic.getAdType())) {// 跳转话题内容
						Intent intent = new Intent(getActivity(), ForumGroupPostDetailActivity.class);
						intent.putExtra("articleId", topic.getArticleId());
						startActivity(intent);
					} else if ("2".equals(topic.getAdType()) || "4".equals(topic.getAdType())) {// 打开浏览器
						Intent intent = new Intent(getActivity(), InnerBrowserActivity.class);
						intent.putExtra("url", topic.getAdUrl());
						startActivity(intent);
					} else if ("5".equals(topic.getAdType())) {// 打开视频页面
						Intent intent = new Intent(getActivity(), ForumVideoActivity.class);
						intent.putExtra("vid", topic.getArticleId());
						startActivity(intent);
					} else {// 跳转话题内容
						Intent intent = new Intent(getActivity(), ForumGroupPostDetailActivity.class);
						intent.putExtra("articleId", topic.getArticleId());
						startActivity(intent);
					}
				}
			}
		});
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		initData();
	}
	
	/**
	 * 初始化数据,先检查缓存
	 */
	private void initData() {
		// Loads data only when the article list is empty, so returning to the page keeps what is
		// already shown.
		if (mArticleAdapter.getData() != null && mArticleAdapter.getData().size() == 0) {
			String cacheHotTopicArr = ConfigCacheUtil.getUrlCache("hotTopicArr", ConfigCacheMode.FILE_CACHE_SHORT);
			String cacheArticleArr = ConfigCacheUtil.getUrlCache("articleArr", ConfigCacheUtil.ConfigCacheMode.FILE_CACHE_SHORT);
			// Either cache entry being non-blank is enough; the other is parsed too and applied
			// only if it yields a non-empty list.
			if (StringUtils.isNotBlank(cacheHotTopicArr) || StringUtils.isNotBlank(cacheArticleArr)) {
				// 若强行回收曾经保存在内存的数据，要重新绑定一下
				mHotTopicList = JsonUtils.pareseContent(cacheHotTopicArr,HotTopic.class);
				mArticleList = JsonUtils.pareseContent(cacheArticleArr,ForumDigests.class);
				if (mHotTopicList != null && mHotTopicList.size() > 0) {
					mHotTopicAdapter.setData(mHotTopicList);
					mHotTopicAdapter.notifyDataSetChanged();
				}
				if (mArticleList != null && mArticleList.size() > 0) {
					mArticleAdapter.getData().addAll(mArticleList);
					mArticleAdapter.notifyDataSetChanged();
				}
				// Cached data counts as the first page, so the next load-more requests offset 1 *
				// 20 = 20.
				mCurIndex = 1;
			} else {
				// Nothing cached: starts a refresh through the pull view after 500 ms, which
				// reaches onPullDownToRefresh.
				mPullListView.doPullRefreshing(true, 500L);
			}
		} else {
			// 内存中存在数据，每次按Home切换界面试都要重新绑定，否则无数据               
			mArticleAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 设置刷新时间标签
	 */
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}
	
	/**
	 * 刷新时间处理
	 * @param time
	 * @return
	 */
	private String formatDateTime(long time) {

		// A zero timestamp yields an empty label instead of a 1970 date.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Banner auto-scroll runs only while the fragment is resumed; onPause stops it.
	    mHotTopiViewPager.startAutoScroll();
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    mHotTopiViewPager.stopAutoScroll();
	}
	
	/**
	 * 统计页面
	 */
	public void setUserVisibleHint(boolean isVisibleToUser) {

		super.setUserVisibleHint(isVisibleToUser);
		if (isCreate) {
			if (isVisibleToUser) {
				// Page names include the category, for example titleId 3 gives "Digest_3".
				MobclickAgent.onPageStart("Digest_" + titleId); // 页面开始
			} else {
				MobclickAgent.onPageEnd("Digest_" + titleId); // 页面结束
			}
		}

	}
	
	
	private OnRefreshListener<ListView> onRefreshListener = new OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Set before pullRefresh so the worker and the later handler both see which kind of
			// load is running.
			mIsStart = true;
			pullRefresh();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			mIsStart = false;
			pullRefresh();
		}
	};
	
	/**
     * 刷新或加载更多数据
     */
	private void pullRefresh() {

		if (NetUtils.checkNetWork(getActivity())) {// 检测网络
			ThreadManager.execute(new Runnable() {
				@Override
				public void run() {
					if (mIsStart) {
						// A refresh always restarts from the first page, which gives offset 0.
						mCurIndex = 0;
					}
                    // Offset is the page times the page size; with mCurIndex 2 the request asks
                    // for items 40 to 59.
                    String url = UrlUtils.initDigestListUrl(titleId, mCurIndex * mLoadDataCount, mLoadDataCount);
					//解析json数据 分别获取hotTopicArr数组和articleArr数组数据
					Map<String, Object> mResultMap = mEngine.getDigestsList(url);
					String code = (String) mResultMap.get("code");
					String message = (String) mResultMap.get("msg");
					// Only code "1" counts as success; any other code sends msg, which may be
					// blank, to the failure branch.
					if("1".equals(code)){
						List<HotTopic> hotTopicArr = (List<HotTopic>) mResultMap.get("hotTopicArr");
						List<ForumDigests> articleArr = (List<ForumDigests>) mResultMap.get("articleArr");
						// 返回成功,保存到内存
						result.put("hotTopicArr", hotTopicArr);
						result.put("articleArr", articleArr);
						// Only first-page results are cached, so the cache read in initData always
						// holds page 0.
						if (mIsStart) {
							ConfigCacheUtil.setUrlCache(JSON.toJSONString(hotTopicArr),"hotTopicArr");
							ConfigCacheUtil.setUrlCache(JSON.toJSONString(articleArr),"articleArr");
						}
						Message.obtain(mHandler, REFRESH_SUCCESS,result).sendToTarget();
					}else{
						Message.obtain(mHandler, REFRESH_FAILED, message).sendToTarget();
					}
					
				}
			});
		} else {
			// With no network both refresh indicators are ended at once, so the list does not stay
			// in the loading state.
			PromptManager.showToast(getActivity(), R.string.network_ungelivable, 1000);
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		}
	}
	
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_FAILED:
				// A blank server message closes the indicators without showing a toast.
				if(StringUtils.isNotBlank((String) msg.obj)){
					PromptManager.showToast(getActivity(), (String) msg.obj, 1000);
				}
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				break;
			case REFRESH_SUCCESS:
				boolean hasMoreData = true;
				@SuppressWarnings("unchecked")
				Map<String, Object> result = (Map<String, Object>) msg.obj;
				// Hot topics are replaced only on refresh; load-more responses leave the banner
				// unchanged.
				if (mIsStart) {
					mHotTopicList = (List<HotTopic>) result.get("hotTopicArr");
				}
				mArticleList = (List<ForumDigests>) result.get("articleArr");
				if(mIsStart){
					// A refresh clears the existing articles before the new first page is
					// appended.
					mArticleAdapter.getData().clear();
					mHotTopicAdapter.setData(mHotTopicList);
					mHotTopicAdapter.notifyDataSetChanged();
				}
				if (mArticleList != null) {
					// Fewer than 20 items marks the end: for example, 19 items set hasMoreData to
					// false and are then trimmed to 18.
					if (mArticleList.size() < mLoadDataCount) {
						hasMoreData = false;
					}
					// Odd-sized batches lose their last item, so an even number of articles is
					// appended each time.
					if (mArticleList.size() % 2 != 0 ) {
						mArticleList.remove(mArticleList.size()-1);
					}
				}
				// Advances the page even after a refresh, so after page 0 the counter is 1 and the
				// next load-more asks for offset 20.
				mCurIndex += 1;
				mHotTopicAdapter.notifyDataSetChanged();
				if (mArticleList != null) {
					mArticleAdapter.getData().addAll(mArticleList);
				}
				mArticleAdapter.notifyDataSetChanged();
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				// When the response has no article list, hasMoreData stays true and load-more
				// remains enabled.
				mPullListView.setHasMoreData(hasMoreData);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	

	
}
