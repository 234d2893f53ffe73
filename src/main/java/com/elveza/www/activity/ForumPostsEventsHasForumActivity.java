/*
 * Shows the events posted under one forum section, topped by a header with the event logo, its
 * description and a latest/hottest switch, and pages the event list with pull-to-refresh. initData
 * first tries the cached first page and theme, and starts a pull-down refresh only when neither is
 * cached. pullRefresh fetches a page on a ThreadManager thread and posts the parsed map to
 * mHandler, which fills the adapter on the main thread, updates the header through initEventsLogo
 * and advances mCurIndex. mIsStart, shared by the refresh listener, the worker and the handler,
 * decides whether a response replaces the list or appends to it. Each onResume switches back to
 * the latest tab and reloads from the network.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.elveza.www.R;
import com.elveza.www.adapter.ForumEventsListAdapter;
import com.elveza.www.domain.ForumGroupOthersItems;
import com.elveza.www.domain.ForumGroupOthersPosts;
import com.elveza.www.domain.PostsEventsTheme;
import com.elveza.www.engine.PostsEventsDetailsEngine;
import com.elveza.www.engine.impl.PostsEventsDetailsEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.pullrefresh.ui.PullToRefreshBase;
import com.elveza.www.pullrefresh.ui.PullToRefreshListView;
import com.elveza.www.util.ConfigCacheUtil;
import com.elveza.www.util.JsonUtils;
import com.elveza.www.util.LogUtils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.ScreenUtil;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.elveza.www.view.CustomProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * 版块下的活动，活动详情，有最新和最热
 * 
 */

