/*
 * Lists the users that one member follows, in a pull-to-refresh list loaded 20 entries at a time.
 * A pull-down or a scroll load sets mIsStart and calls pullToRefresh, which fetches one page on a
 * ThreadManager thread through ForumFollowingEngine and posts the result to mHandler. The handler
 * then updates the adapter's list on the UI thread. mCurIndex counts the pages loaded, and isExist
 * records whether any fetch has succeeded, which decides whether a failure shows the empty-state
 * image and text.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.www.R;
import com.elveza.www.adapter.OtherPersonalFollowAdapter;
import com.elveza.www.domain.Fans;
import com.elveza.www.engine.ForumFollowingEngine;
import com.elveza.www.engine.impl.ForumFollowingEngineImpl;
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

/***
 * 关注好友
 */
@SuppressLint("HandlerLeak")
public class OtherPersonalFollowActivity extends BaseActivity implements
		View.OnClickListener {
	protected static final String TAG = OtherPersonalFollowActivity.class
			.getSimpleName();
	// 刷新成功与失败
	protected static final int REFRESH_SUCCESS = 1;
	/**
	 * Message codes sent from the worker thread to mHandler.
	 */
	protected static final int REFRESH_FAILED = -1;
	// 返回
	private ImageButton mGoBack;
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	// 关注
	private List<Fans> fans;
	private ForumFollowingEngine mEngine;
	private OtherPersonalFollowAdapter mAdapter;
	private String followerUid;
	// 无数据提示图片
	private ImageView iv_navigation;
	// 无数据提示文字
	private TextView tv_navigation;
	// 当前索引
	private int mCurIndex;
	// 是否为下拉刷新
	private boolean mIsStart;
	// 判断是否存在
	private boolean isExist;
	// 每页加载数量
	private int mLoadDataCount = 20;

	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.activity_other_personal_follow);
		mGoBack = (ImageButton) findViewById(R.id.im_goBack);
		iv_navigation = (ImageView) findViewById(R.id.iv_navigation);
		tv_navigation = (TextView) findViewById(R.id.tv_navigation);
		mPullListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshView);
		// Pulling up is off and scroll loading is on, so further pages are requested through
		// onPullUpToRefresh.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListView = mPullListView.getRefreshableView();
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		mPullListView.setOnRefreshListener(onRefreshListener);
		mGoBack.setOnClickListener(this);

	}

	/**
	 * 下拉刷新与上拉加载
	 */
	private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			mIsStart = true;
			// 下拉刷新
			pullToRefresh();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			mIsStart = false;
			// 上拉加载
			pullToRefresh();
		}

	};

	@Override
	protected void initData() {

		Intent intent = getIntent();
		if (intent.getStringExtra("followerUid") != null) {
			followerUid = intent.getStringExtra("followerUid");
		}

		fans = new ArrayList<Fans>();
		mEngine = new ForumFollowingEngineImpl();
		mAdapter = new OtherPersonalFollowAdapter(
				OtherPersonalFollowActivity.this, mEngine, false);
		mAdapter.setData(fans);
		mListView.setAdapter(mAdapter);
		// The first load starts 500 ms after setup, as a pull-down refresh.
		mPullListView.doPullRefreshing(true, 500);

	}

	@Override
	protected void onStart() {
		// The page index is reset on every start. Only a list that already holds entries is
		// reloaded here; an empty list is loaded by the refresh started in initData.
		mCurIndex = 0;
		super.onStart();
		if (fans != null && !fans.isEmpty()) {
			mPullListView.doPullRefreshing(true, 500);
		}
	}

	/**
	 * 刷新数据
	 */
	protected void pullToRefresh() {
		// 需要进行网络检测
		if (NetUtils.checkNetWork(getApplicationContext())) {
			ThreadManager.execute(new Runnable() {

				@Override
				public void run() {
					// The offset is mCurIndex * 20: with mCurIndex at 2 it requests entries 40 to
					// 59. A pull-down resets the index to 0 so the first page is fetched again.
					if (mIsStart) {
						mCurIndex = 0;
					}

					String url = UrlUtils.initGetFollowingList(String
							.valueOf(SharedPreferencesUtils
									.getUserId(OtherPersonalFollowActivity.this)), followerUid,
							mCurIndex * mLoadDataCount, mLoadDataCount);
					Map<String, Object> map = mEngine.getFollowingList(url);
					String code = (String) map.get("code");
					String msg = (String) map.get("msg");
					// Only code "1" counts as success; any other code passes the server's msg to
					// the failure branch.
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
			// Without a network, a toast is shown and both refresh indicators are stopped so the
			// list does not stay in its loading state.
			PromptManager.showToast(
					OtherPersonalFollowActivity.this,
					R.string.network_ungelivable, 1000);

			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFRESH_SUCCESS:
				List<Fans> list = (List<Fans>) msg.obj;
				// A pull-down replaces the list; a scroll load appends to it.
				if (mIsStart) {
					mAdapter.getData().clear();
				}
				boolean hasMoreData = true;
				// A short page ends paging: 15 entries is fewer than 20, so hasMoreData becomes
				// false.
				if (list.size() < mLoadDataCount) {
					hasMoreData = false;
				}

				mAdapter.getData().addAll(list);
				// Advanced only after a successful page, so the next scroll load asks for the
				// following offset.
				mCurIndex++;
				mAdapter.notifyDataSetChanged();

				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				mPullListView.setHasMoreData(hasMoreData);
				break;
			case REFRESH_FAILED:
				if (StringUtils.isNotBlank((String) msg.obj)) {
					try{
						PromptManager.showToast(
							OtherPersonalFollowActivity.this, (String) msg.obj,
							1000);
					}catch(NoClassDefFoundError e){
						Toast.makeText(OtherPersonalFollowActivity.this, (String) msg.obj,
								0).show();
					}
					
				}

				// The empty-state image and text replace the list only if no fetch has ever
				// succeeded.
				if (!isExist) {

					iv_navigation.setVisibility(View.VISIBLE);
					tv_navigation.setVisibility(View.VISIBLE);
					mPullListView.setVisibility(View.GONE);
				}

				mAdapter.notifyDataSetChanged();
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				// After an earlier success, a failure only stops further scroll loading.
				if (isExist) {
					mPullListView.setHasMoreData(false);
				}
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.im_goBack:
			finish();
			// The exit animation is applied after finish().
			overridePendingTransition(0, R.anim.activity_out_right);
			break;
		}
	}

}
