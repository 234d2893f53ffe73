/*
 * Sets a new password for the account given by the userName, userID and phone intent extras.
 * resetPassWord checks that the password is non-blank and that a network is available. A
 * ThreadManager worker then calls the engine with phone, userID and the password and posts the
 * outcome to mHandler on the main thread. On success the page returns result code 1 with a data
 * extra to its caller and closes; on failure the server message is shown in a toast and the page
 * stays open.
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
import com.elveza.www.util.SoftKeyBoardUtils;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 重置密码
 */
@SuppressLint({"HandlerLeak", "ResourceAsColor"})
public class UserResetPasswordActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = UserResetPasswordActivity.class.getSimpleName();
	
	// Message codes from the worker thread to mHandler.
	protected static final int RESET_SUCCESS = 1;
	protected static final int RESET_FAILED = -1;
	
	private ImageButton goBack;
	
	private TextView userName;
	
	private EditText passWord;
	
	private Button resetButton;
	
	// phone and userID come only from the intent and are sent unchanged with the reset;
	// passWordStr is captured on click, before the worker reads it.
	private String userNameStr, passWordStr, userID, phone;
	
	private UserEngine mEngine;
	
	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.activity_user_reset_password);
		goBack = (ImageButton) findViewById(R.id.user_reset_password_goBack);
		userName = (TextView) findViewById(R.id.user_reset_pasword_userName);
		passWord = (EditText) findViewById(R.id.user_reset_password_passWord);
		resetButton = (Button) findViewById(R.id.user_reset_password_reset);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if(intent != null) {
			userNameStr = intent.getStringExtra("userName");
			userID = intent.getStringExtra("userID");
			phone = intent.getStringExtra("phone");
		}
		if (StringUtils.isNotBlank(userNameStr)) {
			userName.setText(userNameStr);
		}
		mEngine = new UserEngineImpl();
		goBack.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		// Shows the soft keyboard when the page opens so the password can be typed at once.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);										
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.user_reset_password_goBack:
			MobclickAgent.onEvent(this, "GoToRetrievePassword");
			SoftKeyBoardUtils.hideSoftKeyBoard(this, goBack);
			finish();
			break;
		case R.id.user_reset_password_reset:
			MobclickAgent.onEvent(this, "ResetPassword");
			SoftKeyBoardUtils.hideSoftKeyBoard(this, resetButton);
			resetPassWord();
			break;
			
		default:
			break;
		}
	}

	private void resetPassWord() {
		// Only blankness is checked; the trimmed password is sent as typed, with no length or
		// content rule.
		passWordStr = passWord.getText().toString().trim();
		if (StringUtils.isBlank(passWordStr)) {
			PromptManager.showToast(this, R.string.input_password, 1000);
		} else {
			// Without a connection nothing is sent and only a toast appears.
			if (NetUtils.checkNetWork(getApplicationContext())) {
				ThreadManager.execute(new Runnable() {
					@Override
					public void run() {
							Map<String, Object> map = mEngine.userOperatesSucess(ConstantValue.RESET_PW_BY_PHONE, "resetPwByPhone", UrlUtils.initResetPWByPhoneParam(phone, userID, passWordStr));
						String code = (String) map.get("code");
						String msg = (String) map.get("msg");
						// Only code "1" is success; any other code posts msg as the failure text.
						if ("1".equals(code)) {
							String result = (String) map.get("result");
							Message.obtain(mHandler, RESET_SUCCESS, result).sendToTarget();
						} else {
							// Reset failed
							Message.obtain(mHandler, RESET_FAILED, msg).sendToTarget();
						}
					}
				});
			} else {
				PromptManager.showToast(getApplicationContext(), R.string.network_ungelivable, 1000);
			}
		}
	}
	
	// Created with the activity on the main thread, so its toasts and finish run on the UI thread.
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case RESET_SUCCESS:
				String result = (String)msg.obj;
				// A blank result keeps the page open with no toast, even though the server code
				// said success.
				if (StringUtils.isNotBlank(result)) {
					Toast.makeText(UserResetPasswordActivity.this, R.string.reset_password_ok, Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.putExtra("data", "sucess");
					// The caller can read result code 1 and the data extra in onActivityResult to
					// learn that the reset went through.
					setResult(1, intent);
					finish();
				}
				break;
			case RESET_FAILED:
				Toast.makeText(UserResetPasswordActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		};
		
	};
	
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
	 * 用户名输入监听，目前不做处理
	 */
	class UserNameTextWatcher implements TextWatcher {
		String temp;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s.toString();
		}

		@Override
		public void afterTextChanged(Editable s) {
			TextUtils.isEmpty(temp);
		}
	}

	
	
}
