/*
 * Builds the article section: a tab strip over a ViewPager with one page per article category,
 * plus an optional image banner and a Google AdMob banner. The category menu comes from a
 * medium-lived file cache. Failing that, it is fetched on a ThreadManager thread and then saved to
 * the cache. Background tasks report to mHandler by message code, and the handler builds the pager
 * or shows and hides the ads on the main thread. The image banner is requested only while the
 * app-wide MyApplication.showArticleListAdv flag is true, and the banner's close button clears
 * that flag.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.elveza.www.R;
import com.elveza.www.activity.InnerBrowserActivity;
import com.elveza.www.adapter.ArticleViewPagerAdapter;
import com.elveza.www.application.MyApplication;
import com.elveza.www.common.ConstantValue;
import com.elveza.www.domain.ArticleMenu;
import com.elveza.www.engine.AdvertisementEngine;
import com.elveza.www.engine.ForumArticleEngine;
import com.elveza.www.engine.impl.AdvertisementEngineImpl;
import com.elveza.www.engine.impl.ForumArticleEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.util.ConfigCacheUtil;
import com.elveza.www.util.JsonUtils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.elveza.www.view.PagerSlidingTabStrip;
import com.google.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 头条新闻fragment
 */
@SuppressLint("HandlerLeak")
public class ForumArticleFragment extends BaseFragment{
	
	private static final String TAG = ForumArticleFragment.class.getSimpleName();
		
	//请求成功后消息的状态值
	protected static final int INIT_SUCCESS = 1;
	/**
	 * Sent as msg.what by the worker threads. The matching msg.obj is the menu list, the failure
	 * message, the ad field map or the isGoogle string.
	 */
	protected static final int INIT_FAILED = -1;
	protected static final int DISPLAY_ADV = 2;
	protected static final int GOOGLE_ADMOB = 3;
		
