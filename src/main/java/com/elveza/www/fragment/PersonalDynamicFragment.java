/*
 * Shows the logged-in user's own forum activity in a pull-to-refresh list paged 20 items at a
 * time, and a tap opens the related post. A pull-down sets mIsStart so the ThreadManager worker
 * restarts at offset zero and the handler replaces the items. A load-more appends the next page
 * and advances mCurIndex. The worker performs the request and reports through mHandler, which
 * changes the adapter and the empty-page views on the main thread.
 */
package com.elveza.www.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.activity.ForumGroupPostDetailActivity;
import com.elveza.www.adapter.PersonalDynamicListViewAdapter;
import com.elveza.www.domain.OwnDynamic;
import com.elveza.www.engine.ForumPersonalEngine;
import com.elveza.www.engine.impl.ForumPersonalEngineImpl;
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

@SuppressLint("HandlerLeak")
public class PersonalDynamicFragment extends BaseFragment {

	private ImageView iv_navigation;
	private TextView tv_navigation;
	private PullToRefreshListView mPullListView;
	private ListView mListView;	
	private PersonalDynamicListViewAdapter mAdapter;
	/**
	 * Starts false and is only ever set true, by the worker on a successful load; nothing in this
	 * class sets it back to false.
	 */
	private boolean isExist;
	protected static final int REFRESH_SUCCESS = 1;
	protected static final int REFRESH_FAILED = -1;
	private List<OwnDynamic> mOwnDynamics;
	private ForumPersonalEngine mEngine;
	
	private int mCurIndex=0;//当前页
	private int mLoadDataCount = 20;//每次载入更多数据	
	private boolean mIsStart;//加载下拉与上拉刷新标示
	
public static PersonalDynamicFragment newInstance(){
		
		PersonalDynamicFragment fragment=new PersonalDynamicFragment();
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view  = inflater.inflate(R.layout.personal_dynamic_fragment, container, false);
		iv_navigation = (ImageView) view.findViewById(R.id.iv_navigation);
		tv_navigation = (TextView) view.findViewById(R.id.tv_navigation);
		mPullListView=(PullToRefreshListView) view.findViewById(R.id.pullToRefreshView);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListView = mPullListView.getRefreshableView();
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);//取消垂直滚动条,防止垂直的 Scrollbar 遮住不该遮的地方
		mListView.setOnItemClickListener(new DynamicOnItemClicklistener());
		mPullListView.setOnRefreshListener(onRefreshListener);
		// Starts the first load as soon as the view is built.
		mPullListView.doPullRefreshing(true, 500);//初始化自动刷新
		mOwnDynamics = new ArrayList<OwnDynamic>();
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The engine is created here, ahead of initData, which attaches the adapter over
		// mOwnDynamics.
		mEngine = new ForumPersonalEngineImpl();
		initData();
		super.onActivityCreated(savedInstanceState);
	}
	private void initData() {
		mAdapter = new PersonalDynamicListViewAdapter(getActivity());
		mAdapter.setData(mOwnDynamics);
		mListView.setAdapter(mAdapter);
	}
	//===================================================================================================
	private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		//下拉listview为了获取最新帖子
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			mIsStart = true;
			pullToRefresh();			
		}	
		//上拉获取更多			
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			mIsStart = false;
			pullToRefresh();
		}
	};	
	
	protected void pullToRefresh() {
		if(NetUtils.checkNetWork(getActivity())){
			ThreadManager.execute(new Runnable() {				
				@Override
				public void run() {
					// Reset on the worker so a pull-down asks for offset 0; after three loaded
					// pages mCurIndex is 3 and a load-more asks from 3*20 = 60.
					if(mIsStart){
						mCurIndex = 0;//重新加载清空当前页数
					}								
					String url = UrlUtils.initMyAction(String.valueOf(SharedPreferencesUtils.getUserId(getActivity())), 
							mCurIndex*mLoadDataCount, mLoadDataCount);//每页数据的载入
					Map<String, Object> map = mEngine.getMyAction(url);
					String code = (String) map.get("code");
					String msg = (String) map.get("msg");
					// Code "1" is success; any other code, including a missing one, goes to
					// REFRESH_FAILED with the server message and leaves isExist as it was.
					if("1".equals(code)){//刷新成功
						List<OwnDynamic> list =  (List<OwnDynamic>) map.get("ownDynamics");
						isExist = true;
						Message.obtain(mHandler, REFRESH_SUCCESS, list).sendToTarget();						
					}else {//刷新失败
						Message.obtain(mHandler, REFRESH_FAILED, msg).sendToTarget();
					}
				}
			});
		}else {
			PromptManager.showToast(getActivity(), R.string.network_ungelivable, 1000);
			// Without a network the indicators are closed at once so the list does not stay in its
			// refreshing state.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();			
		}				
	}
	
	//消息处理器
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {						
			switch (msg.what) {			
			case REFRESH_FAILED://刷新失败
				if(StringUtils.isNotBlank((String) msg.obj)){
					PromptManager.showToast(getActivity(), (String) msg.obj, 1000);
				}
				//没有数据时显示空页面提示
				if(!isExist){
					iv_navigation.setVisibility(View.VISIBLE);
					tv_navigation.setVisibility(View.VISIBLE);
					mPullListView.setVisibility(View.GONE);
				}			
				mAdapter.notifyDataSetChanged();
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				//已有数据时设置为没有更多数据
				if(isExist){
					mPullListView.setHasMoreData(false);
				}							
				break;
				
			case REFRESH_SUCCESS:
				List<OwnDynamic> list = (List<OwnDynamic>) msg.obj;
				if(mIsStart){
					mAdapter.getData().clear();
				}
				boolean hasMoreData = true;			
				// A short page ends paging: 7 items < 20 gives false, while 20 items leaves it
				// true.
				if(list.size() < mLoadDataCount){
					hasMoreData = false;//显示没有更多数据 
				}							
				mAdapter.getData().addAll(list);//初始化加载第一页or加载第二页...			
				// Advanced only after a success, so a failed load-more retries the same offset.
				mCurIndex++;//加载成功后当前页++
				mAdapter.notifyDataSetChanged();
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				//这个必须在显示完数据后执行
				mPullListView.setHasMoreData(hasMoreData);
				break;

			default:
				break;
			}
		}				
	};	
	//个人中心我的动态页面ListView添加点击事件
	private class DynamicOnItemClicklistener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			OwnDynamic ownDynamic = (OwnDynamic) parent.getItemAtPosition(position);
			if(ownDynamic != null){
				Intent mIntent = new Intent(getActivity(), ForumGroupPostDetailActivity.class);
				mIntent.putExtra("articleId", ownDynamic.getArticleId());
				// Opened with startActivity, so returning from the post does not reload this list.
				startActivity(mIntent);
			}			
		}		
	}
}
