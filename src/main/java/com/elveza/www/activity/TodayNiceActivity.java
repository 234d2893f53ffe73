/*
 * Shows a list of picture posts, loaded from a file cache when one exists and otherwise from the
 * network on a worker thread, and lets the user share a post to several social platforms. initView
 * binds the views, then initData builds the adapter, chooses cache or network, and registers the
 * share platforms. Worker threads never touch views; they post results to mHandler, whose what
 * codes REQUEST_SUCCESS, REQUEST_FAILED and GET_SHARED_SUCCESS choose the UI update. A share
 * request goes through showPop, which fetches an image and link into shareImage and shareUrl; the
 * handler then builds per-platform content from those fields and opens the share panel.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elveza.www.R;
import com.elveza.www.circle.CircleEngine;
import com.elveza.www.circle.CircleEngineImpl;
import com.elveza.www.circle.CircleItem;
import com.elveza.www.circle.NewCircleListAdapter;
import com.elveza.www.common.ConstantValue;
import com.elveza.www.engine.EachSortTotalEngine;
import com.elveza.www.engine.impl.EachSortTotalEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.util.ConfigCacheUtil;
import com.elveza.www.util.JsonUtils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.TextUtil;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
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
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

@SuppressLint("HandlerLeak")
public class TodayNiceActivity extends BaseActivity implements View.OnClickListener, NewCircleListAdapter.ShowPopListener {
	private final String TAG = TodayNiceActivity.class.getSimpleName();
	/**
	 * Message codes for mHandler; they must stay distinct from each other and from
	 * GET_SHARED_SUCCESS (5), because one switch dispatches on all three.
	 */
	protected final int REQUEST_SUCCESS = 1;
	protected final int REQUEST_FAILED = -1;
	private EachSortTotalEngine mEngine;
	private CircleEngine circleEngine;
	private ListView dataListView;
	private TextView noDataToast;
	private List<CircleItem> dataList;
	private NewCircleListAdapter<CircleItem> mAdapter;
	/**
	 * Ten layout ids handed to the adapter together with the list; the adapter receives them in
	 * the order written here.
	 */
	private int[] layoutIds = { R.layout.circle_picture_1,
			R.layout.circle_picture_2, R.layout.circle_picture_3,
			R.layout.circle_picture_4, R.layout.circle_picture_5,
			R.layout.circle_picture_6, R.layout.circle_picture_7,
			R.layout.circle_picture_8, R.layout.circle_picture_9,
			R.layout.circle_picture_no };
	protected static final int GET_SHARED_SUCCESS = 5;
	/**
	 * One share controller is used by configPlatforms, setShareContent and the GET_SHARED_SUCCESS
	 * branch, so the platforms registered once in initData are the ones the panel later offers.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	/**
	 * Written by the worker thread in showPop and read on the main thread in setShareContent; the
	 * message sent after both writes orders the read after them.
	 */
	private String shareImage;
	private String shareUrl;

	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.activity_today_nice);
		findViewById(R.id.iv_GoBack).setOnClickListener(this);
		titleTV = (TextView) findViewById(R.id.tv_Title);
		setActivityTitle(R.string.today_nice_title_str);
		dataListView = (ListView) findViewById(R.id.today_nice_listview);
		noDataToast = (TextView) findViewById(R.id.today_nice_nodata);
	}

	@Override
	protected void initData() {
		mEngine = new EachSortTotalEngineImpl();
		circleEngine = new CircleEngineImpl();
		dataList = new ArrayList<CircleItem>();
		mAdapter = new NewCircleListAdapter<CircleItem>(this, dataList,
				layoutIds, this);
		dataListView.setAdapter(mAdapter);
		// Read under TAG, the same key REQUEST_SUCCESS writes to, so a list stored after one
		// network load is reused here and no request is made while this cache string is non-empty.
		String cacheList = ConfigCacheUtil.getUrlCache(TAG,
				ConfigCacheUtil.ConfigCacheMode.FILE_CACHE_MIDDLE);
		// 缓存获取失败，从网络获取
		if (TextUtil.isEmpty(cacheList)) {
			initNetWorkData();
		} else {
			// Replaces the adapter's list as a whole, whereas the network path appends to it.
			dataList = JsonUtils.pareseContent(cacheList, CircleItem.class);
			mAdapter.setDatas(dataList);
		}
		// Runs on both the cache and the network paths, so sharing is set up however the list was
		// loaded.
		configPlatforms();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.iv_GoBack:
			onBackPressed();
			break;

		default:
			break;
		}

	}

	// 初始化网络数据
	private void initNetWorkData() {
		// 1. 取网络数据
		if (NetUtils.checkNetWork(getApplicationContext())) {
			ThreadManager.execute(new Runnable() {
				@Override
				public void run() {
					Map<String, Object> map = mEngine.parseTodayNice();
					String code = (String) map.get("code");
					String msg = (String) map.get("msg");
					// Only code "1" counts as success; any other code, null included, sends msg,
					// which may itself be null, as a failure.
					if ("1".equals(code)) {
						Message.obtain(mHandler, REQUEST_SUCCESS,
								map.get("circleItems")).sendToTarget();
					} else {
						Message.obtain(mHandler, REQUEST_FAILED, msg)
								.sendToTarget();
					}
				}
			});
		} else {
			// Without connectivity no request is sent, so the list stays empty and the no-data
			// view is not shown.
			PromptManager.showToast(getApplicationContext(), "网络不给力!", 1000);
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 失败;
			case REQUEST_FAILED:
				// A blank or null message skips the toast but still shows the no-data view in
				// place of the list.
				if (StringUtils.isNotBlank((String) msg.obj)) {
					PromptManager.showToast(getApplicationContext(),
							(String) msg.obj, 1000);
				}
				noDataToast.setVisibility(View.VISIBLE);
				dataListView.setVisibility(View.GONE);
				break;

			// 成功
			case REQUEST_SUCCESS:
				dataList = (List<CircleItem>) msg.obj;
				if (dataList != null && dataList.size() > 0) {
					// Appends to the adapter's own list; this path runs only when the cache was
					// empty, so the list ends up holding just the fetched items.
					mAdapter.getDatas().addAll(dataList);
					mAdapter.notifyDataSetChanged();
					dataListView.setVisibility(View.VISIBLE);
				} else {
					noDataToast.setVisibility(View.VISIBLE);
				}

				// The result is written back under TAG even when it is null or empty.
				ConfigCacheUtil.setUrlCache(JSON.toJSONString(dataList), TAG);
				break;
			// 处理分享
			case GET_SHARED_SUCCESS:
				// Content must be set before openShare so the panel uses the image and link that
				// were just fetched.
				setShareContent();
				mController.openShare(TodayNiceActivity.this, false);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void showPop(final CircleItem circleItem) {
		ThreadManager.execute(new Runnable() {
			@Override
			public void run() {
				// The post id and qr "1" are encoded as GET parameters onto
				// ConstantValue.SHAREIMAGES.
				Map<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("share_id", circleItem.getCircleDetailID());
				paramMap.put("qr", "1");
				Map<String, Object> map = circleEngine
						.shareImages(UrlUtils.getGetParams(
								ConstantValue.SHAREIMAGES, paramMap));
				String code = (String) map.get("code");
				// On any other code nothing is posted, so the share panel does not open and the
				// user gets no message.
				if ("1".equals(code)) {
					shareImage = (String) map.get("images");
					shareUrl = (String) map.get("shareUrl");
					Message.obtain(mHandler, GET_SHARED_SUCCESS).sendToTarget();
				}
			}
		});
	}

	// 配置分享平台参数
	private void configPlatforms() {
		mController.getConfig().closeToast();
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		addQQQZonePlatform();// 添加QQ、QZone平台
		addWXPlatform();// 添加微信、微信朋友圈平台
		// Sets the order in which the six platforms appear in the share panel; registering a
		// platform above is separate from this ordering.
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.SINA,
				SHARE_MEDIA.TENCENT, SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
	}

	// 添加微信平台分享
	private void addWXPlatform() {
		// 注意：在微信授权的时候，必须传递appSecret
		String appId = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this, appId, appSecret);
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this, appId, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	// 添加QQ平台，QZone平台的分享
	private void addQQQZonePlatform() {
		// 添加QQ支持
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID",
				"YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
		// 添加QZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, "YOUR_QQ_APP_ID",
				"YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();
	}

	private void setShareContent() {
		String shareTitle = "我在玩Bling，向你分享一组图片，点击可查看大图哦~";
		String shareContent = "我分享了来自Bling的一组图片，点击查看更多精彩哦~";
		// The generic text and image act as defaults; each platform-specific object below then
		// gets the same image and shareUrl.
		mController.setShareContent(shareContent);
		UMImage urlImage = new UMImage(this, shareImage);
		mController.setShareMedia(urlImage);
		// 新浪微博
		SinaShareContent sinaMedia = new SinaShareContent();
		// For this platform the link is appended to the text itself as well as set as the target
		// URL.
		sinaMedia.setShareContent(shareContent + shareUrl);
		sinaMedia.setTargetUrl(shareUrl);
		sinaMedia.setShareMedia(urlImage);
		mController.setShareMedia(sinaMedia);
		// 微信朋友圈
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(shareContent);
		circleMedia.setTitle(shareTitle);
		circleMedia.setShareImage(urlImage);
		circleMedia.setTargetUrl(shareUrl);
		mController.setShareMedia(circleMedia);
		// 微信
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(shareContent);
		weixinContent.setTitle(shareTitle);
		weixinContent.setTargetUrl(shareUrl);
		weixinContent.setShareMedia(urlImage);
		mController.setShareMedia(weixinContent);
		// qzone
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(shareContent);
		qzone.setTargetUrl(shareUrl);
		qzone.setTitle(shareTitle);
		qzone.setShareImage(urlImage);
		mController.setShareMedia(qzone);
		// qq
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(shareContent);
		qqShareContent.setTitle(shareTitle);
		qqShareContent.setShareImage(urlImage);
		qqShareContent.setTargetUrl(shareUrl);
		mController.setShareMedia(qqShareContent);
	}
}
