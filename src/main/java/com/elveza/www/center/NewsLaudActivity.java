/*
 * Lists likes received on the logged-in user's posts in a pull-to-refresh list, loading len rows
 * per page through getLaud. Pull-down sets mIsStart true and pull-up sets it false before calling
 * pullToRefresh. pullToRefresh builds uid/start/len on a ThreadManager thread and posts the
 * outcome to mHandler. mHandler replaces or appends rows on the main thread and advances
 * mCurIndex. Tapping a row opens the liked post in CircleDetailActivity.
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
import com.elveza.www.circle.CircleDetailActivity;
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
 * @explain 新的点赞（点赞列表）
 */
public class NewsLaudActivity extends BaseActivity implements View.OnClickListener{
    private TextView remindTV;
	private ListView mListView;
	private PullToRefreshListView mPullListView;
	private String uid;
	private CenterEngine mEngine;
	private Map<String, Object> paramMap;
	private NewsLaudAdapter mAdapter;
	private List<NewsLaud> newsLauds;// 绑定适配器数据
	/**
	 * True means the next result replaces the list and the request starts at offset 0.
	 */
	private boolean mIsStart = true; // 标记是全部刷新还是部分刷新
	private int len = 20;
	/**
	 * Pages merged so far; advanced in REFRESH_SUCCESS, zeroed by the worker on a refresh.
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
				// A result shorter than len, for example 7 of 20, marks the end so the footer
				// stops loading; an empty page does the same.
				hasMoreData = true;
				List<NewsLaud> list = (List<NewsLaud>) msg.obj;
				// Only a full refresh clears; a pull-up keeps earlier rows and appends the new
				// page.
				if (mIsStart) {
					mAdapter.getDatas().clear();
				}
				if (list.size() < len) { // 没有更多数据
					hasMoreData = false;
				}
				mAdapter.getDatas().addAll(list);
				// Incremented for every successful page, so after three pages a pull-up asks for
				// start 60.
				mCurIndex++;
				mAdapter.notifyDataSetChanged();
				// 数据更新完成，隐藏刷新view
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				mPullListView.setHasMoreData(hasMoreData);
				break;
			case REFRESH_FAILED:
				// With rows already shown, a failure leaves them visible; with none, the list is
				// hidden and remindTV shows the layout's empty text.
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
	 * Sets up the views that initData uses afterwards, including mListView for the adapter.
	 */
	protected void initView() {
		setContentView(R.layout.activity_parise);
		findViewById(R.id.iv_GoBack).setOnClickListener(this);
        titleTV = (TextView) findViewById(R.id.tv_Title);
        setActivityTitle(R.string.info_praise);
        remindTV = (TextView) findViewById(R.id.remind_tv);
		mPullListView = (PullToRefreshListView) findViewById(R.id.mylv_parise);

		// 设置刷新接口
		mPullListView.setOnRefreshListener(onRefreshListener);
		mListView = mPullListView.getRefreshableView();
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
	}

	protected void initData() {
		uid = SharedPreferencesHelper.getString(
				"login_user_id", null);
		mEngine = new CenterEngineImpl();
		paramMap = new HashMap<String, Object>();
		newsLauds = new ArrayList<NewsLaud>();
		// Uses the item_parise row layout, which NewsLaudAdapter fills by id.
		mAdapter = new NewsLaudAdapter(this, newsLauds, R.layout.item_parise);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the liked post; its circleDetailID goes in the "sid" extra.
				NewsLaud newsLaud = (NewsLaud) parent.getItemAtPosition(position);
				Intent intent = new Intent(NewsLaudActivity.this,CircleDetailActivity.class);	
				intent.putExtra("sid", newsLaud.getCircleDetailID());					
				startActivity(intent);
			}
		});
		// Initial load, run with mIsStart still true.
		pullToRefresh();
	}

	/**
	 * pull to refresh
	 */
	private void pullToRefresh() {
		// Without a network, a toast is shown and both indicators are stopped instead of starting
		// a fetch.
		if (NetUtils.checkNetWork(this)) {
			ThreadManager.execute(new Runnable() {
				@Override
				public void run() {
					// The offset is fixed inside the runnable: mCurIndex 2 with len 20 gives start
					// 40.
					mCurIndex = mIsStart ? 0 : mCurIndex;
					int start = mCurIndex * len;
					// Shared map cleared so fields from the previous request are not carried over.
					paramMap.clear();
					paramMap.put("uid", uid);
					paramMap.put("start", start);
					paramMap.put("len", len);
					Map<String, Object> resultMap = mEngine
							.getLaud(UrlUtils.getPostParams(paramMap), uid);
					String code = (String) resultMap.get("code");
					String msg = (String) resultMap.get("msg");
					// A code other than "1", or no code, is reported as REFRESH_FAILED with the
					// server's msg.
					if ("1".equals(code)) {
						Message.obtain(mHandler, REFRESH_SUCCESS,
								resultMap.get("newsLauds")).sendToTarget();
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
