/*
 * Shows a paged video list with pull-down refresh and pull-up loading, and opens a detail screen
 * when a row is tapped. Each pull sets mIsStart and calls pullToRefresh, which checks the network
 * and then queries the engine on a worker thread. The result reaches mHandler as a Message. On the
 * main thread, the handler replaces or extends the adapter data, advances mCurIndex and stops both
 * refresh indicators. mIsStart and mCurIndex are shared by the pull callbacks, the worker and the
 * handler, so the handler's increment decides which page the next pull-up requests.
 */
package com.elveza.www.activity;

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
import com.elveza.www.adapter.VideoAdapter;
import com.elveza.www.common.ConstantValue;
import com.elveza.www.domain.Video;
import com.elveza.www.engine.ForumVideoEngine;
import com.elveza.www.engine.impl.ForumVideoEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.pullrefresh.ui.PullToRefreshBase;
import com.elveza.www.pullrefresh.ui.PullToRefreshListView;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    
    protected static final int REFRESH_SUCCESS = 1;
    
    protected static final int REFRESH_FAILED = -1;
    
    private boolean hasMoreData;
    
    private ListView mListView;
    
    private PullToRefreshListView mPullListView;

    private VideoAdapter mAdapter;

    /**
     * Zero-based number of the next page to request; the handler advances it after each successful
     * load.
     */
    private int mCurIndex;

    /**
     * True for pull-down, which reloads from page 0 and replaces the list; false for pull-up,
     * which fetches the next page and appends it.
     */
    private boolean mIsStart = true;

    private List<Video> videoList;
    private Map<String, Object> paramMap;
    private int len = 20; // 一次获取多少条
    
    private ForumVideoEngine mEngine;
    
    @Override
    protected void initView() {
        setContentView(R.layout.activity_video_list);
        findViewById(R.id.iv_GoBack).setOnClickListener(this);
        titleTV = (TextView) findViewById(R.id.tv_Title);
        setActivityTitle(R.string.video);
        
        mPullListView = (PullToRefreshListView) findViewById(R.id.video_list);
        mListView = mPullListView.getRefreshableView();
        mListView.setDividerHeight(0);// 设置listview的item间的间隔
        mListView.setVerticalScrollBarEnabled(false);
        mPullListView.setOnRefreshListener(onRefreshListener);
    }

    @Override
    protected void initData() {
        mEngine = new ForumVideoEngineImpl();
        paramMap = new HashMap<String, Object>();
        videoList = new ArrayList<Video>();
        mAdapter = new VideoAdapter(this, videoList, R.layout.item_video_list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        pullToRefresh();
    }

    protected void pullToRefresh() {
            if (NetUtils.checkNetWork(this)) {
                ThreadManager.execute(new Runnable() {
                    public void run() {
                        // A pull-down resets to page 0, while a pull-up keeps the index that the
                        // last success left.
                        mCurIndex = mIsStart ? 0 : mCurIndex;
                        // With len 20, page 0 asks for start 0; after two successful loads, a
                        // pull-up asks for start 40.
                        int start = mCurIndex * len;
                        // paramMap is reused across requests, so old keys are cleared before the
                        // URL is built.
                        paramMap.clear();
                        paramMap.put("start", start);
                        paramMap.put("len", len);
                        String url = UrlUtils.getGetParams(ConstantValue.GET_VIDEO_LIST, paramMap);
                        Map<String, Object> map = mEngine.getVideoList(url);
                        String code = (String) map.get("code");
                        String msg = (String) map.get("msg");
                        // Only the string "1" counts as success; any other code, including null,
                        // takes the failure path with the server's msg.
                        if ("1".equals(code)) {
                            // The "videos" value rides in msg.obj, and the handler casts it to
                            // List<Video> on the main thread.
                            Message.obtain(mHandler, REFRESH_SUCCESS, map.get("videos")).sendToTarget();
                        } else {
                           // Failure messages go to the handler, which shows the message and
                           // finishes the refresh indicators on this path.
                           Message.obtain(mHandler, REFRESH_FAILED, msg).sendToTarget();
                        }
                    };
                });
            } else {
                // With no network, no request is made, so both indicators are stopped here instead
                // of in the handler.
                Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
            }
    } 


    /**
     * 下拉刷新上拉加载更多的监听事件
     */
    private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            mIsStart = true;
            pullToRefresh();
        };
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            mIsStart = false;
            pullToRefresh();
        };
    };
    
    /**
     * Bound to the looper of the thread that creates the activity, so handleMessage can update
     * views and the adapter.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case REFRESH_SUCCESS:
                    hasMoreData = true;
                    List<Video> list = (List<Video>) msg.obj;
                    if (mIsStart) {
                        mAdapter.getDatas().clear();
                    }
                    if (list.size() < len) { // 如果一次获取的数据小于截取的条数，则认为没有更多数据
                        hasMoreData = false;
                    }
                    mAdapter.getDatas().addAll(list);
                    // After a pull-down this goes from 0 to 1, so the following pull-up requests
                    // start 20.
                    mCurIndex++;
                    mAdapter.notifyDataSetChanged();
                    //完成刷新
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                    mPullListView.setHasMoreData(hasMoreData);
                    break;
                // A failure leaves mCurIndex and the list unchanged, so the next pull-up retries
                // the same page.
                case REFRESH_FAILED:
                    Toast.makeText(VideoListActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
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
            case R.id.iv_GoBack:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	Video video = (Video) parent.getItemAtPosition(position);
        Intent intent = new Intent(this, VideoDetailActivity.class);
        // The video's tvAddress is handed to the detail screen under the "url" key.
        intent.putExtra("url", video.getTvAddress());
        startActivity(intent);
    }
}
