/*
 * Shows a paged, pull-to-refresh list of pictures for one board, identified by the "titleId"
 * argument. On start, an empty adapter list is filled from a short-lived file cache keyed by TAG
 * plus the board id; when that cache is blank, a pull-down refresh is triggered instead. Each
 * refresh runs on a worker thread through the picture engine and passes its list or error message
 * to mHandler. The handler updates the adapter, the page index and the refresh indicators. Tapping
 * a picture opens its detail screen with the list and position, and setLocation lets a caller
 * redraw the list and scroll to a given position.
 */
package com.elveza.www.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.elveza.www.R;
import com.elveza.www.activity.ForumPictureDetailActivity;
import com.elveza.www.adapter.PictureListViewAdapter;
import com.elveza.www.domain.PictureList;
import com.elveza.www.engine.ForumPictureEngine;
import com.elveza.www.engine.impl.ForumPictureEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.pullrefresh.ui.PullToRefreshBase;
import com.elveza.www.pullrefresh.ui.PullToRefreshListView;
import com.elveza.www.util.ConfigCacheUtil;
import com.elveza.www.util.JsonUtils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 图片列表的Fragment
 */
@SuppressLint("HandlerLeak")
public class PictureFragment extends BaseFragment implements ForumPictureFragment.Orientation {

    /**
     * Also the prefix of the cache key (TAG plus board id), so each board keeps its own cached
     * first page.
     */
    protected static final String TAG = PictureFragment.class.getSimpleName();
    // 当前的数据索引
    private int mCurIndex = 0;
    // 加载的每次条目数
    private int mLoadDataCount = 20;
    // 是否是从头开始
    private boolean mIsStart;
    private ListView mListView;
    private PullToRefreshListView mPullListView;
    private PictureListViewAdapter mAdapter;
    private ForumPictureEngine mEngine;
    /**
     * Created empty in onCreateView and handed to the adapter; the same reference is later sent to
     * the detail screen as "mPictureList".
     */
    private List<PictureList> mPictureList;
    /*
     * 刷新成功
     */
    protected static final int REFRESH_SUCCESS = 1;
    /*
     * 刷新失败
     */
    protected static final int REFRESH_FAILED = -1;
    /**
     * Set in onCreate; until then, setUserVisibleHint reports no page analytics.
     */
    private boolean isCreate;
    private int board_id;
    private String title;
    private static final int LOGIN_REQUEST_CODE = 2;

