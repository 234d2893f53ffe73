/*
 * Shows the "new member" feed of circle items in a list and lets the user share any item to social
 * platforms. initData binds an adapter, then fills it either from a file cache keyed by TAG or,
 * when the cache is empty, from a background request whose result reaches the UI thread through
 * mHandler. A successful network load writes the list back to that cache, so later launches skip
 * the request. Tapping share on an item calls showPop, which fetches share image and link on a
 * worker thread, stores them in fields, then posts GET_SHARED_SUCCESS so the handler fills
 * per-platform content and opens the share panel.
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

/**
 * 
 * @ClassName: NewMemberActivity
 * @Description: 新锐相伴
 */
@SuppressLint("HandlerLeak")
public class NewMemberActivity extends BaseActivity implements View.OnClickListener,
        NewCircleListAdapter.ShowPopListener {
    /**
     * Serves both as the BaseActivity tag and as the ConfigCacheUtil cache key, so changing the
     * class name also changes which cached list is read back.
     */
    private final String TAG = NewMemberActivity.class.getSimpleName();
    private ListView dataListView;
    private TextView noDataToast;
    /**
     * These codes and GET_SHARED_SUCCESS all travel through the same mHandler, so their values
     * must stay distinct (1, -1 and 5 here).
     */
    protected final int REQUEST_SUCCESS = 1;
    protected final int REQUEST_FAILED = -1;

    protected static final int GET_SHARED_SUCCESS = 5;

    /**
     * Reassigned on each load; after the first network load the adapter keeps its own list, which
     * receives the items through getDatas().addAll rather than through this reference.
     */
    private List<CircleItem> dataList;
    private EachSortTotalEngine mEngine;

    private CircleEngine circleEngine;

    /**
     * Written by the worker thread in showPop before GET_SHARED_SUCCESS is posted, and read only
     * in setShareContent on the UI thread, so they stay null until the first successful share
     * lookup.
     */
    private String shareUrl;
    private String shareImage;

    /**
     * Ten layout resources handed unchanged to NewCircleListAdapter.
     */
    private int[] layoutIds = { R.layout.circle_picture_1, R.layout.circle_picture_2, R.layout.circle_picture_3,
            R.layout.circle_picture_4, R.layout.circle_picture_5, R.layout.circle_picture_6, R.layout.circle_picture_7,
            R.layout.circle_picture_8, R.layout.circle_picture_9, R.layout.circle_picture_no };

    /**
     * One share controller for the whole activity: configPlatforms registers the platforms on it
     * once, and setShareContent overwrites its content before every openShare.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    private NewCircleListAdapter<CircleItem> mAdapter;

    @Override
    protected void initView() {
        super.setTag(TAG);
        setContentView(R.layout.activity_today_nice);
        findViewById(R.id.iv_GoBack).setOnClickListener(this);
        titleTV = (TextView) findViewById(R.id.tv_Title);
        setActivityTitle(R.string.new_member_title_str);
        dataListView = (ListView) findViewById(R.id.today_nice_listview);

        noDataToast = (TextView) findViewById(R.id.today_nice_nodata);
    }

    @Override
    protected void initData() {
        // Relies on initView having already set dataListView, because the adapter is attached to
        // it a few lines below.
        mEngine = new EachSortTotalEngineImpl();
        circleEngine = new CircleEngineImpl();
        dataList = new ArrayList<CircleItem>();
        mAdapter = new NewCircleListAdapter<CircleItem>(this, dataList, layoutIds, this);
        dataListView.setAdapter(mAdapter);
        String cacheList = ConfigCacheUtil.getUrlCache(TAG, ConfigCacheUtil.ConfigCacheMode.FILE_CACHE_MIDDLE);
        // A non-empty cache is used as is and no request is made; only an empty cache leads to a
        // network load.
        if (TextUtil.isEmpty(cacheList)) {
            initNetWorkData();
        } else {
            // The cached JSON replaces the adapter data via setDatas, while the network path
            // appends to the adapter's existing list instead.
            dataList = JsonUtils.pareseContent(cacheList, CircleItem.class);
            mAdapter.setDatas(dataList);
        }
        // Runs on both branches, so sharing is configured whether data came from cache or network.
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

    private void initNetWorkData() {
        // With no network only a toast is shown; the list stays empty and noDataToast is not made
        // visible.
        final boolean checkNet = NetUtils.checkNetWork(getApplicationContext());
        if (checkNet) {
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs off the UI thread; the map's "code" value "1" marks success and any
                    // other value sends "msg" as the failure text.
                    Map<String, Object> map = mEngine.parseNewMember();
                    String code = (String) map.get("code");
                    String msg = (String) map.get("msg");
                    if ("1".equals(code)) {
                        Message.obtain(mHandler, REQUEST_SUCCESS, map.get("circleItems")).sendToTarget();
                    } else {
                        Message.obtain(mHandler, REQUEST_FAILED, msg).sendToTarget();// 不做处理,提醒用户没有信息
                    }
                }
            });
        } else {
            PromptManager.showToast(getApplicationContext(), "网络不给力!", 1000);
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // A blank message skips the toast, but the empty-state view is shown and the list
                // hidden either way.
                case REQUEST_FAILED:
                    if (StringUtils.isNotBlank((String) msg.obj))
                        PromptManager.showToast(getApplicationContext(), (String) msg.obj, 1000);
                    noDataToast.setVisibility(View.VISIBLE);
                    dataListView.setVisibility(View.GONE);
                    break;
                case REQUEST_SUCCESS:
                    // The list is appended only when it has items; otherwise the empty-state view
                    // appears. In both cases the received list is then serialized to the cache,
                    // including an empty one.
                    dataList = (List<CircleItem>) msg.obj;
                    if (dataList != null && dataList.size() > 0) {
                        mAdapter.getDatas().addAll(dataList);
                        mAdapter.notifyDataSetChanged();
                        dataListView.setVisibility(View.VISIBLE);
                    } else {
                        noDataToast.setVisibility(View.VISIBLE);
                    }
                    // 把信息缓存
                    ConfigCacheUtil.setUrlCache(JSON.toJSONString(dataList), TAG);
                    break;

                case GET_SHARED_SUCCESS:
                    // Content must be set before openShare, because the panel uses whatever
                    // content the controller holds at that moment.
                    setShareContent();
                    mController.openShare(NewMemberActivity.this, false);
                    break;

                default:
                    break;
            }
        };
    };

    @Override
    public void showPop(final CircleItem circleItem) {
        ThreadManager.execute(new Runnable() {@
                       Override
                        public void run() {
                            Map<String, Object> paramMap = new HashMap<String, Object>();
                            paramMap.put("share_id", circleItem.getCircleDetailID());
                            paramMap.put("qr", "1");
                            Map<String, Object> map = circleEngine.shareImages(UrlUtils.getGetParams(ConstantValue.SHAREIMAGES, paramMap));
                            String code = (String) map.get("code");

                            // Any code other than "1" ends silently: no message is posted and the
                            // share panel does not open.
                            if ("1".equals(code)) {
                                shareImage = (String) map.get("images");
                                shareUrl = (String) map.get("shareUrl");
                                Message.obtain(mHandler, GET_SHARED_SUCCESS).sendToTarget();
                            }
                        }
                    });
    }

    /**
     * 配置分享平台参数</br>
     */
    private void configPlatforms() {
        // Turns off the share SDK's own status toasts for this controller.
        mController.getConfig().closeToast();

        mController.getConfig().setSsoHandler(new SinaSsoHandler());

        mController.getConfig().setSsoHandler(new TencentWBSsoHandler());

        addQQQZonePlatform();
        addWXPlatform();

        // Sets the order of the six platforms in the share panel: Sina, Tencent Weibo, WeChat,
        // WeChat Moments, QQ, QZone.
        mController.getConfig().setPlatformOrder(SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT, SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
    }

    /**
     * @功能描述 : 添加微信平台分享
     */
    private void addWXPlatform() {
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(NewMemberActivity.this, "YOUR_WX_APP_ID",
                "YOUR_WX_APP_SECRET");
        // Registers the WeChat friends handler; the second handler below is the same except
        // setToCircle(true), which targets Moments.
        wxHandler.addToSocialSDK();

        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(NewMemberActivity.this, "YOUR_WX_APP_ID",
                "YOUR_WX_APP_SECRET");
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    /**
     * @功能描述 : 添加QQ平台空间分享
     */
    private void addQQQZonePlatform() {
        // 添加QQ支持
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(NewMemberActivity.this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        // QQ and QZone each need their own handler registered, even with the same id and key.
        qqSsoHandler.addToSocialSDK();

        // 添加QQ空间的sso授权支持
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(NewMemberActivity.this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qZoneSsoHandler.addToSocialSDK();
    }

    /**
     * @功能描述 : 根据不同的平台设置不同的分享内容</br>
     */
    private void setShareContent() {
        // bling分享标题
        String shareTitle = "我在玩Bling，向你分享一组图片，点击可查看大图哦~";
        String shareContent = "我分享了来自Bling的一组图片，点击查看更多精彩哦~";

        // 1.设置新浪微博分享内容
        mController.setShareContent(shareContent);// 设置 分享的 content
        // shareImage comes from the last successful showPop lookup; each call builds a new UMImage
        // from that address.
        UMImage urlImage = new UMImage(this, shareImage);// 传入图片资源的地址
        mController.setShareMedia(urlImage);// 在分享内容的时候 添加 image 就构成了 图文分享了
        SinaShareContent sinaMedia = new SinaShareContent();
        // Sina gets the link appended straight onto the text with no separator, e.g. the content
        // sentence immediately followed by the shareUrl.
        sinaMedia.setShareContent(shareContent + shareUrl);
        sinaMedia.setTargetUrl(shareUrl);
        sinaMedia.setShareMedia(urlImage);
        mController.setShareMedia(sinaMedia);

        // 2.设置微信朋友圈分享内容
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(shareContent);
        circleMedia.setTitle(shareTitle);
        circleMedia.setShareImage(urlImage);
        circleMedia.setTargetUrl(shareUrl);
        mController.setShareMedia(circleMedia);

        // 3.设置微信好友分享内容
        WeiXinShareContent weixinContent = new WeiXinShareContent();

        weixinContent.setShareContent(shareContent);
        weixinContent.setTitle(shareTitle);
        weixinContent.setTargetUrl(shareUrl);
        weixinContent.setShareMedia(urlImage);
        mController.setShareMedia(weixinContent);

        // 4.设置QQ空间分享内容
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(shareContent);
        qzone.setTargetUrl(shareUrl);
        qzone.setTitle(shareTitle);
        qzone.setShareImage(urlImage);
        mController.setShareMedia(qzone);

        // 5.设置qq好友分享内容
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(shareContent);
        qqShareContent.setTitle(shareTitle);
        qqShareContent.setShareImage(urlImage);
        qqShareContent.setTargetUrl(shareUrl);
        mController.setShareMedia(qqShareContent);
    }
}
