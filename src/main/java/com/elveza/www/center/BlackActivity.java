/*
 * Screen for blacklisting another user and clearing private messages with them. The launching
 * intent supplies the other uid, head image, name and the current "isBan" state. Toggling the
 * checkbox calls delBanuser, which adds or removes the ban on a worker thread according to
 * isBlack, and mHandler then updates isBlack and the checkbox. The clear option runs delPm through
 * an ActionSheet. onBackPressed returns clearPM and isBan so the caller can refresh.
 */
package com.elveza.www.center;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.www.R;
import com.elveza.www.activity.BaseActivity;
import com.elveza.www.http.NetUtils;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.elveza.www.view.ActionSheet;
import com.elveza.www.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 拉黑
 */
@SuppressLint("NewApi")
public class BlackActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Negative codes are failures, whose msg object is toasted; positive codes are successes.
	 */
	private static final int CLEAR_FAILED = -3;

	private static final int DELETE_FAILED = -2;

	private static final int ADD_FAILED = -1;

	private static final int CLEAR_SUCCESS = 3;

	private static final int DELETE_SUCCESS = 2;

	private static final int ADD_SUCCESS = 1;
	private CenterEngine mEngine;
	private String loginUid;
	private String otherUid;
	private boolean isBlack = false;
	private boolean clearPM;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADD_FAILED:
			case DELETE_FAILED:
			case CLEAR_FAILED:
				Toast.makeText(getApplicationContext(), (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			case ADD_SUCCESS:
				// isBlack is updated to match the server. The checkbox was already toggled by the
				// user, so setting the same value does not fire the listener again.
				isBlack = true;
				checkBox.setChecked(true);
				break;
			case DELETE_SUCCESS:
				isBlack = false;
				checkBox.setChecked(false);
				break;
			case CLEAR_SUCCESS:
				clearPM = true;
				Toast.makeText(getApplicationContext(), "记录已清空",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * One map shared by the ban and clear requests; each request clears it before filling it.
	 */
	private Map<String, Object> paramMap;
	private CircleImageView userHead;
	private TextView userName;
	private CheckBox checkBox;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_main_chat);
		findViewById(R.id.iv_GoBack).setOnClickListener(this);
		titleTV = (TextView) findViewById(R.id.tv_Title);
		findViewById(R.id.user_layout).setOnClickListener(this);
		setActivityTitle("黑名单");
		userHead = (CircleImageView) findViewById(R.id.user_head);
		userName = (TextView) findViewById(R.id.user_name);
		checkBox = (CheckBox) findViewById(R.id.ch_ckBox);
		findViewById(R.id.clear_tv).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		paramMap = new HashMap<String, Object>();
		mEngine = new CenterEngineImpl();
		loginUid = SharedPreferencesHelper.getString("login_user_id", null);
		Intent intent = getIntent();
		otherUid = intent.getStringExtra("uid");
		String headUrl = intent.getStringExtra("userHeadImg");
		// A missing "isBan" extra is treated as not blacklisted.
		isBlack = intent.getBooleanExtra("isBan", false);
		ImageLoader.getInstance().displayImage(headUrl, userHead);
		userName.setText("" + intent.getStringExtra("userName"));
		checkBox.setChecked(isBlack);
		// The listener is attached after the initial setChecked so that loading the screen does
		// not send a request.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				delBanuser();
			}
		});
	}

	/**
	 * 加入/取消黑名单
	 */
	private void delBanuser() {
		if (NetUtils.checkNetWork(getApplicationContext())) {
			ThreadManager.execute(new Runnable() {
				@Override
				public void run() {
					paramMap.clear();
					paramMap.put("uid", loginUid);
					paramMap.put("otheruid", otherUid);
					Map<String, Object> map = null;
					// isBlack is read inside the worker: true means the user is currently banned,
					// so the ban is removed, and false means it is added.
					if (isBlack)
						map = mEngine.delBanuser(
								UrlUtils.getPostParams(paramMap), loginUid);
					else
						map = mEngine.addBanuser(
								UrlUtils.getPostParams(paramMap), loginUid);
					String msg = (String) map.get("msg");
					String code = (String) map.get("code");
					// Only "1" counts as success. Failures from both add and remove are posted as
					// ADD_FAILED and end up in the same toast.
					if ("1".equals(code)) {
						if (isBlack)
							Message.obtain(mHandler, DELETE_SUCCESS, msg)
									.sendToTarget();
						else
							Message.obtain(mHandler, ADD_SUCCESS, msg)
									.sendToTarget();
					} else {
						Message.obtain(mHandler, ADD_FAILED, msg)
								.sendToTarget();
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_GoBack:
			onBackPressed();
			break;
		case R.id.user_layout:
			Intent intent = new Intent(this, PersonCenterActivity.class);
			intent.putExtra("uid", otherUid);
			startActivity(intent);
			break;
		case R.id.clear_tv:
			// The sheet has one item, so the tapped index is ignored and any item tap clears the
			// records with toUid set to the other user.
			ActionSheet.init(this).setTheme(R.style.ActionSheetStyleIOS7)
					.setItemTexts("清空私信记录")
					.setItemClickListener(new ActionSheet.ItemClikListener() {

						@Override
						public void onitemClick(ActionSheet actionSheet,
								int index) {
							ThreadManager.execute(new Runnable() {
								@Override
								public void run() {
									paramMap.clear();
									paramMap.put("uid", loginUid);
									paramMap.put("toUid", otherUid);
									Map<String, Object> map = mEngine.delPm(
											UrlUtils.getPostParams(paramMap),
											loginUid);
									String msg = (String) map.get("msg");
									String code = (String) map.get("code");
									if ("1".equals(code)) {
										Message.obtain(mHandler, CLEAR_SUCCESS)
												.sendToTarget();
									} else {
										Message.obtain(mHandler, CLEAR_FAILED,
												msg).sendToTarget();
									}
								}
							});
						}
					}).setCancelText("取消").show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The result is always RESULT_OK and carries both flags, even when nothing changed.
		Intent intent = new Intent();
		intent.putExtra("clearPM", clearPM);
		intent.putExtra("isBan", isBlack);
		setResult(RESULT_OK, intent );
		super.onBackPressed();
	}
}
