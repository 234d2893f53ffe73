/*
 * Lets a user attach a mobile number to the account named by the userName and userID intent
 * extras, or skip this step. Requesting a code and binding both check the input on the main
 * thread. A ThreadManager worker then makes the network call and turns the engine's result map
 * into a Message for mHandler, so toasts, focus changes, the countdown and finish all run back on
 * the main thread. The fields mobileNums, verifyNums and userID are set on the main thread before
 * the worker reads them. initView must run before initData, which uses its views.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.www.R;
import com.elveza.www.common.ConstantValue;
import com.elveza.www.engine.UserEngine;
import com.elveza.www.engine.impl.UserEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.SharedPreferencesUtils;
import com.elveza.www.util.SoftKeyBoardUtils;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * 绑定手机号页面
 */
@SuppressLint("HandlerLeak")
public class UserBindingMobileActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = UserBindingMobileActivity.class.getSimpleName();
	/**
	 * Message codes that worker threads send to mHandler; positive values mean success and
	 * negative values mean failure.
	 */
	protected   final int BINDING_SUCCESS = 1;
	protected   final int BINDING_FAILED = -1;
	protected   final int GET_VERIFY_SUCCESS = 2;
	protected   final int GET_VERIFY_FAILED = -2;
	/**
	 * Used both as the toast duration and as the countdown tick interval, in milliseconds.
	 */
	private final int DELAY_TIME = 1000;
	private ImageButton mGoBack;
	private TextView userName, skipView;
	private EditText mobile, verif;
	/** 获取验证码 */
	private TextView gainView;
	private Button bindButton;
	private String userID;
	/**
	 * Snapshot of the typed inputs, taken at click time; the worker threads read these fields, not
	 * the EditTexts.
	 */
	private String userNameStr, mobileNums, verifyNums;
	
	private UserEngine mEngine;
	
	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.activity_user_binding_phone);
		mGoBack = (ImageButton) findViewById(R.id.user_bind_mobile_goBack);
		skipView = (TextView) findViewById(R.id.user_bind_mobile_skip);
		userName = (TextView) findViewById(R.id.user_bind_mobile_username);
		mobile = (EditText) findViewById(R.id.user_bind_mobile_nums);
		verif = (EditText) findViewById(R.id.user_bind_mobile_verification);
		gainView = (TextView) findViewById(R.id.user_bind_mobile_getverif);
		bindButton = (Button) findViewById(R.id.user_bind_mobile_binding);
		// Opens the soft keyboard when the page appears so the number can be typed at once.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);										
	}

	@Override
	protected void initData() {
		
		Intent intent = getIntent();
		if (intent != null) {
			userNameStr = intent.getStringExtra("userName");
			userID = intent.getStringExtra("userID");
		}
		if (StringUtils.isNotBlank(userNameStr)) {
			userName.setText(userNameStr + ", 你好");
		}
		
		mGoBack.setOnClickListener(this);
		skipView.setOnClickListener(this);
		gainView.setOnClickListener(this);
		bindButton.setOnClickListener(this);
		// Limits the mobile field's length as the user types; see UserMobileWatcher.
		mobile.addTextChangedListener(new UserMobileWatcher());
		mEngine = new UserEngineImpl();
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.user_bind_mobile_goBack:
			MobclickAgent.onEvent(this, "BindMobileBack");
			SoftKeyBoardUtils.hideSoftKeyBoard(this, mGoBack);
			finish();
			break;
		case R.id.user_bind_mobile_skip:
			MobclickAgent.onEvent(this, "BindMobileSkip");
			// The stored skip count only rises while it is below 5, so 4 becomes 5 and 5 stays 5
			// on later skips.
			int skipCounts = SharedPreferencesUtils.getUserSkipCounts(this);
			if (skipCounts < 5) {
				skipCounts++;
				SharedPreferencesUtils.saveUserSkipCounts(this, skipCounts);
			}
			SoftKeyBoardUtils.hideSoftKeyBoard(this, skipView);
			finish();
			break;
		case R.id.user_bind_mobile_getverif:

			MobclickAgent.onEvent(this, "BindMobileGetAuthCode");
			// Checked before any network work; an invalid number only shows a toast and sends no
			// request.
			mobileNums = mobile.getText().toString().trim();
			if (!checkMobile(mobileNums)) {
				Toast.makeText(UserBindingMobileActivity.this, R.string.user_binded_mobile, Toast.LENGTH_SHORT).show();
			} else {
				if (NetUtils.checkNetWork(UserBindingMobileActivity.this)) {
					ThreadManager.execute(new Runnable() {
						@Override
						public void run() {
							// Read on the worker thread; a missing token is passed on as null.
							String token = SharedPreferencesHelper.getString("app_token", null);
							Map<String, Object> map = mEngine.userOperatesSucess(ConstantValue.GET_BIND_SECODER, "getBindSecoder", UrlUtils.initMobileParam(mobileNums, token));
							String code = (String) map.get("code");
							String msg = (String) map.get("msg");
							// Only code "1" counts as success; any other code, including a missing
							// one, posts msg as the failure text.
							if ("1".equals(code)) {
								String result = (String) map.get("result");
								Message.obtain(mHandler, GET_VERIFY_SUCCESS, result).sendToTarget();
							} else {
								// Request for verification code failed
								Message.obtain(mHandler, GET_VERIFY_FAILED, msg).sendToTarget();
							}
						}
					});
				} else {
					PromptManager.showToast(this, R.string.network_ungelivable, DELAY_TIME);
				}
			}
			break;
		case R.id.user_bind_mobile_binding:
			MobclickAgent.onEvent(this, "BindMobileBinding");
			SoftKeyBoardUtils.hideSoftKeyBoard(this, bindButton);
			bindingMobile();
			break;
			
		default:
			break;
		}
	}

	private void bindingMobile() {
		// Checks run in order: phone format, then a non-blank code, then connectivity; the first
		// check that fails focuses its field or shows a toast and stops.
		mobileNums = mobile.getText().toString().trim();
		verifyNums = verif.getText().toString().trim();

		if (!checkMobile(mobileNums)) {
			mobile.requestFocus();
			PromptManager.showToast(this, R.string.input_phone, DELAY_TIME);
		} else {
			if (StringUtils.isBlank(verifyNums)) {
				verif.requestFocus();
				PromptManager.showToast(this, R.string.input_verif, DELAY_TIME);
			} else {
				if (NetUtils.checkNetWork(this)) {
						ThreadManager.execute(new Runnable() {
							@Override
							public void run() {
								String token = SharedPreferencesHelper.getString("app_token", null);
								// Sends the mobile number, the code, the userID from the intent
								// and the stored token; userID is null if the extra was absent.
								Map<String, Object> map = mEngine.userOperatesSucess(ConstantValue.BIND_PHONE, "bindPhone", UrlUtils.initPhoneBindParam(mobileNums, verifyNums, userID, token));

							String code = (String) map.get("code");
							String msg = (String) map.get("msg");
							if ("1".equals(code)) {
								String result = (String) map.get("result");
								Message.obtain(mHandler, BINDING_SUCCESS, result).sendToTarget();
							} else {
								// Binding failed
								Message.obtain(mHandler, BINDING_FAILED, msg).sendToTarget();
							}
						}
					});
				} else {
					PromptManager.showToast(getApplicationContext(), R.string.network_ungelivable, DELAY_TIME);
				}
			}
		}
	}

	/**
	 * Created on the main thread with the activity, so handleMessage runs there and may touch
	 * views; workers only post Messages to it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case BINDING_SUCCESS:
				String bind = (String) msg.obj;
				// The page finishes even when the result text is blank; only the success toast
				// depends on it.
				if (StringUtils.isNotBlank(bind)) {
					Toast.makeText(UserBindingMobileActivity.this, R.string.user_binding_ok, Toast.LENGTH_SHORT).show();
				}
				finish();
				break;
			case BINDING_FAILED:
				String message = (String) msg.obj;
				// The server text picks which field gets focus: a message that mentions the phone
				// number focuses the mobile field, otherwise one that mentions the verification
				// code focuses the code field; a blank message does nothing at all.
				if (StringUtils.isNotBlank(message)) {
					if (message.contains("手机号")) {
						mobile.requestFocus();
					} else {
						if (message.contains("验证码")) {
							verif.requestFocus();
						}
					}
					PromptManager.showToast(UserBindingMobileActivity.this.getApplicationContext(), (String)msg.obj, DELAY_TIME);
				}
				break;
			case GET_VERIFY_SUCCESS:
				gainView.setClickable(false);
				// 倒计时结束前不能重新获取验证码
				Runnable timerRunnable = new Runnable() {
					// Each run shows the remaining seconds, posts itself again one DELAY_TIME
					// later, then decrements. 180 runs show 180 down to 1, and the run that finds
					// 0 restores the label and makes it clickable, about three minutes after the
					// code arrives.
					int delayCountTime = 180;
					@Override
					public void run() {
						if (delayCountTime > 0) {
							gainView.setText(delayCountTime + " 秒后重新获取");
							try {
								mHandler.postDelayed(this, DELAY_TIME);
							} catch (Exception e) {
								
							} finally {
								delayCountTime--;
							}
						} else if (delayCountTime == 0) {
							gainView.setText(R.string.user_get_verify);
							gainView.setClickable(true);
						}
					}
				};
				// The first tick runs at once, so the label changes immediately instead of after
				// one second.
				timerRunnable.run();
				String code = (String) msg.obj;
				// The toast only reflects whether the server returned a non-blank result; the
				// result text itself is never shown.
				if (StringUtils.isNotBlank(code)) {
					Toast.makeText(UserBindingMobileActivity.this, R.string.user_input_verify, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(UserBindingMobileActivity.this, R.string.user_default, Toast.LENGTH_SHORT).show();
				}
				break;
			case GET_VERIFY_FAILED:
				Toast.makeText(UserBindingMobileActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Accepts exactly 11 digits starting with 1, then one of 3 to 9, then 9 more digits. Blank
	 * input returns false.
	 */
	public boolean checkMobile(String mobile) {
		try {
			if (StringUtils.isBlank(mobile)) {
				return false;
			} else {
				String check = "^1[3-9][0-9]\\d{8}$";
				Pattern regex = Pattern.compile(check);
				Matcher matcher = regex.matcher(mobile);
				return matcher.matches();
			}
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Counts display width per character: a character whose UTF-8 form is 3 bytes, such as most
	 * CJK characters, counts 2, and any other counts 1. The string is cut just before the first
	 * character that pushes the total past length; twelve digits with length 11 reach 12 at index
	 * 11, so the first 11 are returned.
	 */
	private String getLimitSubstring(String inputStr, int length) {
        int orignLen = inputStr.length();
        int resultLen = 0;
        String temp;
        for (int i = 0; i < orignLen; i++) {
            temp = inputStr.substring(i, i + 1);
            try {
                if (temp.getBytes("utf-8").length == 3) {
                    resultLen += 2;
                } else {
                    resultLen++;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (resultLen > length) {
                inputStr = inputStr.substring(0, i);
                break;
            }
        }
        return inputStr;
    }
	
	/**
	 * TextWatcher
	 */
	class UserMobileWatcher implements TextWatcher {
		String temp;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Keeps the full current text for afterTextChanged, which checks it once the edit is
			// applied.
			temp = s.toString();
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (!TextUtils.isEmpty(temp)) {
			    
			    String limitSubstring = getLimitSubstring(temp, 11);
			    if (!limitSubstring.equals(temp)) {
			        // setText fires this watcher again, but the shortened text already fits, so
			        // the second pass changes nothing.
			        mobile.setText(limitSubstring);
			        // Moves the cursor to the end, because setText would otherwise reset it.
			        mobile.setSelection(limitSubstring.length());
			        PromptManager.showToast(UserBindingMobileActivity.this, "字数超出限制", DELAY_TIME);
			    }
			    
			}
		}
	}
	
}
