/*
 * Shows a splash screen that may show an advertisement image chosen for the screen resolution,
 * then opens either the guide or the main screen. initView picks the ad size and wires the skip
 * button; initData fetches the ad on a background thread and schedules the switch after
 * SPLASH_TIME. View changes from the fetch are posted back to the views so they run on the main
 * thread. passAD tells the timed switch that the skip button has already switched, so the next
 * screen is not opened twice.
 */
package com.elveza.www.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.elveza.www.R;
import com.elveza.www.engine.AdvertisementEngine;
import com.elveza.www.engine.impl.AdvertisementEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.listener.AnimateFirstDisplayListener;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.ScreenUtil;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class SplashActivity extends BaseActivity {
	private static final String TAG = SplashActivity.class.getSimpleName();
	protected static final int SUCCESS = 0;
	
	
	private final static int SMALL_WIDTH = 320;
	private final static int SMALL_HEIGHT = 480;

	private final static int MIDDLE_WIDTH = 480;
	private final static int MIDDLE_HEIGHT = 800;

	private final static int HIGH_WIDTH = 540;
	private final static int HIGH_HEIGHT = 960;

	private final static int XHIGH_WIDTH = 720;
	private final static int XHIGH_HEIGHT = 1280;

	private final static int XXHIGH_WIDTH = 1080;
	private final static int XXHIGH_HEIGHT = 1920;
	
	private final static int XXHIGH_WIDTH2 = 1080;
	private final static int XXHIGH_HEIGHT2 = 1800;
	
	private final static int XXHIGH_HEIGHT3 = 1750;
	
	
	private static final int SPLASH_TIME = 4200; // 广告显示时间

	private ImageView mImageView, mLogo;
	private boolean passAD;
	private Button skipBtn;

	private AdvertisementEngine mEngine;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options;

	private int screenWidth, screenHeight;
	
	/**
	 * Kept only when the screen is smaller than 320x480 in either dimension, since every branch
	 * below replaces it.
	 */
	private String startAdSize = "720*1280";

	@Override
	protected void initView() {
		super.setTag(TAG);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.setSessionContinueMillis(1000 * 60);
		MobclickAgent.updateOnlineConfig(this);
		setContentView(R.layout.activity_forum_splash);
		screenWidth = ScreenUtil.getResolution(this)[0];
		screenHeight = ScreenUtil.getResolution(this)[1];

		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
		
		// Branches are checked from largest to smallest, and the first one whose width and height
		// are both met wins. Example: 1080x1776 fails 1920 and 1800 but meets 1750, giving
		// "1080x1800"; 1440x2560 takes the first branch.
		if (screenWidth >= XXHIGH_WIDTH && screenHeight >= XXHIGH_HEIGHT) {
			startAdSize = "1080x1920";
		} else if (screenWidth >= XXHIGH_WIDTH2 && screenHeight >= XXHIGH_HEIGHT2) {
			startAdSize = "1080x1800";
		} else if (screenWidth >= XXHIGH_WIDTH2 && screenHeight >= XXHIGH_HEIGHT3) {
			startAdSize = "1080x1800";
		} else if (screenWidth >= XHIGH_WIDTH && screenHeight >= XHIGH_HEIGHT) {
			startAdSize = "720x1280";
		} else if (screenWidth >= HIGH_WIDTH && screenHeight >= HIGH_HEIGHT) {
			startAdSize = "540x960";
		} else if (screenWidth >= MIDDLE_WIDTH && screenHeight >= MIDDLE_HEIGHT) {
			startAdSize = "480x800";
		} else if (screenWidth >= SMALL_WIDTH && screenHeight >= SMALL_HEIGHT) {
			startAdSize = "320x480";
		}
		
		mImageView = (ImageView) findViewById(R.id.iv_adv);
		mLogo = (ImageView) findViewById(R.id.iv_logo);
		skipBtn = (Button) findViewById(R.id.skip_btn);
		skipBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				passAD = true;
				loadMainUI();
			}
		});
	}

	@Override
	protected void initData() {
		mEngine = new AdvertisementEngineImpl();
		showAdvertisement();
		// After SPLASH_TIME (4200 ms) the next screen opens unless the skip button has already
		// done so.
		mImageView.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!passAD) {
					loadMainUI();
				}
			}
		}, SPLASH_TIME);
	}

	/**
	 * Empty on purpose: the back key is ignored while the splash is shown.
	 */
	@Override
	public void onBackPressed() {

	}

	private void showAdvertisement() {
		// Without a network only a toast is shown, and the timed switch still happens.
		if (NetUtils.checkNetWork(getApplicationContext())) {
			ThreadManager.execute(new Runnable() {
				@Override
				public void run() {
					Map<String, String> map = mEngine
							.getAdvertisment(UrlUtils
									.initAdvUrl(startAdSize));

					String code = map.get("code");
					final String adImageUrl = map.get("adImageUrl");
					final String fullScreen = map.get("fullScreen");

					// A null code or anything other than "1" shows no ad.
					if (code != null && "1".equals(code)) {
						if("1".equals(fullScreen)){
							// A full-screen ad waits 2200 ms before it fills the screen with
							// FIT_XY, and the logo is hidden 300 ms after that. Both fall within
							// the 4200 ms splash time.
							mImageView.postDelayed(new Runnable() {

								@Override
								public void run() {
									mImageView.setLayoutParams(new RelativeLayout.LayoutParams(
											LayoutParams.MATCH_PARENT,
											LayoutParams.MATCH_PARENT));
									mImageView.setScaleType(ScaleType.FIT_XY);
									mLogo.postDelayed(new Runnable() {

										@Override
										public void run() {
											mLogo.setVisibility(View.GONE);
										}
									}, 300);

									ImageLoader.getInstance().displayImage(
											adImageUrl, mImageView, options,
											animateFirstListener);
								}
							}, 2200);
						}else{
							// A non-full-screen ad runs on the next main-thread pass, spans the
							// width from the top down to the logo, and leaves the logo visible.
							mImageView.post(new Runnable() {
								
								@Override
								public void run() {
									RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
											LayoutParams.WRAP_CONTENT);
									lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
									lp.addRule(RelativeLayout.ABOVE,R.id.iv_logo);
									
									mImageView.setLayoutParams(lp);
									
									mImageView.setScaleType(ScaleType.FIT_XY);

									ImageLoader.getInstance().displayImage(
											adImageUrl, mImageView, options,
											animateFirstListener);
								}
							});
						}
					}
				}
			});
		} else {
			PromptManager.showToast(getApplicationContext(), R.string.network_ungelivable, 1000);
		}
	}

	/**
	 * 加载主界面
	 */
	private void loadMainUI() {
		Intent intent = null;
		// With no stored flag the default true applies, so a first launch goes to GuideActivity.
		// finish removes the splash from the back stack.
		if (SharedPreferencesHelper.getBoolean("app_is_first_launch", true)) {
			intent = new Intent(getApplicationContext(), GuideActivity.class);
		} else {
			intent = new Intent(getApplicationContext(), MainActivity.class);
		}
		startActivity(intent);
		finish();
	}
}
