/*
 * Shows swipeable pages under a sliding tab strip, with page titles taken from the personal_watch
 * string array and passed to PersonalWatchAdapter. onCreate runs initView before initData, because
 * the adapter and the tab strip need the ViewPager that initView finds. A broadcast with action
 * "From_Activity" closes the screen; initData registers that receiver and onDestroy unregisters
 * it.
 */
package com.elveza.www.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.elveza.www.R;
import com.elveza.www.adapter.PersonalWatchAdapter;
import com.elveza.www.view.PagerSlidingTabStrip;

public class PersonalWatchActivity extends FragmentActivity {
	private ImageButton mGoBack;
	private ViewPager mViewPager;
	private PagerSlidingTabStrip pagerTab;
	private PersonalWatchAdapter mAdapter;
	private BroadcastReceiver mBroadcastReceiver;
	private String[] menus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before a content view is set, and initView sets the
		// content view only afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// The receiver is null only if initData never reached its creation, so unregistering is
		// skipped in that case.
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		super.onDestroy();
	}

	protected void initView() {
		this.setContentView(R.layout.forum_personal_watch);
		mGoBack = (ImageButton) this.findViewById(R.id.im_goBack);
		pagerTab = (PagerSlidingTabStrip) findViewById(R.id.watch_tabs);
		mViewPager = (ViewPager) this.findViewById(R.id.pager);
	}

	protected void initData() {
		menus = this.getResources().getStringArray(R.array.personal_watch);
		initViewPager();
		mBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				PersonalWatchActivity.this.finish();
			}
		};
		IntentFilter intentFilter = new IntentFilter("From_Activity");
		registerReceiver(mBroadcastReceiver, intentFilter);

		mGoBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// 0 gives the screen underneath no enter animation, while this one slides out to
				// the right.
				overridePendingTransition(0, R.anim.activity_out_right);
			}
		});
	}

	private void initViewPager() {
		mAdapter = new PersonalWatchAdapter(getSupportFragmentManager(), menus, this);
		mViewPager.setAdapter(mAdapter);
		pagerTab.setViewPager(mViewPager);
	}

}
