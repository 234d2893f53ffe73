/*
 * Shows collected items in tabs, using a ViewPager backed by PersonalCollectAdapter with one page
 * per entry of the personal_collect string array and a PagerSlidingTabStrip bound to that pager.
 * The screen closes on its back button or on the "From_Activity" broadcast; the receiver is
 * registered in initData and unregistered in onDestroy.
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
import com.elveza.www.adapter.PersonalCollectAdapter;
import com.elveza.www.view.PagerSlidingTabStrip;

public class PersonalCollectActivity extends FragmentActivity {
	private ViewPager mViewPager;
	private PagerSlidingTabStrip pagerTab;
	private String[] menus;
	private PersonalCollectAdapter mAdapter;
	private ImageButton mGoBack;
	private BroadcastReceiver mBroadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before any content view is set, so it comes
		// before initView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// initView must run first, because initData uses the views it looks up.
		initView();
		initData();
	}

	protected void initView() {
		setContentView(R.layout.forum_personal_collect);
		mGoBack = (ImageButton) findViewById(R.id.im_goBack);
		pagerTab = (PagerSlidingTabStrip) findViewById(R.id.collect_tabs);
		mViewPager = (ViewPager) findViewById(R.id.collect_pager);
	}

	protected void initData() {
		menus = getResources().getStringArray(R.array.personal_collect);
		initViewPager();
		mBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				PersonalCollectActivity.this.finish();
			}
		};
		IntentFilter intentFilter = new IntentFilter("From_Activity");
		registerReceiver(mBroadcastReceiver, intentFilter);

		mGoBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PersonalCollectActivity.this.finish();
				PersonalCollectActivity.this.overridePendingTransition(
						0, R.anim.activity_out_right);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		if(mBroadcastReceiver!=null){
			unregisterReceiver(mBroadcastReceiver);
		}
		super.onDestroy();
	}

	private void initViewPager() {
		mAdapter = new PersonalCollectAdapter(getSupportFragmentManager(),
				menus);
		mViewPager.setAdapter(mAdapter);
		// The strip is bound only after the pager has its adapter, so the pages already exist when
		// binding.
		pagerTab.setViewPager(mViewPager);
	}
}
