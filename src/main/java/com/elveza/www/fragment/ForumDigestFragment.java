/*
 * Builds the digest tab as a tab strip over a ViewPager whose pages come from a list of
 * ForumDigest menu entries. initData first reads that list from a file cache keyed by the digest
 * menu URL; only when the cached text is blank does initFromNet fetch it on a worker thread, write
 * it back to the cache and send it to mHandler. The handler runs on the main thread, where it
 * stores the list in mDigestList and calls initViewPager to bind the adapter, tabs and page
 * listener. onCreateView must have set the view fields, and onActivityCreated must have created
 * mEngine, before any of this runs.
 */
package com.elveza.www.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.elveza.www.R;
import com.elveza.www.adapter.DigestViewPagerAdapter;
import com.elveza.www.common.ConstantValue;
import com.elveza.www.domain.ForumDigest;
import com.elveza.www.engine.ForumDigestEngine;
import com.elveza.www.engine.impl.ForumDigestEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.util.ConfigCacheUtil;
import com.elveza.www.util.JsonUtils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.view.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 首页 Fragment 精华
 * 
 */
@SuppressLint("HandlerLeak")
public class ForumDigestFragment extends BaseFragment {

    /**
     * Used as the analytics page name, so the start in onResume and the end in onPause pair up.
     */
    private static final String TAG = ForumDigestFragment.class.getSimpleName();
    /**
     * Message codes that the worker thread sends to mHandler; the handler switches on them.
     */
    protected static final int INIT_SUCCESS = 1;
    protected static final int INIT_FAILED = -1;

    private PagerSlidingTabStrip pagerTab;// 子分类导航栏
    private ViewPager mViewPager;// 子分类页面

    private List<ForumDigest> mDigestList;// 精华
    private DigestViewPagerAdapter mForumDigestPagerAdapter;

    private ImageView mArrow;// 向右箭头

    private ForumDigestEngine mEngine;
    /**
     * Holds the last engine response; only the worker thread writes it.
     */
    private Map<String, Object> map;

    public static ForumDigestFragment newInstance() {
        ForumDigestFragment digestFragment = new ForumDigestFragment();
        return digestFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_forum_digest,
                container, false);

        pagerTab = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        mArrow = (ImageView) view.findViewById(R.id.iv_arrow);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The engine must exist before initData, because initFromNet calls it from the worker.
        mEngine = new ForumDigestEngineImpl();
        initData();
        super.onActivityCreated(savedInstanceState);
    }

    protected void initData() {

        String cacheData = ConfigCacheUtil.getUrlCache(ConstantValue.DIGESTMENU_URL,
                ConfigCacheUtil.ConfigCacheMode.FILE_CACHE_MIDDLE);

        // If the cached text is non-blank but parses to null or an empty list, the pager stays
        // unset, because the network is tried only when the cache text is blank.
        if (StringUtils.isNotBlank(cacheData)) {
            mDigestList = JsonUtils.pareseContent(cacheData, ForumDigest.class);
            if (mDigestList != null && mDigestList.size() > 0) {
                // Posting to mHandler defers building the pager until the current lifecycle
                // callback returns.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        initViewPager();
                    }
                });
            }
        } else {
            initFromNet();
        }
    }

    /**
     * 请求菜单
     */
    private void initFromNet() {
        if (NetUtils.checkNetWork(getActivity())) {
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    // This runs on the worker thread. A "code" of "1" means success, and any other
                    // value sends "msg" to the handler as the failure text.
                    map = mEngine.getDigestMenu(ConstantValue.DIGESTMENU_URL);
                    String code = (String) map.get("code");
                    String msg = (String) map.get("msg");

                    if ("1".equals(code)) {
                        List<ForumDigest> digestList = (List<ForumDigest>) map.get("titleArray");

                        // 缓存数据
                        ConfigCacheUtil.setUrlCache(JSON.toJSONString(digestList),
                                ConstantValue.DIGESTMENU_URL);
                        // The list is cached before it is handed on, and mDigestList is assigned
                        // later on the main thread rather than here.
                        Message.obtain(mHandler, INIT_SUCCESS, digestList).sendToTarget();
                    } else {
                        Message.obtain(mHandler, INIT_FAILED, msg).sendToTarget();
                    }
                }
            });
        } else {
            // When there is no network, the user sees a short toast and nothing retries.
            PromptManager.showToast(getActivity(), R.string.network_ungelivable,
                    1000);
        }
    }

    /**
     * 设置 viewpager适配器
     */
    private void initViewPager() {
        mForumDigestPagerAdapter = new DigestViewPagerAdapter(
                getChildFragmentManager(), mDigestList);
        mViewPager.setAdapter(mForumDigestPagerAdapter);
        mViewPager.setCurrentItem(0);
        // The tab strip is attached only after the adapter is set, so the pager already has its
        // pages when the strip binds to it.
        pagerTab.setViewPager(mViewPager);

        pagerTab.scrollToChild(0, 1);
        // 子标签栏和 ViewPager监听
        pagerTab.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * INIT_SUCCESS replaces mDigestList and rebuilds the pager, while INIT_FAILED shows the server
     * message only when it is not blank.
     */
    public Handler mHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case INIT_FAILED:
                    if (StringUtils.isNotBlank((String) msg.obj)) {
                        PromptManager.showToast(getActivity(), (String) msg.obj,
                                1000);
                    }
                    break;
                case INIT_SUCCESS:
                    mDigestList = (List<ForumDigest>) msg.obj;
                    initViewPager();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        };
    };

    /**
     * Jumps the pager to the index stored in the clicked view's tag, which must be an Integer; a
     * missing or non-Integer tag makes the cast or unboxing throw.
     */
    public class MenuOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem((Integer) v.getTag());
        }
    }

    /**
     * pager Tab栏页面切换'
     * 
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // With 4 digest pages, selecting position 3 hides the right arrow, and positions 0 to
            // 2 show it.
            if (position == mDigestList.size() - 1) {
                mArrow.setVisibility(View.INVISIBLE);
            } else {
                mArrow.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }

	@Override
	public void onResume() {
		// Analytics page tracking starts on resume and ends on pause under the same TAG.
		super.onResume();
		/**umeng统计用户访问数据*/
		MobclickAgent.onPageStart(TAG);
	}
	@Override
	public void onPause() {
		super.onPause();
		/**umeng统计用户访问数据*/
		MobclickAgent.onPageEnd(TAG);
	}
}
