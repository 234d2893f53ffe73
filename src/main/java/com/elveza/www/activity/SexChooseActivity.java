/*
 * Final sign-up screen: it takes the phone number, verification code, name, password, city id and
 * avatar bytes from the starting intent, shows how many users have each gender, and registers the
 * account when a gender is tapped. Fetching the counts and sending the registration both run on
 * ThreadManager workers and report back through mHandler. On success the returned user is saved to
 * the preference helpers, marked logged in and passed to SelectInterestActivity. On failure the
 * progress dialog closes and the server's message is toasted.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.common.ConstantValue;
import com.elveza.www.domain.User;
import com.elveza.www.engine.UserEngine;
import com.elveza.www.engine.impl.UserEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.SharedPreferencesUtils;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.elveza.www.view.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SexChooseActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Values of Message.what for mHandler; REGIST_SUCCESS carries a User and REGIST_FAILED a
	 * String message in msg.obj.
	 */
	private static final int GET_SUCCESS = 1;
	private static final int REGIST_SUCCESS = 2;
	private static final int REGIST_FAILED = -2;
	/**
	 * Created on the first registration attempt and reused after that; both the success and the
	 * failure cases dismiss it.
	 */
	private CustomProgressDialog mDialog;
	private UserEngine mEngine;

	protected static final String TAG = SexChooseActivity.class.getSimpleName();
	private TextView bogTv;
	private TextView girlTv;

	private String boyNum;
	private String girlNum;

	private String mobileNums;
	private String verNums;
	private String userName;
	private String passWd;
	private String cityID;
	/**
	 * The avatar bytes from the intent, kept so that each registration attempt can wrap them in a
	 * new stream.
	 */
	private byte[] buff;
	/**
	 * Upload payload map, with the avatar stream stored under the key "data0".
	 */
	private Map<String, Object> mImgContainer;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_SUCCESS:
				bogTv.setText(boyNum);
				girlTv.setText(girlNum);
				break;
			case REGIST_SUCCESS:
				if (mDialog != null) {
					mDialog.dismiss();
				}
				MobclickAgent.onEvent(SexChooseActivity.this, "DayResignNum");
				User user = (User) msg.obj;

				Map<String, String> map = new HashMap<String, String>();
				map.put("login_user_id", user.getUserId() + "");
				map.put("login_user_name", user.getUserName());
				map.put("login_user_phone", user.getPhone());
				map.put("login_user_headImg", user.getHeadImg());

				SharedPreferencesHelper.saveString(map);
				// The password saved here is passWd from the intent, the one entered during
				// sign-up, rather than a value from the returned user.
				SharedPreferencesUtils.saveUser(getApplicationContext(), user.getUserName(), passWd, user.getUserId());
				SharedPreferencesUtils.updateLoginStatus(getApplicationContext(), true);

				Intent intent = new Intent(SexChooseActivity.this,SelectInterestActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("user", user);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case REGIST_FAILED:
				if (mDialog != null) {
					mDialog.dismiss();
				}
				String message = (String) msg.obj;
				if (StringUtils.isNotBlank(message)) {
					PromptManager.showToast(SexChooseActivity.this, (String) msg.obj, 1000);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initView() {
		setContentView(R.layout.activity_sex_choose);

		findViewById(R.id.sex_girl).setOnClickListener(this);
		findViewById(R.id.sex_boy).setOnClickListener(this);

		bogTv = (TextView) findViewById(R.id.sex_boy_num);
		girlTv = (TextView) findViewById(R.id.sex_girl_num);
	}

	@Override
	protected void initData() {
		mEngine = new UserEngineImpl();

		Intent intent = getIntent();
		mobileNums = intent.getStringExtra("mobileNums");
		verNums = intent.getStringExtra("verNums");
		userName = intent.getStringExtra("userName");
		passWd = intent.getStringExtra("passWd");
		cityID = intent.getStringExtra("cityID");
		buff = intent.getByteArrayExtra("buff");

		// This first stream is replaced by registerUser before each request.
		InputStream inputStream = new ByteArrayInputStream(buff); // 将得到的buff字节数组放入输入流中

		mImgContainer = new HashMap<String, Object>();
		mImgContainer.put("data0", inputStream);

		// The counts are fetched only when a network is available; otherwise the two labels keep
		// their layout text.
		if (NetUtils.checkNetWork(getApplicationContext())) {
			ThreadManager.execute(new Runnable() {

				@Override
				public void run() {
					Map<String, Object> map = mEngine.getGender(ConstantValue.GETGENDER);
					String code = (String) map.get("code");
					if ("1".equals(code)) {
						boyNum = (String) map.get("man");
						girlNum = (String) map.get("woman");

						Message.obtain(mHandler, GET_SUCCESS).sendToTarget();
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sex_girl:
			// These are the gender codes sent to the server: "2" for the girl option and "1" for
			// the boy option.
			registerUser("2");
			break;
		case R.id.sex_boy:
			registerUser("1");
			break;
		}
	}

	private void registerUser(final String sexType) {
		if (NetUtils.checkNetWork(getApplicationContext())) {

			if (mDialog == null) {
				mDialog = new CustomProgressDialog(this);
				mDialog.setCanceledOnTouchOutside(false);
			}
			mDialog.show();
			ThreadManager.execute(new Runnable() {

				@Override
				public void run() {
					String token=SharedPreferencesHelper.getString("app_token", null);
					// A ByteArrayInputStream is read from its current position and is used up once
					// read, so a new one is built for each attempt. Reusing the old stream after a
					// failed request would send an image that had already been consumed.
					mImgContainer.put("data0", new ByteArrayInputStream(buff));
					Map<String, Object> map = mEngine.registUser(UrlUtils.initNewUserRegistParam(mobileNums, verNums, userName, passWd, sexType, cityID, mImgContainer,token));
					String code = (String) map.get("code");
					String msg = (String) map.get("msg");
					// Only code "1" counts as success; any other code passes the server's msg to
					// REGIST_FAILED.
					if ("1".equals(code)) {
						User user = (User) map.get("user");
						Message.obtain(mHandler, REGIST_SUCCESS, user).sendToTarget();
					} else {
						Message.obtain(mHandler, REGIST_FAILED, msg).sendToTarget();
					}
				}
			});
		} else {
			PromptManager.showToast(this, R.string.network_ungelivable, 1000);
		}
	}

}
