/*
 * Shows a web page whose address arrives as the url intent extra, in a WebView with JavaScript
 * enabled and with links kept inside the same view.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elveza.www.R;
import com.elveza.www.util.TextUtil;

/**
 * 视频播放界面
 */
public class VideoDetailActivity extends BaseActivity {
	private WebView webview;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView() {
		setContentView(R.layout.activity_video_detail);
		setHeaderTitle(R.string.video);
		webview = (WebView) findViewById(R.id.webView);
		// 链接在当前WebView中打开
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading keeps navigation here instead of handing the
				// address to another app.
				webview.loadUrl(url);
				// 加载新的url
				return true;
			}
		});
		// 支持Js
		WebSettings webSetting = webview.getSettings();
		webSetting.setUseWideViewPort(true);
		webSetting.setJavaScriptEnabled(true);
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
	}

	@Override
	protected void initData() {
		String url = (String) getIntent().getSerializableExtra("url");
		// A missing or empty url leaves the WebView blank.
		if (!TextUtil.isEmpty(url)) {
			webview.loadUrl(url);
		}
	}
	
	@Override
	public void onPause() {
		// Reloads the current page each time the activity pauses, so on return it starts over.
		webview.reload();
		super.onPause();
	}
}
