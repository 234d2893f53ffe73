/*
 * Shows circle search results, and shows a create-circle entry instead when a search fails. The
 * host calls doSearch, which picks a URL builder by isVague, sends the request on a worker thread
 * and posts either the result list or a failure to mHandler. The handler switches between the list
 * and the create entry and gives the adapter the list or null. Tapping a result opens
 * CircleActivity with its id and name, and tapping the create entry is forwarded to the host if it
 * implements CreateCircleListener.
 */
package com.elveza.www.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elveza.www.R;
import com.elveza.www.adapter.SearchCircleAdapter;
import com.elveza.www.circle.CircleActivity;
import com.elveza.www.domain.SearchCircle;
import com.elveza.www.engine.SearchEngine;
import com.elveza.www.engine.impl.SearchEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;

import java.util.List;
import java.util.Map;

/**
 * 搜索的圈子及创建圈子
 */
public class SearchCircleFragment extends BaseFragment {
    /** 搜索的结果列表 **/
    private ListView mListView;
    
    /** 创建圈子入口 */
    private LinearLayout createLayout;
    
    /** 搜索列表适配器 */
    private SearchCircleAdapter mAdapter;
    
    /**搜索引擎接口**/
	private SearchEngine mEngine;
	
	/**
	 * 判断搜索是否成功
	 */
	protected static final int SEARCH_SUCCESS = 1;
	/**
	 * SEARCH_SUCCESS carries the searchArr list as msg.obj; SEARCH_FAILED carries the server msg,
	 * which the handler does not read.
	 */
	protected static final int SEARCH_FAILED = -1;

    /** 结果列表 */
    private List<SearchCircle> searchList;
    
    /**事件监听器**/
    private CreateCircleListener listener;
    
    @Override
    public void onAttach(Context context) {
    	super.onAttach(context);
    	// The listener is set only when the host implements CreateCircleListener; otherwise taps
    	// on the create entry do nothing.
    	if (context instanceof CreateCircleListener) {
    		listener = (CreateCircleListener) context;
    	}
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_circle,
                container, false);
        mListView = (ListView)rootView.findViewById(R.id.search_circle_lv);
        createLayout = (LinearLayout)rootView.findViewById(R.id.create_circle_layout);
        createLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.createClick();
				}
			}
		});
        return rootView;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
		mEngine = new SearchEngineImpl();
        mAdapter = new SearchCircleAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        
        mListView.setOnItemClickListener(new ListView.OnItemClickListener() {
        	
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转到圈子群聊页面   
				SearchCircle result = (SearchCircle) parent.getItemAtPosition(position);
				// The item comes from the adapter through getItemAtPosition; a null item is
				// ignored.
				if (result != null) {
					Intent intent = new Intent(getActivity(), CircleActivity.class);
					intent.putExtra("circleID", result.getCircleListID());
					intent.putExtra("circleName", result.getResultContent());
					startActivity(intent);
				}
			}
		});
    }

	/**
	 * @功能描述 : 从网络获取内容
	 * @param key 搜索关键字
	 * @param isVague 是否模糊
	 * @return void
	 */
	public void doSearch(final String key, final boolean isVague) {
		// doSearch needs the fragment attached, for getActivity, and onActivityCreated already
		// run, since mEngine is created there.
		if (NetUtils.checkNetWork(getActivity().getApplicationContext())) {

			ThreadManager.execute(new Runnable() {
				@Override
				public void run() {

					// The two branches differ only in the URL builder; both request page "1", so
					// only the first page of results is fetched.
					if (isVague) {
						Map<String, Object> map = mEngine.searchCircle(UrlUtils.initSearchOneCircleUrl(
								key, String.valueOf(1)));
						String code = (String) map.get("code");
						String msg = (String) map.get("msg");
						// Only code "1" counts as success; the searchArr value is later cast to a
						// List of SearchCircle in the handler.
						if ("1".equals(code)) {
							Message.obtain(mHandler, SEARCH_SUCCESS,
									map.get("searchArr")).sendToTarget();
						} else {
							Message.obtain(mHandler, SEARCH_FAILED,
									msg).sendToTarget();
						}
					} else {
						Map<String, Object> map = mEngine.searchCircle(UrlUtils.initSearchCircleUrl(
								key, String.valueOf(1)));
						String code = (String) map.get("code");
						String msg = (String) map.get("msg");
						if ("1".equals(code)) {
							Message.obtain(mHandler, SEARCH_SUCCESS,
									map.get("searchArr")).sendToTarget();
						} else {
							Message.obtain(mHandler, SEARCH_FAILED,
									msg).sendToTarget();
						}
					}
				}
			});
		} else {
			PromptManager.showToast(getActivity(), "网络不给力!", 1000);
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// A successful search shows the list even when it is empty, and the create entry stays
			// hidden.
			case SEARCH_SUCCESS:
				showListResult(true);
				searchList = (List<SearchCircle>) msg.obj;
				mAdapter.setmLists(searchList);
				break;
			case SEARCH_FAILED:
				showListResult(false);
				// On failure the adapter gets null and the create entry is shown in place of the
				// list.
				mAdapter.setmLists(null);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * The list and the create entry are never shown together: when one is visible, the other is
	 * GONE.
	 */
	public void showListResult(boolean hasResults) {
		
		mListView.setVisibility(hasResults ? View.VISIBLE : View.GONE);
		
		createLayout.setVisibility(hasResults ?  View.GONE : View.VISIBLE);
	}
	
	public interface CreateCircleListener {
		public void createClick();
	}
	
}
