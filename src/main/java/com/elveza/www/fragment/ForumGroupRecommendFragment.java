/*
 * Shows a group's recommended feed: a header with an auto-scrolling hot-topic pager and one
 * advertisement, above an article list that loads more pages as the user scrolls. On start, an
 * empty list is filled from three short-lived file caches (ads, hot topics, articles). If the
 * hot-topic and article caches are both blank, a refresh is triggered instead. Each refresh calls
 * the engine on a ThreadManager worker, caches first-page results and posts them to mHandler,
 * which updates the adapters and the pull-to-refresh state. The fields mIsStart and mCurIndex are
 * shared by the listener, the worker and the handler, and decide whether a response replaces the
 * feed or appends a page.
 */
package com.elveza.www.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.activity.ForumGroupPostDetailActivity;
import com.elveza.www.activity.ForumVideoActivity;
import com.elveza.www.activity.InnerBrowserActivity;
import com.elveza.www.adapter.ForumGroupOthersFragmentAdapter;
import com.elveza.www.adapter.ForumGroupRemmendAllHotTopicAdapter;
import com.elveza.www.application.MyApplication;
import com.elveza.www.domain.ForumGroupCustom;
import com.elveza.www.domain.ForumGroupOthersItems;
import com.elveza.www.domain.ForumGroupRemmendImages;
import com.elveza.www.domain.ForumHomeAdvertise;
import com.elveza.www.engine.ForumGroupRemmendEngine;
import com.elveza.www.engine.impl.ForumGroupRemmendEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.listener.AnimateFirstDisplayListener;
import com.elveza.www.pullrefresh.ui.PullToRefreshBase;
import com.elveza.www.pullrefresh.ui.PullToRefreshListView;
import com.elveza.www.util.ConfigCacheUtil;
import com.elveza.www.util.JsonUtils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.elveza.www.view.AutoScrollViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 推荐页面
 */
public class ForumGroupRecommendFragment extends BaseFragment {
	
	private List<ForumGroupOthersItems> mArticleList;
	private List<ForumHomeAdvertise> mForumHomeAdvertise;
	private List<ForumGroupRemmendImages> mHotTopicList;
	private ForumGroupOthersFragmentAdapter mArticleAdapter;
	private ForumGroupRemmendAllHotTopicAdapter mHotTopicAdapter;
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * True for a pull-down refresh (replace the feed from page 0), false for a pull-up (append the
	 * next page); read later by the worker and by mHandler.
	 */
	private boolean mIsStart;
	private AutoScrollViewPager mHotTopiViewPager;
	private static final String GROUP_REMMEND_HOT = "grouprecommendhottopics";
	private static final String GROUP_REMMEND_ARTICLEARR = "groupremmendarticle";
	private ForumGroupRemmendEngine mRemmendEngine;
	/**
	 * Page counter: the request offset is mCurIndex * mLoadDataCount, so with 20 per page,
	 * mCurIndex 2 asks for items 40 to 59.
	 */
	private int mCurIndex;
	private int mLoadDataCount = 20;
	/**
	 * Reused for every successful refresh; the worker fills it and mHandler reads it back by the
	 * same three keys.
	 */
	private Map<String, Object> result;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	protected static final long AUTO_PLAY_DELAY_TIME = 5000;
	protected static final int AUTO_PLAY = 2;
	private TextView mTitle;
	private LinearLayout mLinearLayout;
	private RelativeLayout advertiseRelative;
	private ImageView advertiseLogo;
	private TextView advertiseTitle;
	private TextView advertiseContent;
	
	private static final int REFRESH_SUCCESS = 1;
	private static final int REFRESH_FAILED = -1;
	
