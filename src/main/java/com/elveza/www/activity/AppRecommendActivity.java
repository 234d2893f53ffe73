/*
 * Shows the page at ConstantValue.APPRECOMMEND_URL in a WebView, with a spinner visible while each
 * page loads. Links ending in ".apk" are handed to the system through an ACTION_VIEW intent, and
 * every other link loads inside the same WebView.
 */
package com.elveza.www.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.elveza.www.R;
import com.elveza.www.common.ConstantValue;

public class AppRecommendActivity extends BaseActivity implements OnClickListener{
	private static final String TAG = AppRecommendActivity.class.getSimpleName();
	
	private ImageButton mGoBack;
	private WebView mWebView;//加载推荐的网页
	private MyWebViewClient webViewClient;
	private ProgressBar mLoading;

	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.forum_setting_app_recommend);
		
		mGoBack = (ImageButton) findViewById(R.id.im_goBack);
		mWebView = (WebView) findViewById(R.id.wv_recommend);
		mLoading = (ProgressBar) findViewById(R.id.app_loading);
		
		mGoBack.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mWebView.loadUrl(ConstantValue.APPRECOMMEND_URL);
		//设置网页在当前web里面展示，不用默认浏览器展示
		webViewClient = new MyWebViewClient();
		mWebView.setWebViewClient(webViewClient);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_goBack:
			finish();
			break;

		default:
			break;
		}
	}
	
	private class MyWebViewClient extends WebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean isApk = false;
			// Returning true stops the WebView from loading the .apk link itself. Returning false
			// lets it navigate in place, so a plain ".html" link stays on this screen.
			if(url.endsWith(".apk")){//允许下载apk
				isApk = true;
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
			    startActivity(intent);
			}
			return isApk;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The progress bar follows each navigation: it is shown when a page starts and hidden
			// when it finishes.
			mLoading.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mLoading.setVisibility(View.GONE);
		}
	}
	
}
