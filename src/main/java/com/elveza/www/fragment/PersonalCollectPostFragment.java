/*
 * Shows the logged-in user's collected forum posts in a pull-to-refresh list, loading 20 per page,
 * and lets a long press remove a post from the collection. Each load or delete runs its network
 * call on a ThreadManager worker. The worker builds the request from the shared paging fields and
 * reports back by sending a message to mHandler. The handler then changes the adapter's list and
 * the empty-page views on the main thread. A pull-down sets mIsStart so the worker restarts at
 * page zero and the handler replaces the list, while a load-more appends and advances mCurIndex.
 */
package com.elveza.www.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.elveza.www.adapter.PersonalCollectPostAdapter;
import com.elveza.www.domain.CollectArticle;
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
public class PersonalCollectPostFragment extends BaseFragment {

	protected static final String TAG = PersonalCollectPostFragment.class.getSimpleName();
	
	/**
	 * Codes sent in Message.what to mHandler: positive for success, negative for failure.
	 */
	protected static final int REFRESH_SUCCESS = 1;
	protected static final int REFRESH_FAILED = -1;
	protected static final int DELETE_SUCCESS = 2;
	protected static final int DELETE_FAILED = -2;	
	/**
	 * Request code for the post detail screen, checked in onActivityResult.
	 */
	protected static final int START_ACTIVITY = 100;
	
	private ImageView iv_navigation;
	private TextView tv_navigation;	
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private PersonalCollectPostAdapter mAdapter ;
	/**
	 * Handed to the adapter in onActivityCreated; the handler changes the items only through
	 * mAdapter.getData().
	 */
	private List<CollectArticle> collectArticles;
	
	private ForumPersonalEngine mEngine;
	
	/**
	 * The request offset is mCurIndex*mLoadDataCount, so after two loaded pages the next load-more
	 * asks from 2*20 = 40.
	 */
	private int mCurIndex = 0;//载入的当前页数
	private int mLoadDataCount = 20;//每次载入更多数据	
	/**
	 * Written on the main thread by the refresh listener and onActivityResult, then read by both
	 * the worker and the handler: true means reload from the start, false means append.
	 */
	private boolean mIsStart;//加载下拉与上拉刷新标示
	/**
	 * Whether the list counts as having data; the worker sets it from the response code and the
	 * REFRESH_FAILED branch recomputes it.
	 */
	private boolean isExist;
	
	public static PersonalCollectPostFragment newInstance(){
		PersonalCollectPostFragment fragment=new PersonalCollectPostFragment();
		return fragment;
	}
	
	/**
	 * Called to do initial creation of a fragment. 
	 * 在onCreate()中一些初始化工作
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Created before any load can start, since pullToRefresh and the delete dialog both call
		// it.
		mEngine = new ForumPersonalEngineImpl();
		super.onCreate(savedInstanceState);		
	}
	
	/**
	 * Called to have the fragment instantiate its user interface view. 
	 * 在onCreateView()中加载布局文件或创建我们要显示的组件和界面	
	 */	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view  = inflater.inflate(R.layout.personal_collect_post, container, false);		
		iv_navigation = (ImageView) view.findViewById(R.id.iv_navigation);
		tv_navigation = (TextView) view.findViewById(R.id.tv_navigation);
		mPullListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshView);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListView = mPullListView.getRefreshableView();
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);//取消垂直滚动条,防止垂直的 Scrollbar 遮住不该遮的地方		
		collectArticles = new ArrayList<CollectArticle>();
		mListView.setOnItemClickListener(new PersonalOnItemClickListener());//为ListView的每个条目添加点击事件
		mListView.setOnItemLongClickListener(new PersonalOnItemLongClickListener());//添加删除收藏的长按事件
		mPullListView.setOnRefreshListener(onRefreshListener);
		// With no logged-in user, the hint image and text replace the list; the listeners are
		// still attached.
		if(!SharedPreferencesUtils.checkLoginStatus(getActivity())){
			iv_navigation.setVisibility(View.VISIBLE);
			tv_navigation.setVisibility(View.VISIBLE);
			mPullListView.setVisibility(View.GONE);
		}				
		return view;
	}
	
	/**
	 * Called when the fragment's activity has been created and this fragment's view hierarchy 
	 * instantiated. It can be used to do final initialization once these pieces are in place, 
	 * such as retrieving views or restoring state. 
	 * 在onActivityCreated()中填充数据及方法	
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {		
		super.onActivityCreated(savedInstanceState);
		mAdapter = new PersonalCollectPostAdapter(getActivity());
		mAdapter.setData(collectArticles);
		mListView.setAdapter(mAdapter);
		// The adapter is attached before this first refresh starts, so the handler finds mAdapter
		// set when the first result arrives.
		mPullListView.doPullRefreshing(true, 500);
	}
	
	/**
	 * Called when the Fragment is visible to the user.  
	 * 当fragment可见时要执行的代码
	 */
	@Override
	public void onStart() {
		super.onStart();
	}
	
