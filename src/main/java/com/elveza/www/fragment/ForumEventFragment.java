/*
 * Shows a paged list of events with an optional header for the first "hot" event, loading from a
 * file cache first and then from the network. onActivityCreated builds the adapter and calls
 * initCacheData, which fills the list and header from the cached JSON or starts a pull-down
 * refresh when both caches are blank. Each refresh or load-more runs pullRefresh on a worker
 * thread, which fetches one page and posts the result to mHandler. mHandler then rebuilds or
 * removes the header, appends or replaces rows and advances the page index. mIsStart, mCurIndex
 * and the result map are shared between the listener, the worker thread and the handler.
 */
package com.elveza.www.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elveza.www.R;
import com.elveza.www.activity.ForumPostsEventsHasForumActivity;
import com.elveza.www.activity.ForumPostsEventsNoForumActivity;
import com.elveza.www.adapter.EventListViewAdapter;
import com.elveza.www.domain.ForumEvent;
import com.elveza.www.engine.PostsEventsDetailsEngine;
import com.elveza.www.engine.impl.PostsEventsDetailsEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.pullrefresh.ui.PullToRefreshBase;
import com.elveza.www.pullrefresh.ui.PullToRefreshListView;
import com.elveza.www.util.ConfigCacheUtil;
import com.elveza.www.util.JsonUtils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.ScreenUtil;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 社团 - 活动
 */
