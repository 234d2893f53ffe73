/*
 * Shows the signed-in user's own posts in a pull-to-refresh list, loaded 20 per page, and opens
 * the post detail screen when a row is tapped. Each refresh gesture sets mIsStart and calls
 * pullToRefresh. pullToRefresh fetches one page on a ThreadManager worker and posts the result to
 * mHandler as a Message. The handler then updates the adapter list and the paging state on its own
 * thread. mCurIndex, mIsStart and isExist are shared between the worker and the handler, and
 * initData reads the user id from shared preferences.
 */
package com.elveza.www.center;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.activity.BaseActivity;
import com.elveza.www.activity.ForumGroupPostDetailActivity;
import com.elveza.www.adapter.PersonalDynamicListViewAdapter;
import com.elveza.www.domain.OwnDynamic;
import com.elveza.www.engine.ForumPersonalEngine;
import com.elveza.www.engine.impl.ForumPersonalEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.pullrefresh.ui.PullToRefreshBase;
import com.elveza.www.pullrefresh.ui.PullToRefreshListView;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MyPostsActivity extends BaseActivity implements View.OnClickListener {
    protected static final String TAG = MyPostsActivity.class.getSimpleName();
    /**
     * Message codes sent from the worker to mHandler; msg.obj holds a List of OwnDynamic on
     * success and the server message String on failure.
     */
    protected static final int REFRESH_SUCCESS = 1;
    protected static final int REFRESH_FAILED = -1;
    private ImageView iv_navigation;
    private TextView tv_navigation;

    //下拉刷新List视图
    private PullToRefreshListView mPullListView;
    private ListView mListView;
    //数据Adapter
    private PersonalDynamicListViewAdapter mAdapter;
    private ForumPersonalEngine mEngine;
    private List<OwnDynamic> mPosts;

    private String uid;
    /**
     * True for a pull-down refresh, which restarts at page 0 and replaces the list; false for a
     * pull-up, which appends the next page. onRefreshListener sets it before each request.
     */
    private boolean mIsStart;
    /**
     * Zero-based number of the next page to fetch. It advances only on a successful response, so a
     * failed page is requested again at the same offset.
     */
    private int mCurIndex = 0;
    /**
     * Becomes true after the first successful response and stays true; on a later failure it keeps
     * the list visible instead of switching to the empty-state views.
     */
    private boolean isExist;
    //每页加载的帖子数
    private int mLoadDataCount = 20;

    @Override
    protected void initView() {
        super.setTag(TAG);
        setContentView(R.layout.personal_dynamic_fragment);
        findViewById(R.id.iv_GoBack).setOnClickListener(this);
        titleTV = (TextView) findViewById(R.id.tv_Title);
        iv_navigation = (ImageView) findViewById(R.id.iv_navigation);
        tv_navigation = (TextView) findViewById(R.id.tv_navigation);


        mPullListView = (PullToRefreshListView) findViewById(R.id.personal_dynamic_pullToRefreshView);
        // 布局与个人页签共用：本页显示标题栏和自己的列表
        findViewById(R.id.personal_title_bar).setVisibility(View.VISIBLE);
        findViewById(R.id.pullToRefreshView).setVisibility(View.GONE);
        mPullListView.setVisibility(View.VISIBLE);
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        mListView = mPullListView.getRefreshableView();
        mListView.setDividerHeight(0);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setOnItemClickListener(new DynamicOnItemClicklistener());
        mPullListView.setOnRefreshListener(onRefreshListener);
        // 设置为模拟下拉刷新状态
        mPullListView.doPullRefreshing(true, 500);
        mPosts = new ArrayList<OwnDynamic>();
        this.setActivityTitle("我的帖子");
    }

    @Override
    protected void initData() {
        // uid may be null when no login id is stored; it is passed unchanged into the request URL.
        uid = SharedPreferencesHelper.getString("login_user_id",null);
        mEngine = new ForumPersonalEngineImpl();

        // The adapter is given mPosts and attached to mListView, both created in initView, so
        // initView must run before initData.
        mAdapter = new PersonalDynamicListViewAdapter(MyPostsActivity.this);
        mAdapter.setData(mPosts);
        mListView.setAdapter(mAdapter);
    }

    protected void pullToRefresh() {
        if (NetUtils.checkNetWork(MyPostsActivity.this)) {
            ThreadManager.execute(new Runnable() {

                @Override
                public void run() {
                    // 加载PullListView数据
                    mCurIndex = mIsStart ? 0 : mCurIndex;
                    int start = mCurIndex * mLoadDataCount;
                    String urlStr = UrlUtils.initMyThreads(uid,start,mLoadDataCount);

                    // A blocking network call, which is why it runs on a worker thread; a "code"
                    // of "1" means success, and the "ownDynamics" entry then holds the page.
                    Map<String, Object> map = mEngine.getMyAction(urlStr);
                    String code = (String) map.get("code");
                    String msg = (String) map.get("msg");
                    if ("1".equals(code)) {
                        List<OwnDynamic> ownPosts = (List<OwnDynamic>) map.get("ownDynamics");
                        // Set on the worker before the message is posted, so any later failure
                        // sees that data was loaded once.
                        isExist = true;
                        Message.obtain(mHandler,REFRESH_SUCCESS, ownPosts).sendToTarget();
                    } else {
                        Message.obtain(mHandler, REFRESH_FAILED, msg).sendToTarget();
                    }
                }
            });
        } else {
            // Offline: no request is made and mCurIndex is left unchanged, but both refresh
            // indicators are ended so the list does not stay in the loading state.
            PromptManager.showToast(MyPostsActivity.this, R.string.network_ungelivable, 1000);
            //释放资源
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case REFRESH_FAILED:
                    // The toast appears only when the server sent a non-blank message.
                    if (StringUtils.isNotBlank((String) msg.obj)) {
                        PromptManager.showToast(MyPostsActivity.this, (String) msg.obj, 1000);
                    }
                    // If no page was ever loaded, the navigation image and text replace the list
                    // as an empty state.
                    if (!isExist) {
                        iv_navigation.setVisibility(View.VISIBLE);
                        tv_navigation.setVisibility(View.VISIBLE);
                        mPullListView.setVisibility(View.GONE);
                    }
                    mAdapter.notifyDataSetChanged();
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                    //如果已经存在记录，则append模式不出现更多选项
                    if (isExist) {
                        mPullListView.setHasMoreData(false);
                    }
                    break;
                case REFRESH_SUCCESS:
                    List<OwnDynamic> posts = (List<OwnDynamic>) msg.obj;
                    boolean isHasMore = true;
                    // 刷新加载时，先清空集合，再添加数据
                    if (mIsStart)
                        mAdapter.getData().clear();
                    // A short page ends paging: for example, 12 posts against mLoadDataCount 20
                    // sets isHasMore to false, while exactly 20 leaves it true so one more request
                    // is allowed.
                    if (posts.size() < mLoadDataCount)
                        isHasMore = false;
                    mAdapter.getData().addAll(posts);
                    // Advanced after the page is appended, so the next pull-up asks for the
                    // following offset; a pull-down that loaded page 0 leaves it at 1.
                    mCurIndex++;
                    mAdapter.notifyDataSetChanged();
                    // 释放资源
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                    mPullListView.setHasMoreData(isHasMore);
                    break;
            }
        }
    };

    /**
     * Both gestures go through pullToRefresh; only the mIsStart flag differs.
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

    private class DynamicOnItemClicklistener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            /*
			 * 帖子item点击事件,跳转至帖子详情界面
			 */
            OwnDynamic item = (OwnDynamic) parent.getItemAtPosition(position);
            // A null item is ignored; otherwise the post's articleId is the only data handed to
            // the detail screen.
            if (item != null) {
                Intent intent = new Intent(MyPostsActivity.this,
                        ForumGroupPostDetailActivity.class);
                intent.putExtra("articleId", item.getArticleId());
                MyPostsActivity.this.startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener.
        switch (v.getId()) {
            case R.id.iv_GoBack:
                onBackPressed();
                break;
            default:
                break;
        }

    }
}
