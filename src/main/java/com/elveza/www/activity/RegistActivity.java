/*
 * Collects a user name, password and email, validates them, and registers the account through
 * UserEngine on a ThreadManager thread. The worker posts either the User or the server message to
 * mHandler. On success the handler stores the login data, sets success and offers email
 * verification in a dialog. registUser fills userName, passWd and email on the UI thread, and the
 * worker, the dialog listeners and finish read them later. The overridden finish returns result
 * code 1 with the user name whenever success is set, so the caller receives it however the screen
 * closes.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.elveza.www.R;
import com.elveza.www.domain.User;
import com.elveza.www.engine.UserEngine;
import com.elveza.www.engine.impl.UserEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.SharedPreferencesUtils;
import com.elveza.www.util.SoftKeyBoardUtils;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.elveza.www.view.dialog.PerfectDialog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class RegistActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = RegistActivity.class.getSimpleName();

	private ImageButton mGoBack, mRegist;

	private EditText mUserName, mPassWd, mEmail;

	private UserEngine mEngine;

	private String userName, passWd, email;
	protected static final int REGIST_SUCCESS = 1;
	protected static final int REGIST_FAILED = -1;
	/**
	 * Set only by mHandler; decides whether finish hands the user name back to the caller.
	 */
	private boolean success = false;

	@Override
	protected void initView() {
		super.setTag(TAG);
		this.setContentView(R.layout.activity_regist);

		mRegist = (ImageButton) this.findViewById(R.id.im_regist);
		mGoBack = (ImageButton) this.findViewById(R.id.im_goBack);
		mUserName = (EditText) this.findViewById(R.id.et_userName);
		mPassWd = (EditText) this.findViewById(R.id.et_passWord);
		mEmail = (EditText) this.findViewById(R.id.et_email);

		mRegist.setOnClickListener(this);
		mGoBack.setOnClickListener(this);
		mUserName.addTextChangedListener(new UserNameTextWatcher());
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	protected void initData() {
		mEngine = new UserEngineImpl();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.im_goBack:
			SoftKeyBoardUtils.hideSoftKeyBoard(RegistActivity.this, mGoBack);
			finish();
			break;
		case R.id.im_regist:
			SoftKeyBoardUtils.hideSoftKeyBoard(RegistActivity.this, mRegist);
			registUser();
			break;
		default:
			break;
		}
	}

	private void registUser() {
		userName = mUserName.getText().toString().trim();
		passWd = mPassWd.getText().toString().trim();
		email = mEmail.getText().toString().trim();
		// Checks run in order and stop at the first failure, so only one toast appears. Values are
		// trimmed first, so a field holding only spaces counts as blank.
		if (StringUtils.isBlank(userName)) {
			PromptManager.showToast(getApplicationContext(), R.string.input_username, 1000);
		} else if (StringUtils.isBlank(passWd)) {
			PromptManager.showToast(getApplicationContext(), R.string.input_password, 1000);
		} else if (StringUtils.isBlank(email)) {
			PromptManager.showToast(getApplicationContext(), R.string.input_email, 1000);
		} else if (!checkEmail(email)) {
			PromptManager.showToast(getApplicationContext(), R.string.email_error, 1000);
		} else {
			boolean checkNetWork = NetUtils.checkNetWork(getApplicationContext());
			if (checkNetWork) {

				ThreadManager.execute(new Runnable() {

					@Override
					public void run() {
						// The device token is read on the worker thread and sent together with the
						// form values in the single "param" entry.
						String token = SharedPreferencesUtils.gettDeviceToken(RegistActivity.this);
						Map<String, Object> param = new HashMap<String, Object>();
						param.put("param", UrlUtils.initRegistParam(userName, passWd, email,token));
						Map<String, Object> map = mEngine.registUser(param);
						String code = (String) map.get("code");
						String msg = (String) map.get("msg");
						// Any code other than "1" takes the failure path and carries msg, which
						// may be null or blank; the handler then shows no toast.
						if ("1".equals(code)) {
							User user = (User) map.get("user");
							Message.obtain(mHandler, REGIST_SUCCESS, user).sendToTarget();
						} else {
							Message.obtain(mHandler, REGIST_FAILED, msg).sendToTarget();
						}
					}
				});
			} else {
				PromptManager.showToast(getApplicationContext(), R.string.network_ungelivable, 1000);
			}
		}

	}

	private Handler mHandler = new Handler() {
		@SuppressLint("HandlerLeak") public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REGIST_SUCCESS:
				success = true;
				User user = (User) msg.obj;
				// The account is saved the same way a login would save it, before the dialog
				// opens, so the user stays logged in even if verification is skipped.
				SharedPreferencesUtils.saveUser(getApplicationContext(),user.getUserName(), user.getUserPwd(), user.getUserId());
				SharedPreferencesUtils.updateLoginStatus(getApplicationContext(), true);
				// 其他页面读的 login_user_*，与登录页存的一样
				LoginActivity.saveLoginUser(String.valueOf(user.getUserId()), user.getUserName(), user.getPhone(), user.getHeadImg());
				showValidatDialog();
				break;
			case REGIST_FAILED:
				success = false;
				String message = (String) msg.obj;
				if (StringUtils.isNotBlank(message)) {
					PromptManager.showToast(getApplicationContext(), (String) msg.obj, 1000);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	public static boolean checkEmail(String email) {
		boolean flag = false;
		try {
			String check = "^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(email);
			flag = matcher.matches();
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	private void showValidatDialog() {

		// The registration result arrives asynchronously, so the dialog is skipped if the screen
		// is already closing by then.
		if (!this.isFinishing()) {
			new PerfectDialog(RegistActivity.this, 3).setTitleText("注册成功, 邮箱验证获取更多权限?").setCancelText("暂不验证").setConfirmText("立即验证").showCancelButton(true)
					.setCancelClickListener(new PerfectDialog.OnSweetClickListener() {
						@Override
						public void onClick(PerfectDialog sweetAlertDialog) {
							Intent intent = new Intent();
							intent.putExtra("userName", userName);
							// Setting the result here duplicates what finish does when success is
							// true, so the caller gets code 1 with the same name.
							RegistActivity.this.setResult(1, intent);
							sweetAlertDialog.dismiss();
							RegistActivity.this.finish();
						}
					}).setConfirmClickListener(new PerfectDialog.OnSweetClickListener() {
						@Override
						public void onClick(PerfectDialog sweetAlertDialog) {
							Uri uri = Uri.parse("http://mail." + email.substring(email.toString().indexOf("@") + 1));  
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							try {
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								sweetAlertDialog.dismiss();
								RegistActivity.this.finish();
							}
						}
					}).show();
		}
	}

	
	/**
	 * Counts each character whose UTF-8 form takes 3 bytes as 2 units and every other character as
	 * 1, then cuts before the first character that pushes the total past length. With length 15
	 * and eight Chinese characters, the eighth brings the total to 16, so the first seven are
	 * kept.
	 */
	private String getLimitSubstring(String inputStr, int length) {  
		int orignLen = inputStr.length();  
		int resultLen = 0;  
		String temp;  
		for (int i = 0; i < orignLen; i++) {  
			temp = inputStr.substring(i, i + 1);  
			try {  
				if (temp.getBytes("utf-8").length == 3) { // 3:一个中文字符;1:英文字符  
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
	
	@Override
	public void finish() {
		if (success) {
			Intent intent = new Intent();
			intent.putExtra("userName", userName);
			this.setResult(1, intent);
		}
		super.finish();
	}
	
	class UserNameTextWatcher implements TextWatcher {
		String temp;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The text is captured here and checked in afterTextChanged, once the edit has been
			// applied.
			temp = s.toString();
		}

		@Override
		public void afterTextChanged(Editable s) {

			if (TextUtils.isEmpty(temp) != true) {
				String limitSubstring = getLimitSubstring(temp, 15);
				if (!TextUtils.isEmpty(temp)) {
					if (!limitSubstring.equals(temp)) {
						// setText calls this watcher again, but on that pass the text already fits
						// within 15 units, so only one truncation and one dialog happen.
						mUserName.setText(limitSubstring);
						mUserName.setSelection(limitSubstring.length());
						new PerfectDialog(RegistActivity.this).setTitleText("字数超出限制").show();
					}
				}
			}
		}
	}
}
