/*
 * Shows a paged, pull-to-refresh list of Center entries for the logged-in user and lets an item be
 * shared through the Umeng share controller. onActivityCreated builds the adapter and share
 * platforms, then fills the list from the file cache keyed by TAG plus uid, or starts a refresh if
 * that cache is empty. Pull gestures and a "refresh_content" broadcast call pullToRefresh, which
 * sends the request on a worker thread and posts the outcome to mHandler on the main thread.
 * mCurIndex, mIsStart and hasMoreData carry paging state between the listener, the worker and the
 * handler. Sharing runs showPop, a worker fetch of image and link, GET_SHARED_SUCCESS,
 * setShareContent, then openShare.
 */
package com.elveza.www.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.elveza.www.R;
import com.elveza.www.center.Center;
import com.elveza.www.center.CenterEngine;
import com.elveza.www.center.CenterEngineImpl;
import com.elveza.www.circle.CircleEngine;
import com.elveza.www.circle.CircleEngineImpl;
import com.elveza.www.circle.CircleItem;
import com.elveza.www.circle.NewCircleListAdapter;
import com.elveza.www.common.ConstantValue;
import com.elveza.www.http.NetUtils;
import com.elveza.www.pullrefresh.ui.PullToRefreshBase;
import com.elveza.www.pullrefresh.ui.PullToRefreshListView;
import com.elveza.www.util.ConfigCacheUtil;
import com.elveza.www.util.JsonUtils;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.TextUtil;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewActionFragment extends BaseFragment implements NewCircleListAdapter.ShowPopListener{
    protected static String TAG = NewActionFragment.class.getSimpleName();
    
    /**
     * Message codes for mHandler: REFRESH_SUCCESS carries the engine's result map, REFRESH_FAILED
     * carries the server msg string, and GET_SHARED_SUCCESS has no payload because the handler
     * reads shareImage and shareUrl instead.
     */
    protected static final int REFRESH_SUCCESS = 1;
    protected static final int REFRESH_FAILED = -1;
    protected static final int GET_SHARED_SUCCESS = 5;
    
    private CenterEngine mEngine;
    private NewCircleListAdapter<Center> mAdapter;  
    private ListView mListView;
    private PullToRefreshListView mPullListView;
    private TextView remindTV;
    private String uid;
    /**
     * First handed to the adapter, then replaced by the parsed cache list through setDatas; after
     * that every change goes through mAdapter.getDatas(), not this field.
     */
    private List<Center> centerList;
    /**
     * Reused by every page request and cleared before each fill, so no key from an earlier request
     * is sent again.
     */
    private Map<String,Object> paramMap;   
    private CircleEngine circleEngine;
	/**
     * 当前页数
     */
    private int mCurIndex;
    /**
     * 每次获取多少条数据
     */
    private int len=20;
    
    /**
     * 从网络返回的数据是否还有数据
     */
    private boolean hasMoreData = true;
    /**
     * 下拉或上拉
     */
    private boolean mIsStart;
    private BroadcastReceiver br;
    /**
     * Passed to the adapter together with the list; it holds eleven layout ids.
     */
    private int[] layoutIds = new int[] { R.layout.circle_picture_0,R.layout.circle_picture_1,
			R.layout.circle_picture_2,R.layout.circle_picture_3,R.layout.circle_picture_4,
			R.layout.circle_picture_5,R.layout.circle_picture_6,R.layout.circle_picture_7,
			R.layout.circle_picture_8,R.layout.circle_picture_9,R.layout.circle_picture_no };
	/**实例化友盟的社会化分享控制器*/
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	/**
	 * Written by the worker thread in showPop before GET_SHARED_SUCCESS is posted, and read by
	 * setShareContent on the main thread.
	 */
	private String shareImage;
	private String shareUrl;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_new_action, container, false);
        remindTV = (TextView) rootView.findViewById(R.id.remind_tv);
        mPullListView = (PullToRefreshListView) rootView.findViewById(R.id.new_action_listview);
        // Pull-up is turned off and scroll loading turned on, so more rows load by scrolling
        // rather than by a pull-up gesture.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        mListView = mPullListView.getRefreshableView();
        mListView.setDividerHeight(0);
        mListView.setVerticalScrollBarEnabled(false);
        mPullListView.setOnRefreshListener(onRefreshListener);
        return rootView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With no saved login, uid is null; string concatenation then makes the cache key TAG plus
		// "null", and the request sends a null uid.
		uid = SharedPreferencesHelper.getString(
				"login_user_id", null);
		paramMap = new HashMap<String,Object>();
		mEngine = new CenterEngineImpl();
		circleEngine = new CircleEngineImpl();
		centerList = new ArrayList<Center>();
		mAdapter = new NewCircleListAdapter<Center>(getActivity(),centerList, layoutIds,this);
		mListView.setAdapter(mAdapter);
		/**初始化友盟**/
		configPlatforms();
		//从缓存取数据
		String cacheList = ConfigCacheUtil.getUrlCache(TAG + uid,
				ConfigCacheUtil.ConfigCacheMode.FILE_CACHE_MIDDLE);

		if (TextUtil.isEmpty(cacheList)) {
			mPullListView.doPullRefreshing(true, 100);
		} else {
			centerList = JsonUtils.pareseContent(cacheList, Center.class);
			mAdapter.setDatas(centerList);
			// The cache holds only the first page, so setting mCurIndex to 1 makes the next
			// load-more request use start = 1 * 20 = 20.
			mCurIndex = 1;
		}
		// On the broadcast, mIsStart is set so the next request restarts at page 0 and the handler
		// replaces the list; the list is scrolled to the top first.
		br = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				mIsStart = true;
				mListView.setSelection(0);
				mPullListView.doPullRefreshing(true, 100);
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh_content");
		getContext().registerReceiver(br, filter);
    }

    @Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	getActivity().unregisterReceiver(br);
    }
    
    /**
     * 从网络加载一页数据，下拉时从第一页开始
     */
    protected void pullToRefresh() {

            if (NetUtils.checkNetWork(getActivity())) {
                ThreadManager.execute(new Runnable() {
                    @Override
                    public void run() {
                    	// A fresh load resets to page 0, so start is 0; a load-more with mCurIndex
                    	// 2 and len 20 asks for start 40.
                    	mCurIndex = mIsStart?0:mCurIndex;
                    	int start = mCurIndex * len;
                    	paramMap.clear();
                    	paramMap.put("uid", uid);
                		paramMap.put("start", start);
                		paramMap.put("len", len);
                		Map<String, Object> map = mEngine.getNewAction(UrlUtils.getPostParams(paramMap), uid);
						String code = (String) map.get("code");
						String msg = (String) map.get("msg");
						// Only the code string "1" counts as success; any other code, null
						// included, goes to REFRESH_FAILED.
						if("1".equals(code)){
							Message.obtain(mHandler, REFRESH_SUCCESS,map).sendToTarget();;
						}else{
							Message.obtain(mHandler, REFRESH_FAILED, msg)
									.sendToTarget();
						}
						
                    }
                });
            } else {
                // Without a network, both refresh indicators are ended here, since no handler
                // message will arrive to end them.
                Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
    	        mPullListView.onPullDownRefreshComplete();
    	        mPullListView.onPullUpRefreshComplete();
            }

    }
    
    /**
     * Each callback sets mIsStart before calling pullToRefresh; the worker and later the handler
     * read it to choose between restarting and appending.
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
    
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {

                case REFRESH_SUCCESS:
					hasMoreData = true;
					Map<String, Object> map = (Map<String, Object>) msg.obj;
					List<Center> list = (List<Center>) map.get("centers");
					// A fresh load clears the rows and caches only this page, which becomes what
					// onActivityCreated reads on the next start.
					if (mIsStart) {
						mAdapter.getDatas().clear();
						// 缓存
						ConfigCacheUtil.setUrlCache(
								JSON.toJSONString(list), TAG
										+ uid);
					}

					// A short page, for example 12 rows when len is 20, marks the end of the data;
					// a full page of 20 keeps hasMoreData true, so one more request may come back
					// empty.
					if (list.size() < len) {
						hasMoreData = false;
					}
					mAdapter.getDatas().addAll(list);

					// mCurIndex counts pages loaded: after the first page it is 1, so the next
					// start is 20.
					mCurIndex++;
					mAdapter.notifyDataSetChanged();
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
					mPullListView.setHasMoreData(hasMoreData);
					remindTV.setVisibility(View.GONE);
					mPullListView.setVisibility(View.VISIBLE);
                    
                    
                    break;

                case REFRESH_FAILED:

    	            // A failure keeps any rows already shown; the reminder text replaces the list
    	            // only when the list is empty.
    	            if(mAdapter.getDatas()!=null && mAdapter.getDatas().size()>0){
    	            	remindTV.setVisibility(View.GONE);
    	            	mPullListView.setVisibility(View.VISIBLE);
    	            }else{
    	            	remindTV.setVisibility(View.VISIBLE);
    	            	mPullListView.setVisibility(View.GONE);
    	            }

    	            mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                    break;
                case GET_SHARED_SUCCESS:
                	setShareContent();
                	// The share panel opens only after setShareContent has put the just-fetched
                	// image and link into mController.
                	mController.openShare(getActivity(), false);
                	break;

            }
        };
    };

	@Override
	public void showPop(final CircleItem circleItem) {
		//在此获取分享连接和图片地址
		ThreadManager.execute(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("share_id", circleItem.getCircleDetailID());
				paramMap.put("qr", "1");
				// The request sends the item's id as share_id together with qr "1"; when the code
				// is not "1", no message is posted, so no panel opens and nothing is shown.
				Map<String, Object> map = circleEngine.shareImages(UrlUtils.getGetParams(ConstantValue.SHAREIMAGES, paramMap));
				String code = (String) map.get("code");
				if ("1".equals(code)) {
					shareImage = (String) map.get("images");
					shareUrl = (String) map.get("shareUrl");// 分享地址
					Message.obtain(mHandler, GET_SHARED_SUCCESS).sendToTarget();
				}
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

		if (data != null) {
			// The extra defaults to -1 when it is absent, so only results that name a row at 0 or
			// above update the list; the row is looked up in the adapter's current list.
			int position = data.getIntExtra("position", -1);
			if (position >= 0) {
				List<Center> list = mAdapter.getDatas();
				CircleItem circleItem = list.get(position).getCircleModel();
				String commentNum = circleItem.getCommentNum();// 评论数
				String niceNum = circleItem.getNiceNum();// 赞数

				String isLaud = circleItem.getIsLaud();// 是否赞过
				// Rows are updated only when all three current values are non-empty and at least
				// one differs from the returned extras. For example, a comment count of "3" coming
				// back as "4" triggers a redraw; identical values do not.
				if (!TextUtil.isEmpty(commentNum)
						&& !TextUtil.isEmpty(niceNum)
						&& !TextUtil.isEmpty(isLaud)
						&& (!commentNum.equals(data
								.getStringExtra("commentNum")) || !niceNum
								.equals(data.getStringExtra("niceNum"))
								|| !isLaud.equals(data.getStringExtra("isLaud")))) {
					circleItem.setCommentNum(data.getStringExtra("commentNum"));// 评论数
					circleItem.setNiceNum(data.getStringExtra("niceNum"));// 赞数
					circleItem.setIsLaud(data.getStringExtra("isLaud"));// 是否赞过

					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}
		
	/**
	 * 配置分享平台参数</br>
	 */
	private void configPlatforms() {
		// 添加新浪SSO授权
		mController.getConfig().closeToast();// 禁止评论成功后显示文字
		// Called once from onActivityCreated, before any share, so the SSO handlers and the
		// platform order are in place when openShare runs.
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		// 添加QQ、QZone平台
		addQQQZonePlatform();
		// 添加微信、微信朋友圈平台
		addWXPlatform();
		// 设置列表平台顺序
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT,
				SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
	}

	/**
	 * @功能描述 : 添加微信平台分享
	 * @return void
	 */
	private void addWXPlatform() {
		// 注意：在微信授权的时候，必须传递appSecret
		String appId = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		/**朋友*/
		UMWXHandler wxHandler = new UMWXHandler(getActivity(), appId, appSecret);
		wxHandler.addToSocialSDK();
		/**微信圈*/
		UMWXHandler wxCircleHandler = new UMWXHandler(getActivity(), appId, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	/**
	 * @功能描述 : 添加QQ平台分享
	 * @return void
	 */
	private void addQQQZonePlatform() {
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";

		/** QQ */
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(getActivity(), appId, appKey);
		qqSsoHandler.addToSocialSDK();

		/** QZone */
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(getActivity(), appId, appKey);
		qZoneSsoHandler.addToSocialSDK();
	}

	/**
	 * Builds one content object for each platform from the same text, title, image (shareImage)
	 * and link (shareUrl), and registers each one with mController.
	 */
	private void setShareContent(){
		String shareTitle = "我在玩Bling，向你分享一组图片，点击可查看大图哦~";
		String shareContent = "我分享了来自Bling的一组图片，点击查看更多精彩哦~";
		/**分享内容*/
		mController.setShareContent(shareContent);
		
		/**图片URL或者资源ID*/
		UMImage urlImage = new UMImage(getActivity(), shareImage);
	    mController.setShareMedia(urlImage);

	    /**新浪微博*/
		SinaShareContent sinaMedia = new SinaShareContent();
	    // The link is added to the text here, while the other platforms get it only through
	    // setTargetUrl.
	    sinaMedia.setShareContent(shareContent+shareUrl);//新浪需要地址，在此加上。
		sinaMedia.setTargetUrl(shareUrl);// 设置分享内容跳转URL
	    sinaMedia.setShareMedia(urlImage);
	    mController.setShareMedia(sinaMedia);

	    /**微信朋友圈*/
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(shareContent);
	    circleMedia.setTitle(shareTitle);
		circleMedia.setShareImage(urlImage);
		circleMedia.setTargetUrl(shareUrl);
		mController.setShareMedia(circleMedia);
		
		/**微信好友*/
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(shareContent);
	    weixinContent.setTitle(shareTitle);
	    weixinContent.setTargetUrl(shareUrl);
	    weixinContent.setShareMedia(urlImage);
	    mController.setShareMedia(weixinContent);
		
	    /**QQ 空间*/
		QZoneShareContent qzone = new QZoneShareContent();
	    qzone.setShareContent(shareContent);
	    qzone.setTargetUrl(shareUrl);
	    qzone.setTitle(shareTitle);
	    qzone.setShareImage(urlImage);
	    mController.setShareMedia(qzone);
	    
	    /**QQ */
	    QQShareContent qqShareContent = new QQShareContent();
	    qqShareContent.setShareContent(shareContent);
	    qqShareContent.setTitle(shareTitle);
	    qqShareContent.setShareImage(urlImage);
	    qqShareContent.setTargetUrl(shareUrl);
	    mController.setShareMedia(qqShareContent);
	}
}
