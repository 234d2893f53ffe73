/*
 * Shows the logged-in user's followers in a pull-to-refresh list that loads pages of len rows.
 * initData reads the user id, builds the engine, adapter and item-click handler, then loads the
 * first page. Pull-down and pull-up set mIsStart and call pullToRefresh, which runs the request on
 * a ThreadManager thread and posts the result to mHandler. mHandler then merges the rows into the
 * adapter on the main thread. mIsStart and mCurIndex are shared by the listener, the worker and
 * the handler, and together decide which offset is requested and whether rows replace or extend
 * the list.
 */
package com.elveza.www.center;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.www.R;
import com.elveza.www.activity.BaseActivity;
import com.elveza.www.http.NetUtils;
import com.elveza.www.pullrefresh.ui.PullToRefreshBase;
import com.elveza.www.pullrefresh.ui.PullToRefreshListView;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @explain 新的关注 （我的粉丝列表）
 */
public class NewsFollowActivity extends BaseActivity implements View.OnClickListener{
    private TextView remindTV;
	private ListView mListView;
	private PullToRefreshListView mPullListView;
	private String uid;
	private CenterEngine mEngine;
	private Map<String, Object> paramMap;
	private NewsFollowerAdapter mAdapter;
	private List<NewsFollower> newsFollowers;// 绑定适配器数据
	/**
	 * True makes the next result replace the list and restart paging at offset 0; false appends it
	 * after the rows already shown.
	 */
	private boolean mIsStart = true; // 标记是全部刷新还是部分刷新
	/**
	 * Page size, used both as the requested row count and as the threshold for deciding that the
	 * last page was reached.
	 */
	private int len = 20;
	/**
	 * Number of pages merged so far; only REFRESH_SUCCESS advances it, and the worker resets it to
	 * 0 when mIsStart is true.
	 */
	private int mCurIndex;
	private boolean hasMoreData;

	/**
	 * Handler: 处理列表更新的数据
	 */
	protected static final int REFRESH_SUCCESS = 1;
	protected static final int REFRESH_FAILED = -1;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFRESH_SUCCESS:
				// Recomputed for every result: with len 20, a page of 13 rows sets it false so the
				// footer stops offering more, while a full page of 20 keeps it true even if
				// nothing follows.
				hasMoreData = true;
				List<NewsFollower> list = (List<NewsFollower>) msg.obj;
				// Clearing only on a pull-down or the first load drops stale rows; a pull-up keeps
				// them and appends.
				if (mIsStart) {
					mAdapter.getDatas().clear();
				}
				if (list.size() < len) { // 没有更多数据
					hasMoreData = false;
				}
				mAdapter.getDatas().addAll(list);
				// Counted even for an empty page; for example, after two full pages this becomes
				// 2, so the next pull-up requests start 40.
				mCurIndex++;
				mAdapter.notifyDataSetChanged();
				// 数据更新完成，隐藏刷新view
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				mPullListView.setHasMoreData(hasMoreData);
				break;
			case REFRESH_FAILED:
				// On failure, rows already loaded stay visible; with none, the list is hidden and
				// remindTV shows the no-followers text instead.
				if(mAdapter.getDatas()!=null && mAdapter.getDatas().size()>0){
					remindTV.setVisibility(View.GONE);
					mPullListView.setVisibility(View.VISIBLE);
				}else{
					remindTV.setVisibility(View.VISIBLE);
					mPullListView.setVisibility(View.GONE);
				}
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				break;
			}
		}
	};

	private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 下拉刷新
			mIsStart = true;
			pullToRefresh();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 上拉加载
			mIsStart = false;
			pullToRefresh();
		}
	};
	
	/**
	 * Must run before initData, which attaches the adapter to mListView set here.
	 */
	protected void initView() {
		setContentView(R.layout.activity_parise);
		findViewById(R.id.iv_GoBack).setOnClickListener(this);
        titleTV = (TextView) findViewById(R.id.tv_Title);
        setActivityTitle(R.string.info_attention);
        remindTV = (TextView) findViewById(R.id.remind_tv);
        remindTV.setText("还没有人关注你");
		mPullListView = (PullToRefreshListView) findViewById(R.id.mylv_parise);

		// 设置刷新接口
		mPullListView.setOnRefreshListener(onRefreshListener);
		mListView = mPullListView.getRefreshableView();
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
	}

	protected void initData() {
		// Null when no login id is stored; the null is still put into the request.
		uid = SharedPreferencesHelper.getString(
				"login_user_id", null);
		mEngine = new CenterEngineImpl();
		paramMap = new HashMap<String, Object>();
		newsFollowers = new ArrayList<NewsFollower>();
		mAdapter = new NewsFollowerAdapter(this, newsFollowers, R.layout.center_new_follow_item);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row comes from the parent adapter, and the follower's uid opens
				// PersonCenterActivity on that user.
				NewsFollower newsFollower = (NewsFollower) parent.getItemAtPosition(position);
				Intent intent = new Intent(getApplicationContext(),
						PersonCenterActivity.class);
				intent.putExtra("uid", newsFollower.getUid());
				startActivity(intent);
			}
		});
		// First load; mIsStart starts true, so it fetches offset 0.
		pullToRefresh();
	}

	/**
	 * pull to refresh
	 */
	private void pullToRefresh() {
		// Without a network no thread is started; the indicators are closed here so a pull gesture
		// does not leave a spinner running.
		if (NetUtils.checkNetWork(this)) {
			ThreadManager.execute(new Runnable() {
				@Override
				public void run() {
					// Computes the offset when the runnable runs, for example mCurIndex 1 and len
					// 20 give start 20.
					mCurIndex = mIsStart ? 0 : mCurIndex;
					int start = mCurIndex * len;
					// paramMap is reused across requests, so it is cleared before the three fields
					// are put back.
					paramMap.clear();
					paramMap.put("uid", uid);
					paramMap.put("start", start);
					paramMap.put("len", len);
					Map<String, Object> resultMap = mEngine
							.getMyFollowers(UrlUtils.getPostParams(paramMap), uid);
					// Only code "1" counts as success; any other value, including a missing one,
					// sends REFRESH_FAILED carrying msg.
					String code = (String) resultMap.get("code");
					String msg = (String) resultMap.get("msg");
					if ("1".equals(code)) {
						// The "newsFollowers" entry travels as msg.obj and is cast back to a List
						// in mHandler.
						Message.obtain(mHandler, REFRESH_SUCCESS,
								resultMap.get("newsFollowers")).sendToTarget();
					} else {
						Message.obtain(mHandler, REFRESH_FAILED, msg)
								.sendToTarget();
					}
				}
			});
		} else {
			Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT)
					.show();
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_GoBack:
			onBackPressed();
			break;

		default:
			break;
		}
	}
}