@SuppressLint("HandlerLeak")
public class ForumEventFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Message codes sent from the worker thread in pullRefresh to mHandler.
     */
    private static final int REFRESH_FAILED = -1;
    private static final int REFRESH_SUCCESS = 1;
    /**
     * Index of the next page to request; the request offset is mCurIndex * mLoadDataCount, and a
     * pull-down resets it to 0.
     */
    private int mCurIndex = 0;
    /**
     * Page size; a response shorter than this tells the list that no more data exists.
     */
    private int mLoadDataCount = 20;
    /**
     * Map reused for every successful response; its two lists are overwritten and the map itself
     * is the payload of the REFRESH_SUCCESS message.
     */
    private Map<String, Object> result;
    private View rootView;
    private PullToRefreshListView mPullListView;
    private ListView mListView;
    private List<ForumEvent> mEventList;
    private List<ForumEvent> mHotTopicList;
    private PostsEventsDetailsEngine mEngine;
    private View hotEventView;
    private ImageView mHotEventImg;
    private TextView mHotEventTitle;
    private Button mHotEventBtn;
    private EventListViewAdapter mAdapter;
    /**
     * True for a pull-down (restart from page 0, replace rows, write cache), false for load-more
     * (append rows); read later on the worker thread and in mHandler.
     */
    private boolean mIsStart;
    /**
     * True while the header view is not attached and may be added; set false after addHeaderView
     * and back to true after the header is removed for an empty hot list.
     */
    private boolean hasHead = true;
    //下拉刷新监听
    private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        // 下拉刷新时回调
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Must be set before pullRefresh, because the worker thread and the handler both read
            // it to decide between restarting and appending.
            mIsStart = true;
            pullRefresh();
        }

        // 上拉加载更多时回调
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Load-more keeps mCurIndex as it is, so the request continues from the page after the
            // last one received.
            mIsStart = false;
            pullRefresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root kept from an earlier call is detached from its old parent before a new one is
        // inflated.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // If inflation throws, the exception is ignored and the earlier rootView, null on the
        // first call, is returned.
        try {
            rootView = inflater.inflate(R.layout.fragment_forum_event, container, false);
            mPullListView = (PullToRefreshListView) rootView.findViewById(R.id.pullToRefreshView);
            // 设置是否可以上拉加载
            mPullListView.setPullLoadEnabled(false);
            // 设置是否可以自动加载更多
            mPullListView.setScrollLoadEnabled(true);
            mListView = mPullListView.getRefreshableView();
            mListView.setDivider(null);
            mListView.setVerticalScrollBarEnabled(false);
            mPullListView.setOnRefreshListener(onRefreshListener);
            // The header is inflated once here and added to the list only when a hot event exists;
            // clicks on its image and button both go to onClick.
            hotEventView = inflater.inflate(R.layout.fragment_event_head, null);
            mHotEventImg = (ImageView) hotEventView.findViewById(R.id.iv_event_hot);
            mHotEventTitle = (TextView) hotEventView.findViewById(R.id.tv_event_hot_title);
            mHotEventBtn = (Button) hotEventView.findViewById(R.id.btn_event_hot_join2);
            mHotEventBtn.setOnClickListener(this);
            mHotEventImg.setOnClickListener(this);
        } catch (InflateException e) {

        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hasHead = true;
        mEngine = new PostsEventsDetailsEngineImpl();
        result = new HashMap<String, Object>();
        mEventList = new ArrayList<ForumEvent>();
        mHotTopicList = new ArrayList<ForumEvent>();
        mAdapter = new EventListViewAdapter(getActivity());
        // The adapter keeps this list instance as its data, so later code changes rows through
        // mAdapter.getData(), not through mEventList, which is reassigned to other lists.
        mAdapter.setData(mEventList);
        mListView.setAdapter(mAdapter);
        initCacheData();
    }

    private void initCacheData() {
        //从缓存中读取数据
        String cache_hot = ConfigCacheUtil.getUrlCache("Event_Hot", ConfigCacheUtil.ConfigCacheMode.FILE_CACHE_MIDDLE);
        String cache_list = ConfigCacheUtil.getUrlCache("Event_List", ConfigCacheUtil.ConfigCacheMode.FILE_CACHE_MIDDLE);
        // Only the first hot event is shown, and the header is added only if hasHead says it is
        // not attached yet.
        if (StringUtils.isNotBlank(cache_hot)) {
            mHotTopicList = JsonUtils.pareseContent(cache_hot, ForumEvent.class);
            if (mHotTopicList != null && mHotTopicList.size() > 0 && hasHead) {
                // 动态设置头部图片大小
                ViewGroup.LayoutParams params = mHotEventImg.getLayoutParams();
                // Header width is the screen width minus padding on both sides, e.g. 1080 - 2 * 20
                // = 1040 pixels.
                int width = Math.round(ScreenUtil.getResolution(getActivity())[0] - getResources().getDimension(R.dimen.event_padding) * 2);
                // Integer division keeps a 68:35 ratio, e.g. 1040 * 35 / 68 = 36400 / 68 = 535
                // pixels high.
                int height = Math.round(width * 35 / 68);
                params.width = width;
                params.height = height;
                mHotEventImg.setLayoutParams(params);

                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.bg_load_img).cacheOnDisk(true)
                        .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                        .displayer(new RoundedBitmapDisplayer(10)).build();
                ImageLoader.getInstance().displayImage(mHotTopicList.get(0).getImgUrl(), mHotEventImg, options);
                mHotEventTitle.setText(mHotTopicList.get(0).getTitle());
                mListView.addHeaderView(hotEventView);
                // Prevents a second addHeaderView for the same view when the network result
                // arrives.
                hasHead = false;
            }
        }
        if (StringUtils.isNotBlank(cache_list)) {
            mEventList = JsonUtils.pareseContent(cache_list, ForumEvent.class);
            if (mEventList != null && mEventList.size() > 0) {
                mAdapter.getData().clear();
                mAdapter.getData().addAll(mEventList);
                mAdapter.notifyDataSetChanged();
                // The cached rows count as page 0, so the next load-more asks for offset 20.
                mCurIndex = 1;
            }
        } else if (!StringUtils.isNotBlank(cache_hot)) {
            mPullListView.doPullRefreshing(true, 500);
        }
    }

    /**
     * 获取赛事列表
     */
    private void pullRefresh() {
        if (NetUtils.checkNetWork(getActivity())) {//网络判断
            ThreadManager.execute(new Runnable() {

                @Override
                public void run() {
                    // The reset runs on the worker thread just before the offset is computed, so a
                    // pull-down always requests offset 0.
                    if (mIsStart) {
                        mCurIndex = 0;
                    }
                    // Example: mCurIndex 2 requests offset 40 with 20 items.
                    Map<String, Object> result = mEngine.getEventList(UrlUtils.initEventListUrl(mCurIndex * mLoadDataCount, mLoadDataCount));
                    String code = (String) result.get("code");
                    String msg = (String) result.get("msg");
                    // Only code "1" counts as success; any other code posts the server message to
                    // the handler as a failure.
                    if ("1".equals(code)) {
                        List<ForumEvent> hotTopEvent = (List<ForumEvent>) result.get("hotTopEvent");
                        List<ForumEvent> forumEvents = (List<ForumEvent>) result.get("eventLists");
                        ForumEventFragment.this.result.put("hotTopEvent", hotTopEvent);
                        ForumEventFragment.this.result.put("forumEvents", forumEvents);
                        // Only the first page is written to the cache, so initCacheData always
                        // restores page 0.
                        if (mIsStart) {
                            // 设置缓存
                            ConfigCacheUtil.setUrlCache(JSON.toJSONString(hotTopEvent), "Event_Hot");
                            ConfigCacheUtil.setUrlCache(JSON.toJSONString(forumEvents), "Event_List");
                        }
                        Message.obtain(mHandler, REFRESH_SUCCESS, ForumEventFragment.this.result)
                                .sendToTarget();
                    } else {
                        Message.obtain(mHandler, REFRESH_FAILED, msg).sendToTarget();
                    }
                }
            });
        } else {
            // Without a network no request is made, and both refresh indicators are ended so the
            // list does not stay in its loading state.
            PromptManager.showToast(getActivity(), R.string.network_ungelivable, 1000);
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
        }
    }


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message that arrives after the fragment has left its activity is dropped.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case REFRESH_FAILED:
                    if (StringUtils.isNotBlank((String) msg.obj)) {
                        PromptManager.showToast(getActivity(), (String) msg.obj, 1000);
                    }
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                    break;

                case REFRESH_SUCCESS:
                    // The data map was filled in pullRefresh; a null event list is treated as "no
                    // rows" below.
                    Map<String, Object> data = (Map<String, Object>) msg.obj;
                    mHotTopicList = (List<ForumEvent>) data.get("hotTopEvent");
                    mEventList = (List<ForumEvent>) data.get("forumEvents");
                    // No hot event list means no hot event: the header is taken away below.
                    if (mHotTopicList == null) {
                        mHotTopicList = new ArrayList<ForumEvent>();
                    }

                    // After the null check above, this test always passes.
                    if (mHotTopicList != null) {
                        // Three cases: a non-empty list with no header adds one, a non-empty list
                        // with a header removes and re-adds it with the new first event, and an
                        // empty list removes it. Load-more responses also run through this block.
                        if (mHotTopicList.size() > 0 && hasHead) {
                            // 动态设置头部图片大小
                            ViewGroup.LayoutParams params = mHotEventImg.getLayoutParams();
                            int width = Math.round(ScreenUtil.getResolution(getActivity())[0] - getResources().getDimension(R.dimen.event_padding) * 2);
                            int height = Math.round(width * 35 / 68);
                            params.width = width;
                            params.height = height;
                            mHotEventImg.setLayoutParams(params);

                            DisplayImageOptions options = new DisplayImageOptions.Builder()
                                    .showImageOnLoading(R.drawable.bg_load_img).cacheOnDisk(true)
                                    .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                                    .displayer(new RoundedBitmapDisplayer(10)).build();
                            ImageLoader.getInstance().displayImage(mHotTopicList.get(0).getImgUrl(), mHotEventImg, options);
                            mHotEventTitle.setText(mHotTopicList.get(0).getTitle());
                            mListView.addHeaderView(hotEventView);
                            hasHead = false;
                        } else if (mHotTopicList.size() > 0 && !hasHead) {
                            mListView.removeHeaderView(hotEventView);
                            ViewGroup.LayoutParams params = mHotEventImg.getLayoutParams();
                            int width = Math.round(ScreenUtil.getResolution(getActivity())[0] - getResources().getDimension(R.dimen.event_padding) * 2);
                            int height = Math.round(width * 35 / 68);
                            params.width = width;
                            params.height = height;
                            mHotEventImg.setLayoutParams(params);

                            DisplayImageOptions options = new DisplayImageOptions.Builder()
                                    .showImageOnLoading(R.drawable.bg_load_img).cacheOnDisk(true)
                                    .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                                    .displayer(new RoundedBitmapDisplayer(10)).build();
                            ImageLoader.getInstance().displayImage(mHotTopicList.get(0).getImgUrl(), mHotEventImg, options);
                            mHotEventTitle.setText(mHotTopicList.get(0).getTitle());
                            mListView.addHeaderView(hotEventView);
                            hasHead = false;
                        } else if (mHotTopicList.size() == 0) {
                            mListView.removeHeaderView(hotEventView);
                            hasHead = true;
                        }
                    }
                    //状态为刷新的情况下
                    if (mIsStart) {
                        mAdapter.getData().clear();
                    }

                    boolean hasMoreData = true;
                    // Example: 12 rows when 20 were asked for means this was the last page; a null
                    // list leaves hasMoreData true.
                    if (mEventList != null && mEventList.size() < mLoadDataCount) {
                        hasMoreData = false;
                    }

                    // Advanced after every success, e.g. after a pull-down it goes from 0 to 1, so
                    // the next load-more requests offset 20.
                    mCurIndex++;
                    if (mEventList != null) {
                        mAdapter.getData().addAll(mEventList);
                    }
                    mAdapter.notifyDataSetChanged();


                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                    mPullListView.setHasMoreData(hasMoreData);
                    break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    public void onClick(View v) {
        // The image and the button fall through to the same code and open the first hot event.
        switch (v.getId()) {
            case R.id.iv_event_hot:
                // 进入头部的赛事
            case R.id.btn_event_hot_join2:
                // 进入头部的报名的赛事
                Intent intent = null;
                // The activity depends on the event's AType: "0" and "1" each pick a different
                // activity, and any other value opens nothing.
                if ("0".equals(mHotTopicList.get(0).getAType())) {
                    intent = new Intent(getActivity(), ForumPostsEventsHasForumActivity.class);
                } else if ("1".equals(mHotTopicList.get(0).getAType())) {
                    intent = new Intent(getActivity(), ForumPostsEventsNoForumActivity.class);
                }
                // 未知类型不跳转
                if (intent == null) {
                    break;
                }
                // The event id and title are passed as extras with the keys "aId" and "title",
                // together with a fixed integer under "date".
                intent.putExtra("aId", mHotTopicList.get(0).getAId());
                intent.putExtra("title", mHotTopicList.get(0).getTitle());
                intent.putExtra("date", 10);
                startActivity(intent);
                break;

            default:
                break;
        }
    }
}