	//圈子的自定义信息，从参数中传入
	private ForumGroupCustom forumGroupCustom;
	//判断对象是否创建
	private boolean isCreate;
	//使用newInstance传值，传递forumGroupCustom对象
	public static ForumGroupRecommendFragment newInstance(ForumGroupCustom forumGroupCustom) {
		// The bundle key "forumGroupCustom" must match the key onCreate reads, or the group info
		// is lost.
		ForumGroupRecommendFragment forumGroupRecommendFragment = new ForumGroupRecommendFragment();
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("forumGroupCustom", forumGroupCustom);
		forumGroupRecommendFragment.setArguments(mBundle);
		return forumGroupRecommendFragment;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//获取传过来的对象
		Bundle mBundle = getArguments();
		if (mBundle != null) {
			// Stays null when no arguments were set; later uses check for null before using it.
			forumGroupCustom = (ForumGroupCustom) mBundle.getSerializable("forumGroupCustom");
		}
		// Lets setUserVisibleHint skip analytics calls that arrive before onCreate has run.
		isCreate = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.forum_group_recommend_fragment, container, false);
		mPullListView = (PullToRefreshListView) view
				.findViewById(R.id.group_pullToRefreshView);
		mListView = mPullListView.getRefreshableView();
		// Pull-up by gesture is off; scroll loading is on, so reaching the list end fires
		// onPullUpToRefresh to load the next page.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListView.setDivider(null);
		//自定义一个headView
		View topView = inflater.inflate(
				R.layout.forum_group_recommend_fragment_above, null);
		mHotTopiViewPager = (AutoScrollViewPager) topView
				.findViewById(R.id.forum_group_vp_adv);
		// The pager advances every 2000 ms and wraps to the first page; auto-scroll is started in
		// onResume and stopped in onPause.
		mHotTopiViewPager.setInterval(2000);
		mHotTopiViewPager.setCycle(true);
		mHotTopiViewPager.setStopScrollWhenTouch(true);
		mTitle = (TextView) topView.findViewById(R.id.group_tv_title);
		mLinearLayout = (LinearLayout) topView.findViewById(R.id.group_ll_dots);
		advertiseRelative = (RelativeLayout) topView.findViewById(R.id.Advertise_relative);
		advertiseLogo = (ImageView) topView.findViewById(R.id.Advertise_logo);
		advertiseTitle = (TextView) topView.findViewById(R.id.Advertise_title);
		advertiseContent = (TextView) topView.findViewById(R.id.Advertise_content);
		// 设置监听器
		mPullListView.setOnRefreshListener(onRefreshListener);
		// The header is added here, before onActivityCreated sets the adapter, which older
		// ListView versions require.
		mListView.addHeaderView(topView);
		mListView.setVerticalScrollBarEnabled(false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		mRemmendEngine = new ForumGroupRemmendEngineImpl();
		mForumHomeAdvertise = new ArrayList<ForumHomeAdvertise>();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.bg_load_img)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Created once here and handed to each worker run of pullRefresh.
		result = new HashMap<String, Object>();
		mArticleList = new ArrayList<ForumGroupOthersItems>();
		mArticleAdapter = new ForumGroupOthersFragmentAdapter(getActivity());
		// The adapter keeps this list; later code adds to or clears the list from getData()
		// instead of calling setData again.
		mArticleAdapter.setData(mArticleList);
		if (null != forumGroupCustom) {
			mArticleAdapter.setForumGroupCustom(forumGroupCustom);
		}
		mListView.setAdapter(mArticleAdapter);
		mHotTopicList = new ArrayList<ForumGroupRemmendImages>();
		mHotTopicAdapter = new ForumGroupRemmendAllHotTopicAdapter(getActivity(), mLinearLayout, mTitle, mHotTopiViewPager);
		mHotTopiViewPager.setAdapter(mHotTopicAdapter);
		mHotTopiViewPager.setOnSingleTouchListener(new AutoScrollViewPager.SingleTouchListener() {
			
			@Override
			public void onSingleTouch(int position) {
				// Reads the current mHotTopicList field, which cache loading and refreshes
				// replace, so positions map to the list most recently shown.
				if (null != mHotTopicList) {
					MobclickAgent.onEvent(getActivity(), "GroupHotTopClick");
					ForumGroupRemmendImages forumHotTopic = mHotTopicList.get(position);
					//2、4为外链，5为视频，其余为帖子
					if ("0".equals(forumHotTopic.getIsInfo())) {
						Intent intent = new Intent(getActivity(), ForumGroupPostDetailActivity.class);
						intent.putExtra("articleId", forumHotTopic.getArticleId());
						intent.putExtra("isGroup", MyApplication.isGroup);
						startActivity(intent);
					}else if ("2".equals(forumHotTopic.getIsInfo()) || "4".equals(forumHotTopic.getIsInfo())) {
						Intent intent = new Intent(getActivity(), InnerBrowserActivity.class);
						intent.putExtra("url", forumHotTopic.getTopicUrl());
						startActivity(intent);
					}else if ("5".equals(forumHotTopic.getIsInfo())) {
						Intent intent = new Intent(getActivity(), ForumVideoActivity.class);
						intent.putExtra("vid", forumHotTopic.getArticleId());
						startActivity(intent);
					}else {
						Intent intent = new Intent(getActivity(), ForumGroupPostDetailActivity.class);
						intent.putExtra("articleId", forumHotTopic.getArticleId());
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
		// 展示所有的内容
		initData();
	}

	// 展示所有的内容
	private void initData() {
		//如果适配器中没有数据就加载本地缓存，否则刷新适配器
		if (null != mArticleAdapter.getData() && mArticleAdapter.getData().size() == 0) {
			//获取本地数据
			String articleadArr = ConfigCacheUtil.getUrlCache("articleAdArr", ConfigCacheUtil.ConfigCacheMode.FILE_CACHE_SHORT);
			String hotTopicString = ConfigCacheUtil.getUrlCache(GROUP_REMMEND_HOT, ConfigCacheUtil.ConfigCacheMode.FILE_CACHE_SHORT);
			String forumGroupRemmendArticle = ConfigCacheUtil.getUrlCache(GROUP_REMMEND_ARTICLEARR, ConfigCacheUtil.ConfigCacheMode.FILE_CACHE_SHORT);
			//如果有本地缓存就使用缓存，没有就加载网络数据
			if (StringUtils.isNotBlank(hotTopicString) || StringUtils.isNotBlank(forumGroupRemmendArticle)) {
				//解析本地缓存的数据
				mHotTopicList = JsonUtils.pareseContent(hotTopicString, ForumGroupRemmendImages.class);
				mArticleList = JsonUtils.pareseContent(forumGroupRemmendArticle, ForumGroupOthersItems.class);
				mForumHomeAdvertise = JsonUtils.pareseContent(articleadArr, ForumHomeAdvertise.class);
				setAdvertise(mForumHomeAdvertise);
				if (null != mHotTopicList && mHotTopicList.size() > 0) {
					mHotTopicAdapter.setData(mHotTopicList);
					mHotTopicAdapter.notifyDataSetChanged();
				}
				if (null !=mArticleList && mArticleList.size() > 0) {
					// Appends to the adapter's own list; mArticleList now points to the parsed
					// list, a different object.
					mArticleAdapter.getData().addAll(mArticleList);
					mArticleAdapter.notifyDataSetChanged();
				}
				// Cache holds only the first page, so the next pull-up requests from offset 1 * 20
				// = 20.
				mCurIndex = 1;
			}else {
				//手动刷新一次
				mPullListView.doPullRefreshing(true, 500);
			}
		}else {
			mArticleAdapter.notifyDataSetChanged();
		}
	}
	
	
	private void setAdvertise(final List<ForumHomeAdvertise> forumAdvertise){
		// Only the first advertisement is shown; with a null or empty list the ad block's
		// visibility is left unchanged.
		if (null != forumAdvertise && forumAdvertise.size() >0 && null != forumAdvertise.get(0)) {
			//2、4为外链，5为视频，其余为帖子
			advertiseRelative.setVisibility(View.VISIBLE);
			// Appending "" turns a null title or content into the text "null" rather than passing
			// null.
			advertiseTitle.setText(forumAdvertise.get(0).getTitle() + "");
			advertiseContent.setText(forumAdvertise.get(0).getSubContent() + "");
			String imgeUrl = forumAdvertise.get(0).getImgUrl();
			if (StringUtils.isNotBlank(imgeUrl)) {
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(imgeUrl, advertiseLogo, options, animateFirstListener);
			}
			advertiseRelative.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The click handler reads the list captured when setAdvertise was called, not
					// the current mForumHomeAdvertise.
					ForumHomeAdvertise forumAD = forumAdvertise.get(0);
					// Same routing as the hot-topic pager, keyed on getAdType: "0" and unknown
					// types open post detail, "2"/"4" open the inner browser with getUrl(), "5"
					// opens the video activity.
					if ("0".equals(forumAD.getAdType())) {
						Intent intent = new Intent(getActivity(), ForumGroupPostDetailActivity.class);
						intent.putExtra("articleId", forumAD.getArticleId());
						startActivity(intent);
					}else if ("2".equals(forumAD.getAdType()) || "4".equals(forumAD.getAdType())) {
						Intent intent = new Intent(getActivity(), InnerBrowserActivity.class);
						intent.putExtra("url", forumAD.getUrl());
						startActivity(intent);
					}else if ("5".equals(forumAD.getAdType())) {
						Intent intent = new Intent(getActivity(), ForumVideoActivity.class);
						intent.putExtra("vid", forumAD.getArticleId());
						startActivity(intent);
					}else {
						Intent intent = new Intent(getActivity(), ForumGroupPostDetailActivity.class);
						intent.putExtra("articleId", forumAD.getArticleId());
						startActivity(intent);
					}
				}
			});
		}
	}

	// 更新刷新时间
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A time of 0 gives an empty label; otherwise the result looks like "03-07 14:05" from the
		// "MM-dd HH:mm" pattern.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	// 下拉刷新监听器
	private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Set before pullRefresh so the worker resets mCurIndex and the handler replaces
			// instead of appending.
			mIsStart = true;
			pullRefresh();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			mIsStart = false;
			pullRefresh();
		}
	};
	
	private Handler mHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case REFRESH_SUCCESS:
					// The worker's shared result map; it holds all three lists under the keys
					// written in pullRefresh.
					Map<String, Object> resultMap = (Map<String, Object>) msg.obj;
					// Hot topics are taken only on pull-down; a pull-up keeps the pager showing
					// its current list.
					if (mIsStart) {
						mHotTopicList = (List<ForumGroupRemmendImages>) resultMap.get("hotTopicArr");
					}
					mArticleList = (List<ForumGroupOthersItems>) resultMap.get("articleArr");
					mForumHomeAdvertise = (List<ForumHomeAdvertise>) resultMap.get("articleAdArr");
					if (mIsStart) {
						// On pull-down the old articles are dropped before the new page is added,
						// and the advertisement is rebuilt.
						mArticleAdapter.getData().clear();
						mHotTopicAdapter.setData(mHotTopicList);
						mHotTopicAdapter.notifyDataSetChanged();
						setAdvertise(mForumHomeAdvertise);
					}
					boolean hasMoreData = true;
				    // Checked on the untrimmed size: 19 items gives hasMoreData false, then the
				    // odd check trims to 18; 20 items keeps it true.
				    if (mArticleList.size() < mLoadDataCount) {
				        hasMoreData = false;
				    }
					// Drops the last item when the count is odd, as the code's own comment
					// describes.
					if ((mArticleList.size() % 2) != 0) {
						//两列布局，保持数量为偶数
						mArticleList.remove(mArticleList.size() - 1);
					}
					// Moves to the next page: after a pull-down (0) it becomes 1, so the next
					// pull-up asks for offset 20.
					mCurIndex++;
					mHotTopicAdapter.notifyDataSetChanged();
					mArticleAdapter.getData().addAll(mArticleList);
					mArticleAdapter.notifyDataSetChanged();
					// 完成刷新
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
					mPullListView.setHasMoreData(hasMoreData);
				break;
				case REFRESH_FAILED:
					String mssage = (String) msg.obj;
					// A failure with a blank server message shows nothing; the pull-down and
					// pull-up states are still completed on this path.
					if (StringUtils.isNotBlank(mssage)) {
        				PromptManager.showToast(getActivity(), (String) msg.obj, 1000);
					}
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Started on resume and stopped on pause so the pager only auto-scrolls while the fragment
		// is in the foreground.
		mHotTopiViewPager.startAutoScroll();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// 失去焦点时停止ViewPager自动轮播
		mHotTopiViewPager.stopAutoScroll();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Page events need both onCreate to have run and the group info, because the page name is
		// "Group_" plus its section id.
		if (isCreate) {
			if (null != forumGroupCustom) {
				if (isVisibleToUser) {
		            MobclickAgent.onPageStart("Group_" + forumGroupCustom.getSectionId()); //统计页面
		        }else {
					MobclickAgent.onPageEnd("Group_" + forumGroupCustom.getSectionId());
				}
			}
		}
	}
	
	
	// 刷新
	private void pullRefresh() {
		// Without a network the request is skipped, a toast is shown and both refresh states are
		// completed so the indicator stops.
		if (NetUtils.checkNetWork(getActivity())) {
			ThreadManager.execute(new Runnable() {
				
				@Override
				public void run() {
					if (mIsStart) {
						// Reset on the worker before the offset is computed, so a pull-down always
						// requests offset 0.
						mCurIndex = 0;
					}
					//调用引擎层，获取服务器的数据
					Map<String, Object> json = mRemmendEngine.getForumGroupRemmend(UrlUtils.initForumGroupRemmend(mCurIndex*mLoadDataCount, mLoadDataCount, "0"));
					String code = (String) json.get("code");
					String msg = (String) json.get("msg");
					// Only code "1" counts as success; any other code sends msg to the failure
					// branch of mHandler.
					if ("1".equals(code)) {
						List<ForumHomeAdvertise> mForumHomeAdvertise = (List<ForumHomeAdvertise>) json.get("articleAdArr");
						List<ForumGroupRemmendImages> hotTopics = (List<ForumGroupRemmendImages>) json.get("hotTopicArr");
						List<ForumGroupOthersItems> forumDigests = (List<ForumGroupOthersItems>) json.get("articleArr");
						result.put("articleAdArr", mForumHomeAdvertise);
						result.put("hotTopicArr", hotTopics);
						result.put("articleArr", forumDigests);
						// Only first-page results are cached, so the cache read in initData always
						// holds the feed's start.
						if (mIsStart) {
							//保存到本地缓存
							ConfigCacheUtil.setUrlCache(com.alibaba.fastjson.JSON.toJSONString(mForumHomeAdvertise), "articleAdArr");
							ConfigCacheUtil.setUrlCache(com.alibaba.fastjson.JSON.toJSONString(hotTopics), GROUP_REMMEND_HOT);
							ConfigCacheUtil.setUrlCache(com.alibaba.fastjson.JSON.toJSONString(forumDigests), GROUP_REMMEND_ARTICLEARR);
						}
						// Handing the result to mHandler moves adapter and view updates off the
						// worker thread.
						Message.obtain(mHandler, REFRESH_SUCCESS, result).sendToTarget();
					}else {
						Message.obtain(mHandler, REFRESH_FAILED, msg).sendToTarget();
					}
				}
			});
		}else {
			PromptManager.showToast(getActivity(), R.string.network_ungelivable, 1000);
			// 完成刷新
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		}
	}
	
}
