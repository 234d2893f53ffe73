/*
 * Shows picture categories as tabs over a ViewPager, taking the category menu from a file cache
 * and falling back to the network. onActivityCreated creates the engine and calls initData.
 * initData builds the pager from cached JSON or calls initMenuFromNet, whose worker thread posts
 * INIT_SUCCESS or INIT_FAILED to mHandler. initViewPager links the adapter, pager and tab strip.
 * The selected page is stored in the shared static MyApplication.fragment, both at setup and on
 * every page change.
 */
package com.elveza.www.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.elveza.www.R;
import com.elveza.www.adapter.PictureViewPagerAdapter;
import com.elveza.www.application.MyApplication;
import com.elveza.www.common.ConstantValue;
import com.elveza.www.domain.PictureMenu;
import com.elveza.www.engine.ForumPictureEngine;
import com.elveza.www.engine.impl.ForumPictureEngineImpl;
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
 * 论坛 - 图片
 */
@SuppressLint("HandlerLeak")
public class ForumPictureFragment extends BaseFragment {

	protected static final int INIT_FAILED = -1;
	protected static final int INIT_SUCCESS = 1;
	protected static final int DISPLAY_ADV = 2;
	private ForumPictureEngine mEngine;



	// 图片菜单列表
	private List<PictureMenu> pictureMenus;
	private PictureViewPagerAdapter mAdapter;
	private static final String TAG = ForumPictureFragment.class.getSimpleName();
	// 选项卡
	private PagerSlidingTabStrip pagerTab;
	private ViewPager mViewPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_forum_picture,
				container, false);
		pagerTab = (PagerSlidingTabStrip) rootView.findViewById(R.id.picture_tabs);
		mViewPager = (ViewPager) rootView.findViewById(R.id.picture_pager);
		return rootView;
	}





	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
        

		// The engine must exist before initData, because initMenuFromNet uses it on the worker
		// thread.
		mEngine = new ForumPictureEngineImpl();

		// 初始化标题
		initData();
        super.onActivityCreated(savedInstanceState);
	}

    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts page analytics under the class name; onPause ends it with the same key so the two
		// calls pair up.
		MobclickAgent.onPageStart(TAG); // 统计页面
	}


	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}



	/**
	 * 执行初始化的加载操作
	 */
	private void initData() {

		// 从缓存中取出String
		String jsonString = ConfigCacheUtil.getUrlCache(ConstantValue.PICTUREMENU_URL, ConfigCacheUtil.ConfigCacheMode.FILE_CACHE_MIDDLE);
		// The cache key is the menu URL itself, the same key used when initMenuFromNet stores the
		// result.
		if (StringUtils.isNotBlank(jsonString)) {
			// 缓存中有数据
			pictureMenus  = JsonUtils.pareseContent(jsonString, PictureMenu.class);
			// A non-blank cache that parses to no menus starts neither a pager nor a network
			// request.
			if (pictureMenus!= null && pictureMenus.size() > 0) {
				// The pager setup is posted to the main-thread handler, so it runs after the
				// current lifecycle callback returns.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						initViewPager();
					}
				});
			}

		} else {
			// 没有的话，就去联网请求
			initMenuFromNet();
		}

	}
	/**
	 * 获取图片的各级标题
	 */
	private void initMenuFromNet() {
		if (NetUtils.checkNetWork(getActivity())) {
			ThreadManager.execute(new Runnable() {

				@Override
				public void run() {
					Map<String, Object> result = mEngine
							.getPictureMenu(ConstantValue.PICTUREMENU_URL);
					String code = (String) result.get("code");
					String msg = (String) result.get("msg");
					// On success the menus are cached as JSON under the URL key before the handler
					// builds the pager, so the next start reads them from initData.
					if ("1".equals(code)) {
						// 解析数据
						pictureMenus = (List<PictureMenu>) result
								.get("pictureMenus");
						// 设置缓存
						ConfigCacheUtil.setUrlCache(
								JSON.toJSONString(pictureMenus), ConstantValue.PICTUREMENU_URL);
						Message.obtain(mHandler, INIT_SUCCESS, pictureMenus)
								.sendToTarget();
					} else {
						Message.obtain(mHandler, INIT_FAILED, msg)
								.sendToTarget();
					}
				}
			});
		} else {
			// 网络不可用
			PromptManager.showToast(getActivity(), R.string.network_ungelivable,
					1000);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// A message that arrives after the fragment has left its activity is dropped before it
		// touches any views.
		public void handleMessage(android.os.Message msg) {
			// A message that arrives after the fragment has left its activity is dropped.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case INIT_FAILED:
				// A failure shows the server message only when it is non-blank; the pager stays
				// empty.
				if (StringUtils.isNotBlank((String) msg.obj)) {
					PromptManager.showToast(getActivity(), (String) msg.obj,
							1000);
				}
				break;
			case INIT_SUCCESS:
				pictureMenus = (List<PictureMenu>) msg.obj;
				initViewPager();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};


	/**
	 * 初始化图片页面
	 */
	protected void initViewPager() {
		// Child fragments are managed by this fragment's child fragment manager, one tab per
		// PictureMenu.
		mAdapter = new PictureViewPagerAdapter(getChildFragmentManager(),
				pictureMenus);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(0);
		pagerTab.setViewPager(mViewPager);
        pagerTab.setOnPageChangeListener(new ViewPagerOnPageChangeListener());
		pagerTab.scrollToChild(0, 1);
		// Records the first page's fragment in the static field; the page-change listener updates
		// it on each selection.
		MyApplication.fragment = MyApplication.pictureFragements.get(0);
	}


	public interface Orientation {
		public void setLocation(int location);
	}


	private class ViewPagerOnPageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
        public void onPageSelected(int position) {
            // Keeps MyApplication.fragment pointing at the fragment of the page just selected.
            MyApplication.fragment = MyApplication.pictureFragements.get(position);
        }
	}
}