    /**
     * 创建图片列表Fragment实例
     */
    public static Fragment newInstance(int titleId, String title) {
        // The board id is stored as "titleId" and read back into board_id in onCreate, so the
        // fragment arguments carry it across re-creation.
        PictureFragment fragment = new PictureFragment();
        Bundle args = new Bundle();
        args.putInt("titleId", titleId);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        board_id = getArguments().getInt("titleId");
        title = getArguments().getString("title");
        mEngine = new ForumPictureEngineImpl();
        isCreate = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forum_picture_fragment, container, false);
        mPullListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshView);
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        mListView = mPullListView.getRefreshableView();
        mListView.setDividerHeight(0);
        mListView.setVerticalScrollBarEnabled(false);
        // The list is created here, before the adapter built in onActivityCreated wraps it.
        mPictureList = new ArrayList<PictureList>();
        mListView.setOnItemClickListener(new PictureOnItemClickListener());
        mPullListView.setOnRefreshListener(onRefreshListener);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mPictureList and mListView already exist when the adapter is
        // bound.
        mAdapter = new PictureListViewAdapter(getActivity());
        mAdapter.setData(mPictureList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onStart() {
        // initData runs on every start, not only the first, so returning to the fragment redraws
        // existing items without reloading them.
        initData();
        super.onStart();
    }

    private void initData() {
        // A null or non-empty adapter list is only redrawn. Loading happens only when the list
        // exists and is empty: first from the cache, then from the network.
        if (mAdapter.getData() == null || mAdapter.getData().size() != 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            // Reads this board's cached JSON in FILE_CACHE_SHORT mode; a blank result falls
            // through to a network refresh.
            String jsonString = ConfigCacheUtil.getUrlCache(TAG + board_id, ConfigCacheUtil.ConfigCacheMode.FILE_CACHE_SHORT);
            if (StringUtils.isNotBlank(jsonString)) {
                List<PictureList> list = JsonUtils.pareseContent(jsonString, PictureList.class);
                mAdapter.getData().addAll(list);
                mAdapter.notifyDataSetChanged();
                // The cached data counts as the first page, so the next pull-up asks for offset 1
                // × 20 = 20.
                mCurIndex = 1;
            } else {
                // 请求数据
                mPullListView.doPullRefreshing(true, 500);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Once onCreate has set isCreate, becoming visible starts the page named "Picture_" plus
        // the board id, and becoming hidden ends it.
        if (isCreate) {
            if (isVisibleToUser) {
                MobclickAgent.onPageStart("Picture_" + board_id);
            } else {
                MobclickAgent.onPageEnd("Picture_" + board_id);
            }
        }
    }

    /**
     * 刷新的监听器
     */
    private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

        /**
         * 向下拉刷新
         */
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // mIsStart tells the worker to restart at page 0, and tells the handler to clear the
            // old items; a successful result is also written to the cache.
            mIsStart = true;
            pullToRefresh();
        }

        /**
         * 向上拉刷新
         */
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Loading the next page keeps mCurIndex as it is and appends to the current items.
            mIsStart = false;
            pullToRefresh();
        }
    };

    /**
     * 刷新操作
     */
    protected void pullToRefresh() {
        // Without a network the worker never runs, so both indicators are stopped here and a toast
        // is shown for 1000 ms.
        if (NetUtils.checkNetWork(getActivity())) {
            ThreadManager.execute(new Runnable() {

                @Override
                public void run() {
                    // The reset happens on the worker thread, just before the URL is built.
                    if (mIsStart) {
                        mCurIndex = 0;
                    }
                    // Offset is page index times page size: with mCurIndex 2 and 20 per page, the
                    // request asks for 20 items starting at 40.
                    String url = UrlUtils.initPictureListUrl(String.valueOf(board_id), mCurIndex * mLoadDataCount, mLoadDataCount);
                    Map<String, Object> map = mEngine.getPictureList(url);
                    // The engine returns a map. Code "1" means success and carries the list under
                    // "pictureLists"; any other code sends msg to the handler as a failure.
                    String code = (String) map.get("code");
                    String msg = (String) map.get("msg");
                    if ("1".equals(code)) {
                        List<PictureList> list = (List<PictureList>) map.get("pictureLists");
                        if (mIsStart) {
                            // Only a first-page load overwrites the board's cache, so the cache
                            // read by initData holds the latest first page.
                            ConfigCacheUtil.setUrlCache(JSON.toJSONString(list), TAG + board_id);
                        }
                        // Results go through mHandler rather than touching the adapter here, so
                        // list and view changes happen on the handler's thread.
                        Message.obtain(mHandler, REFRESH_SUCCESS, list).sendToTarget();
                    } else {
                        Message.obtain(mHandler, REFRESH_FAILED, msg).sendToTarget();
                    }
                }
            });
        } else {
            PromptManager.showToast(getActivity(), R.string.network_ungelivable, 1000);
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
        }
    }

    /**
     * 接收异步任务的返回操作
     */
    private Handler mHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            // Runs on the thread whose looper was current when the fragment, and with it this
            // handler, was constructed.
            switch (msg.what) {
                case REFRESH_SUCCESS:
                    List<PictureList> list = (List<PictureList>) msg.obj;
                    boolean hasMoreData = true;
                    if (mIsStart) {
                        // A first-page load replaces the items instead of appending to them, so a
                        // pull-down never duplicates rows.
                        mAdapter.getData().clear();
                    }
                    int mCount = list.size();
                    // A short page ends paging. For example, 12 items against a page size of 20
                    // sets hasMoreData to false, which is passed to the list view below.
                    if (mCount < mLoadDataCount) {
                        hasMoreData = false;
                    }
                    mAdapter.getData().addAll(list);
                    // Advanced after every success, so after a pull-down mCurIndex is 1 and the
                    // next pull-up requests offset 20.
                    mCurIndex++;
                    mAdapter.notifyDataSetChanged();
                    // Both completions are called because the handler does not track which gesture
                    // started the load.
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                    mPullListView.setHasMoreData(hasMoreData);
                    break;
                // A failure stops the indicators and shows a toast only for a non-blank
                // message.
                case REFRESH_FAILED:
                    if (StringUtils.isNotBlank((String) msg.obj)) {
                        PromptManager.showToast(getActivity(), (String) msg.obj, 1000);
                    }
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                    break;
            }
        }
    };

    /**
     * ListView设置Item条目的点击监听器
     */
    private class PictureOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PictureList pictureItem = (PictureList) parent.getItemAtPosition(position);
            if (pictureItem != null) {
                // 友盟统计
                MobclickAgent.onEvent(getActivity(), "55ToPicture");
                Intent intent = new Intent(getActivity(), ForumPictureDetailActivity.class);
                intent.putExtra("board_id", pictureItem.getBoard_id() + "");
                intent.putExtra("title", title);
                // The tapped position and the whole picture list go to the detail screen; the list
                // is cast to Serializable, so its runtime class must be serializable.
                intent.putExtra("position", position);
                intent.putExtra("isPicture", true);
                intent.putExtra("mPictureList", (Serializable) mPictureList);
                // Started for a result with LOGIN_REQUEST_CODE; onActivityResult here only passes
                // the result on to the superclass.
                startActivityForResult(intent, LOGIN_REQUEST_CODE);

            }
        }
    }

    /**
     * Callback from the ForumPictureFragment.Orientation interface. Before the adapter and list
     * view exist it does nothing; afterwards it redraws the list and selects the given position.
     */
    @Override
    public void setLocation(int position) {
        if (mAdapter != null && mListView != null) {
            mAdapter.notifyDataSetChanged();
            mListView.setSelection(position);
        }
    }

}
