/*
 * Shows an event page in a WebView, loaded from an address built from the event id in the
 * launching intent, and turns the special links tapped inside the page into native screens: post
 * details, a user's profile, the reply screen or an in-app browser. initData reads the intent
 * extras, registers a receiver that closes the screen on the "From_Activity" broadcast, and starts
 * loading; onDestroy unregisters that receiver. After each page finishes, the client runs page
 * scripts and, one second later, records articleId through WatchPostDao. The isGoPostDetail flag
 * allows one post-detail screen to open per resume of this activity.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.www.R;
import com.elveza.www.dao.WatchPostDao;
import com.elveza.www.domain.CollectArticle;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.SharedPreferencesUtils;
import com.elveza.www.util.UrlUtils;
import com.elveza.www.view.dialog.PerfectDialog;
import com.umeng.analytics.MobclickAgent;

import org.apache.commons.lang3.StringUtils;

@SuppressLint("SetJavaScriptEnabled")
public class ForumPostsEventsNoForumActivity extends BaseActivity
        implements View.OnClickListener, View.OnTouchListener {
    private static final String TAG = ForumPostsEventsNoForumActivity.class
            .getSimpleName();
    /**
     * Message codes read by mHandler; SHOW_PICTURE is accepted there but takes no action.
     */
    protected static final int REPLY_SUCCESS = 1;
    protected static final int REPLY_FAILED = -1;
    protected static final int SHOW_PICTURE = 3;

    // 返回按钮,标题
    private ImageView back;
    private TextView title;

    private WebView mWebView;
    private WebSettings mSetting;
    private ProgressBar mLoading;
    // 是否允许跳转到帖子详情
    private boolean isGoPostDetail;
    // 标识网址中的Aid
    private String eventID;
    // 标题内容
    private String titleContent;
    /**
     * Stays 0 unless the intent carries an "isPush" string; the back button returns RESULT_OK only
     * while it is 0.
     */
    private int isPush = 0;
    private BroadcastReceiver mBroadcastReceiver;
    private Boolean isCanShowPic = true;
    /**
     * Copied from the int extra "date" only when that is zero or more, so it stays 0 when the
     * extra is absent. Two-part reply links open the reply screen only while it is above zero.
     */
    private int isClosed;
    /**
     * Result of the latest WatchPostDao insert in the delayed runnable.
     */
    private boolean isWatch;
    private WatchPostDao mPostDao;
    private String articleId;

    /**
     * The default eventID is used when the intent has no "aId" extra. isGoPostDetail starts true
     * so the first post link can open.
     */
    public ForumPostsEventsNoForumActivity() {
        super();
        //设置默认参数
        eventID = "67";

        isGoPostDetail = true;
    }

    /**
     * 视图
     */
    @SuppressLint({"SetJavaScriptEnabled", "ShowToast"})
    @Override
    protected void initView() {
        super.setTag(TAG);
        setContentView(R.layout.forum_posts_event_no_forum_details);
        initUIViews();
    }

    /**
     * 初始化控件
     */
    private void initUIViews() {
        title = (TextView) findViewById(R.id.event_details_title_content);
        back = (ImageView) findViewById(R.id.event_details_title_back);
        mLoading = (ProgressBar) findViewById(R.id.event_detail_pb_loading);

        // JavaScript must be on for the javascript: calls made in onPageFinished.
        mWebView = (WebView) findViewById(R.id.event_details_webview);
        mWebView.setFocusable(true);
        mWebView.requestFocus();
        mSetting = mWebView.getSettings();
        mSetting.setJavaScriptEnabled(true);

        // 返回点击事件
        back.setOnClickListener(this);
        // WebView触摸监听
        mWebView.setOnTouchListener(this);
    }

    /**
     * 数据
     */
    @Override
    protected void initData() {
        // Created before the page loads, because the delayed runnable started after each page
        // finishes writes through it.
        mPostDao = new WatchPostDao(this);
        // 广播接收,关闭窗口
        mBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                ForumPostsEventsNoForumActivity.this.finish();
            }
        };
        IntentFilter intentFilter = new IntentFilter("From_Activity");
        registerReceiver(mBroadcastReceiver, intentFilter);
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getStringExtra("aId") != null) {
                eventID = intent.getStringExtra("aId");
            }
            // A missing extra gives the default -1, which fails the >= 0 test and leaves isClosed
            // at 0.
            if (intent.getIntExtra("date", -1) >= 0) {
                isClosed = intent.getIntExtra("date", -1);
            }

            // isNotBlank skips null, empty and whitespace-only titles. The label shows the trimmed
            // text, but the untrimmed value is kept and passed to the reply screen.
            if (StringUtils.isNotBlank(intent.getStringExtra("title"))) {
                titleContent = intent.getStringExtra("title");
                title.setText(titleContent.trim());
            }
            if (intent.getStringExtra("articleId") != null) {
                articleId = intent.getStringExtra("articleId");
            }
            if (intent.getStringExtra("isPush") != null) {
                // Integer.valueOf throws NumberFormatException if the extra is not a whole number.
                isPush = Integer.valueOf(intent.getStringExtra("isPush"));
            }
        }
        // 动态传递地址值进行加载
        String url = UrlUtils.initPostEventsNOForumDetailsUrl(eventID);
        // 加载子帖地址
        mWebView.loadUrl(url);
        // Without DetailWebViewClient, tapped links would not pass through
        // shouldOverrideUrlLoading and would not be routed to native screens.
        mWebView.setWebViewClient(new DetailWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());

    }

    @Override
    protected void onDestroy() {
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.event_details_title_back: {
                // When checkOpenState reports true, a non-push launch returns RESULT_OK to the
                // caller. Otherwise an analytics event is logged and MainActivity is started
                // before this screen finishes.
                if (SharedPreferencesUtils.checkOpenState(this)) {
                    if (isPush == 0) {
                        setResult(Activity.RESULT_OK);
                    }
                } else {
                    MobclickAgent.onEvent(this, "PushOpenApplication");
                    Intent intent = new Intent(this, MainActivity.class);
                    this.startActivity(intent);
                }
                finish();
            }
            break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the WebView still scrolls and handles
        // taps itself.
        return false;
    }

    private class DetailWebViewClient extends WebViewClient {

        @SuppressLint("DefaultLocale")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.toLowerCase().startsWith("http://threaddetail")) {
                // 跳转到指定帖子
                if (isGoPostDetail) {
                    // The flag is cleared before the detail screen starts, so a second tap opens
                    // nothing more until onResume sets it again.
                    isGoPostDetail = false;
                    String tid = url.substring(url.indexOf("=") + 1, url.length());
                    Intent intent = new Intent(getApplicationContext(), ForumGroupPostDetailActivity.class);
                    intent.putExtra("articleId", tid);
                    intent.putExtra("fromEvent", "1");
                    startActivity(intent);
                }
            } else if (url.startsWith("http://gousercenter")) {
                // 跳转到个人中心
                Intent intent = new Intent(getApplicationContext(), ForumOtherPersonalActivity.class);
                String otherUid = url.substring(url.indexOf("=") + 1,
                        url.length());
                intent.putExtra("otherUid", otherUid);
                startActivity(intent);
                ForumPostsEventsNoForumActivity.this.overridePendingTransition(R.anim.activity_in_right, R.anim.activity_out_left);
            } else if (url.startsWith("http://reply")) {
                // 跳转到回帖
                Intent intent = new Intent(getApplicationContext(),
                        ForumReplyPostActivity.class);
                String content = url
                        .substring(url.indexOf("=") + 1, url.length());
                String[] subStr = content.split("&");
                if (subStr != null) {
                    if (subStr.length > 2) {
                        String userName = subStr[0];
                        String tid = subStr[1].substring(subStr[1].indexOf("=") + 1,
                                subStr[1].length());
                        String fid = subStr[2].substring(subStr[2].indexOf("=") + 1,
                                subStr[2].length());
                        intent.putExtra("userName", userName);
                        intent.putExtra("fid", fid);
                        intent.putExtra("tid", tid);
                        // 站队处理Title
                        if (titleContent != null) {
                            intent.putExtra("titleContent", titleContent);
                        }
                        intent.putExtra("isEvents", "1");
                        startActivity(intent);
                    } else {
                        if (isClosed > 0) {
                            String tid = subStr[0];
                            String fid = subStr[1].substring(subStr[1].indexOf("=") + 1,
                                    subStr[1].length());
                            intent.putExtra("fid", fid);
                            intent.putExtra("tid", tid);
                            intent.putExtra("aid", eventID);
                            // 站队处理Title
                            if (titleContent != null) {
                                intent.putExtra("titleContent", titleContent);
                            }
                            intent.putExtra("isEvents", "1");
                            startActivity(intent);
                        } else {
                            // Toast duration 0 is Toast.LENGTH_SHORT.
                            Toast.makeText(ForumPostsEventsNoForumActivity.this, "抱歉！此活动已结束！", 0).show();
                        }
                    }
                }
            } else {

                // Links with this prefix are ignored; the true returned below keeps the WebView on
                // the current page.
                if (url.startsWith("http://iphonem.55bbs.com")) {
                    // 首页链接不做处理
                } else if (url.toLowerCase().startsWith("http://gotoad")) {
                    // Logs an analytics event, then opens the address that follows the first '='
                    // in the in-app browser.
                    MobclickAgent.onEvent(ForumPostsEventsNoForumActivity.this,
                            "PostToAd");
                    String advertisement_URL = url.substring(
                            url.indexOf("=") + 1, url.length());
                    Intent intent = new Intent(ForumPostsEventsNoForumActivity.this,
                            InnerBrowserActivity.class);
                    intent.putExtra("url", advertisement_URL);
                    ForumPostsEventsNoForumActivity.this.startActivity(intent);
                } else if (url.startsWith("http://lib.wap.55bbs.com/?function=bbsThreads")) {
                    // Thread-list pages are loaded in this same WebView rather than a new screen.
                    view.loadUrl(url);
                } else {
                    // 其余在内置浏览器中打开
                    Intent intent = new Intent(ForumPostsEventsNoForumActivity.this,
                            InnerBrowserActivity.class);
                    intent.putExtra("url", url);
                    ForumPostsEventsNoForumActivity.this.startActivity(intent);
                    // This screen closes after handing the link to the in-app browser.
                    finish();
                }
            }
            // Returning true in every case stops the WebView from following links by itself; pages
            // change only through the explicit loadUrl calls.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mLoading.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mLoading.setVisibility(View.GONE);
            // 是否自动加载
            if (SharedPreferencesUtils.checkAutoLoading(getApplicationContext())) {
                // lazyLoad runs only when the auto-loading setting is on. The next call passes the
                // html element's markup to a JavaScript object named android55, and goToAnchor is
                // then called on the page.
                view.loadUrl("javascript:lazyLoad()");
            }
            view.loadUrl("javascript:window.android55.getHTML(document.getElementsByTagName('html')[0].innerHTML)");
            view.loadUrl("javascript:goToAnchor()");
            // Runs on the main thread 1000 ms after the page finishes. If insert returns false,
            // the row is deleted and inserted again, so the entry is replaced. Nothing is recorded
            // when no articleId extra was given.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (articleId != null) {
                        CollectArticle article = new CollectArticle();
                        article.setArticleId(articleId);
                        isWatch = mPostDao.insert(article);
                        if (isWatch == false) {
                            mPostDao.delete(article.getArticleId());
                            mPostDao.insert(article);
                        }
                    }
                }
            }, 1000);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            view.stopLoading();
            // Any load error replaces the page with the error page bundled in the app assets.
            view.loadUrl("file:///android_asset/loading_error.html");
        }

    }

    /**
     * 返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key also returns RESULT_OK and finishes, then still passes the event on to
            // the base class.
            setResult(Activity.RESULT_OK);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The text passed in is parsed as a Uri and opened with ACTION_VIEW. If starting that activity
     * throws, the stack trace is printed, and the dialog is dismissed in finally either way.
     */
    private void showMailboxVerification(final String email) {
        new PerfectDialog(this, 3)
                .setTitleText("邮箱未认证,无法发布信息")
                .setCancelText("随便去看看").setConfirmText("马上去认证").showCancelButton(
                true).setCancelClickListener(
                new PerfectDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(PerfectDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }

                }).setConfirmClickListener(
                new PerfectDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(PerfectDialog sweetAlertDialog) {
                        Uri uri = Uri.parse(email);
                        Intent intent = new Intent(
                                Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            sweetAlertDialog.dismiss();
                        }
                    }
                }).show();

    }

    /**
     * REPLY_SUCCESS shows msg.obj as a toast and reloads the page. REPLY_FAILED passes non-blank
     * msg.obj to the verification dialog as its address. If PromptManager cannot be loaded, a
     * plain Toast is shown instead.
     */
    private Handler mHandler = new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SHOW_PICTURE:
                    break;
                case REPLY_SUCCESS:
                    if (StringUtils.isNotBlank((String) msg.obj)) {
                        try {
                            PromptManager.showToast(ForumPostsEventsNoForumActivity.this,
                                    (String) msg.obj, 1000);
                        } catch (NoClassDefFoundError e) {
                            Toast.makeText(ForumPostsEventsNoForumActivity.this, (String) msg.obj,
                                    0).show();
                        }
                    }
                    mWebView.reload();
                    break;
                case REPLY_FAILED:
                    // 错误信息反馈，如邮箱未认证，显示警告框，跳转至邮箱验证
                    if (StringUtils.isNotBlank((String) msg.obj)) {
                        showMailboxVerification((String) msg.obj);
                    }
                    break;
            }
        }
    };

    /*
     * 重新显示时按自动加载设置刷新页面
     */
    @Override
    protected void onRestart() {
        // On returning to this screen, the page reloads only when the auto-loading setting is on.
        if (SharedPreferencesUtils.checkAutoLoading(getApplicationContext())) {
            mWebView.reload();
        }
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms post-detail navigation each time the screen comes back, e.g. after a detail
        // screen opened from here closes.
        isGoPostDetail = true;
    }

}