//==========================================================================================================================
	
	//listView监听事件
	private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		//初始化下拉刷新
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			//重点！！!初始化当前页数等信息
			mIsStart = true;
			pullToRefresh();
		}
		
		//初始化加载更多
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			//重点！！!初始化当前页数等信息
			mIsStart = false;
			pullToRefresh();
		}							
	};	
	
	//定位该方法以便于监听以上两个事件的执行
	protected void pullToRefresh() {		
		// A detached fragment has no activity, so no request is started.
		if(getActivity() != null){
			if(NetUtils.checkNetWork(getActivity())){
				ThreadManager.execute(new Runnable() {				
					@Override
					public void run() {
						if(mIsStart){
							// Resetting on the worker means a pull-down asks for offset 0 even
							// after several pages; mCurIndex moves forward only in the handler
							// after a success.
							mCurIndex = 0;//重新加载清空当前页数
						}					
						String url = UrlUtils.initFavoriteThreadsUrl(String.valueOf(SharedPreferencesUtils.getUserId(getActivity())), 
								mCurIndex*mLoadDataCount, mLoadDataCount);//每页数据的载入  
						// The engine's map carries "code", "msg" and, on success, the list under
						// "collectArticles"; any code other than "1", including a missing one, is
						// treated as failure.
						Map<String, Object> map = mEngine.getCollectArticleList(url);
						String code = (String) map.get("code");
						String msg = (String) map.get("msg");
						if("1".equals(code)){//刷新成功
							List<CollectArticle> list =  (List<CollectArticle>) map.get("collectArticles");
							isExist = true;
							// The page travels inside the message, so this worker never touches
							// the adapter's list.
							Message.obtain(mHandler, REFRESH_SUCCESS, list).sendToTarget();
						}else {//刷新失败
							isExist = false;
							Message.obtain(mHandler, REFRESH_FAILED, msg).sendToTarget();
						}
					}
				});
			}else {
				PromptManager.showToast(getActivity(), R.string.network_ungelivable, 1000);
				// Without a network the indicators are closed at once so the list does not stay in
				// its refreshing state.
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
			}
		}				
	}
	
	//消息处理器
	private Handler mHandler = new Handler(){
		
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {						
			switch (msg.what) {
			
			case REFRESH_FAILED://刷新失败
				// A failed load-more keeps the pages already shown.
				isExist = !mIsStart && mAdapter != null && !mAdapter.getData().isEmpty();
				// Failure with a blank message shows no toast but can still empty the list.
				if(StringUtils.isNotBlank((String) msg.obj)){
					PromptManager.showToast(getActivity(), (String) msg.obj, 1000);
				}
				// The hint is shown here only for a logged-in user; when logged out, onCreateView
				// already shows it. For example, a failed pull-down gives isExist false, so the
				// hint replaces the list, while a failed load-more with 40 items shown keeps them.
				if(getActivity() != null && SharedPreferencesUtils.checkLoginStatus(getActivity())){
					//没有数据时显示空页面提示
					if(!isExist){
						iv_navigation.setImageResource(R.drawable.icon_invitation);
						tv_navigation.setText(R.string.personal_dynamic_noData);
						iv_navigation.setVisibility(View.VISIBLE);
						tv_navigation.setVisibility(View.VISIBLE);
						mPullListView.setVisibility(View.GONE);
					}					
				}
				//清空数据源
				if(mAdapter != null && !isExist){
					// A failure clears the shown items, except a failed load-more after earlier
					// pages succeeded.
					mAdapter.getData().clear();
				}			
				mAdapter.notifyDataSetChanged();
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				//已有数据时设置为没有更多数据
				if(isExist){
					// Keeping the items but marking no more data ends paging for now; the next
					// successful load sets the flag again from its own page size.
					mPullListView.setHasMoreData(false);
				}							
				break;
				
			case REFRESH_SUCCESS:
				List<CollectArticle> list = (List<CollectArticle>) msg.obj;
				if(mIsStart){
					mAdapter.getData().clear();
				}
				boolean hasMoreData = true;			
				// A page shorter than mLoadDataCount is the last one: 12 items < 20 gives false,
				// while exactly 20 leaves it true and the next load may return an empty page.
				if(list.size() < mLoadDataCount){
					hasMoreData = false;//显示没有更多数据 
				}				
				mAdapter.getData().addAll(list);//初始化加载第一页or加载第二页...			
				// Advanced only after a success, so a failed load-more asks for the same offset
				// next time.
				mCurIndex++;//加载成功后当前页++	
				mAdapter.notifyDataSetChanged();
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				//这个必须在显示完数据后执行
				mPullListView.setHasMoreData(hasMoreData);
				break;
				
			case DELETE_SUCCESS://取消收藏帖子成功
				if (StringUtils.isNotBlank((String) msg.obj)) {
					PromptManager.showToast(getActivity(), (String) msg.obj, 1000);
				}
				//Adapter中数据为0时页面显示没有数据
				if(mAdapter.getData().size() == 0){
			    	isExist = false;
					iv_navigation.setImageResource(R.drawable.icon_invitation);
					tv_navigation.setText(R.string.personal_dynamic_noData);
					iv_navigation.setVisibility(View.VISIBLE);
					tv_navigation.setVisibility(View.VISIBLE);
					mPullListView.setVisibility(View.GONE);
				}				
				mAdapter.notifyDataSetChanged();//刷新适配器 	
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				break;
				
			case DELETE_FAILED://取消收藏帖子失败
				if(StringUtils.isNotBlank((String) msg.obj)){
					PromptManager.showToast(getActivity(), (String) msg.obj, 1000);
				}
				// After a failed delete the list is fetched again through the normal load path,
				// with mIsStart as the last pull or reload left it.
				pullToRefresh();
				break;

			default:
				break;
			}
		}		
	};	
	
	//个人中心收藏帖子页面ListView添加点击事件
	private class PersonalOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			CollectArticle collectArticle = (CollectArticle) parent.getItemAtPosition(position);
			// A null item opens nothing.
			if(collectArticle != null){
				Intent mIntent = new Intent(getActivity(), ForumGroupPostDetailActivity.class);
				mIntent.putExtra("articleId", collectArticle.getArticleId());
				// Opened for a result so that onActivityResult can reload the list when the detail
				// screen returns RESULT_OK.
				startActivityForResult(mIntent, START_ACTIVITY);
			}			
		}		
	}

	//个人中心我的收藏页面ListView添加长按事件
	private class PersonalOnItemLongClickListener implements AdapterView.OnItemLongClickListener{

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Final so the dialog button and the worker Runnable can both read the pressed item.
			final CollectArticle collectArticle = (CollectArticle) parent.getItemAtPosition(position);
			if(collectArticle != null){
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());					
	            builder.setTitle("删除提醒");  
	            builder.setMessage("确定删除吗?"); 
	            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
	                @Override
	                public void onClick(DialogInterface dialog, int which) {  	                     
	                    dialog.dismiss();  	                      
	                }  
	            });  
	            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
	                @Override  
	                public void onClick(DialogInterface dialog, int which) {  
	                	// The network is checked when the user confirms, not when the dialog
	                	// opens.
	                	if(NetUtils.checkNetWork(getActivity())){
    						ThreadManager.execute(new Runnable() {	
    							@Override
    							public void run() {
    								String url = UrlUtils.initDelFavoriteThreads(String.valueOf(SharedPreferencesUtils.getUserId(getActivity())), collectArticle.getArticleId());
    								Map<String, Object> map = mEngine.delCollectArticle(url);
    								String code = (String) map.get("code");
    								String msg = (String) map.get("msg");
    								if("1".equals(code)){//删除成功
    									// Posted to mHandler so the adapter's list changes only on
    									// the main thread.
    									mHandler.post(new Runnable() {
    										@Override
    										public void run() {
    											List<CollectArticle> list = mAdapter.getData();
    											//根据文章Id查找要删除的数据
    											int pos = -1;
    											for (int i = 0; i < list.size(); i++) {
													// Matched by article id rather than the pressed
													// position, since the list can be reloaded while the
													// request runs; if the item is gone, pos stays -1
													// and nothing is removed.
													if(list.get(i).getArticleId().equals(collectArticle.getArticleId())){
														pos = i;
														break;
													}
												}
    											if(pos >= 0){
    												// This removes from the adapter's list on the main
    												// thread; the adapter is told about it right after, in
    												// the DELETE_SUCCESS handler.
    												list.remove(pos);
    											}    									
    										}
    									});
    									// Sent after the post on the same handler, so the main
    									// thread runs the removal first and the DELETE_SUCCESS
    									// branch sees the shortened list.
    									Message.obtain(mHandler, DELETE_SUCCESS, msg).sendToTarget();
    								}else {//删除失败
    									Message.obtain(mHandler, DELETE_FAILED, msg).sendToTarget();
    								}
    							}
    						});
    					}else {
    						PromptManager.showToast(getActivity(), R.string.network_ungelivable, 1000);
    					}    	                   
	                }  
	            });
	            builder.create().show();				
			}			
			// Returning true consumes the long press, so the item click listener does not also
			// open the post.
			return true;
		}		
	}
	
	//回调接口,在当前类启动另一个活动,关闭时获取返回的值的方法
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes, and a detail screen closed without RESULT_OK, leave the list
		// unchanged.
		switch (requestCode) {
		case START_ACTIVITY:
			if(Activity.RESULT_OK == resultCode){
				// Reloads from the first page.
				mIsStart = true;
				pullToRefresh();
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
