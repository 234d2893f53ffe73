/*
 * Loads a server-built post page into a WebView, paging replies twenty at a time, and hosts a
 * reply bar fragment whose send button posts a reply on a worker thread. mStart and anchor decide
 * which page and floor loadPage requests; next page, a successful reply and a font change each
 * update them and call loadPage again. A favourite toggle goes to the server first and, only on
 * success, updates a SharedPreferences file named after the user id and the popup's icon. Workers
 * report back through mHandler, and each finished page load records the post in WatchPostDao.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.application.MyApplication;
import com.elveza.www.common.ConstantValue;
import com.elveza.www.dao.WatchPostDao;
import com.elveza.www.domain.CollectArticle;
import com.elveza.www.domain.ImageItem;
import com.elveza.www.engine.ForumPersonalEngine;
import com.elveza.www.engine.ForumPostEngine;
import com.elveza.www.engine.impl.ForumPersonalEngineImpl;
import com.elveza.www.engine.impl.ForumPostEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.qqkeyboard.OnSendClickListener;
import com.elveza.www.qqkeyboard.QQIconFragment;
import com.elveza.www.util.MD5Utils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.ScreenUtil;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.SharedPreferencesUtils;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.elveza.www.view.DetailMorePopWindow;
import com.elveza.www.view.FontSizeDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 帖子详情: 服务器渲染的帖子页放在WebView中, 底部是回复栏(QQIconFragment),
 * 更多菜单里有下一页、收藏、字体. 打开过的帖子记入"看过"(WatchPostDao).
 */
@SuppressLint({"SetJavaScriptEnabled", "HandlerLeak"})
public class ForumGroupPostDetailActivity extends BaseActivity implements View.OnClickListener, OnSendClickListener {
	private static final String TAG = ForumGroupPostDetailActivity.class.getSimpleName();
	// Serves as both the page size and the step of mStart, so page 3 starts at index 40.
	private static final int PAGE_LEN = 20;// 每页回复数
	// Message codes for mHandler; the negative codes carry only the server message to show.
	private static final int REPLY_SUCCESS = 1;
	private static final int REPLY_FAILED = -1;
	private static final int COLLECT_SUCCESS = 2;
	private static final int UNCOLLECT_SUCCESS = 3;
	private static final int COLLECT_FAILED = -2;

	/**
	 * 回复栏实现: 页面里点"回复某人"时填入"@用户名:"
	 */
	public interface OnReplyOrScrollListener {
		/**
		 * Implemented by QQIconFragment and called from DetailWebViewClient when a reply link is
		 * tapped.
		 */
		void replyTo(String userName);
	}

	private ImageButton mGoBack, mMore;
	private TextView mTitle;
	private WebView mWebView;
	private ProgressBar mLoading;
	private QQIconFragment mReplyBar;
	private OnReplyOrScrollListener mReplyListener;
	private DetailMorePopWindow mMorePopWindow;

