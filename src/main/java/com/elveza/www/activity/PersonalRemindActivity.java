/*
 * Hosts the forum reminder screen, which switches one container between a comment-reminder
 * fragment and an @-reminder fragment using two image tabs. initData picks the starting tab from
 * the launch extras. The watch field records which tab is shown, so tab clicks and mHandler pick
 * matching drawables. Each onStart runs isRemind, which queries the server on a ThreadManager
 * thread and posts the result to mHandler, and mHandler repaints the tab icons on the main thread.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.elveza.www.R;
import com.elveza.www.engine.ForumRemindEngine;
import com.elveza.www.engine.impl.ForumRemindEngineImpl;
import com.elveza.www.fragment.PersonalRemindAtFragment;
import com.elveza.www.fragment.PersonalRemindCommentFragment;
import com.elveza.www.http.NetUtils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.SharedPreferencesUtils;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;
import java.util.Set;

@SuppressLint("HandlerLeak")
public class PersonalRemindActivity extends FragmentActivity implements View.OnClickListener {
	private ImageButton mGoBack;
	private ImageView iv_comment, iv_at;
	private FragmentManager manager;
	/**
	 * Reused for every tab switch, but each switch begins a new transaction, because a committed
	 * transaction cannot be committed again.
	 */
	private FragmentTransaction transaction;
	private String remindType;
	private ForumRemindEngine mEngine;
	/**
	 * Selected tab: 0 while the comment fragment is shown, 1 while the @ fragment is shown;
	 * mHandler reads it to decide which icon is drawn pressed.
	 */
	private int watch = 0;
	/**
	 * Set from the "isPush" extra; only the value 1 makes the back button start MainActivity
	 * before closing.
	 */
	private int isPush = 0;
	private String pushType = "comment"; // 点击推送消息，跳转到评论或@模块
	protected static final int REMIND_SUCCESS = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_personal_remind);
		manager = getSupportFragmentManager();
		initView();
		initData();
	}

	@Override
	protected void onStart() {
		// Runs on every start, including a return from another screen, so the tab indicators are
		// refreshed on each visit.
		isRemind();
		super.onStart();
	}

	private void initView() {
		mGoBack = (ImageButton) this.findViewById(R.id.im_goBack);
		iv_comment = (ImageView) findViewById(R.id.iv_comment);
		iv_at = (ImageView) findViewById(R.id.iv_at);
		mGoBack.setOnClickListener(this);
		iv_comment.setOnClickListener(this);
		iv_at.setOnClickListener(this);
	}

	private void initData() {
		Bundle bun = this.getIntent().getExtras();
		if (bun != null) {
			Set<String> keySet = bun.keySet();
			for (String key : keySet) {
				// Every extra is read as a string, so isPush must arrive as a numeric string such
				// as "1" for Integer.valueOf to parse it.
				String value = bun.getString(key);
				if ("isPush".equals(key)) {
					isPush = Integer.valueOf(value);
				} else if ("pushType".equals(key)) {
					pushType = value;
				}
			}
		}
		mEngine = new ForumRemindEngineImpl();
		transaction = manager.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

		// A pushType other than "comment" or "at" leaves the container empty and watch at 0, and
		// the empty transaction is still committed.
		if ("comment".equals(pushType)) {
			transaction.replace(R.id.forum_remind_content, PersonalRemindCommentFragment.newInstance());
			iv_comment.setBackgroundResource(R.drawable.button_comments_down_no);
			iv_at.setBackgroundResource(R.drawable.button_at_me_normal);
			watch = 0;
		} else if ("at".equals(pushType)) {
			transaction.replace(R.id.forum_remind_content, PersonalRemindAtFragment.newInstance());
			iv_comment.setBackgroundResource(R.drawable.button_comments_normal_no);
			iv_at.setBackgroundResource(R.drawable.button_at_me_down);
			watch = 1;
		}
		transaction.commit();
	}

	/**
	 * 是否有新的提醒
	 */
	private void isRemind() {
		boolean checkNetWork = NetUtils.checkNetWork(PersonalRemindActivity.this);
		if (checkNetWork) {
			// A stored id of 0 counts as not logged in: no request is made and no toast is shown.
			final long userId = SharedPreferencesUtils.getUserId(PersonalRemindActivity.this);
			// 用户已登录
			if (userId != 0) {
				ThreadManager.execute(new Runnable() {

					@Override
					public void run() {
						int lastViewTime = SharedPreferencesUtils.getLastViewTime(PersonalRemindActivity.this);
						String url = UrlUtils.initIsNewRemindUrl(String.valueOf(SharedPreferencesUtils.getUserId(PersonalRemindActivity.this)), String.valueOf(lastViewTime));
						// The current time in epoch seconds is saved before the request is sent,
						// so the next check asks only for reminders after this visit, even if this
						// request fails.
						long date = System.currentTimeMillis() / 1000;
						SharedPreferencesUtils.setLastViewTime(PersonalRemindActivity.this, (int) date);
						Map<String, Object> map = mEngine.getIsNewRemind(url);
						String code = (String) map.get("code");
						// Only code "1" posts a message; any other code leaves the icons as
						// initData or the last click set them.
						if ("1".equals(code)) {
							String remindType = (String) map.get("remindType");
							Message.obtain(mHandler, REMIND_SUCCESS, remindType).sendToTarget();
						}
					}
				});
			}

		} else {
			PromptManager.showToast(PersonalRemindActivity.this, R.string.network_ungelivable, 1000);
		}

	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case REMIND_SUCCESS:
					remindType = (String) msg.obj;
					// With watch 0, remindType "1" or "3" selects the comment drawable without the
					// _no suffix, and "2" or "3" selects the _have @ drawable. With watch 1, the @
					// icon always stays pressed and only "1" or "3" changes the comment icon. Any
					// other value changes nothing.
					if (watch == 0) {
						if ("0".equals(remindType)) {
							iv_comment.setBackgroundResource(R.drawable.button_comments_down_no);
							iv_at.setBackgroundResource(R.drawable.button_at_me_normal);
						} else if ("1".equals(remindType)) {
							iv_comment.setBackgroundResource(R.drawable.button_comments_down);
							iv_at.setBackgroundResource(R.drawable.button_at_me_normal);
						} else if ("2".equals(remindType)) {
							iv_comment.setBackgroundResource(R.drawable.button_comments_down_no);
							iv_at.setBackgroundResource(R.drawable.button_at_me_normal_have);
						} else if ("3".equals(remindType)) {
							iv_comment.setBackgroundResource(R.drawable.button_comments_down);
							iv_at.setBackgroundResource(R.drawable.button_at_me_normal_have);
						}
					} else if (watch == 1) {
						if ("0".equals(remindType)) {
							iv_comment.setBackgroundResource(R.drawable.button_comments_normal_no);
							iv_at.setBackgroundResource(R.drawable.button_at_me_down);
						} else if ("1".equals(remindType)) {
							iv_comment.setBackgroundResource(R.drawable.button_comments_normal);
							iv_at.setBackgroundResource(R.drawable.button_at_me_down);
						} else if ("2".equals(remindType)) {
							iv_comment.setBackgroundResource(R.drawable.button_comments_normal_no);
							iv_at.setBackgroundResource(R.drawable.button_at_me_down);
						} else if ("3".equals(remindType)) {
							iv_comment.setBackgroundResource(R.drawable.button_comments_normal);
							iv_at.setBackgroundResource(R.drawable.button_at_me_down);
						}
					}

				default:
					break;
			}
		}

		;
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.im_goBack:
				// A screen opened from a push starts MainActivity before closing, but only when
				// checkOpenState returns false; otherwise back only finishes.
				if (!SharedPreferencesUtils.checkOpenState(this)) {
					if (isPush == 1) {
						MobclickAgent.onEvent(PersonalRemindActivity.this, "RemindOpenApplication");
						Intent intent = new Intent(PersonalRemindActivity.this, MainActivity.class);
						startActivity(intent);
					}
				}
				finish();
				break;
			case R.id.iv_comment:
				// Clicking the tab that is already shown does not rebuild the fragment; it only
				// sets watch again.
				if (watch != 0) {
					transaction = manager.beginTransaction();
					transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					transaction.replace(R.id.forum_remind_content, PersonalRemindCommentFragment.newInstance());
					transaction.commit();
					iv_comment.setBackgroundResource(R.drawable.button_comments_down_no);
					iv_at.setBackgroundResource(R.drawable.button_at_me_normal);
				}
				watch = 0;
				break;
			case R.id.iv_at:
				if (watch != 1) {
					transaction = manager.beginTransaction();
					transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					transaction.replace(R.id.forum_remind_content, PersonalRemindAtFragment.newInstance());
					transaction.commit();
					iv_comment.setBackgroundResource(R.drawable.button_comments_normal_no);
					iv_at.setBackgroundResource(R.drawable.button_at_me_down);
				}
				watch = 1;
				break;

		}
	}
}