	/**
	 * Category list shared by initViewPager, the page listener and both load paths. It is assigned
	 * on the worker in initNavMenu and again in the handler.
	 */
	private List<ArticleMenu> articleMenu;
	private ForumArticleEngine mEngine;
	private AdvertisementEngine mAdvEngine;
	private PagerSlidingTabStrip pagerTab;
	private ViewPager mViewPager;	
	private ArticleViewPagerAdapter mAdapter;
	private RelativeLayout mBanner;
	private ImageView mPic;
	private ImageView mArrow; //导航条渐变箭头
	private ImageButton mClose; //广告关闭按钮
	private RelativeLayout mAdmob; //谷歌广告RelativeLayout
	private AdView adView ; //谷歌广告
	private ImageView closeAd; //关闭谷歌广告按钮
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.activity_forum_article, container, false);
		pagerTab = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
		mViewPager = (ViewPager) rootView.findViewById(R.id.pager);
		mArrow = (ImageView) rootView.findViewById(R.id.iv_arrow);
		mPic = (ImageView) rootView.findViewById(R.id.iv_banner);
		mClose = (ImageButton) rootView.findViewById(R.id.im_close);
		mBanner = (RelativeLayout) rootView.findViewById(R.id.rl_banner);
		mAdmob = (RelativeLayout) rootView.findViewById(R.id.rl_googleAds);
		adView = (AdView) rootView.findViewById(R.id.adView);
		closeAd = (ImageView) rootView.findViewById(R.id.iv_closeAd);
		return rootView;
	}	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The engines are created before initData because the background tasks it starts use them.
		mEngine = new ForumArticleEngineImpl();
		mAdvEngine  = new AdvertisementEngineImpl();
		initData();
		super.onActivityCreated(savedInstanceState);
	}
	
	protected void initData() {
		// 读取缓存
		String jsonString = ConfigCacheUtil.getUrlCache(ConstantValue.FORUMARTICLE_URL,
				ConfigCacheUtil.ConfigCacheMode.FILE_CACHE_MIDDLE); 
		
		if (StringUtils.isNotBlank(jsonString)) {// 判断缓存是否为空并解析
			articleMenu = JsonUtils.pareseContent(jsonString,ArticleMenu.class);
			// A cached menu is used only if it parses to a non-empty list. The pager is built
			// through mHandler.post, so it runs as a later main-thread task rather than inside
			// this lifecycle call.
			if (articleMenu != null && articleMenu.size() > 0) {
				// 初始化
				mHandler.post(new Runnable() {
					@Override
					public void run() {initViewPager();}
				});

			}
		} else {// 没有缓存从服务器端联网加载数据
			initNavMenu();
		}
		
		//判断是否展示论坛广告
		if(MyApplication.showArticleListAdv){
			// Checked once per initData call; after the banner is closed, later calls skip the
			// request.
			displayAdv();
		}
		//展示google广告
		disGoogleAdmob();
		//关闭谷歌广告按钮监听器
		closeAd.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				// Hides both the AdMob view and the layout that contains it.
				adView.clearAnimation();
				adView.setVisibility(View.GONE);
				mAdmob.setVisibility(View.GONE);
			}
		});
	}
	/**
	 * 谷歌广告展示
	 */
	private void disGoogleAdmob() {
		if (NetUtils.checkNetWork(getActivity())) {
			ThreadManager.execute(new Runnable() {
				@Override
				public void run() {
					// 初始化参数
					String url = UrlUtils.initForumArticleAdmob(getActivity());
					Map<String, String> map = mAdvEngine.getArticleGoogleAdmob(url);
					String code = map.get("code");
					// Only code "1" forwards the isGoogle value. Any other code hides the
					// container through mAdmob.post, because this runs on a worker thread and
					// views must be changed on the main thread.
					if ("1".equals(code)) {
						String isGoogle = map.get("isGoogle");
						Message.obtain(mHandler, GOOGLE_ADMOB, isGoogle)
								.sendToTarget();
					} else {
						mAdmob.post(new Runnable() {							
							@Override
							public void run() {
								mAdmob.setVisibility(View.GONE);
							}
						});
					}
				}
			});
		} else {
			// Already on the main thread here, so the container is hidden directly.
			mAdmob.setVisibility(View.GONE);
		}		
	}
	/**
	 * 展示广告
	 */
	private void displayAdv() {
		if (NetUtils.checkNetWork(getActivity())) {
			ThreadManager.execute(new Runnable() {				
				@Override
				public void run() {					
					// Fixed banner size string sent with the request.
					String screen = "1080x169";					
					// 初始化参数
					String url = UrlUtils.initArticleListAdvUrl(screen);
					Map<String, String> map = mAdvEngine.getArticleAdvertisment(url);			
					String code = map.get("code");
					// Code "1" sends the whole response map so the handler can read adImageUrl and
					// adUrl. Otherwise the banner is hidden through post, for the same main-thread
					// reason as in disGoogleAdmob.
					if("1".equals(code)){
						Message.obtain(mHandler, DISPLAY_ADV,map).sendToTarget();
					}else{
						mBanner.post(new Runnable() {							
							@Override
							public void run() {
								mBanner.setVisibility(View.GONE);
							}
						});
					}					
				}
			});
		}else{
			mBanner.setVisibility(View.GONE);
		}
	}
	/**
	 * 初始化导航菜单，联网加载并缓存
	 */
	private void initNavMenu() {
		if (NetUtils.checkNetWork(getActivity())) {
			// 联网加载数据
			ThreadManager.execute(new Runnable() {
				
				@Override
				public void run() {
					Map<String, Object> map = mEngine.getArticleGroup(ConstantValue.FORUMARTICLE_URL);
					String code = (String) map.get("code");
					String msg = (String) map.get("msg");
					
					if ("1".equals(code)) {// 若值为1 则解析并发送消息
						// Assigned on the worker; the handler assigns the same list again from
						// msg.obj before building the pager.
						articleMenu = (List<ArticleMenu>) map.get("articleMenu");	
						// 将获取的数据存入缓存
						ConfigCacheUtil.setUrlCache(
								JSON.toJSONString(articleMenu), ConstantValue.FORUMARTICLE_URL);
						
						Message.obtain(mHandler, INIT_SUCCESS,articleMenu).sendToTarget();
					} else {						
						Message.obtain(mHandler, INIT_FAILED, msg).sendToTarget(); 
					}					
				}
			});
		}else{
			// With no network and no cache, no tabs are built and only the toast is shown.
			PromptManager.showToast(getActivity(),	R.string.network_ungelivable, 1000);
		}
	}	
	/**
	 * 初始化 viewpager
	 */
	private void initViewPager() {
		//适配
		mAdapter = new ArticleViewPagerAdapter(getChildFragmentManager(),articleMenu);		
		// The pages are nested fragments, so the adapter above uses the child fragment manager,
		// which is tied to this fragment's lifecycle.
		mViewPager.setAdapter(mAdapter);
		
		//设置默认页面为第0个文章分类
		mViewPager.setCurrentItem(0); 
		
		//tab关联viewpager
		pagerTab.setViewPager(mViewPager);		
		
		//在pagerTab关联viewpager之后设置
		pagerTab.scrollToChild(0, 1);
		
		//设置监听箭头动画
		pagerTab.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	/**
	 * Created on the main thread together with the fragment, so its messages and posted tasks run
	 * there.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A message that arrives after the fragment has left its activity is dropped.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case INIT_SUCCESS: 				
				articleMenu = (List<ArticleMenu>) msg.obj;//赋给成员变量
				initViewPager();//初始化
				break;
			case INIT_FAILED: 
				if(StringUtils.isNotBlank((String) msg.obj)){					
					PromptManager.showToast(getActivity(),(String) msg.obj, 1000);
				}			
				break;
			case DISPLAY_ADV:				
				@SuppressWarnings("unchecked")
				Map<String, String> map = (Map<String, String>) msg.obj;
				final String adImageUrl = map.get("adImageUrl");
				final String adUrl = map.get("adUrl");
				
				// The flag is checked again because the close button may have cleared it while the
				// request was running.
				if(StringUtils.isNotBlank(adImageUrl)&&MyApplication.showArticleListAdv){
					mBanner.setVisibility(View.VISIBLE);
					mClose.setVisibility(View.VISIBLE);
					//使用第三方框架加载图片
					ImageLoader.getInstance().displayImage(adImageUrl, mPic);
					
					mPic.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View v) {
							//跳到广告页面
							Intent intent = new Intent(getActivity(), InnerBrowserActivity.class);
							intent.putExtra("url", adUrl);
							startActivity(intent);
						}			
					});
					//关闭
					mClose.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View v) {							
							mBanner.setVisibility(View.GONE); 	
							// Static app-wide flag; once it is cleared, initData skips displayAdv
							// for later instances in the same process.
							MyApplication.showArticleListAdv=false;
						}
					});	
				}				
				break;
			case GOOGLE_ADMOB: 
				//成功
				String isGoogle = (String) msg.obj;
				// Only the exact value "open" shows the AdMob container; any other value,
				// including null, hides it.
				if("open".equals(isGoogle)){
					mAdmob.setVisibility(View.VISIBLE);
				}else{
					mAdmob.setVisibility(View.GONE);
				}
				break;				
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * viewpager 滑动监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		@Override
		public void onPageSelected(int position) {	
			// Hides the arrow on the last tab. For example, with 5 categories, selecting position
			// 4 hides it and any other position shows it.
			if(position==((articleMenu.size()-1))){
				mArrow.setVisibility(View.INVISIBLE);
			}else{
				mArrow.setVisibility(View.VISIBLE);
			}
		}
	}		
	@Override
	public void onResume() {		
		super.onResume();
		// Page time is reported under the class name between resume and pause.
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {		
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
	
	@Override
	public void onDestroy() {
		// Releases the AdMob view with the fragment. The null check covers a fragment destroyed
		// before its view was created.
		if (adView != null) {
			adView.clearAnimation();
			adView.destroy();
		}
		super.onDestroy();
	}
}
