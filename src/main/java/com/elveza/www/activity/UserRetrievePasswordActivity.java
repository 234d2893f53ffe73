/*
 * Hosts password recovery as two tabs, phone and email, each backed by a fragment placed in one
 * shared container. onCreate removes the title bar, builds the views and shows the phone fragment;
 * each tab click swaps the fragment and updates the tab colors and underline. A broadcast receiver
 * registered for the From_Activity action lets other code close this page, and it is unregistered
 * in onDestroy.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.fragment.UserRetrievePasswordByEmailFragment;
import com.elveza.www.fragment.UserRetrievePasswordByPhoneFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 找回密码页面
 */
@SuppressLint("NewApi")
public class UserRetrievePasswordActivity extends FragmentActivity implements View.OnClickListener {
	/** 收到广播时关闭本页面的接收器 */
	private BroadcastReceiver mBroadcastReceiver;
	/**
	 * 切换按钮
	 */
	private TextView phoneButton, phoneLine, emailButton, emailLine;
	private FragmentManager manager;
	private FragmentTransaction transaction;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView in initView, because requesting a window feature after
		// content is added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Assigned before initView and initData because initData commits the first fragment
		// through it.
		manager = getSupportFragmentManager();
		initView();
		initData();
	}
	
	protected void initView() {
		setContentView(R.layout.activity_user_retrieve_password);
		findViewById(R.id.iv_GoBack).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_Title)).setText(R.string.retrieve_password_title);
		phoneButton = (TextView) findViewById(R.id.user_retrieve_password_phone);
		phoneLine = (TextView) findViewById(R.id.user_retrieve_phone_line);
		emailButton = (TextView) findViewById(R.id.user_retrieve_password_email);
		emailLine = (TextView) findViewById(R.id.user_retrieve_email_line);
		phoneButton.setOnClickListener(this);
		emailButton.setOnClickListener(this);
	}

	protected void initData() {
		setRetrievePasswordByPhone();
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				UserRetrievePasswordActivity.this.finish();
			}
		};
		// Any broadcast with this action closes the page, whatever extras it carries.
		IntentFilter intentFilter = new IntentFilter("From_Activity");
		registerReceiver(mBroadcastReceiver, intentFilter);
	}
	
	@Override
	protected void onDestroy() {
		// Guarded so a receiver that was never created is not unregistered.
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_GoBack:
			MobclickAgent.onEvent(this, "BackToLogin");
			finish();
			// Called right after finish so the closing page leaves with this animation instead of
			// the default one.
			overridePendingTransition(0, R.anim.activity_out_right);
			break;
		case R.id.user_retrieve_password_phone:
			MobclickAgent.onEvent(this, "GoToRetrievePasswordByMobile");
			// Each click builds a new fragment instance and replaces the current one, even when
			// that tab is already shown, so anything typed there is lost.
			setRetrievePasswordByPhone();
			phoneButton.setTextColor(getResources().getColor(R.color.color_title_bg));
			phoneLine.setVisibility(View.VISIBLE);
			emailButton.setTextColor(getResources().getColor(R.color.personal_fans_username));
			emailLine.setVisibility(View.GONE);
			break;
		case R.id.user_retrieve_password_email:
			MobclickAgent.onEvent(this, "GoToRetrievePasswordByEmail");
			setRetrievePasswordByEmail();
			phoneButton.setTextColor(getResources().getColor(R.color.personal_fans_username));
			phoneLine.setVisibility(View.GONE);
			emailButton.setTextColor(getResources().getColor(R.color.color_title_bg));
			emailLine.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	
	private void setRetrievePasswordByPhone() {
		// Every swap needs a fresh transaction, since a committed transaction cannot be reused;
		// the field only holds the latest one.
		transaction = manager.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		transaction.replace(R.id.user_retrieve_password_content, UserRetrievePasswordByPhoneFragment.newInstance());
		transaction.commit();
	}
	
	private void setRetrievePasswordByEmail() {
		transaction = manager.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		transaction.replace(R.id.user_retrieve_password_content, UserRetrievePasswordByEmailFragment.newInstance());
		transaction.commit();
	}
	
}
