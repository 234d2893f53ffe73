/*
 * Shows a paged list of the users a given person follows and lets the viewer unfollow one after a
 * confirmation dialog. Both the list fetch and the unfollow request run on ThreadManager worker
 * threads, which post a Message to mHandler, where every list and view change happens on the main
 * thread. The activity and MyFollowAdapter share one list object, fans, so removing from it
 * changes the rows shown. mIsStart and mCurIndex control paging, and mLocation carries the tapped
 * row from the adapter to the handler.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.center.PersonCenterActivity;
import com.elveza.www.domain.Fans;
import com.elveza.www.engine.ForumFollowingEngine;
import com.elveza.www.engine.impl.ForumFollowingEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.listener.AnimateFirstDisplayListener;
import com.elveza.www.pullrefresh.ui.PullToRefreshBase;
import com.elveza.www.pullrefresh.ui.PullToRefreshListView;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.elveza.www.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

@SuppressLint("HandlerLeak")
public class PersonalMyFollowActivity extends BaseActivity implements
		View.OnClickListener {
	protected static final String TAG = PersonalMyFollowActivity.class
			.getSimpleName();
	private ImageView iv_navigation;
	private TextView tv_navigation;
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private MyFollowAdapter myFollowAdapter;
	private ForumFollowingEngine mEngine;
	/**
	 * True for a pull-down refresh, which restarts at the first page and replaces the rows; false
	 * for a scroll-to-bottom load, which appends the next page.
	 */
	private boolean mIsStart;
	/**
	 * Number of pages loaded so far; the next request starts at offset mCurIndex * mLoadDataCount.
	 */
	private int mCurIndex;
	/**
	 * Page size sent to the server, and also the threshold below which a returned page is treated
	 * as the last one.
	 */
	private int mLoadDataCount = 20;
	private List<Fans> fans;
	/**
	 * Set by the worker after the first successful fetch; on a later failure it decides between
	 * showing the empty-state views and just stopping further loading.
	 */
	private boolean isExist;
	private String followerUid;
	/**
	 * Adapter position of the row whose follow icon was last tapped; DELFOLLOW_SUCCESS removes the
	 * row at this index.
	 */
	private int mLocation;

	protected static final int ADDFOLLOW_FAILED = -4;
	protected static final int ADDFOLLOW_SUCCESS = 4;
	protected static final int DELFOLLOW_FAILED = -5;
	protected static final int DELFOLLOW_SUCCESS = 5;
	protected static final int REFRESH_FAILED = -1;
	protected static final int REFRESH_SUCCESS = 1;
	/**
	 * Created on the main thread, so the worker runnables can change the adapter and views only by
	 * posting here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFRESH_SUCCESS:
				boolean hasMoreData = true;
				@SuppressWarnings("unchecked")
				List<Fans> list = (List<Fans>) msg.obj; // 负责刷新和加载当前页，所以覆盖以前的内容
				// A pull-down result starts the list over; a scroll load keeps the existing rows
				// and appends.
				if (mIsStart) {
					myFollowAdapter.getData().clear();
				}
				// For example, a page of 12 rows when 20 were requested means the server has
				// nothing more, so bottom loading is turned off.
				if (list.size() < mLoadDataCount) {
					hasMoreData = false;
				}
				myFollowAdapter.getData().addAll(list);
				// Advancing here, after the rows are stored, makes the next scroll load request
				// the following offset: after the first page mCurIndex is 1, so the next offset is
				// 20.
				mCurIndex++;
				myFollowAdapter.notifyDataSetChanged();
				// Both indicators are completed because either gesture may have started this
				// request.
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				mPullListView.setHasMoreData(hasMoreData);
				break;
			case REFRESH_FAILED:
				if (StringUtils.isNotBlank((String) msg.obj)) {
					PromptManager.showToast(PersonalMyFollowActivity.this,
							(String) msg.obj, 1000);
				}
				// With no successful load yet, the empty-state icon and text replace the list.
				if (!isExist) {
					iv_navigation.setVisibility(View.VISIBLE);
					tv_navigation.setVisibility(View.VISIBLE);
					mPullListView.setVisibility(View.GONE);
				}
				myFollowAdapter.notifyDataSetChanged();
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				if (isExist) {
					mPullListView.setHasMoreData(false);
				}
				break;
			case ADDFOLLOW_SUCCESS: // 添加关注成功
				fans.get(mCurIndex).setHasFollow("1");
				myFollowAdapter.notifyDataSetChanged();
				if (StringUtils.isNotBlank((String) msg.obj)) {
					PromptManager.showToast(PersonalMyFollowActivity.this,
							(String) msg.obj, 1000);
				}
				break;
			case ADDFOLLOW_FAILED:
				if (StringUtils.isNotBlank((String) msg.obj)) {
					PromptManager.showToast(PersonalMyFollowActivity.this,
							(String) msg.obj, 1000);
				}
				break;
			case DELFOLLOW_SUCCESS: // 取消关注成功
				// mLocation is the position recorded when the dialog was opened; when the last row
				// is removed, the empty-state views are shown.
				fans.get(mLocation).setHasFollow("0");
				fans.remove(mLocation);
				if (fans.size() == 0) {
					iv_navigation.setVisibility(View.VISIBLE);
					tv_navigation.setVisibility(View.VISIBLE);
					mPullListView.setVisibility(View.GONE);
				}
				myFollowAdapter.notifyDataSetChanged();
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				if (StringUtils.isNotBlank((String) msg.obj)) {
					PromptManager.showToast(PersonalMyFollowActivity.this,
							(String) msg.obj, 1000);
				}
				break;
			case DELFOLLOW_FAILED:
				if (StringUtils.isNotBlank((String) msg.obj)) {
					PromptManager.showToast(PersonalMyFollowActivity.this,
							(String) msg.obj, 1000);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Must run before initData, which sets the adapter on mListView and starts the refresh on
	 * mPullListView.
	 */
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.activity_other_personal_follow);
		findViewById(R.id.iv_GoBack).setOnClickListener(this);
		titleTV = (TextView) findViewById(R.id.tv_Title);
		setActivityTitle(R.string.personal_my_follow);
		// 导航图案
		iv_navigation = (ImageView) findViewById(R.id.iv_navigation);
		// 导航文本
		tv_navigation = (TextView) findViewById(R.id.tv_navigation);
		// 上下拉刷新布局
		mPullListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshView);
		// 是否支持上拉刷新
		mPullListView.setPullLoadEnabled(false);
		// 是否支持滑动到底部自动加载
		mPullListView.setScrollLoadEnabled(true);
		// 获取ListView
		mListView = mPullListView.getRefreshableView();
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		// Both pull gestures route through onRefreshListener, which sets mIsStart and calls
		// pullToRefresh.
		mPullListView.setOnRefreshListener(onRefreshListener);
	}

	protected void initData() {
		// 我关注的人的uid
		Intent intent = getIntent();
		// If the extra is absent, followerUid stays null and is passed to the URL builder as is.
		if (intent.getStringExtra("followerUid") != null) {
			followerUid = intent.getStringExtra("followerUid");
		}
		fans = new ArrayList<Fans>();
		mEngine = new ForumFollowingEngineImpl();
		myFollowAdapter = new MyFollowAdapter();
		// The adapter holds the same list instance as fans, so the handler's changes through
		// either reference affect the same rows.
		myFollowAdapter.setData(fans);
		mListView.setAdapter(myFollowAdapter);
		// The list starts empty; the first rows arrive through the refresh started here.
		mPullListView.doPullRefreshing(true, 500);
	}

	/**
	 * Checks connectivity, then fetches one page on a worker thread and reports the result to
	 * mHandler as REFRESH_SUCCESS with the row list or REFRESH_FAILED with the server message.
	 */
	protected void pullToRefresh() {
		if (NetUtils.checkNetWork(getApplicationContext())) {
			ThreadManager.execute(new Runnable() {
				@Override
				public void run() {
					if (mIsStart) {
						// Resetting on the worker before the URL is built makes a pull-down always
						// request offset 0.
						mCurIndex = 0;
					}
					String judgeLogin = SharedPreferencesHelper.getString(
							"login_user_id", null);
					// With mCurIndex 2 and page size 20, this requests 20 rows starting at offset
					// 40.
					String url = UrlUtils.initGetFollowingList(judgeLogin,
							followerUid, mCurIndex * mLoadDataCount,
							mLoadDataCount);
					Map<String, Object> map = mEngine.getFollowingList(url);
					String code = (String) map.get("code");
					String msg = (String) map.get("msg");
					// Only the code "1" counts as success; any other code, including a missing
					// one, passes the server msg to the failure branch.
					if ("1".equals(code)) {
						List<Fans> list = (List<Fans>) map.get("fans");
						isExist = true;
						Message.obtain(mHandler, REFRESH_SUCCESS, list)
								.sendToTarget();
					} else {
						Message.obtain(mHandler, REFRESH_FAILED, msg)
								.sendToTarget();
					}
				}
			});
		} else {
			// Offline, no request is made, but the indicators are still completed so the refresh
			// spinner stops.
			PromptManager.showToast(this, R.string.network_ungelivable,
					1000);
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		}
	}

	/**
	 * Binds each followed user to a row with an avatar, a name and a follow-state icon; the avatar
	 * and the name open that user's profile, and the icon starts an unfollow.
	 */
	class MyFollowAdapter extends BaseAdapter {
		private List<Fans> mFans;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		private ImageLoader imageLoader = ImageLoader.getInstance();

		public void setData(List<Fans> mInformation) {
			mFans = mInformation;
		}

		public List<Fans> getData() {
			return mFans;
		}

		@Override
		public int getCount() {
			// Guards against an adapter used before setData.
			return mFans != null ? mFans.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mFans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A recycled row reuses the views cached in its tag instead of looking them up again.
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.other_personal_follow_item, null);
				holder.headImg = (CircleImageView) convertView
						.findViewById(R.id.iv_headimg);
				holder.username = (TextView) convertView
						.findViewById(R.id.tv_username);
				holder.state = (ImageView) convertView
						.findViewById(R.id.iv_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (mFans != null) {
				final Fans mFan = mFans.get(position);
				imageLoader.displayImage(mFan.getHeadUrl(), holder.headImg,
						animateFirstListener);
				holder.username.setText(mFan.getUserName());
				// A value of "1" marks a user who is already followed; any other value shows the
				// add-follow image.
				if ("1".equals(mFan.getHasFollow())) {
					holder.state
							.setBackgroundResource(R.drawable.myfans_already_attention);
				} else {
					holder.state
							.setBackgroundResource(R.drawable.myfans_add_attention);
				}
				// Avatar and name clicks both open PersonCenterActivity with this user's uid.
				holder.headImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								PersonCenterActivity.class);
						intent.putExtra("uid", mFan.getUserId());
						startActivity(intent);
						overridePendingTransition(R.anim.activity_in_right,
								R.anim.activity_out_left);
					}
				});
				holder.username.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								PersonCenterActivity.class);
						intent.putExtra("uid", mFan.getUserId());
						startActivity(intent);
						overridePendingTransition(R.anim.activity_in_right,
								R.anim.activity_out_left);
					}
				});
				holder.state.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Stored before the dialog opens because the success handler later removes
						// the row by this position, not by user id.
						mLocation = position;
						// 确认后取消关注
						AlertDialog.Builder builder = new AlertDialog.Builder(
								PersonalMyFollowActivity.this);
						builder.setTitle("取消关注");
						builder.setMessage("确认要取消关注?");
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});

						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Only the positive button sends the request; the negative
										// button just closes the dialog.
										delFollowing(mFan.getUserId());
									}
								});
						builder.create().show();

					}
				});

			}
			return convertView;
		}

		// 取消关注
		private void delFollowing(final String otherUid) {
			// Sends the unfollow request for otherUid on a worker thread and posts
			// DELFOLLOW_SUCCESS or DELFOLLOW_FAILED with the server message; offline, it shows a
			// toast and leaves the list unchanged.
			if (NetUtils.checkNetWork(getApplicationContext())) {
				ThreadManager.execute(new Runnable() {
					@Override
					public void run() {
						String judgeLogin = SharedPreferencesHelper.getString(
								"login_user_id", null);
						String url = UrlUtils.initAddFollowing(judgeLogin,
								otherUid);
						Map<String, Object> map = mEngine
								.delFollowing(
										url,
										SharedPreferencesHelper.getString(
												"login_user_id", null),
										getApplicationContext());
						Log.i("FollowDebug", "otherUid=" + otherUid);
						Log.i("FollowDebug", "map=" + map.toString());
						String code = (String) map.get("code");
						String msg = (String) map.get("msg");
						// As with the list fetch, only the code "1" counts as success.
						if ("1".equals(code)) {
							Log.i("FollowDebug", "quxiao关注");
							Message.obtain(mHandler, DELFOLLOW_SUCCESS, msg)
									.sendToTarget();
						} else {
							Log.i("FollowDebug", "添加关注");
							Message.obtain(mHandler, DELFOLLOW_FAILED, msg)
									.sendToTarget();
						}
					}
				});
			} else {
				PromptManager.showToast(getApplicationContext(),
						R.string.network_ungelivable, 1000);
			}
		}
	}

	/**
	 * Only the back arrow is handled; it closes the screen with a slide-out animation.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_GoBack:
			finish();
			overridePendingTransition(0, R.anim.activity_out_right);
			break;
		default:
			break;
		}
	}

	// 上下拉刷新监听
	private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Flags a restart from the first page before the shared fetch runs.
			mIsStart = true;
			pullToRefresh();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Flags an append of the next page before the shared fetch runs.
			mIsStart = false;
			pullToRefresh();
		}
	};

	/**
	 * Caches one row's child views in the row's tag so getView can rebind them when the row is
	 * recycled.
	 */
	static class ViewHolder {
		CircleImageView headImg;
		TextView username;
		ImageView state;
	}

}
