/*
 * Shows the app version, read through AppUtils, in the about-us layout; the back arrow just closes
 * the screen.
 */
package com.elveza.www.activity;

import android.view.View;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.util.AppUtils;

/**
 * 关于我们：应用名称与版本号
 */
public class ForumAboutUsActivity extends BaseActivity {

	private static final String TAG = ForumAboutUsActivity.class.getSimpleName();

	private TextView mVersion;

	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.activity_forum_about_us);
		mVersion = (TextView) findViewById(R.id.about_version_code);
		findViewById(R.id.im_goBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		// The version string fills the placeholder in the setting_about_us_version resource.
		mVersion.setText(getString(R.string.setting_about_us_version, AppUtils.getAppVersion(this)));
	}
}
