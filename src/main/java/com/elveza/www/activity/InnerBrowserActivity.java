/*
 * Shows a web page inside the app in a WebView, with back, forward and refresh buttons and a
 * loading spinner, taking the address from the "url" extra. When a page fails to load, a bundled
 * error page replaces it and the failed address is remembered. That error page can reload the
 * address through the JavaScript bridge named "android55". A non-blank page title becomes the
 * screen title. When the screen is opened with "isPush" set to 1, going back starts MainActivity
 * before closing.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.util.SharedPreferencesHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * 应用内浏览器界面
 *
 */
public class InnerBrowserActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = InnerBrowserActivity.class.getSimpleName();
	/**
	 * 1 when the "isPush" extra marks the screen as opened from a push; any other value just
	 * closes the screen on back.
	 */
	private int isPush = 0;
	private ImageButton mPrevious, mNext, mRefresh;
	private WebView mContent;
	private WebSettings mSetting;
	private ProgressBar mLoading;
	/**
	 * Address of the last page that failed to load; onReceivedError sets it and the bridge's
	 * reloading() loads it again.
	 */
	private String failUrl;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.activity_inner_browser);

		findViewById(R.id.iv_GoBack).setOnClickListener(this);
		titleTV = (TextView) findViewById(R.id.tv_Title);

		mPrevious = (ImageButton) findViewById(R.id.im_previous);
		mNext = (ImageButton) findViewById(R.id.im_next);
		mRefresh = (ImageButton) findViewById(R.id.im_refresh);
		mContent = (WebView) findViewById(R.id.wv_content);

		mLoading = (ProgressBar) findViewById(R.id.pb_loading);

		mSetting = mContent.getSettings();

		mSetting.setJavaScriptEnabled(true);
		mContent.addJavascriptInterface(new JsObject(), "android55");
		mContent.setWebViewClient(new InnerWebViewClient());
		mContent.setWebChromeClient(new InnerWebChromeClient());

		mPrevious.setOnClickListener(this);
		mNext.setOnClickListener(this);
		mRefresh.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		Bundle bundle = getIntent().getExtras();
		if (null == bundle) {
			return;
		}
		Set<String> keySets = bundle.keySet();
		for (String key : keySets) {
			// Every extra is read as a string; keys other than "url" and "isPush" are ignored.
			String value = bundle.getString(key);
			if ("url".equals(key)) {
				mContent.loadUrl(value);
			}
			if ("isPush".equals(key)) {
				this.isPush = Integer.valueOf(value);
			}
		}
	}

	@Override
	public void onPause() {
		// Pauses the WebView's work before the activity itself pauses; onResume resumes the two in
		// the reverse order.
		mContent.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mContent.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_GoBack:
				if (isPush == 1) {
					// The analytics event is logged only when the "app_has_open" preference is
					// false; a missing preference counts as true and logs nothing.
					if (!SharedPreferencesHelper.getBoolean("app_has_open", true))
						MobclickAgent.onEvent(this, "PushOpenApplication");
					Intent intent = new Intent(this, MainActivity.class);
					startActivity(intent);
				}
				finish();
				break;
			case R.id.im_previous:
				if (mContent.canGoBack()) {
					mContent.goBack();
				}
				break;
			case R.id.im_next:
				if (mContent.canGoForward()) {
					mContent.goForward();
				}
				break;
			case R.id.im_refresh:
				mContent.reload();
				break;
		}
	}

	private class JsObject {
		@SuppressWarnings("unused")
		@JavascriptInterface
		public void reloading() {
			// Bridge methods are called off the UI thread, so the reload is posted to the
			// WebView's own thread.
			mContent.post(new Runnable() {
				@Override
				public void run() {
					mContent.loadUrl(failUrl);
				}
			});
		}
	}

	private class InnerWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mLoading.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mLoading.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			view.stopLoading();
			failUrl = failingUrl;
			// Stops the failing load first, then shows the local error page in its place.
			view.loadUrl("file:///android_asset/loading_error.html");
		}
	}

	private class InnerWebChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			if (StringUtils.isNotBlank(title)) {
				setActivityTitle(title);
			}
		}
	}
}
