/*
 * Lists comments other users made on the signed-in user's content, 20 per page, with pull-down to
 * reload and pull-up to append. initData builds the adapter and requests the first page at once.
 * Each later gesture sets mIsStart and calls pullToRefresh, which builds a parameter string with
 * UrlUtils.getPostParams on a ThreadManager worker and hands the result to mHandler as a Message.
 * mHandler owns the list contents and the paging state, while the worker reads mCurIndex,
 * mIsStart, uid and paramMap. Tapping a row opens the circle detail screen for that comment's
 * circleDetailID.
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
 * 收到的评论
 */
public class NewsCommentActivity extends BaseActivity implements View.OnClickListener {
    protected static final int REFRESH_SUCCESS = 1;
    protected static final int REFRESH_FAILED = -1;
    private PullToRefreshListView mPullListView;
    private ListView mListView;
    private TextView remindTV;

    private NewsCommentAdapter mAdapter;
    private CenterEngine mEngine;
    private String uid;
    private int mCurIndex = 0;
    /**
     * Starts true so the first request from initData loads page 0 and replaces the list.
     */
    private boolean mIsStart = true;
    /**
     * Page size; it sets both the offset step in pullToRefresh and the short-page test in
     * mHandler.
     */
    private int len = 20;
    private List<NewsComment> newsComments;
    /**
     * Reused for every request and cleared first, so no keys from an earlier request remain.
     */
    private Map<String, Object> paramMap;
    /**
     * Written only in mHandler; it stays true unless the last page came back shorter than len.
     */
    private boolean hasMoreData;


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_SUCCESS:

                    hasMoreData = true;
                    List<NewsComment> newsComments = (List<NewsComment>) msg.obj;

                    // 刷新加载时，先清空集合，再添加数据
                    if (mIsStart)
                        mAdapter.getDatas().clear();
                    // Example: 7 comments against len 20 means the last page has been reached;
                    // exactly 20 keeps loading enabled.
                    if (newsComments.size() < len)
                        hasMoreData = false;
                    mAdapter.getDatas().addAll(newsComments);
                    // Counted only on success, so a failed pull-up retries the same offset.
                    mCurIndex++;
                    mAdapter.notifyDataSetChanged();
                    // 释放资源
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                    mPullListView.setHasMoreData(hasMoreData);

                    break;
                case REFRESH_FAILED:
                    // The empty-state text replaces the list only when the adapter holds no
                    // comments; otherwise the comments already loaded stay visible.
                    if (mAdapter.getDatas() != null && mAdapter.getDatas().size() > 0) {
                        remindTV.setVisibility(View.GONE);
                        mPullListView.setVisibility(View.VISIBLE);
                    } else {
                        remindTV.setVisibility(View.VISIBLE);
                        mPullListView.setVisibility(View.GONE);
                    }
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Both gestures go through pullToRefresh; only mIsStart differs.
     */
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
    protected void initView() {
        setContentView(R.layout.activity_parise);
        findViewById(R.id.iv_GoBack).setOnClickListener(this);
        titleTV = (TextView) findViewById(R.id.tv_Title);
        setActivityTitle(R.string.info_comment);

        remindTV = (TextView) findViewById(R.id.remind_tv);
        remindTV.setText("还没有人给你评论");

        mPullListView = (PullToRefreshListView) findViewById(R.id.mylv_parise);

        mListView = mPullListView.getRefreshableView();
        mListView.setDividerHeight(0);
        mListView.setVerticalScrollBarEnabled(false);
        mPullListView.setOnRefreshListener(onRefreshListener);
    }

    @Override
    protected void initData() {
        // uid may be null when no login id is stored; it is sent both inside paramMap and as a
        // separate argument to getShareComment.
        uid = SharedPreferencesHelper.getString("login_user_id",null);
        mEngine = new CenterEngineImpl();
        paramMap = new HashMap<String, Object>();
        newsComments = new ArrayList<NewsComment>();

        // The adapter is built before pullToRefresh runs, so the handler has a list to fill when
        // the first page arrives; mListView must already exist from initView.
        mAdapter = new NewsCommentAdapter(this, newsComments,
                R.layout.center_news_comment_item);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                NewsComment item = (NewsComment) parent.getItemAtPosition(position);

                Intent intent = new Intent(NewsCommentActivity.this,
                        CircleDetailActivity.class);
                intent.putExtra("sid", item.getCircleDetailID());
                startActivity(intent);

            }
        });

        // The initial load of page 0, since mIsStart starts true.
        pullToRefresh();
    }

    private void pullToRefresh() {
        if (NetUtils.checkNetWork(NewsCommentActivity.this)) {
            ThreadManager.execute(new Runnable() {

                @Override
                public void run() {
                    // 加载PullListView数据
                    mCurIndex = mIsStart ? 0 : mCurIndex;
                    // Example: a pull-up after two successful pages gives start = 2 * 20 = 40.
                    int start = mCurIndex * len;

                    paramMap.clear();
                    paramMap.put("uid", uid);
                    paramMap.put("start", start);
                    paramMap.put("len", len);
                    String postParams = UrlUtils.getPostParams(paramMap);
                    Map<String, Object> map = mEngine.getShareComment(postParams, uid);
                    String code = (String) map.get("code");
                    String msg = (String) map.get("msg");
                    // A code of "1" means success; the "newsComments" entry is then sent as
                    // msg.obj and cast to a List of NewsComment in the handler.
                    if ("1".equals(code)) {

                        Message.obtain(mHandler, REFRESH_SUCCESS,
                                map.get("newsComments")).sendToTarget();

                    } else {
                        Message.obtain(mHandler, REFRESH_FAILED, msg).sendToTarget();
                    }
                }
            });
        } else {
            // Offline: nothing is requested and the paging state is unchanged, but both refresh
            // indicators are ended.
            Toast.makeText(this,R.string.network_error,Toast.LENGTH_SHORT).show();
            //释放资源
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