@SuppressLint("HandlerLeak")
public class ForumPostsEventsHasForumActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Besides naming the activity, this string prefixes the cache key of the item list, so it
	 * decides which cached page is read back.
	 */
	private static final String TAG = ForumPostsEventsHasForumActivity.class.getSimpleName();
	private PostsEventsDetailsEngine eventsDetailEngine;
	private LinearLayout headerView;

	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private CustomProgressDialog mProgressDialog;

	private List<ForumGroupOthersItems> mEventsList; // 集合
	private ForumEventsListAdapter eventsAdapter;

	/**
	 * Number of pages already shown; the next request starts at item mCurIndex * mLoadDataCount.
	 * For example, 2 pages with 20 per page gives an offset of 40.
	 */
	private int mCurIndex; // 当前页数
	/**
	 * Page size sent to the server, and also the threshold for deciding whether another page
	 * exists.
	 */
	private int mLoadDataCount = 20; // 默认加载个数

	private ImageView back;
	private ImageView eventsLogo;
	private TextView looksMore;// 查看更多
	private ImageView latestEvents;
	private ImageView hotEvents;
	private ImageView takePartIn;
	private TextView eventsContent; // 活动内容
	private TextView tv_navigation;
	private TextView title;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Comes from the "aId" extra but is replaced by the theme's actid once a theme arrives, so
	 * later URLs and cache keys use the server's value.
	 */
	private String eventsID; // 活动的ID
	private String switchTitle;
	private String sectionId;
	private String sectionTitle;// 版块名称
	private String titleContent;
	private String actid;
	private BroadcastReceiver mBroadcastReceiver;
	private DisplayImageOptions options;
	/**
	 * True while the list holds items; used so scroll-loading is switched on only the first time a
	 * non-empty page arrives.
	 */
	private boolean isHasData=false;
	/**
	 * Set from the "date" extra only when it is zero or more; joining is allowed only when it is
	 * above zero, so a missing extra leaves 0 and shows the ended toast.
	 */
	private int isClosed; // 活动是否存在
	protected static final int REFRESH_SUCCESS = 0x01;
	protected static final int REFRESH_FAILED = -0x01;
	/**
	 * Becomes true after any successful response, so a later failure also turns off the "more
	 * data" footer.
	 */
	private boolean isExist;
	private boolean mIsStart;// 是否是第一次请求

	/**
	 * Pull-down restarts from page zero and replaces the list; pull-up keeps mCurIndex and
	 * appends. Both request the current tab.
	 */
	private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		
		// 下拉刷新
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			mIsStart = true;
			pullRefresh(switchTitle);
		}

		// 上拉加载
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			mIsStart = false;
			pullRefresh(switchTitle);
		}
	};
	
	/**
	 * Runs on the main thread and is the only place where network results touch the views; the
	 * worker thread only posts messages here.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			// msg.obj is the server's message string, shown only when not blank.
			case REFRESH_FAILED:// 刷新失败
				if (mProgressDialog != null)
					mProgressDialog.dismiss();
				eventsAdapter.notifyDataSetChanged();
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				if (isExist) {
					mPullListView.setHasMoreData(false);
				}
				if (StringUtils.isNotBlank((String) msg.obj))
					PromptManager.showToast(ForumPostsEventsHasForumActivity.this, (String)msg.obj, 1000);
				break;
				
			case REFRESH_SUCCESS:// 刷新成功
				Map<String, Object> map = (Map<String, Object>)msg.obj;
				ForumGroupOthersPosts forumPosts = (ForumGroupOthersPosts) map.get("forumGroupOthersPosts");
				List<PostsEventsTheme> eventsTheme = (List<PostsEventsTheme>) map.get("postsEventsTheme");
				// With both parts missing, only the progress dialog is closed and the pull
				// indicators are left as they are.
				if (forumPosts == null && eventsTheme == null) {
					if(mProgressDialog != null)
						mProgressDialog.dismiss();
					break;
				}
				// A response with a post object but no item list is ignored without clearing the
				// adapter; only the dialog and the pull indicators are finished.
				if (forumPosts != null && forumPosts.getOthersItemsList() == null) {
					if(mProgressDialog != null)
						mProgressDialog.dismiss();
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
					break;
				}
				// 初始化活动logo
				initEventsLogo(eventsTheme);
				// 清空已有数据
				if (mIsStart)
					eventsAdapter.getData().clear();
				// 初始化集合
				List<ForumGroupOthersItems> list = forumPosts != null ? forumPosts.getOthersItemsList() : null;
				// A page shorter than mLoadDataCount means the server has nothing more. For
				// example, 13 items against 20 gives false.
				boolean hasMoreData = true;
				if (list != null) {
					if (list.size() > 0) {
						if(!isHasData){
							mPullListView.setScrollLoadEnabled(true); // 是否滚动到底自动加载可用;
						}
						isHasData = true;
						if (tv_navigation != null) 
							tv_navigation.setVisibility(View.GONE);
						if (list.size() < mLoadDataCount) {
							hasMoreData = false;
						}
						// 加入列表并显示
						eventsAdapter.getData().addAll(forumPosts.getOthersItemsList());
						if (StringUtils.isNotBlank(titleContent)) {
							eventsAdapter.setTitleContent("【" + titleContent + "】");
						}
						// The page counter advances only when items were actually added, and a
						// first page sets it to 1. An empty page leaves the next offset where it was.
						mCurIndex = mIsStart ? 1 : mCurIndex + 1;
						eventsAdapter.notifyDataSetChanged();
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
						// 是否有下一页
						mPullListView.setHasMoreData(hasMoreData);
					} else {
						// An empty first page or empty next page both land here, hiding
						// scroll-loading and showing the empty notice in the header.
						noPullingON();
					}
				}else{
					noPullingON();
				}
				if(mProgressDialog != null)
					mProgressDialog.dismiss();
				break;
			
			default:
				break;
			}
		};
	};
	
	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.forum_posts_event_details);
		back = (ImageView) findViewById(R.id.event_details_title_back);
		back.setOnClickListener(this);
		title = (TextView)findViewById(R.id.event_details_title_content);
		mEventsList = new ArrayList<ForumGroupOthersItems>();
		eventsAdapter = new ForumEventsListAdapter(ForumPostsEventsHasForumActivity.this);
		mPullListView = (PullToRefreshListView)findViewById(R.id.event_pullToRefreshView);
		mListView = mPullListView.getRefreshableView();
		// 关闭上拉加载和滚动到底自动加载
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(false);
		mListView.setDivider(null);
		// The adapter is given this list, so clearing or adding through getData() changes what the
		// ListView shows.
		eventsAdapter.setData(mEventsList);
		mPullListView.setOnRefreshListener(onRefreshListener);
		// The header has to be added before setAdapter, so that the header row sits above the
		// events.
		addHeaderViews();
		mListView.setAdapter(eventsAdapter);
		
		mProgressDialog = new CustomProgressDialog(this);
		if(mProgressDialog != null){
			mProgressDialog.show();
		}
	}

	@Override
	protected void initData() {
		// 加载及浏览图片的参数设置
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_load_img)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(12)).build();
		// "0" selects the latest ordering and "1" the hottest; the value goes into the request URL
		// and the list cache key.
		switchTitle = "0";
		eventsDetailEngine = new PostsEventsDetailsEngineImpl(); // 接口
		
		// 初始化广播接收者
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		IntentFilter intentFilter = new IntentFilter("From_Activity");
		registerReceiver(mBroadcastReceiver, intentFilter);

		// 获取传参数
		Intent intent = getIntent();
		if (intent != null) {
			if (null != intent.getStringExtra("aId")) { // 文章id
				eventsID = intent.getStringExtra("aId");
			}
			if (intent.getIntExtra("date", -1) >= 0) {
				isClosed = intent.getIntExtra("date", -1);
			}
			if (StringUtils.isNotBlank(intent.getStringExtra("title"))) {
				titleContent = intent.getStringExtra("title");
				eventsAdapter.setTitleContent("【" + titleContent + "】");
				title.setText(titleContent.trim());
			}
		}

		// Start on page zero, in replace mode, so the first response or cached page refills the
		// list.
		mCurIndex = 0;
		mIsStart = true;
		// 先加载缓存数据，无缓存时再请求网络.
		initFromNatives();
	}

	@Override
	protected void onDestroy() {
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		super.onDestroy();
	}
	
	/**
	 * 当列表没数据的时候
	 */
	private void noPullingON(){
		// Resets isHasData so the next non-empty page turns scroll-loading back on.
		isHasData = false;
		tv_navigation.setVisibility(View.VISIBLE);
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(false);
	}
	
	/**
	 * 加入头部
	 */
	private void addHeaderViews() {
		headerView = (LinearLayout) View.inflate(this,R.layout.forum_posts_event_details_title, null);
		eventsLogo = (ImageView) headerView.findViewById(R.id.event_details_logo);
		looksMore = (TextView) headerView.findViewById(R.id.event_details_all_detail);
		eventsContent = (TextView) headerView.findViewById(R.id.event_details_content);
		latestEvents = (ImageView) headerView.findViewById(R.id.latest_image_view);
		hotEvents = (ImageView) headerView.findViewById(R.id.hotest_image_view);
		takePartIn = (ImageView) headerView.findViewById(R.id.event_details_part_in);
		tv_navigation = (TextView) headerView.findViewById(R.id.event_tv_navigation);
		ViewGroup.LayoutParams params = eventsLogo.getLayoutParams();
		// 设置图片的宽高
		int width = Math.round(ScreenUtil.getResolution(ForumPostsEventsHasForumActivity.this)[0]
				- getResources().getDimension(R.dimen.custom_fragment_marginLeftAndRight) * 2);
		// The logo keeps a 68:35 ratio across the padded screen width. For example, a width of
		// 1040 gives 1040 * 35 / 68 = 535 by integer division.
		int height = Math.round(width * 35 / 68);
		params.width = width;
		params.height = height;
		eventsLogo.setLayoutParams(params);
		eventsContent.setOnClickListener(this);
		looksMore.setOnClickListener(this);
		takePartIn.setOnClickListener(this);
		latestEvents.setOnClickListener(this);
		hotEvents.setOnClickListener(this);
	
		// 添加头部
		mListView.addHeaderView(headerView);
		// 滚动侧边隐藏
		mListView.setVerticalScrollBarEnabled(false);
	}

	/**
	 * 上下拉刷新请求网络几次，初始化一次数据.
	 */
	private void pullRefresh(String option) {
		// Without network, the pull indicators are reset and the progress dialog is closed.
		if (NetUtils.checkNetWork(getApplicationContext())) {
			final String type = option;
			// 向服务器请求数据
			ThreadManager.execute(new Runnable() {
				@SuppressWarnings("unchecked")
				@Override
				public void run() {
					// 判断是否是首次
					if (mIsStart) {
						// A pull-down or tab switch always asks for the first page, whatever
						// mCurIndex held.
						mCurIndex = 0;
					}

					// 根据参数，请求接口地址
					String url = UrlUtils.initPostEventsHasForumDetails(eventsID,
							mCurIndex * mLoadDataCount, mLoadDataCount, type);
					// 请求接口数据
					Map<String, Object> returnValue = eventsDetailEngine
							.getPostsEventsDetailsContent(url);

					String code = (String) returnValue.get("code");
					String msg = (String) returnValue.get("msg");
					// Only code "1" counts as success; any other code, including a missing one,
					// goes to REFRESH_FAILED with the server message.
					if ("1".equals(code)) {
						ForumGroupOthersPosts forumPosts = (ForumGroupOthersPosts) returnValue.get("forumGroupOthersPosts");
						isExist = true;
						List<PostsEventsTheme> eventsTheme = (List<PostsEventsTheme>) returnValue.get("postsEventsTheme");
						// Only first pages are cached, under keys that include the event id and
						// tab, which are the same keys initFromNatives reads back.
						if (mIsStart) {
							ConfigCacheUtil.setUrlCache(JSON.toJSONString(forumPosts), TAG+ eventsID + type);
							// 保存缓存
							ConfigCacheUtil.setUrlCache(JSON.toJSONString(eventsTheme), "postsEventsTheme" + eventsID);
						}
						// 发送服务器解析的数据，通知前台更新数据
						Message.obtain(mHandler, REFRESH_SUCCESS, returnValue).sendToTarget();
					} else {
						Message.obtain(mHandler, REFRESH_FAILED, msg).sendToTarget();
					}
				}
			});

		} else {
			PromptManager.showToast(ForumPostsEventsHasForumActivity.this, R.string.network_ungelivable,1000);
			if (mProgressDialog != null)
				mProgressDialog.dismiss();
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		}
	}

	/**
	 * 初始化本地缓存，先加载缓存数据，再本地加载
	 */
	private void initFromNatives() {

		// Reads the cache for the tab current at that time, which is "0" when called from
		// initData.
		String jsonDetailStrCache = ConfigCacheUtil.getUrlCache(TAG + eventsID + switchTitle, ConfigCacheUtil.ConfigCacheMode.FILE_CACHE_SHORT);
		String jsonEventStrCache = ConfigCacheUtil.getUrlCache("postsEventsTheme" + eventsID, ConfigCacheUtil.ConfigCacheMode.FILE_CACHE_SHORT);

		// Either cache alone is enough to skip the network request, so a cached theme with no
		// cached list still shows only the header.
		if (StringUtils.isNotBlank(jsonDetailStrCache) || StringUtils.isNotBlank(jsonEventStrCache)) {
			// 存在缓存，加载本地
			ForumGroupOthersPosts forumPosts = JsonUtils
					.parseObject(jsonDetailStrCache, ForumGroupOthersPosts.class);
			List<PostsEventsTheme> eventsTheme = JsonUtils.pareseContent(jsonEventStrCache, PostsEventsTheme.class);
			if (forumPosts != null && forumPosts.getOthersItemsList() != null) {
				if (forumPosts.getOthersItemsList().size()>0) {
					isHasData = true;
					if(isHasData){
						mPullListView.setScrollLoadEnabled(true); // 是否滚动到底自动加载可用;
					}
					
					if (tv_navigation != null) 
						tv_navigation.setVisibility(View.GONE);
					
					if (eventsAdapter != null) {
						// A cached page counts as page one, so a following pull-up asks for offset
						// 20.
						mCurIndex = 1;
						// 清空已有数据
						eventsAdapter.getData().clear();
						// 加入列表并显示
						eventsAdapter.getData().addAll(forumPosts.getOthersItemsList());
						eventsAdapter.notifyDataSetChanged();
					}
					LogUtils.w("有缓存，本地加载");
				}else{
					isHasData = false;
				}
			}else{
				isHasData = false;
			}
			if (eventsTheme != null && eventsTheme.size() > 0)
				initEventsLogo(eventsTheme);
			if(mProgressDialog != null)
				mProgressDialog.dismiss();
		} else {
			// 本地不存在缓存数据，加载网络
			LogUtils.w("无缓存或已经工期，网络加载");
			// Starts the pull-down animation after 500 ms, which calls onPullDownToRefresh and so
			// pullRefresh for the current tab.
			mPullListView.doPullRefreshing(true, 500);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.event_details_title_back:
			finish();
			break;
			
		case R.id.event_details_content:
			Intent intentEventsDetail = new Intent(this,ForumGroupPostDetailActivity.class);
			// actid is set only by initEventsLogo, so before a theme loads this passes null.
			intentEventsDetail.putExtra("articleId", actid);
			intentEventsDetail.putExtra("fromEvent", "1");
			startActivity(intentEventsDetail);
			break;
			
		case R.id.event_details_all_detail:
			Intent intentForumPostDetail = new Intent(this,ForumGroupPostDetailActivity.class);
			intentForumPostDetail.putExtra("articleId", actid);
			intentForumPostDetail.putExtra("fromEvent", "1");
			startActivity(intentForumPostDetail);
			break;
			
		case R.id.event_details_part_in:
			// Joining needs the event open and the section id, section name and event id from a
			// loaded theme; if any is missing the tap does nothing.
			if (isClosed > 0) {
				if(sectionId!=null&& sectionTitle!=null &&eventsID!= null ){
					Intent intent = new Intent(ForumPostsEventsHasForumActivity.this,
							ForumPublishPostActivity.class);
					intent.putExtra("sectionId", sectionId);
					intent.putExtra("sectionTitle", sectionTitle);
					intent.putExtra("aId", eventsID);
					intent.putExtra("titleContent", titleContent);
					intent.putExtra("isSort", "1");
					startActivity(intent);
				}else{
					break;
				}
			} else {
				Toast.makeText(ForumPostsEventsHasForumActivity.this, "抱歉！此活动已结束！",Toast.LENGTH_SHORT).show();
			}
			break;
			
		case R.id.latest_image_view:
			initLatestDatas();
			break;
			
		case R.id.hotest_image_view:
			initHotestDatas();
			break;
			
		default:
			break;
		}
	}

	private void initLatestDatas() {
		switchTitle = "0";
		latestEvents.setBackgroundResource(R.drawable.btn_newest_selected);
		hotEvents.setBackgroundResource(R.drawable.btn_hot_normal);
		changeMenuData();
	}

	private void initHotestDatas() {
		switchTitle = "1";
		latestEvents.setBackgroundResource(R.drawable.btn_newest_normal);
		hotEvents.setBackgroundResource(R.drawable.btn_hot_selected);
		changeMenuData();
	}

	/**
	 * 切换最新/最热时，显示加载框并重新加载数据
	 */
	private void changeMenuData() {
		// Clears the list immediately and restarts from page zero, so switching tabs never mixes
		// rankings.
		if (mProgressDialog != null && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
		mIsStart = true;
		if(eventsAdapter != null){
			eventsAdapter.getData().clear();
			eventsAdapter.notifyDataSetInvalidated();
		}
		pullRefresh(switchTitle);
	}

	/**
	 * 初始化活动的logo
	 * 
	 * @param eventsTheme
	 */
	private void initEventsLogo(List<PostsEventsTheme> eventsTheme) {
		// Only the first theme in the list is used for the header and the section data.
		if (eventsTheme != null && eventsTheme.size() > 0) {
			String eventsLogoUrl = eventsTheme.get(0).getImgUrl();
			//加载活动logo图片
            if (eventsLogoUrl!=null) {
            	imageLoader.displayImage(eventsLogoUrl,eventsLogo, options);
			}
            //活动详情
            if(StringUtils.isNotBlank(eventsTheme.get(0).getContent())){
            	// A content of "0" is shown as empty text; blank content leaves the previous text.
            	if(!eventsTheme.get(0).getContent().equals("0")){
            		eventsContent.setText(eventsTheme.get(0).getContent().trim());
            	}else{
            		eventsContent.setText("");
            	}
            	
            }
            //活动所属版块
            if (eventsTheme.get(0).getSectionId()!=null) {
				sectionId = eventsTheme.get(0).getSectionId();
			}
            //活动所属版块
            if (eventsTheme.get(0).getSectionName()!=null) {
				sectionTitle = eventsTheme.get(0).getSectionName();
			}
            //活动主题id
            if(StringUtils.isNotBlank(eventsTheme.get(0).getActid())){
            	// actid takes the theme's tip id, guarded on the theme's actid being non-blank; it
            	// is the article id opened by the description and "more" taps.
            	actid = eventsTheme.get(0).getTipId();
            }
            //活动id,正文id.
            if(StringUtils.isNotBlank(eventsTheme.get(0).getActid())){
            	eventsID = eventsTheme.get(0).getActid();
            }
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume, including the first, switches to the latest tab and requests page zero from
		// the network, even after a cached page was shown.
		initLatestDatas();
	}
}
