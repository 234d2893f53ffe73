package com.elveza.www.center;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.www.R;
import com.elveza.www.activity.BaseActivity;
import com.elveza.www.http.NetUtils;
import com.elveza.www.pullrefresh.ui.PullToRefreshBase;
import com.elveza.www.pullrefresh.ui.PullToRefreshListView;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.TextUtil;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.elveza.www.view.ActionSheet;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Message center: a header with four category counts above a paged list of conversations.
 */
public class MyNewsActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = MyNewsActivity.class.getSimpleName();

	private Intent intent;
	private String uid;
	private TextView niceNumTV;
	private TextView responseNumTV;
	private TextView attentionNumTV;
	private TextView sysMessageNumTV;

	private ListView mListView;
	private LinearLayout headView;
	private CenterEngine mEngine;
	private CenterNews centerNews;
	private MyInformationAdapter mAdapter;

	private PullToRefreshListView mPullListView;

	/**
	 * True for a refresh from the first page, false when appending the next page.
	 */
	private boolean mIsStart = true;
	private Map<String, Object> paramMap;
	private List<NewsSecret> newsSecrets;
	protected static final int REFRESH_SUCCESS = 1;
	protected static final int REFRESH_FAILED = -1;
	protected static final int DELETE_SUCCESS = 2 ;
	protected static final int DELETE_FAILED = -2 ;
	/**
	 * Page size. A reply shorter than this ends paging.
	 */
	private int len = 20;
	/**
	 * Zero-based index of the next page to request. It advances only after a successful load.
	 */
	private int mCurIndex;
	private boolean hasMoreData;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Runs on the main thread. mIsStart is read here as well, so it should not change
			// while a request is in flight.
			case REFRESH_SUCCESS:
				hasMoreData = true;
				centerNews = (CenterNews) msg.obj;
				List<NewsSecret> list = centerNews.getSecretArray();
				// On a first-page load, old rows are dropped and the header counts are replaced;
				// an empty count hides its badge.
				if (mIsStart) {
					mAdapter.getDatas().clear();
					niceNumTV.setText(centerNews.getNiceNum());
					niceNumTV.setVisibility(TextUtil.isEmpty(centerNews.getNiceNum())? View.GONE : View.VISIBLE);
					responseNumTV.setText(centerNews.getResponseNum());
					responseNumTV.setVisibility(TextUtil.isEmpty(centerNews.getResponseNum())? View.GONE : View.VISIBLE);
					attentionNumTV.setText(centerNews.getAttentionNum());
					attentionNumTV.setVisibility(TextUtil.isEmpty(centerNews.getAttentionNum()) ? View.GONE: View.VISIBLE);
					sysMessageNumTV.setText(centerNews.getSysMessageNum());
					sysMessageNumTV.setVisibility(TextUtil.isEmpty(centerNews.getSysMessageNum())? View.GONE : View.VISIBLE);
				}
				// Example: a page of 13 items is fewer than 20, so there is no further page.
				if (list.size() < len) {
					hasMoreData = false;
				}
				mAdapter.getDatas().addAll(list);
				mCurIndex++;
				mAdapter.notifyDataSetChanged();
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				mPullListView.setHasMoreData(hasMoreData);
				break;
			case REFRESH_FAILED:
				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				break;
			case DELETE_SUCCESS:
				// msg.obj is already corrected for the header row.
				mAdapter.removeData((Integer) msg.obj);
				break ;
			case DELETE_FAILED:
				// When isSuccess is not "1" there is no obj, so this toast shows the text "null".
				Toast.makeText(getApplicationContext(), msg.obj + "", Toast.LENGTH_SHORT).show();
				break ;
			}
		};
	};

	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.activity_my_information);

		// Setup Title-Bar
		findViewById(R.id.iv_GoBack).setOnClickListener(this);
		titleTV = (TextView) findViewById(R.id.tv_Title);
		setActivityTitle(R.string.center_msg);

		// Setup PullRefresh-ListView
		mPullListView = (PullToRefreshListView) findViewById(R.id.mylv_infomation);
		mListView = mPullListView.getRefreshableView();
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		mPullListView.setOnRefreshListener(onRefreshListener);
	
		// The header view counts as list position 0, so item positions are offset by one.
		headView = (LinearLayout) View.inflate(this, R.layout.item_information_top, null);
		mListView.addHeaderView(headView);
		headView.findViewById(R.id.news_nice).setOnClickListener(this);
		headView.findViewById(R.id.news_response).setOnClickListener(this);
		headView.findViewById(R.id.news_attention).setOnClickListener(this);
		headView.findViewById(R.id.news_sysMessage).setOnClickListener(this);
		
		niceNumTV = (TextView) headView.findViewById(R.id.news_nicenum);
		responseNumTV = (TextView) headView.findViewById(R.id.news_responsenum);
		attentionNumTV = (TextView)headView.findViewById(R.id.news_attentionnum);
		sysMessageNumTV = (TextView)headView.findViewById(R.id.news_sysMessagenum);

		//上拉分页加载设置为false
		mPullListView.setPullLoadEnabled(false);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mPullListView.onScrollStateChanged(view, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mPullListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				intent = new Intent(MyNewsActivity.this, SendSecretActivity.class);
				// getItemAtPosition accounts for the header; tapping the header yields something
				// other than a NewsSecret.
				NewsSecret newsSecret = (NewsSecret) parent.getItemAtPosition(position);
				if (newsSecret != null) {
					intent.putExtra("userID", newsSecret.getUserID());
					intent.putExtra("userName", newsSecret.getUserName());
					intent.putExtra("userHeadImg", newsSecret.getUserImgUrl());
					startActivity(intent);
					//设置未读变成已读
					newsSecret.setResponseNum(0);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				final NewsSecret news = (NewsSecret) parent.getItemAtPosition(position);
				ActionSheet.init(MyNewsActivity.this).setTheme(R.style.ActionSheetStyleIOS7).setItemTexts("删除此条记录").setItemClickListener(new ActionSheet.ItemClikListener() {
					@Override
					public void onitemClick(ActionSheet actionSheet, int index) {
						// The delete request runs off the main thread; its results come back
						// through mHandler.
						ThreadManager.execute(new Runnable() {
							@Override
							public void run() {
								Map<String, Object> paramMap = new HashMap<String, Object>();
								paramMap.put("uid", uid);
								paramMap.put("otherUid", news.getUserID());
								Map<String, Object> map = mEngine.delPmConversation(UrlUtils.getPostParams(paramMap));
								String code = (String) map.get("code");
								String msg = (String) map.get("msg");
								if ("1".equals(code)) {
									String isSuccess = (String) map.get("isSuccess");
									if ("1".equals(isSuccess)) {
										//删除成功
										Message.obtain(mHandler,DELETE_SUCCESS, position -1).sendToTarget();
									}else{
										Message.obtain(mHandler,DELETE_FAILED).sendToTarget();
									}
								}else{
									Message.obtain(mHandler,DELETE_FAILED,msg).sendToTarget();
								}
							}
						});
					}
				}).setCancelText("取消").show();
				return true;
			}
		});
	}

	@Override
	protected void initData() {
		uid = SharedPreferencesHelper.getString("login_user_id", null);
		mEngine = new CenterEngineImpl();
		paramMap = new HashMap<String, Object>();
		newsSecrets = new ArrayList<NewsSecret>();
		mAdapter = new MyInformationAdapter(this, newsSecrets, R.layout.item_infomation);
		mListView.setAdapter(mAdapter);
		pullToRefresh();
	}

	/**
	 * Loads one page of news in the background; starts from the first page when mIsStart is set.
	 */
	private void pullToRefresh() {
		if (NetUtils.checkNetWork(this)) {
			ThreadManager.execute(new Runnable() {
				@Override
				public void run() {
					// A fresh refresh resets paging. Example: with mCurIndex 2 and len 20, an
					// append requests start 40.
					mCurIndex = mIsStart ? 0 : mCurIndex;
					int start = mCurIndex * len;
					paramMap.clear();
					paramMap.put("uid", uid);
					paramMap.put("start", start);
					paramMap.put("len", len);
					Map<String, Object> map = mEngine.getNews(UrlUtils.getPostParams(paramMap), uid);
					String code = (String) map.get("code");
					String msg = (String) map.get("msg");
					if ("1".equals(code)) {
						Message.obtain(mHandler, REFRESH_SUCCESS, map.get("centerNews")).sendToTarget();
					} else {
						Message.obtain(mHandler, REFRESH_FAILED, msg).sendToTarget();
					}
				}
			});
		} else {
			// With no network, the refresh indicators are stopped here because the handler will
			// never run.
			Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_GoBack:
			onBackPressed();
			break;
		case R.id.news_nice:
			MobclickAgent.onEvent(this, "news_nice");
			// Each category hides its badge as the user opens it, treating it as read.
			niceNumTV.setVisibility(View.GONE);
			startActivity(new Intent(this, NewsLaudActivity.class));
			break;
		case R.id.news_response:
			MobclickAgent.onEvent(this, "news_comment");
			responseNumTV.setVisibility(View.GONE);
			startActivity(new Intent(this, NewsCommentActivity.class));
			break;
		case R.id.news_attention:
			MobclickAgent.onEvent(this, "news_follow");
			attentionNumTV.setVisibility(View.GONE);
			startActivity(new Intent(this, NewsFollowActivity.class));
			break;
		case R.id.news_sysMessage:
			MobclickAgent.onEvent(this, "news_system");
			sysMessageNumTV.setVisibility(View.GONE);
			startActivity(new Intent(this, NewsSystemMsgActivity.class));
			break;
		default:
			break;
		}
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
}