	private String articleId;// 帖子id
	private String fid;// 版块id
	// Cleared on next page and set from a reply result.
	private String anchor = "";// 锚点(楼层)
	private int mStart = 0;// 当前页第一条回复的下标
	private String uid;
	// Read at start from SharedPreferences and flipped only after a successful server reply.
	private boolean isCollect;
	private WatchPostDao mPostDao;
	private ForumPostEngine mPostEngine;
	private ForumPersonalEngine mPersonalEngine;

	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.activity_forum_group_post_detail);
		mGoBack = (ImageButton) findViewById(R.id.im_goBack);
		mMore = (ImageButton) findViewById(R.id.im_more);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mLoading = (ProgressBar) findViewById(R.id.pb_loading);
		mWebView = (WebView) findViewById(R.id.wv_content);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new DetailWebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient());
		mGoBack.setOnClickListener(this);
		mMore.setOnClickListener(this);

		// 回复栏
		mReplyBar = new QQIconFragment();
		mReplyBar.setOnSendClickListener(this);
		// The same fragment object receives send clicks from here and reply targets from the page.
		mReplyListener = mReplyBar;
		// replace rather than add, so only one reply bar sits in fl_reply.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_reply, mReplyBar).commit();
	}

	@Override
	protected void initData() {
		mPostDao = new WatchPostDao(this);
		mPostEngine = new ForumPostEngineImpl();
		mPersonalEngine = new ForumPersonalEngineImpl();
		// Empty when not logged in; replying then stops with a prompt, and the page is loaded with
		// uid "0".
		uid = SharedPreferencesHelper.getString("login_user_id", "");
		Intent intent = getIntent();
		articleId = intent.getStringExtra("articleId");
		fid = intent.getStringExtra("fid");
		if (StringUtils.isBlank(fid)) {
			// Without a fid in the intent, the stored section id is used, so favourites and
			// replies still carry a section.
			fid = SharedPreferencesUtils.getSectionId(this);
		}
		if (StringUtils.isNotBlank(intent.getStringExtra("anchor"))) {
			anchor = intent.getStringExtra("anchor");
		}
		// Guests skip this, so isCollect stays false for them.
		if (StringUtils.isNotBlank(uid)) {
			// 收藏状态与DetailMorePopWindow读的一样: 以用户id命名的文件, 帖子id为键
			isCollect = getSharedPreferences(uid, Context.MODE_PRIVATE).contains(articleId);
		}
		loadPage();
	}

	/**
	 * 按当前页、字体大小与屏幕宽度加载帖子页
	 */
	private void loadPage() {
		int fontSize = SharedPreferencesUtils.getFontSize(getApplicationContext());
		// 图片显示宽度: 屏宽换算成页面像素, 减去页边距
		float density = getResources().getDisplayMetrics().density;
		// A 1080-pixel-wide screen at density 3, for example, gives 360 - 16 = 344.
		int myWidth = (int) (ScreenUtil.getResolution(this)[0] / density) - 16;
		// Each call reads the current mStart, anchor and stored font size, so callers change those
		// first and then call this to reload.
		mWebView.loadUrl(UrlUtils.getPostDetailUrl(articleId, "0", mStart, PAGE_LEN, fontSize, anchor,
				StringUtils.isBlank(uid) ? "0" : uid, myWidth));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_goBack:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.im_more:
			// A new popup is created on each tap; the favourite toggle later reports to the latest
			// one through updateCollectState.
			mMorePopWindow = new DetailMorePopWindow(this, findViewById(R.id.rl_title), this, articleId);
			mMorePopWindow.showAtLocation(mWebView, Gravity.NO_GRAVITY, 0, 0);
			break;
		case R.id.iv_nextpage:// 下一页
			mMorePopWindow.dismiss();
			// From the first page mStart goes from 0 to 20; no upper bound is checked here.
			mStart += PAGE_LEN;
			// The anchor is cleared so the new page opens at its top rather than at a floor.
			anchor = "";
			loadPage();
			break;
		case R.id.iv_collect:// 收藏/取消收藏
			collect();
			break;
		case R.id.iv_font:// 字体大小
			mMorePopWindow.dismiss();
			// Cancel does nothing; only confirm reloads, and loadPage then reads the newly stored
			// font size.
			new FontSizeDialog(this).Builder().setNegativeButton(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			}).setPositiveButton(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					loadPage();
				}
			}).show();
			break;
		default:
			break;
		}
	}

	/**
	 * 收藏状态切换: 未收藏时添加收藏, 已收藏时删除
	 */
	private void collect() {
		// Offline, it returns before any change, so isCollect and the stored state stay as they
		// were.
		if (!NetUtils.checkNetWork(getApplicationContext())) {
			PromptManager.showToast(getApplicationContext(), R.string.network_ungelivable, 1000);
			return;
		}
		ThreadManager.execute(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> map;
				// isCollect picks the request: true deletes the favourite, false adds it together
				// with the section id.
				if (isCollect) {
					map = mPersonalEngine.delCollectArticle(UrlUtils.initDelFavoriteThreads(uid, articleId));
				} else {
					map = mPersonalEngine.addFavoriteThread(UrlUtils.initAddFavoriteThread(uid, articleId, fid));
				}
				if ("1".equals(map.get("code"))) {
					// The message code is chosen from isCollect at send time, and the handler
					// derives the new state from that code.
					Message.obtain(mHandler, isCollect ? UNCOLLECT_SUCCESS : COLLECT_SUCCESS, map.get("msg")).sendToTarget();
				} else {
					Message.obtain(mHandler, COLLECT_FAILED, map.get("msg")).sendToTarget();
				}
			}
		});
	}

	/**
	 * 回复栏的发送: 回复当前帖子, 成功后清空回复栏并跳到新回复
	 */
	@Override
	public void onClickSendButton(Editable text, final HashMap<String, Object> imgs, final List<ImageItem> images) {
		if (StringUtils.isBlank(uid)) {
			PromptManager.showToast(this, "请先登录", 1000);
			return;
		}
		if (!NetUtils.checkNetWork(getApplicationContext())) {
			PromptManager.showToast(getApplicationContext(), R.string.network_ungelivable, 1000);
			return;
		}
		// The text is read here on the UI thread, before the worker starts.
		final String content = text.toString().trim();
		ThreadManager.execute(new Runnable() {
			@Override
			public void run() {
				// Seconds since the epoch; the same value goes into both the signature and the
				// date parameter.
				long date = System.currentTimeMillis() / 1000;
				// 签名与ForumReplyPostActivity相同
				String code = MD5Utils.getMD5(date + MD5Utils.getMD5("android" + MyApplication.appVersionCode
						+ "addPosts" + uid + "55BBS"));
				// The last argument is the image count, which is zero when images is null.
				Map<String, Object> map = mPostEngine.replyForumPosts(
						ConstantValue.REPLYPOSTS_URL + "&code=" + code + "&date=" + date,
						UrlUtils.initReplyPostParam(Long.valueOf(uid), fid, articleId, content,
								String.valueOf(PAGE_LEN), "", imgs), images == null ? 0 : images.size());
				if ("1".equals(map.get("code"))) {
					Message.obtain(mHandler, REPLY_SUCCESS, map).sendToTarget();
				} else {
					Message.obtain(mHandler, REPLY_FAILED, map.get("msg")).sendToTarget();
				}
			}
		});
	}

	// Runs on the main thread and is the only place that touches views and the favourites file
	// after worker results.
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REPLY_SUCCESS:
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				PromptManager.showToast(getApplicationContext(), "回复成功", 1000);
				mReplyBar.resetView();
				// 跳到新回复所在的页和楼层
				String pageNum = (String) map.get("pageNum");
				// A non-numeric or zero pageNum keeps the current mStart; pageNum "3" gives (3 -
				// 1) * 20 = 40.
				if (StringUtils.isNumeric(pageNum) && Integer.parseInt(pageNum) > 0) {
					mStart = (Integer.parseInt(pageNum) - 1) * PAGE_LEN;
				}
				// A missing anchor clears it, so the page opens at the top.
				anchor = map.get("anchor") == null ? "" : (String) map.get("anchor");
				loadPage();
				break;
			case COLLECT_SUCCESS:
			case UNCOLLECT_SUCCESS:
				// The state is taken from the message code, so it changes only after the server
				// has confirmed.
				isCollect = msg.what == COLLECT_SUCCESS;
				SharedPreferences.Editor editor = getSharedPreferences(uid, Context.MODE_PRIVATE).edit();
				if (isCollect) {
					// Key and value are both the post id; initData checks only whether the key is
					// present.
					editor.putString(articleId, articleId);
				} else {
					editor.remove(articleId);
				}
				// commit writes synchronously, so the file is updated before the toast appears.
				editor.commit();
				if (mMorePopWindow != null) {
					// The popup takes 1 for favourited and 0 for not.
					mMorePopWindow.updateCollectState(isCollect ? 1 : 0);
				}
				PromptManager.showToast(getApplicationContext(), isCollect ? "收藏成功" : "取消收藏", 1000);
				break;
			case REPLY_FAILED:
			case COLLECT_FAILED:
				// A blank or missing message shows nothing.
				if (StringUtils.isNotBlank((String) msg.obj)) {
					PromptManager.showToast(getApplicationContext(), (String) msg.obj, 1000);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 页面中的伪链接: 回复某人、个人中心、广告; 其余在内置浏览器中打开
	 */
	private class DetailWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// For reply links, the user name is the text after the first "=" up to the next "&".
			if (url.startsWith("http://reply")) {
				mReplyListener.replyTo(url.substring(url.indexOf("=") + 1).split("&")[0]);
			} else if (url.startsWith("http://gousercenter")) {
				Intent intent = new Intent(getApplicationContext(), ForumOtherPersonalActivity.class);
				intent.putExtra("otherUid", url.substring(url.indexOf("=") + 1));
				startActivity(intent);
			} else {
				Intent intent = new Intent(ForumGroupPostDetailActivity.this, InnerBrowserActivity.class);
				// Ad links are matched case-insensitively and open the address after the first
				// "="; any other link opens unchanged.
				intent.putExtra("url", url.toLowerCase().startsWith("http://gotoad")
						? url.substring(url.indexOf("=") + 1) : url);
				startActivity(intent);
			}
			// Returning true in every case keeps the WebView itself on the post page.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mLoading.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mLoading.setVisibility(View.GONE);
			// Titles starting with "http" are skipped, so an address reported as the title is not
			// copied into the bar.
			if (StringUtils.isNotBlank(view.getTitle()) && !view.getTitle().startsWith("http")) {
				mTitle.setText(view.getTitle());
			}
			// 记入看过的帖子, 已有则换成新的一条(排到最前)
			if (articleId != null) {
				CollectArticle article = new CollectArticle();
				article.setArticleId(articleId);
				article.setTitle(mTitle.getText().toString());
				article.setSectionId(fid);
				article.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
				// A false insert is treated as the post already being stored: the old row is
				// removed and this one is inserted with the new title and date.
				if (!mPostDao.insert(article)) {
					mPostDao.delete(articleId);
					mPostDao.insert(article);
				}
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// The failed load is stopped before the bundled error page from assets is shown.
			view.stopLoading();
			view.loadUrl("file:///android_asset/loading_error.html");
		}
	}

	/**
	 * 返回键: 收藏页、看过页按RESULT_OK刷新列表
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
