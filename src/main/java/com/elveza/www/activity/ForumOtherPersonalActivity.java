/*
 * Shows another user's profile page: their header info, whether the current user follows them, and
 * a paged list of their posts. initView builds the views and starts the first list load. initData
 * reads otherUid, registers a receiver that closes the page, builds the engines and adapter, then
 * fetches the header and follow state. Every network call runs on a ThreadManager worker and posts
 * a Message whose what field is one of the result codes below to mHandler, which updates the views
 * on the main thread. The list load uses mEngine and otherUid, so initData must have set them
 * before that refresh fires.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.www.R;
import com.elveza.www.adapter.PersonalDynamicListViewAdapter;
import com.elveza.www.domain.OwnDynamic;
import com.elveza.www.domain.PersonalInfo;
import com.elveza.www.engine.ForumFollowingEngine;
import com.elveza.www.engine.ForumPersonalEngine;
import com.elveza.www.engine.impl.ForumFollowingEngineImpl;
import com.elveza.www.engine.impl.ForumPersonalEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.pullrefresh.ui.PullToRefreshBase;
import com.elveza.www.pullrefresh.ui.PullToRefreshListView;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.SharedPreferencesUtils;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.elveza.www.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description: 他人个人主页
 * @file ForumOtherPersonalActivity.java
 */
