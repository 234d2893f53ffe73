/*
 * Base for the app's screens. onCreate removes the window title, sets a default tag, reports the
 * app start to the push service, and then calls initView followed by initData. Subclasses
 * therefore build their views in initView and can rely on them in initData. onResume and onPause
 * report page start and end to the analytics agent under that tag, and calling setTag from
 * initView replaces the default before the first onResume.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elveza.www.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * Activity 基类
 *
 */
@SuppressLint("NewApi")
public abstract class BaseActivity extends FragmentActivity {
	
	protected String tag;
	
	/** 标题栏控件begin **/
	protected TextView titleTV; // 标题栏的标题
	/** 标题栏控件end **/
	protected TextView rightTV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before any content is set, since window features must be requested before
		// setContentView, which subclasses call in initView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Default page name for analytics; setTag can override it.
		tag = getClass().getSimpleName();
		super.onCreate(savedInstanceState);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		initView();
		initData();
	}
	
	protected void setTag(String tag){
		this.tag = tag;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The same tag is used for onPageStart here and onPageEnd in onPause, so the analytics
		// agent can pair the two calls.
		MobclickAgent.onPageStart(tag);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(tag);
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 用来初始化界面控件的
	 */
	protected abstract void initView();

	/**
	 * 用来初始化数据的
	 */
	protected abstract void initData();

	/**
	 * 右上角按钮单击
	 *
	 * @param view
	 */
	public void onRightTxtClick(View view) {
	}
	
	/**
	 * 标题栏左上角，退出界面按钮的单击事件处理
	 *
	 * @param view
	 */
	public void back(View view) {
		finish();
	}

	/***
	 *
	 * 设置标题栏标题
	 *
	 * @param resid
	 *            参数的资源id
	 */
	protected void setHeaderTitle(int resid) {
		// Requires the current layout to contain a view with the id header_title.
		TextView title = (TextView) findViewById(R.id.header_title);
		title.setText(resid);
	}
	
	
	/**
	 * 通用的隐藏标题栏左上角按钮（返回上一级）
	 */
	protected void hideBackBtn(){
		findViewById(R.id.backBtn).setVisibility(View.GONE);
	}
	
	/**
	 * 显示右上角按钮并设置其文字
	 */
	protected void setRightTxt(int resid){
		TextView rightTxt = (TextView) findViewById(R.id.rightTxt);
		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setText(resid);
	}
	
	/**
	 * 标题 - 纯字符串
	 *
	 * @param title
	 */
	protected void setActivityTitle(String title) {
		if (titleTV != null) {
			// Does nothing while titleTV is unset, and a null title shows as empty text.
			titleTV.setText(title == null ? "" : title);
		}
	}

	/**
	 * 标题 - 资源文件
	 *
	 * @param resId
	 */
	protected void setActivityTitle(int resId) {
		if (titleTV != null) {
			// A non-positive id clears the title instead of being looked up.
			titleTV.setText(resId > 0 ? getResources().getString(resId) : "");
		}
	}
}
