/*
 * Shows a paged list of the fans of the user whose uid arrives as the followerUid extra, loading
 * 20 at a time through ForumFollowingEngine on a worker thread. A pull-down sets mIsStart and
 * reloads from page 0; a pull-up appends the next page. Both go through pullToRefresh, which posts
 * its result to mHandler. mHandler fills the adapter, advances mCurIndex and tells the list
 * whether more pages exist. When no load has succeeded yet, a failure replaces the list with an
 * empty-state image and text.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.adapter.OtherPersonalFollowAdapter;
import com.elveza.www.domain.Fans;
import com.elveza.www.engine.ForumFollowingEngine;
import com.elveza.www.engine.impl.ForumFollowingEngineImpl;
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

@SuppressLint("HandlerLeak")
public class OtherPersonalFansActivity extends BaseActivity implements View.OnClickListener{

    // 主界面成功
    protected static final int REFRESH_SUCCESS = 1;
    // 主界面失败
    protected static final int REFRESH_FAILED = -1;
    protected static final String TAG = OtherPersonalFansActivity.class
            .getSimpleName();

    /**
     * Page size, also sent as the limit of each request; a page shorter than this means the list
     * has no more data.
     */
    private int mLoadDataCount = 20;

    /** 当前页的编号，从0开始 **/
    private int mCurIndex ;
    /** 是否是刚加载 **/
    private boolean mIsStart;
    private PullToRefreshListView mPullListView;
    private ListView mListView;
    private OtherPersonalFollowAdapter mAdapter;
    private ImageView iv_navigation;
    private TextView tv_navigation;
    private List<Fans> fans;
    private ForumFollowingEngine mEngine;
    private String followerUid;
    /**
     * Set to true on the worker after the first successful load and never reset. It decides
     * whether a failure shows the empty state or only stops further loading.
     */
    private boolean isExist;


    /**
     * Both directions share pullToRefresh; mIsStart tells the worker and mHandler whether this is
     * a reload or an append.
     */
    private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            mIsStart = true;
            pullToRefresh();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            mIsStart = false;
            pullToRefresh();
        }
    };




    // 接口的回调方法
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_SUCCESS:
                    // 加载成功
                    boolean mHasMoreData = true;

                    List<Fans> list = (List<Fans>) msg.obj;

                    if (mIsStart) {
                        // A reload clears the old rows before the new first page is added.
                        mAdapter.getData().clear();
                    }
                    // Example: a page of 13 fans is below 20, so the list is told no more data
                    // exists; a full page of 20 keeps further loading enabled.
                    if (list.size() < mLoadDataCount) {
                        mHasMoreData = false;
                    }
                    mAdapter.getData().addAll(list);
                    // 增加加载的内容
                    mCurIndex += 1;

                    // 更新显示
                    mAdapter.notifyDataSetChanged();

                    /** 停止显示正在刷新 */

                    // 下来刷新
                    mPullListView.onPullDownRefreshComplete();
                    // 加载刷新
                    mPullListView.onPullUpRefreshComplete();
                    mPullListView.setHasMoreData(mHasMoreData);

                    break;
                case REFRESH_FAILED:
                    // 更新显示
                    if (StringUtils.isNotBlank((String)msg.obj)) {
                        PromptManager.showToast(OtherPersonalFansActivity.this, (String)msg.obj, 1000);
                    }
                    // Nothing has ever loaded, so the list is hidden and the no-fans image and
                    // text are shown instead.
                    if (!isExist) {
                        iv_navigation.setVisibility(View.VISIBLE);
                        tv_navigation.setText(R.string.other_personal_no_fans);
                        tv_navigation.setVisibility(View.VISIBLE);
                        mPullListView.setVisibility(View.GONE);
                    }

                    mAdapter.notifyDataSetChanged();

                    // 下来刷新
                    mPullListView.onPullDownRefreshComplete();
                    // 加载刷新
                    mPullListView.onPullUpRefreshComplete();
                    // Rows are already shown, so a failed page only ends further loading.
                    if (isExist) {
                        mPullListView.setHasMoreData(false);
                    }

                    break;

            }

        }

    };

    /**
     * 初始化界面
     */
    @Override
    protected void initView() {
        super.setTag(TAG);
        setContentView(R.layout.activity_other_personal_follow);
        findViewById(R.id.iv_GoBack).setOnClickListener(this);
        titleTV = (TextView) findViewById(R.id.tv_Title);
        setActivityTitle(R.string.other_personal_fans);

        iv_navigation = (ImageView) findViewById(R.id.iv_navigation);
        tv_navigation = (TextView) findViewById(R.id.tv_navigation);
        mPullListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshView);
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        mListView = mPullListView.getRefreshableView();
        mListView.setDividerHeight(0);
        mListView.setVerticalScrollBarEnabled(false);
        mPullListView.setOnRefreshListener(onRefreshListener);

    }

    /**
     * 加载初始化数据
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Without this extra, followerUid stays null and the request is built with null.
        if(intent.getStringExtra("followerUid") != null){
            followerUid = intent.getStringExtra("followerUid");
            String loginUid = SharedPreferencesHelper.getString("login_user_id", null);
            // When the shown user is the logged-in one, the title switches to the my-fans string.
            if (followerUid.equals(loginUid)) {
                setActivityTitle(R.string.personal_my_fans);
            }
        }

        fans = new ArrayList<Fans>();

        mEngine = new ForumFollowingEngineImpl();
        mAdapter = new OtherPersonalFollowAdapter(this, mEngine, false);
        mAdapter.setData(fans);
        mListView.setAdapter(mAdapter);
        // Asks the list to begin a refresh; the first page then arrives through onRefreshListener
        // and mHandler.
        mPullListView.doPullRefreshing(true, 500);

    }
    @Override
    protected void onStart() {
        // Resets paging when no rows are held, so the next load starts at page 0.
        if (mAdapter == null || mAdapter.getData().isEmpty()) {
            mCurIndex = 0;
        }
        super.onStart();
    }
    protected void pullToRefresh() {
        if (NetUtils.checkNetWork(getApplicationContext())) {

            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    // 执行加载网络数据
                    if (mIsStart) {
                        // Runs on the worker: a reload resets the page before the offset is built.
                        mCurIndex = 0;
                    }
                    String userUid = SharedPreferencesHelper.getString("login_user_id", null);
                    // The offset is mCurIndex * 20, so page 2 asks for offset 40 with a limit of
                    // 20.
                    String url = UrlUtils.initGetFollowerList(userUid, followerUid, mCurIndex * mLoadDataCount, mLoadDataCount);
                    Map<String, Object> map = mEngine.getFollowingList(url);
                    String code = (String) map.get("code");
                    String msg = (String) map.get("msg");
                    // Only code "1" counts as success; isExist is set before the message is
                    // posted.
                    if("1".equals(code)){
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
            PromptManager.showToast(this, R.string.network_ungelivable,
                    1000);
            // With no network, no message will reach mHandler, so the refresh indicators are
            // stopped here.
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_GoBack:
                finish();
                // Plays activity_out_right as the exit animation; 0 means no enter animation for
                // the screen beneath.
                overridePendingTransition(0, R.anim.activity_out_right);
                break;
        }

    }

}
