/*
 * Collects free-text feedback from the user, sends it on a worker thread, and reports the result
 * back through a Handler on the main thread. initView wires the back arrow and the title-bar
 * submit text to onClick. initData creates the engine that onClick later uses, so it must run
 * before any submit. The worker builds the request from the stored login id and name and posts
 * SUCCESS or FAILED with the server message. SUCCESS closes the screen after any toast, while
 * FAILED leaves it open so the user can try again.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.engine.ForumSettingEngine;
import com.elveza.www.engine.impl.ForumSettingEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

@SuppressLint("HandlerLeak")
public class ForumFeedBackActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = ForumFeedBackActivity.class.getSimpleName();
	private EditText mFeedBack;
	protected static final int SUCCESS = 1;
	protected static final int FAILED = -1;
	private ForumSettingEngine mEngine;
	/**
	 * Runs on the thread that created the activity, so the worker started in onClick hands its
	 * result here; a blank or null message skips the toast but still follows the case's
	 * close-or-stay rule.
	 */
	private Handler mHandler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				if (StringUtils.isNotBlank((String) msg.obj)) {
					PromptManager.showToast(getApplicationContext(), (String) msg.obj, 1000);
				}
				finish();
				break;
			case FAILED:
				if (StringUtils.isNotBlank((String) msg.obj)) {
					PromptManager.showToast(getApplicationContext(), (String) msg.obj, 1000);
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.forum_feedback);
		// 返回页面
		findViewById(R.id.iv_GoBack).setOnClickListener(this);
		// 标题栏
		titleTV = (TextView) findViewById(R.id.tv_Title);
		// 提交
		rightTV = (TextView) findViewById(R.id.right_tv);
		setActivityTitle(R.string.setting_feedback);
		rightTV.setText("提交");
		rightTV.setOnClickListener(this);

		mFeedBack = (EditText) findViewById(R.id.et_feedback);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	protected void initData() {
		mEngine = new ForumSettingEngineImpl();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_GoBack:
			finish();
			break;
		case R.id.right_tv:// 提交
			final String feedBack = mFeedBack.getText().toString();
			// Only a zero-length string is rejected; whitespace-only text passes this check and is
			// sent.
			if (TextUtils.isEmpty(feedBack)) {
				PromptManager.showToast(getApplicationContext(), R.string.input_feedback_content, 1000);
				return;
			}
			if (NetUtils.checkNetWork(getApplicationContext())) {
				ThreadManager.execute(new Runnable() {

					@Override
					public void run() {
						// Long.valueOf throws on a stored id that is not numeric, and then neither
						// SUCCESS nor FAILED is posted; the same id is also passed as a string for
						// the request.
						Map<String, Object> map = mEngine.sendFeedbakc(UrlUtils.initFeedBackUrl(Long
								.valueOf(SharedPreferencesHelper
										.getString("login_user_id",
												null)), SharedPreferencesHelper.getString(
								"login_user_name", null), feedBack, "android"),
								String.valueOf(SharedPreferencesHelper.getString(
										"login_user_id", null)), ForumFeedBackActivity.this);
						String code = (String) map.get("code");
						String msg = (String) map.get("msg");
						// Only the exact string "1" counts as success; any other code, including a
						// missing one, goes to FAILED.
						if ("1".equals(code)) {
							Message.obtain(mHandler, SUCCESS, msg).sendToTarget();
						} else {
							Message.obtain(mHandler, FAILED, msg).sendToTarget();
						}
					}
				});
			} else {
				PromptManager.showToast(getApplicationContext(), R.string.network_ungelivable, 1000);
			}
		}
	}

}