@SuppressLint("HandlerLeak")
public class ForumOtherPersonalActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ForumOtherPersonalActivity.class.getSimpleName();

    /**
     * Result codes that workers put in Message.what; each success is positive and its failure is
     * the matching negative. Every failure, and the add and delete successes, carry the server's
     * msg string as obj, which the handler shows as a toast when it is not blank.
     */
    protected static final int REFRESH_SUCCESS = 1;
    protected static final int REFRESH_FAILED = -1;
    protected static final int GET_SUCCESS = 2;
    protected static final int GET_FAILED = -2;
    protected static final int FOLLOW_SUCCESS = 3;
    protected static final int FOLLOW_FAILED = -3;
    protected static final int ADDFOLLOW_SUCCESS = 4;
    protected static final int ADDFOLLOW_FAILED = -4;
    protected static final int DELFOLLOW_SUCCESS = 5;
    protected static final int DELFOLLOW_FAILED = -5;

    private ImageView mGoBack;
    private CircleImageView iv_heading;
    private ImageView iv_state;
    private TextView tv_username;
    private ImageView iv_V;
    private TextView tv_level, tv_points, tv_prestige;
    private TextView tv_dynamic;
    private TextView tv_follow;
    private TextView tv_fans;
    private ImageView iv_navigation;
    private TextView tv_navigation;

    private PullToRefreshListView mPullListView;
    private ListView mListView;
    private PersonalDynamicListViewAdapter mAdapter;
    private List<OwnDynamic> mOwnDynamics;

    private ForumPersonalEngine mEngine;
    private ImageLoader imageLoader;
    private ForumFollowingEngine mFollowEngine;

    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Stays null when the launching intent has no non-blank "otherUid" extra; it is passed as is
     * into every request URL and into the follow and fans screens.
     */
    private String otherUid;
    /**
     * Only "1" counts as followed in showFollowState and onClick; null, "0" or any other value
     * shows the add button and leads to addFollowing.
     */
    private String hasFollow;
    // 是否已成功加载过列表数据
    private boolean isExist;

    // 当前页码, 用作网络请求的偏移量参数
    private int mCurIndex = 0;

    // 每页请求多少条数据
    private int mLoadDataCount = 20;

    // 是否为下拉刷新(从第一页重新加载)
    private boolean mIsStart;

    private PersonalInfo personalInfo;

    @Override
    protected void initView() {
        super.setTag(TAG);
        setContentView(R.layout.activity_forum_other_personal);

        mGoBack = (ImageView) findViewById(R.id.iv_back);
        iv_heading = (CircleImageView) findViewById(R.id.iv_headimg);
        iv_state = (ImageView) findViewById(R.id.iv_state);
        tv_username = (TextView) findViewById(R.id.tv_username);
        iv_V = (ImageView) findViewById(R.id.iv_v);
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_points = (TextView) findViewById(R.id.tv_points);
        tv_prestige = (TextView) findViewById(R.id.tv_prestige);
        tv_dynamic = (TextView) findViewById(R.id.tv_dynamic);
        tv_follow = (TextView) findViewById(R.id.tv_follow);
        tv_fans = (TextView) findViewById(R.id.tv_fans);
        iv_navigation = (ImageView) findViewById(R.id.iv_navigation);
        tv_navigation = (TextView) findViewById(R.id.tv_navigation);
        mPullListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshView);
        // Only pull-down refresh and scroll-to-end loading remain; both go through
        // onRefreshListener and pullToRefresh, differing only in mIsStart.
        mPullListView.setPullLoadEnabled(false);// 禁止上拉刷新
        mPullListView.setScrollLoadEnabled(true);// 允许滚动到底自动加载更多
        mListView = mPullListView.getRefreshableView();
        mListView.setDividerHeight(0);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setOnItemClickListener(new DynamicOnItemClicklistener());
        mPullListView.setOnRefreshListener(onRefreshListener);
        // The first page is loaded through the same refresh path as a manual pull, so no separate
        // initial load exists.
        mPullListView.doPullRefreshing(true, 500);

        // The adapter gets this list in initData, and the handler later changes it only through
        // mAdapter.getData().
        mOwnDynamics = new ArrayList<OwnDynamic>();
        // 添加监听
        mGoBack.setOnClickListener(this);
        iv_state.setOnClickListener(this);
        tv_dynamic.setOnClickListener(this);
        tv_follow.setOnClickListener(this);
        tv_fans.setOnClickListener(this);
        iv_V.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Only a non-blank extra is taken, so an empty string leaves otherUid null rather than
        // empty.
        if (StringUtils.isNotBlank(intent.getStringExtra("otherUid"))) {
            otherUid = intent.getStringExtra("otherUid");
        }
        // 注册广播接收器
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        IntentFilter intentFilter = new IntentFilter("From_Activity");
        registerReceiver(mBroadcastReceiver, intentFilter);
        mEngine = new ForumPersonalEngineImpl();
        mFollowEngine = new ForumFollowingEngineImpl();
        imageLoader = ImageLoader.getInstance();
        mAdapter = new PersonalDynamicListViewAdapter(this);
        mAdapter.setData(mOwnDynamics);
        mListView.setAdapter(mAdapter);

        initHeaderViewData();
    }

    @Override
    protected void onDestroy() {
        // 注销广播接收器
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }

    /* 列表item监听 */
    private class DynamicOnItemClicklistener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 获得被点击item的数据对象
            OwnDynamic ownDynamic = (OwnDynamic) parent.getItemAtPosition(position);
            // 进入帖子详情
            if (ownDynamic != null) {
                Intent intent = new Intent(ForumOtherPersonalActivity.this, ForumGroupPostDetailActivity.class);
                intent.putExtra("articleId", ownDynamic.getArticleId());
                startActivity(intent);
            }
        }
    }

    // 监听
    private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // mIsStart tells the worker to reset mCurIndex to 0 and tells the handler to clear the
            // old list before adding the new page.
            mIsStart = true;
            pullToRefresh();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            mIsStart = false;
            pullToRefresh();
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so handleMessage may touch views even though the messages come from worker threads.
     */
    @SuppressLint("HandlerLeak")
    // 为了消除Handler可能造成内存泄露的Lint警告
    private Handler mHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_FAILED:
                    if (StringUtils.isNotBlank((String) msg.obj)) {
                        PromptManager.showToast(ForumOtherPersonalActivity.this, (String) msg.obj, 1000);
                    }
                    // isExist is false only while no page has ever loaded; a failure then hides
                    // the list and shows the empty-state image and text instead.
                    if (!isExist) {
                        iv_navigation.setVisibility(View.VISIBLE);
                        tv_navigation.setVisibility(View.VISIBLE);
                        mPullListView.setVisibility(View.GONE);
                    }
                    // 更新UI(回到未刷新前的状态)
                    mAdapter.notifyDataSetChanged();
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                    // Once data exists, a failure keeps the shown items but turns off further
                    // scroll loading.
                    if (isExist) {
                        mPullListView.setHasMoreData(false);
                    }
                    break;
                case REFRESH_SUCCESS:
                    // 标记是否有更多的网络数据
                    @SuppressWarnings("unchecked")
                    List<OwnDynamic> list_own = (List<OwnDynamic>) msg.obj;
                    // A full page means more may follow. With mLoadDataCount 20, a reply of 20
                    // items keeps loading on, while 7 items marks the end. If the last page holds
                    // exactly 20, the next request returns fewer and ends loading then.
                    boolean hasMoreData = true;
                    if (mIsStart) {
                        mAdapter.getData().clear();
                    }
                    if (list_own.size() < mLoadDataCount) { // 如果当前返回的数据小于每页条数, 说明没有更多的数据
                        hasMoreData = false;
                    }
                    mAdapter.getData().addAll(list_own);
                    // The index moves on only after a successful page, so a failed request retries
                    // the same offset. After the first page mCurIndex is 1, and the next request
                    // starts at offset 20.
                    mCurIndex++;
                    // 更新UI(回到未刷新前的状态)
                    mAdapter.notifyDataSetChanged();
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                    // 根据是否有更多
                    mPullListView.setHasMoreData(hasMoreData);

                    break;
                case GET_FAILED:
                    if (StringUtils.isNotBlank((String) msg.obj)) {
                        PromptManager.showToast(ForumOtherPersonalActivity.this, (String) msg.obj, 1000);
                    }
                    break;
                case GET_SUCCESS:
                    personalInfo = (PersonalInfo) msg.obj;
                    if (personalInfo != null) {

                        imageLoader.displayImage(personalInfo.getHeadImg(), iv_heading);
                        tv_username.setText(personalInfo.getUserName());
                        tv_level.setText(personalInfo.getLevel());
                        // Appending "" forces the String overload of setText, so a number is never
                        // taken as a resource id.
                        tv_points.setText(personalInfo.getPoints() + "");
                        tv_prestige.setText(personalInfo.getPrestige() + "");
                        // "0" 时不显示V标识
                        if ("0".equals(personalInfo.getIsVip())) {
                            iv_V.setVisibility(View.GONE);
                        } else {
                            iv_V.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case FOLLOW_FAILED:
                    if (StringUtils.isNotBlank((String) msg.obj)) {
                        PromptManager.showToast(ForumOtherPersonalActivity.this, (String) msg.obj, 1000);
                    }
                    break;
                case ADDFOLLOW_FAILED:
                    if (StringUtils.isNotBlank((String) msg.obj)) {
                        PromptManager.showToast(ForumOtherPersonalActivity.this, (String) msg.obj, 1000);
                    }
                    break;
                case DELFOLLOW_FAILED:
                    if (StringUtils.isNotBlank((String) msg.obj)) {
                        PromptManager.showToast(ForumOtherPersonalActivity.this, (String) msg.obj, 1000);
                    }
                    break;
                case FOLLOW_SUCCESS:
                    // The follow state comes straight from the server's "hasFollow" entry, so it
                    // may be null, which shows the add button.
                    hasFollow = (String) msg.obj;
                    showFollowState();
                    break;
                case ADDFOLLOW_SUCCESS:
                    // The state is set here without asking the server again, and the same holds
                    // for the delete case below.
                    hasFollow = "1";
                    showFollowState();
                    if (StringUtils.isNotBlank((String) msg.obj)) {
                        // If PromptManager throws, the same message is still shown through a plain
                        // short Toast.
                        try {
                            PromptManager.showToast(ForumOtherPersonalActivity.this, (String) msg.obj, 1000);
                        } catch (Exception e) {
                            Toast.makeText(ForumOtherPersonalActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case DELFOLLOW_SUCCESS:
                    hasFollow = "0";
                    showFollowState();
                    if (StringUtils.isNotBlank((String) msg.obj)) {
                        PromptManager.showToast(ForumOtherPersonalActivity.this, (String) msg.obj, 1000);
                    }
                    break;
            }
        }
    };

    /**
     * Picks the follow button background from hasFollow; it is called only from the handler, after
     * the state changes.
     */
    private void showFollowState() {
        if ("1".equals(hasFollow)) {
            iv_state.setBackgroundResource(R.drawable.already_attention_down);
        } else {
            iv_state.setBackgroundResource(R.drawable.add_attention_normal);
        }
    }

    // 头部初始化数据
    private void initHeaderViewData() {
        // 判断网络
        if (NetUtils.checkNetWork(this)) {
            // 开启线程
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    String url = UrlUtils.initGetUserInfo(otherUid);
                    Map<String, Object> map = mEngine.getPersonalInfo(url);
                    String code = (String) map.get("code");
                    String msg = (String) map.get("msg");
                    // The engine result map carries a "code" of "1" on success, and the payload
                    // sits under its own key.
                    if ("1".equals(code)) {
                        PersonalInfo personalInfo = (PersonalInfo) map.get("personalInfo");
                        Message.obtain(mHandler, GET_SUCCESS, personalInfo).sendToTarget();
                    } else {
                        Message.obtain(mHandler, GET_FAILED, msg).sendToTarget();
                    }
                }
            });
            // 开启线程
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    // The current user's id comes from shared preferences and is turned into a
                    // string for the URL, with otherUid as the user being checked.
                    String url = UrlUtils.initIsFollowing(String.valueOf(SharedPreferencesUtils.getUserId(ForumOtherPersonalActivity.this)), otherUid);
                    Map<String, Object> map = mFollowEngine.isFollowing(url);
                    String code = (String) map.get("code");
                    String msg = (String) map.get("msg");
                    if ("1".equals(code)) {
                        Message.obtain(mHandler, FOLLOW_SUCCESS, map.get("hasFollow")).sendToTarget();
                    } else {
                        Message.obtain(mHandler, FOLLOW_FAILED, msg).sendToTarget();
                    }
                }
            });
        } else {
            PromptManager.showToast(ForumOtherPersonalActivity.this, R.string.network_ungelivable, 1000);
        }
    }

    // 下拉刷新
    protected void pullToRefresh() {
        // When offline, the refresh indicators must be stopped here, because no handler message
        // will arrive to stop them.
        if (NetUtils.checkNetWork(this)) {
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    // The reset runs on the worker thread, while the increment happens on the main
                    // thread in the handler; the two only stay in step because a new load is
                    // started after the previous one has completed.
                    if (mIsStart) {
                        mCurIndex = 0;
                    }
                    // The offset is page index times page size: index 2 with 20 per page asks for
                    // items 40 to 59.
                    String url = UrlUtils.initMyThreads(otherUid, mCurIndex * mLoadDataCount, mLoadDataCount);
                    Map<String, Object> map = mEngine.getMyArticleList(url);
                    String code = (String) map.get("code");
                    String msg = (String) map.get("msg");
                    if ("1".equals(code)) {
                        List<OwnDynamic> list = (List<OwnDynamic>) map.get("ownDynamics");
                        // isExist is set before the message is sent, so by the time the handler
                        // runs it already sees true.
                        isExist = true;
                        Message.obtain(mHandler, REFRESH_SUCCESS, list).sendToTarget();
                    } else {
                        Message.obtain(mHandler, REFRESH_FAILED, msg).sendToTarget();
                    }
                }
            });
        } else {
            PromptManager.showToast(ForumOtherPersonalActivity.this, R.string.network_ungelivable, 1000);
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent_follow;
        Intent intent_fans;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                // The exit animation slides this page out to the right and brings in nothing new.
                overridePendingTransition(0, R.anim.activity_out_right);
                break;
            case R.id.iv_state:
                // Following needs a logged-in user. A logged-in user who already follows gets a
                // confirm dialog before the delete; otherwise the add runs at once. A user who is
                // not logged in is offered the login screen instead.
                if (SharedPreferencesUtils.checkLoginStatus(ForumOtherPersonalActivity.this)) {
                    // 关注与否
                    if ("1".equals(hasFollow)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ForumOtherPersonalActivity.this);
                        builder.setTitle("取消关注");
                        builder.setMessage("确认要取消关注?");
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 取消关注
                                delFollowing();
                            }
                        });
                        builder.create().show();

                    } else {
                        // 添加关注
                        addFollowing();
                    }
                } else {
                    // 未登录,跳转到登录页面
                    new AlertDialog.Builder(ForumOtherPersonalActivity.this)
                            .setTitle("登录提示")//
                            .setMessage("您未登录，现在登录吗?")//
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 直接跳转到登录界面
                                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                    startActivity(intent);
                                }
                            })//
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })//
                            .show();
                }
                break;
            case R.id.tv_follow:
                intent_follow = new Intent(this, OtherPersonalFollowActivity.class);
                // The other user's id goes out under the "followerUid" key, the same one used for
                // the fans screen below.
                intent_follow.putExtra("followerUid", otherUid);
                startActivity(intent_follow);
                // Opening either list slides in from the right and pushes this page out to the
                // left, the reverse of the back animation.
                overridePendingTransition(R.anim.activity_in_right, R.anim.activity_out_left);
                break;
            case R.id.tv_fans:
                intent_fans = new Intent(this, OtherPersonalFansActivity.class);
                intent_fans.putExtra("followerUid", otherUid);
                startActivity(intent_fans);
                overridePendingTransition(R.anim.activity_in_right, R.anim.activity_out_left);
                break;
        }
    }

    // 添加关注
    private void addFollowing() {
        if (NetUtils.checkNetWork(ForumOtherPersonalActivity.this)) {
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    // Sends the current user's id twice, once inside the URL along with otherUid
                    // and once as its own argument, plus this activity as context. The server msg
                    // goes with both outcomes so the handler can show it.
                    Map<String, Object> map = mFollowEngine.addFollowing(UrlUtils.initAddFollowing(String.valueOf(SharedPreferencesUtils.getUserId(ForumOtherPersonalActivity.this)), otherUid), String.valueOf(SharedPreferencesUtils.getUserId(ForumOtherPersonalActivity.this)),
                            ForumOtherPersonalActivity.this);
                    String code = (String) map.get("code");
                    String msg = (String) map.get("msg");
                    if ("1".equals(code)) {
                        Message.obtain(mHandler, ADDFOLLOW_SUCCESS, msg).sendToTarget();
                    } else {
                        Message.obtain(mHandler, ADDFOLLOW_FAILED, msg).sendToTarget();
                    }
                }
            });
        } else {
            // Offline, no request is made and hasFollow and the button stay unchanged.
            PromptManager.showToast(ForumOtherPersonalActivity.this, R.string.network_ungelivable, 1000);
        }
    }

    // 取消关注
    private void delFollowing() {
        if (NetUtils.checkNetWork(this)) {
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    // Mirrors addFollowing with the delete URL. A success sets hasFollow to "0" in
                    // the handler, so the button shows add again without another query.
                    Map<String, Object> map = mFollowEngine.delFollowing(UrlUtils.initDelFollowing(String.valueOf(SharedPreferencesUtils.getUserId(ForumOtherPersonalActivity.this)), otherUid), String.valueOf(SharedPreferencesUtils.getUserId(ForumOtherPersonalActivity.this)),
                            ForumOtherPersonalActivity.this);
                    String code = (String) map.get("code");
                    String msg = (String) map.get("msg");
                    if ("1".equals(code)) {
                        Message.obtain(mHandler, DELFOLLOW_SUCCESS, msg).sendToTarget();
                    } else {
                        Message.obtain(mHandler, DELFOLLOW_FAILED, msg).sendToTarget();
                    }
                }
            });
        } else {
            PromptManager.showToast(ForumOtherPersonalActivity.this, R.string.network_ungelivable, 1000);
        }
    }

}
