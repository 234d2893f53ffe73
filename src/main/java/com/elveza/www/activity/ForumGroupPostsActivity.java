/*
 * Shows the posts of one forum section as a paged pull-to-refresh list, with a header holding the
 * section title, topic and post counts, and search and follow buttons, plus a post-type switcher
 * in the title bar and an optional banner. initData reads the section from the launching intent.
 * onStart then fills an empty list from a short-lived file cache keyed by the first-page URL, or
 * starts a network refresh. Each fetch runs on a ThreadManager worker and reports back to the main
 * thread through mHandler as a REFRESH_SUCCESS, REFRESH_FAILED or DISPLAY_ADV message. The
 * listener, the worker and the handler share mIsStart (reset or append) and mCurIndex (pages
 * loaded). Following moves the section between two DAOs and broadcasts "Attention_Change", and a
 * "From_Activity" broadcast closes the screen.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elveza.www.R;
import com.elveza.www.adapter.ForumGroupListViewAdapter;
import com.elveza.www.adapter.SwitchAdapter;
import com.elveza.www.application.MyApplication;
import com.elveza.www.dao.ForumGroupAllsDao;
import com.elveza.www.dao.ForumGroupCustomDao;
import com.elveza.www.dao.ForumGroupCustomOtherDao;
import com.elveza.www.domain.ForumGroupCustom;
import com.elveza.www.domain.ForumGroupOthersItems;
import com.elveza.www.domain.ForumGroupOthersPosts;
import com.elveza.www.engine.AdvertisementEngine;
import com.elveza.www.engine.ForumGroupOthersEngine;
import com.elveza.www.engine.impl.AdvertisementEngineImpl;
import com.elveza.www.engine.impl.ForumGroupOthersEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.pullrefresh.ui.PullToRefreshBase;
import com.elveza.www.pullrefresh.ui.PullToRefreshBase.OnRefreshListener;
import com.elveza.www.pullrefresh.ui.PullToRefreshListView;
import com.elveza.www.util.ConfigCacheUtil;
import com.elveza.www.util.ConfigCacheUtil.ConfigCacheMode;
import com.elveza.www.util.JsonUtils;
import com.elveza.www.util.LogUtils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.elveza.www.view.CustomProgressDialog;
import com.elveza.www.view.SwitchPopWindow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class ForumGroupPostsActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

	// Message codes sent from worker threads to mHandler.
	protected static final int REFRESH_SUCCESS = 1;
	protected static final String TAG = ForumGroupPostsActivity.class.getSimpleName();
	protected static final int REFRESH_FAILED = -1;
	protected static final int DISPLAY_ADV = 2;
	private List<ForumGroupOthersItems> mForumPostList;
	private ForumGroupListViewAdapter mAdapter;
	private ForumGroupOthersEngine forumPostEngineImpl;
	private ImageButton im_goBack, im_post;
	// Number of pages loaded so far. The request offset is mCurIndex * mLoadDataCount, so after
	// two pages the next request starts at 40.
	private int mCurIndex;
	private ListView mListView;
	private PullToRefreshListView mPullListView;
	// Page size sent to the server; a page with fewer rows than this marks the end of the data.
	private int mLoadDataCount = 20;
	private TextView mTitle;
	private SwitchPopWindow mSwitchPop;
	private SwitchAdapter adapter;
	private ArrayList<String> typeArray;
	// True for a pull-down or a type switch, which restart at offset 0, clear the list and write
	// the cache; false for a scroll load, which appends.
	private boolean mIsStart;
	private String[] postTypes;
	private ArrayList<String> listPostType;
	private CustomProgressDialog mProgressDialog;
	private BroadcastReceiver mBroadcastReceiver;
	private RelativeLayout forum_posts_header;
	private TextView tv_forumClass,tv_formClass2,tv_topicCounts,tv_postCounts;
	private String sectionId,sectionTitle;
	private ImageButton mSearch, mAttention;
	private RelativeLayout showAttention;
	// Mirrors the DAO follow state for the follow button; onResume re-reads it.
	private boolean isAttention;
	private ForumGroupCustomDao mCustomDao;
	private ForumGroupCustomOtherDao mOthersDao;
	private ForumGroupCustom forumGroup;
	private ForumGroupAllsDao mForumGroupAllsDao;
	private RelativeLayout mBanner;
	private AdvertisementEngine mAdvEngine;
	private ImageView mPic, mClose;
	
	// Formats the last-update label as month-day hour:minute.
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.activity_forum_posts);

		showAttention = (RelativeLayout) findViewById(R.id.shutter_rl);
		// 初始化标题
		im_goBack = (ImageButton) findViewById(R.id.im_goBack);
		im_post = (ImageButton) findViewById(R.id.im_post);
		mTitle = (TextView) findViewById(R.id.tv_title);
		// 初始化主体
		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_post_list);
		mAdapter = new ForumGroupListViewAdapter(getApplicationContext());
		mForumPostList = new ArrayList<ForumGroupOthersItems>();
		mListView = mPullListView.getRefreshableView();
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);

		mListView.setVerticalScrollBarEnabled(false);
		mListView.setDivider(null);
		// From here on, rows are reached only through mAdapter.getData().
		mAdapter.setData(mForumPostList);
		mPic = (ImageView) findViewById(R.id.iv_banner);
		mClose = (ImageView) findViewById(R.id.im_close);
		mBanner = (RelativeLayout) findViewById(R.id.rl_banner);
		
		im_goBack.setOnClickListener(this);
		im_post.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mTitle.setOnClickListener(this);
		showAttention.setOnClickListener(this);
		mPullListView.setOnRefreshListener(onRefreshListener);
		
		// The header is added before setAdapter, which older ListView versions require. It also
		// creates the header TextViews that initHeaderViewData and initCacheData write to later.
		addHeaderView();
		mListView.setAdapter(mAdapter);
		mProgressDialog = new CustomProgressDialog(this);
		// isFirstInClass clears its flag on the first call, so the overlay appears only on the
		// first visit for this app's data.
		if (isFirstInClass(this)) {
			showAttention.setVisibility(View.VISIBLE);
		} else {
			showAttention.setVisibility(View.GONE);
		}
	}

	/**
	 * 判断是否第一次进入该界面
	 */
	public static boolean isFirstInClass(Context context) {
		// Uses a preferences file named by TAG. The first read returns the default true and stores
		// false through a synchronous commit, so later calls return false.
		SharedPreferences sp = context.getSharedPreferences(TAG, MODE_PRIVATE);
		boolean isFirst = sp.getBoolean("isFirst", true);
		if (isFirst) {
			Editor editor = sp.edit();
			editor.putBoolean("isFirst", false);
			editor.commit();
		}
		return isFirst;
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A time of zero gives an empty label instead of a formatted date.
		return (0l == time) ? "" : mDateFormat.format(new Date(time));
	}

	@Override
	protected void initData() {
		forumPostEngineImpl = new ForumGroupOthersEngineImpl();
		mCustomDao = new ForumGroupCustomDao(this);
		mOthersDao = new ForumGroupCustomOtherDao(this);
		mForumGroupAllsDao = new ForumGroupAllsDao(this);
		mAdvEngine = new AdvertisementEngineImpl();
		// The banner is requested only while this process-wide flag is set; closing the banner
		// clears it.
		if (MyApplication.showPostsListAdv) {
			displayAdv();
		}
		// Any "From_Activity" broadcast finishes this screen. The receiver is unregistered in
		// onDestroy.
		mBroadcastReceiver=new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				ForumGroupPostsActivity.this.finish();
			}
		};
		IntentFilter intentFilter=new IntentFilter("From_Activity");
		registerReceiver(mBroadcastReceiver, intentFilter);

		// Sets sectionId, which onStart needs to build the cache and request URLs.
		initHeaderViewData();
		initTypes();
	}

	@Override
	protected void onDestroy() {
		if(mBroadcastReceiver!=null){
			unregisterReceiver(mBroadcastReceiver);
		}
		super.onDestroy();
	}
	@Override
	public void onResume() {
		// Re-reads the follow state on each return to the foreground, so the button matches the
		// database. The step is skipped when no section id was passed in.
		if (mCustomDao != null && sectionId != null && !sectionId.equals("")) {
			if (mCustomDao.queryIsCustom(sectionId).equals("1")) {
				isAttention = true;
				mAttention.setBackgroundResource(R.drawable.btn_already_attention);
			} else {
				isAttention = false;
				mAttention.setBackgroundResource(R.drawable.btn_add_attention);
			}
		}
		super.onResume();
	}

	// Fetches the banner off the main thread. A code of "1" goes to mHandler; any other result
	// hides the banner through mBanner.post, because views must be changed on the main thread.
	// When offline, the banner is hidden at once.
	private void displayAdv() {
		if (NetUtils.checkNetWork(getApplicationContext())) {
			ThreadManager.execute(new Runnable() {
				@Override
				public void run() {
					Map<String, String> map = mAdvEngine
							.getPostsAdvertisment(UrlUtils.initPostsListAdvUrl("1080x169"));
					String code = map.get("code");
					if ("1".equals(code)) {
						Message.obtain(mHandler, DISPLAY_ADV, map).sendToTarget();
					} else {
						mBanner.post(new Runnable() {
							@Override
							public void run() {
								mBanner.setVisibility(View.GONE);
							}
						});
					}
				}
			});
		} else {
			mBanner.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start. It only loads data when the list is empty; otherwise it just
		// redraws.
		initCacheData();
	}

	private void initCacheData() {
		if (mAdapter.getData() != null && mAdapter.getData().size() == 0) {
			// On a fresh screen mCurIndex is 0, so this URL equals the first-page URL that
			// pullRefresh caches when mIsStart is true.
			String cacheData = ConfigCacheUtil.getUrlCache(UrlUtils.initFourmPostListUrl(sectionId, mCurIndex * mLoadDataCount, mLoadDataCount, getSwitchType()), ConfigCacheMode.FILE_CACHE_SHORT);
			if (StringUtils.isNotBlank(cacheData)) {
				ForumGroupOthersPosts forumPosts = JsonUtils.parseObject(cacheData, ForumGroupOthersPosts.class);
				if (forumPosts != null && forumPosts.getOthersItemsList() != null && forumPosts.getOthersItemsList().size() > 0) {	
					mAdapter.getData().addAll(forumPosts.getOthersItemsList());
					// One page is now shown, so the next scroll load asks for offset 20.
					mCurIndex = 1;
					mAdapter.notifyDataSetChanged();
					tv_topicCounts.setText(forumPosts.getTopicCounts());
					tv_postCounts.setText(forumPosts.getArticleCounts());
					LogUtils.w("有缓存，本地加载");
				}
			} else {
				LogUtils.w("无缓存或已经工期，网络加载");
				// With nothing cached, the list's own refresh is started, so the first page comes
				// from the network.
				mPullListView.doPullRefreshing(true, 500);
			}
		} else {
			mAdapter.notifyDataSetChanged();
		}
		
	}

	private void initHeaderViewData() {
		Intent intent = this.getIntent();
		// Without extras, sectionId stays null and the header keeps its layout text.
		if(intent.getExtras() != null){
			forumGroup = (ForumGroupCustom) intent.getExtras().get("forumGroup");
			sectionTitle = forumGroup.getSectionTitle();
			sectionId = forumGroup.getSectionId();
			tv_forumClass.setText(sectionTitle);
			tv_formClass2.setText(sectionTitle);
		}
		
	}

	private void addHeaderView() {
		forum_posts_header = (RelativeLayout) View.inflate(getApplicationContext(), R.layout.forum_posts_header, null);
		tv_forumClass = (TextView) forum_posts_header.findViewById(R.id.tv_forumClass);
		tv_formClass2 = (TextView) forum_posts_header.findViewById(R.id.tv_formClass2);
		tv_topicCounts = (TextView) forum_posts_header.findViewById(R.id.tv_topicCounts);
		tv_postCounts = (TextView) forum_posts_header.findViewById(R.id.tv_postCounts);
		
		mSearch = (ImageButton) forum_posts_header.findViewById(R.id.btn_searching);
		mAttention = (ImageButton) forum_posts_header.findViewById(R.id.btn_publish);
		mSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), ForumSearchActivity.class);
				startActivity(intent);
			}
		});
		mAttention.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unfollowing requires both the in-memory flag and the DAO to say "1". Unfollowing
				// moves the record from the custom DAO to the other DAO with "2"; following moves
				// it back with "1". If the source DAO has no record, nothing changes.
				String isCollect = mCustomDao.queryIsCustom(sectionId);
				if (isAttention && isCollect.equals("1")) {
					if (!sectionId.equals("")) {
						ForumGroupCustom forumGroup = mCustomDao.queryForumGroupCustom(sectionId);
						if (forumGroup != null) {
							isAttention = false;
							mAttention.setBackgroundResource(R.drawable.btn_add_attention);
							mOthersDao.insert(forumGroup, "2");
							mCustomDao.delete(sectionId);
							PromptManager.showToast(ForumGroupPostsActivity.this, "取消关注", 1000);
						}
					}
				} else {
					if (!sectionId.equals("")) {
						ForumGroupCustom forumGroup = mOthersDao.queryNotCustom(sectionId);
						if (forumGroup != null) {
							isAttention = true;
							mCustomDao.insert(forumGroup,"1");
							mOthersDao.delete(sectionId);
							mAttention.setBackgroundResource(R.drawable.btn_already_attention);
							PromptManager.showToast(ForumGroupPostsActivity.this, "关注成功", 1000);
							MobclickAgent.onEvent(ForumGroupPostsActivity.this, "GroupAddFollow");
						}
					}
				}
				// Sent after every click, including clicks that changed nothing.
				Intent intent = new Intent("Attention_Change");
				ForumGroupPostsActivity.this.sendBroadcast(intent);
			}
		});
		mListView.addHeaderView(forum_posts_header);
	}
	
	// typeArray and listPostType refer to the same list, which holds every type name except the
	// current title.
	private void initTypes() {
		postTypes = getResources().getStringArray(R.array.post_types);
		listPostType = new ArrayList<String>();
		typeArray = changeArrayToList(postTypes);
		adapter = new SwitchAdapter(getApplicationContext(), getLastestType(typeArray));
	}

	// Removes, in place, each entry equal to the title text. For example, [A, B, C] with title B
	// becomes [A, C], so the popup offers only the other types.
	private ArrayList<String> getLastestType(ArrayList<String> typeArray) {
		for(Iterator<String> iterator = typeArray.iterator(); iterator.hasNext();){
		    String type = iterator.next();
		    if(type.equals(mTitle.getText().toString())){
		        iterator.remove();
		    }
		}
		return typeArray;
	}

	// Refills the existing listPostType rather than creating a list, and returns that same object.
	private ArrayList<String> changeArrayToList(String[] types) {
		if (listPostType != null) {
			listPostType.clear();
			for (int i = 0; i < types.length; i++) {
				listPostType.add(types[i]);
			}
		}
		return listPostType;
	}

	private OnRefreshListener<ListView> onRefreshListener = new OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The flag is set before pullRefresh because the worker thread reads it.
			mIsStart = true;
			pullRefresh(getSwitchType());
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			mIsStart = false;
			pullRefresh(getSwitchType());
		}
	};

	// data is the server type code from getSwitchType. When offline, both refresh indicators are
	// stopped and the dialog is closed, so the list does not stay in a loading state.
	private void pullRefresh(final String data) {
		if (NetUtils.checkNetWork(getApplicationContext())) {
			ThreadManager.execute(new Runnable() {

				@Override
				public void run() {
					if (mIsStart) {
						// A restart always begins at the first page.
						mCurIndex = 0;
					}
					String url = UrlUtils.initFourmPostListUrl(sectionId, mCurIndex * mLoadDataCount, mLoadDataCount, data);
					Map<String, Object> map = forumPostEngineImpl.getForumGroupOthersPosts(url);
					String code = (String) map.get("code");
					String msg = (String) map.get("msg");
					if ("1".equals(code)) {
						ForumGroupOthersPosts forumPosts = (ForumGroupOthersPosts) map.get("forumGroupOthersPosts");
						if (mIsStart) {
							// Only first pages are cached, which matches the offset-0 URL that
							// initCacheData looks up.
							ConfigCacheUtil.setUrlCache(JSON.toJSONString(forumPosts), url);
						}
						Message.obtain(mHandler, REFRESH_SUCCESS, forumPosts).sendToTarget();
					} else {
						Message.obtain(mHandler, REFRESH_FAILED, msg).sendToTarget();
					}

				}
			});
		} else {
			PromptManager.showToast(this, R.string.network_ungelivable, 1000);
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_goBack:
			finish();
			break;

		case R.id.tv_title:
			showSwitchWindow();
			break;
		case R.id.im_post:
			Intent intent = new Intent(this, ForumPublishPostActivity.class);
			intent.putExtra("sectionId", sectionId);
			intent.putExtra("sectionTitle", sectionTitle);
			startActivity(intent);
			break;
		// Tapping the first-visit overlay hides it.
		case R.id.shutter_rl:
			showAttention.setVisibility(View.GONE);
		default:
			break;
		}
	}

	private void showSwitchWindow() {
		if (mSwitchPop == null) {
			mSwitchPop = new SwitchPopWindow(this, mTitle, new SwitchPopOnItemClickListener(), adapter);
		}
		mSwitchPop.showAtLocation(mTitle, Gravity.TOP, 0, 0);
	}

	/**
	 * 弹出框的每个item的点击事件
	 *
	 */
	private class SwitchPopOnItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Shows the chosen type in the title, then logs the analytics events for two of the
			// types.
			mTitle.setText(typeArray.get(position));
			if ("只看精华".equals(typeArray.get(position))) {
				MobclickAgent.onEvent(ForumGroupPostsActivity.this, "GroupPost_digest");
			} else if ("最新发帖".equals(typeArray.get(position))) {
				MobclickAgent.onEvent(ForumGroupPostsActivity.this, "GroupPost_thread");
			}
			if (mForumGroupAllsDao != null && forumGroup != null) {
				// Stores the chosen type for this section.
				mForumGroupAllsDao.updateTitleType(forumGroup, mTitle.getText().toString());
			}
			if (mSwitchPop != null) {
				mSwitchPop.dismiss();
			}
			// Rebuilds the popup list so that it leaves out the newly chosen title.
			listPostType =  getLastestType(changeArrayToList(postTypes));
			adapter.notifyDataSetChanged();
			if (mProgressDialog != null) {
				mProgressDialog.show();
			}
			
			// Resets paging and scrolls to the top before loading the first page of the new type.
			mCurIndex = 0;
			mIsStart = true;
			mListView.setSelection(mCurIndex);
			pullRefresh(getSwitchType());
		}

	}

	/**
	 * 
	 * @return 获得当前帖子类型
	 */
	public String getSwitchType() {
		// Maps the displayed label to a server code: "只看精华" to digest, "最新回复" to post, and "最新发帖"
		// to thread. Any other label is returned trimmed, unchanged.
		String type = mTitle.getText().toString().trim();
		if ("只看精华".equals(mTitle.getText().toString())) {
			type = "digest";
		} else if ("最新回复".equals(type)) {
			type = "post";
		} else if ("最新发帖".equals(type)) {
			type = "thread";
		}
		return type;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The parent's adapter counts the header row as position 0, and its item is null, which
		// the check skips.
		Adapter adapter = parent.getAdapter();
		ForumGroupOthersItems forumPost = (ForumGroupOthersItems) adapter.getItem(position);
		if (forumPost != null) {
			Intent intent = new Intent(getApplicationContext(), ForumGroupPostDetailActivity.class);
			intent.putExtra("articleId", forumPost.getArticleId());
			startActivity(intent);
		}
	}

	/**
	 * 界面更新
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			// Runs on the main thread, where the list and views may be changed.
			switch (msg.what) {
			case REFRESH_SUCCESS:
				boolean hasMoreData = true;
				ForumGroupOthersPosts forumPosts = (ForumGroupOthersPosts) msg.obj;
				// With no result or no item list, the loading indicators stop, and mCurIndex and
				// the counts stay unchanged.
				if (forumPosts == null) {
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
					break;
				} else if (forumPosts != null && forumPosts.getOthersItemsList() == null) {
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
					break;
				} else {
					// A restart replaces the rows; a scroll load appends to them.
					if (mIsStart) {
						mAdapter.getData().clear();
					}
					
					List<ForumGroupOthersItems> list = forumPosts.getOthersItemsList();
					// For example, 12 rows against a page size of 20 means this was the last page,
					// so further loading is turned off.
					if (list.size() < mLoadDataCount) {
						hasMoreData = false;
					}
					mAdapter.getData().addAll(forumPosts.getOthersItemsList());
				}
				// Counts the page just added: after a restart the index goes from 0 to 1.
				mCurIndex = mCurIndex + 1;
				mAdapter.notifyDataSetChanged();
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				
				mPullListView.setHasMoreData(hasMoreData);
				
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				tv_topicCounts.setText(forumPosts.getTopicCounts());
				tv_postCounts.setText(forumPosts.getArticleCounts());
				break;
			case REFRESH_FAILED:
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				// A toast appears only when the server sent a non-blank message.
				if (StringUtils.isNotBlank((String) msg.obj)) {
					PromptManager.showToast(getApplicationContext(), (String) msg.obj, 1000);
				}
				break;
			case DISPLAY_ADV:
				Map<String,String> map = (Map<String, String>) msg.obj;
				String adImageUrl = map.get("adImageUrl");
				final String adUrl = map.get("adUrl");
				// The banner appears only with an image URL and while the user has not closed it.
				if(StringUtils.isNotBlank(adImageUrl) && MyApplication.showPostsListAdv){
					mBanner.setVisibility(View.VISIBLE);
					mClose.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(adImageUrl, mPic);
					mPic.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ForumGroupPostsActivity.this, InnerBrowserActivity.class);
							intent.putExtra("url", adUrl);
							startActivity(intent);
						}
					});
					mClose.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							mBanner.setVisibility(View.GONE);
							// The flag stays false for the rest of the process, so later openings
							// of this screen skip displayAdv.
							MyApplication.showPostsListAdv=false;
						}
					});
				}
				break;
			}
				
		}
	};

}
