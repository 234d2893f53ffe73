/*
 * Shows a ViewPager with one centred text page per PAGES entry, plus a start button. The button
 * stores that the first launch is over, opens MainActivity and closes the guide, so back does not
 * return to it.
 */
package com.elveza.www.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.util.SharedPreferencesHelper;

/**
 * 首次启动的引导页：几页介绍，点“开始”后记下已不是首次启动，进入主界面
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = GuideActivity.class.getSimpleName();

	/** 每页的文字 */
	private static final int[] PAGES = { R.string.guide_page_one, R.string.guide_page_two, R.string.guide_page_three };

	private ViewPager mViewPager;
	private Button mStart;

	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.activity_guide);
		mViewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		mStart = (Button) findViewById(R.id.guide_start_btn);
		mStart.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mViewPager.setAdapter(new GuidePagerAdapter());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guide_start_btn:
			// SplashActivity 只在这个值为 true（或没存过）时打开引导页
			SharedPreferencesHelper.save("app_is_first_launch", false);
			startActivity(new Intent(getApplicationContext(), MainActivity.class));
			// finish removes the guide from the back stack.
			finish();
			break;
		default:
			break;
		}
	}

	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return PAGES.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its own TextView, so an identity check is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are built in code without a layout, with 20sp text filling the pager.
			TextView page = new TextView(GuideActivity.this);
			page.setGravity(Gravity.CENTER);
			page.setTextSize(20);
			page.setText(PAGES[position]);
			container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pairs with the addView above, so the container holds only the pages the pager keeps
			// alive.
			container.removeView((View) object);
		}
	}
}
