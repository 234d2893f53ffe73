/*
 * Shows one tag's detail entries in a paged pull-to-refresh list, with the tag id and title taken
 * from the launching intent. A pull-down or a load-more sets mIsStart and calls pullToRefresh,
 * which fetches a page on a ThreadManager worker and posts the result to mHandler. The handler
 * runs on the main thread: it clears the list on a refresh, appends the page, advances mCurIndex
 * and ends the refresh animations. initData uses views found in initView, so initView must run
 * first. mIsStart and mCurIndex are shared between the worker and the handler.
 */
package com.elveza.www.circle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.activity.BaseActivity;
import com.elveza.www.http.NetUtils;
import com.elveza.www.pullrefresh.ui.PullToRefreshBase;
import com.elveza.www.pullrefresh.ui.PullToRefreshListView;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 标签详情页
 */
public class TagDetailActivity extends BaseActivity implements View.OnClickListener{
	protected static final String TAG = TagDetailActivity.class.getSimpleName();
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private TextView tv_title;
	/**
	 * Same list instance that is handed to mAdapter, so edits made through mAdapter.getData()
	 * change the displayed rows.
	 */
	private List<TagDetail> tagDetails;
	private TagDetailAdapter mAdapter;
	
	private CircleEngine mEngine;
	
	// 刷新成功
	protected static final int REFRESH_SUCCESS = 1;
	// 刷新失败
	protected static final int REFRESH_FAILED = -1;
	// 当前索引
	private int mCurIndex;
	// 获取数据数量
	private int mLoadDataCount = 20;
	// 刷新类型：true 下拉刷新，false 加载更多
	private boolean mIsStart;
	private String tagId;
	
	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.activity_tag_detail);
		findViewById(R.id.im_goBack).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		mPullListView = (PullToRefreshListView)findViewById(R.id.pullToRefreshView);
		// Pull-up is off and scroll loading is on, so loading more starts when the list is
		// scrolled to its end.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListView = mPullListView.getRefreshableView();
		/** 去除listView的滚动条 **/
		mListView.setVerticalScrollBarEnabled(false);
		mPullListView.setOnRefreshListener(onRefreshListener);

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

	@Override
	protected void initData() {
		Intent intent = getIntent();
		String tagName = intent.getStringExtra("tagName");
		tagId = intent.getStringExtra("tagId");
		tv_title.setText(tagName);
		mEngine = new CircleEngineImpl();
		tagDetails = new ArrayList<TagDetail>();
		mAdapter = new TagDetailAdapter(tagDetails,TagDetailActivity.this);
		mListView.setAdapter(mAdapter);
		// Starts the first page load through the pull list's own refresh, so the same listener and
		// handler path fills the list.
		mPullListView.doPullRefreshing(true, 500);
	}
	/**
	 * 加载数据
	 */
	protected void pullToRefresh() {
		if(NetUtils.checkNetWork(getApplicationContext())){
			ThreadManager.execute(new Runnable() {
				
				@Override
				public void run() {
					if(mIsStart){
						// A refresh restarts at page 0; this runs on the worker, before the offset
						// is computed.
						mCurIndex =0;
					}
					// The offset is page times page size: after two loaded pages mCurIndex is 2,
					// so the offset is 40 with a count of 20.
					String url = UrlUtils.initTagDetail(tagId,mCurIndex*mLoadDataCount,mLoadDataCount);
					Map<String,Object> map = mEngine.getTagDetail(url);
					String code = (String)map.get("code");
					String msg = (String)map.get("msg");
					// Code "1" means success; any other code sends msg to the handler as the error
					// text.
					if("1".equals(code)){
						List<TagDetail> tagList = (List<TagDetail>)map.get("tagDetails");
						Message.obtain(mHandler,REFRESH_SUCCESS,tagList).sendToTarget();
					}else{
						Message.obtain(mHandler,REFRESH_FAILED,msg).sendToTarget();
					}
				}
			});	
		}else{
			PromptManager.showToast(TagDetailActivity.this,R.string.network_ungelivable, 1000);
			// Both completion calls are made because either a pull-down or a load-more may be in
			// progress.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		}
	}
	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_SUCCESS:
				boolean flag = true;
				List<TagDetail> list = (List<TagDetail>)msg.obj;
				/** 下拉刷新时清除内容并重新添加数据 **/
				if(mIsStart){
					// A refresh replaces the list instead of appending to it.
					mAdapter.getData().clear();
				}
				/** 如果加载的数据小于加载数量的话那么就没有更多数据了 **/
				if(list.size()<mLoadDataCount){
					// A short page ends paging: 15 items out of 20 sets no more data, while a full
					// 20 keeps paging on even if the next page turns out empty.
					flag = false;
				}
				mAdapter.getData().addAll(list);
				// Advances on every success, including a refresh, which leaves mCurIndex at 1 so
				// the next load-more asks for offset 20.
				++mCurIndex;
				/** 更新适配器 **/
				mAdapter.notifyDataSetChanged();
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				mPullListView.setHasMoreData(flag);
				break;
			case REFRESH_FAILED:
				/** 提示错误原因 **/
				if (StringUtils.isNotBlank((String) msg.obj)) {
					// Blank error text is not shown, but the refresh still ends below.
					PromptManager.showToast(TagDetailActivity.this, (String) msg.obj, 1000);
				}
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				break;
			default:
				break;
			}
		};
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_goBack:
			this.onBackPressed();
			break;

		default:
			break;
		}
	}
}
