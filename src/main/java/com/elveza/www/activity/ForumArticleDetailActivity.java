/*
 * Shows one forum article in a WebView, loading a URL built from the article id passed in the
 * intent and the saved font size. When a page finishes loading, injected script sends the page's
 * HTML back through the JsObject bridge, and parseHtml pulls the summary, image URL and share
 * title from it. The collect button needs those three values and the article id before it can save
 * a favourite. On a load error, the failing URL is kept and a bundled error page is shown; that
 * page can call reloading to retry. initData uses mTitle and mWebView, so initView has to run
 * first.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.dao.CollectArticleDao;
import com.elveza.www.domain.CollectInformation;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.SharedPreferencesUtils;
import com.elveza.www.util.UrlUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Set;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * 论坛文章详情
 */
@SuppressLint("SetJavaScriptEnabled")
public class ForumArticleDetailActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = ForumArticleDetailActivity.class.getSimpleName();
	/**
	 * JsObject is exposed to page script under this name. onPageFinished calls it through the
	 * literal window.android55, so both must change together.
	 */
	private static final String FUCNAME = "android55";// js方法名称

	private String title;//板块标题
	private String articleId;//文章id
	private TextView mTitle;//标题
	private boolean isCollect;//是否已经收藏
	private String failUrl;//加载失败网址
	/**
	 * Read from a string extra, so a push intent must send it as text such as "1".
	 */
	private int isPush = 0;//是否是接收推送进入(0->否；1->是)

	private String subContent;//简介
	private String imgUrl;//图片网址
	private String subTitle;//大标题
	private WebView mWebView;//加载界面
	private ProgressBar mLoading;//进度
	private CollectArticleDao mArticleDao;//数据库操作类
	private ImageButton mGoBack,mCollect;//返回和收藏按钮
	private int mFontSize;// 接收字体大小

	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.forum_article_detail);
		//导航条
		mGoBack = (ImageButton) findViewById(R.id.im_goBack);
		mCollect = (ImageButton) findViewById(R.id.im_collect);
		//文章详情的webView
		mWebView = (WebView) findViewById(R.id.wv_article_detail);
		//标题
		mTitle = (TextView) findViewById(R.id.tv_title);
		//进度条
		mLoading = (ProgressBar) findViewById(R.id.pb_loading);
		// 第2步：获得WebView的WebSettings对象
		android.webkit.WebSettings webSettings = mWebView.getSettings();
		mWebView.setFocusable(true);
		mWebView.requestFocus();
		// 第3步：设置js可用
		webSettings.setJavaScriptEnabled(true);
		// 第4步：将js方法添加到Webview中
		mWebView.addJavascriptInterface(new JsObject(), FUCNAME);
		// 第5步：设置webview的交互对象
		mWebView.setWebViewClient(new ArticleWebViewClient());
		//点击事件
		mGoBack.setOnClickListener(this);
		mCollect.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		//初始数据库操作
		mArticleDao = new CollectArticleDao(this);
		//默认标题
		title = "资讯";
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			Set<String> keySet = bundle.keySet();
			// Every extra is read with getString. A non-string value comes back null, and a null
			// or non-numeric isPush makes Integer.valueOf throw. Without an articleId extra,
			// articleId stays null, and collecting always fails with the error toast.
			for (String key : keySet) {
				String value = bundle.getString(key);
				if ("articleId".equals(key)) {
					articleId = value;//文章id
				} else if ("title".equals(key)) {
					title = value;//新闻标题
				}else if("isPush".equals(key)){
					isPush = Integer.valueOf(value);
				}
			}
		}
		//获取从设置中得到的字体大小
		mFontSize = SharedPreferencesUtils.getFontSize(getApplicationContext());
		//设置页面标题
		mTitle.setText(title);
		//加载新闻内容
		mWebView.loadUrl(UrlUtils.initArticleDetailUrl(articleId,mFontSize));
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.im_goBack:
				// Both branches end in finish(). When checkOpenState is true, RESULT_OK is set
				// only if the page was not opened from a push. Otherwise MainActivity is started
				// so that closing this page does not leave the app with nothing open.
				if(SharedPreferencesUtils.checkOpenState(this)){
					if(isPush == 0){
						setResult(RESULT_OK);
					}
				}else{
					//跳转到app主界面
					MobclickAgent.onEvent(this, "PushOpenApplication");
					Intent intent = new Intent(this,MainActivity.class);
					startActivity(intent);
				}
				
				finish();
				break;
			case R.id.im_collect:
				if (articleId == null || imgUrl == null || subContent == null
						|| subTitle == null) {
					PromptManager.showToast(this, "收藏失败", 1000);
					break;
				}
				CollectInformation article = new CollectInformation(imgUrl,
						subTitle, subContent, articleId);
				// The insert result decides the toggle. True means newly collected. False is taken
				// to mean it is already stored, so the record is deleted and the button acts as
				// un-collect.
				isCollect = mArticleDao.insert(article);
				if (isCollect) {
					PromptManager.showToast(this, "收藏成功", 1000);
				} else {
					mArticleDao.delete(article.getArticleId());
					PromptManager.showToast(this, "取消收藏", 1000);
				}
				break;
		}
	}

	/**
	 * 返回键的监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets RESULT_OK and finishes, then still passes the key to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 解析html网页，获取简介、图片网址和分享标题
	 * @param html
	 */
	public void parseHtml(String html) {
		Document doc = Jsoup.parse(html);
		Element shareNode = doc.getElementById("getShare");
		Element cacheNode = doc.getElementById("getCache");
		// If a node is missing, its fields keep their previous values, which are null until a page
		// containing it has loaded.
		if (cacheNode != null) {
			subContent = cacheNode.attr("data-subcontent");
			imgUrl = cacheNode.attr("data-imgurl");
		}
		if (shareNode != null) {
			subTitle = shareNode.attr("data-sharetitle");
		}
	}

	class JsObject {
		/**
		 * js方法：重新加载失败的网址
		 */
		@JavascriptInterface
		public void reloading() {
			// Bridge methods are not called on the UI thread, and WebView calls must run there, so
			// the reload is posted to the view.
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl(failUrl);
				}
			});
		}
		
		@JavascriptInterface
		public void getHTML(String str) {
			// innerHTML leaves out the html tag itself, so it is wrapped again before Jsoup parses
			// it.
			parseHtml("<html>" + str + "</html>");
		}
	}
	
	/**
	 * webView设置
	 *
	 */
	private class ArticleWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			//点击广告连接
			if (url.toLowerCase().startsWith("http://gotoad")) {
				MobclickAgent.onEvent(ForumArticleDetailActivity.this, "ArticleToAd");
				String advertisement_URL = url.substring(url.indexOf("=")+1,url.length());
				Intent intent = new Intent(ForumArticleDetailActivity.this,InnerBrowserActivity.class);
				intent.putExtra("url", advertisement_URL);//将广告网址传给广告浏览器
				startActivity(intent);
			}
			// Returning true for every URL keeps all link clicks inside this handler, so the
			// WebView never navigates away from the article.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mLoading.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mLoading.setVisibility(View.GONE);
			if (SharedPreferencesUtils
					.checkAutoLoading(getApplicationContext())) {
				// lazyLoad is only triggered when the auto-loading setting is on.
				mWebView.loadUrl("javascript:lazyLoad()");
			}
			view.loadUrl("javascript:window.android55.getHTML(document.getElementsByTagName('html')[0].innerHTML)");
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			view.stopLoading();
			// failUrl is saved before the error page replaces the content, because reloading reads
			// it later to retry.
			ForumArticleDetailActivity.this.failUrl = failingUrl;
			view.loadUrl("file:///android_asset/loading_error.html");
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

}
