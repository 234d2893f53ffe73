/*
 * Runs phone-based password recovery: the user types a mobile number, asks for a verification
 * code, then submits number and code, and on success a reset-password screen is opened. Both
 * server calls run on ThreadManager worker threads and report back by posting a message to
 * mHandler, keyed by the four result codes; the handler runs on its looper thread and does all UI
 * updates. The handler also drives a countdown that disables the code button while it runs.
 * MobileWatcher caps the mobile field at width 11 as the user types. When the reset screen returns
 * data, the host activity finishes.
 */
package com.elveza.www.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.www.R;
import com.elveza.www.activity.UserResetPasswordActivity;
import com.elveza.www.common.ConstantValue;
import com.elveza.www.domain.User;
import com.elveza.www.engine.UserEngine;
import com.elveza.www.engine.impl.UserEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.SharedPreferencesHelper;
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
 * UserRetrievePasswordByPhoneFragment
 * 根据手机号找回密码
 */
@SuppressLint("HandlerLeak")
public class UserRetrievePasswordByPhoneFragment extends BaseFragment implements View.OnClickListener {
	
	private EditText mobile,verification;
	private UserEngine mEngine;
	private TextView gainView; // 获取验证码
	private Button nextButton;
	/**
	 * Set on the UI thread just before each request and read later inside the worker runnable, so
	 * a request sends whatever value the field holds when the runnable runs.
	 */
	private String mobileNums, verNums;	
	
	/**
	 * Message what codes for mHandler: positive values mean success and negative values mean
	 * failure, one pair for each server call.
	 */
	protected final int RETRIEVE_SUCCESS = 1;
	protected final int RETRIEVE_FAILED = -1;
	protected final int GET_VERIFY_SUCCESS = 2;
	protected final int GET_VERIFY_FAILED = -2;
	
	public static UserRetrievePasswordByPhoneFragment newInstance() {
		UserRetrievePasswordByPhoneFragment fragment = new UserRetrievePasswordByPhoneFragment();
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_retrieve_password_by_phone,
				container, false);
		
		mobile = (EditText) view.findViewById(R.id.user_retrieve_password_mobile);
		verification = (EditText) view.findViewById(R.id.user_retrieve_password_verification);
		gainView = (TextView) view.findViewById(R.id.user_retrieve_password_getverif);
		nextButton = (Button) view.findViewById(R.id.user_retrieve_password_next);
		
		// 设置软键盘的模式：SOFT_INPUT_STATE_VISIBLE 进入界面时显示软键盘
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Listeners are attached here, after onCreateView has assigned the view fields, so none of
		// them is null.
		initData();
	}

	private void initData() {		
		gainView.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		
		// 手机号输入监听
		mobile.addTextChangedListener(new MobileWatcher());
		
		// 实例化接口方法实现类
		mEngine = new UserEngineImpl();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		/**
		 * 获取验证码
		 */
		case R.id.user_retrieve_password_getverif:
			//友盟统计
			MobclickAgent.onEvent(getActivity(), "RetrievePasswordByMobileGetAuthCode");
			
			// 获取验证码之前判断手机号是否正确
			mobileNums = mobile.getText().toString().trim();
			// A number that fails the pattern is rejected locally and never reaches the network.
			if (!isMobiPhoneNum(mobileNums)) {
				Toast.makeText(getActivity(),R.string.user_binded_mobile, Toast.LENGTH_SHORT).show();
				return;
			}

			if (NetUtils.checkNetWork(getActivity())) {
				// 子线程中向服务器请求(获取验证码)
				ThreadManager.execute(new Runnable() {
					public void run() {
						// The token is null if none was stored; it is passed to the parameter
						// builder as it is.
						String token = SharedPreferencesHelper.getString("app_token", null);
						Map<String, Object> map = mEngine.userOperatesSucess(ConstantValue.GET_FIND_SECODER, "getFindSecoder",
								UrlUtils.initMobileParam(mobileNums, token));
						String code =(String) map.get("code");//错误码
						String msg = (String) map.get("msg");
						// Only the code string "1" counts as success; any other value, including a
						// missing code, sends msg to the failure branch.
						if("1".equals(code)){
							// 获取验证码成功
							String result = (String) map.get("result");
							// The result goes through the handler rather than touching views from
							// the worker thread.
							Message.obtain(mHandler, GET_VERIFY_SUCCESS,result).sendToTarget();
						}else{
							// 获取验证码失败
							Message.obtain(mHandler, GET_VERIFY_FAILED,msg).sendToTarget();
						}
					}
				});

			} else {
				// With no network nothing is sent, and the countdown does not start.
				PromptManager.showToast(getActivity(), R.string.network_ungelivable, 1000);
			}
			break;
			
		/**
		 * 下一步
		 */
		case R.id.user_retrieve_password_next:
			//友盟统计
			MobclickAgent.onEvent(getActivity(), "GoToUserResetPassword");
			// 隐藏软键盘
			SoftKeyBoardUtils.hideSoftKeyBoard(getActivity(), nextButton);
			retrievePassword();
			break;	
		}
	}

	/**
	 * 下一步: 找回密码
	 */
	private void retrievePassword() {

		mobileNums = mobile.getText().toString().trim();
		verNums = verification.getText().toString().trim();

		// 1.判断手机号是否输入正确
		if (!isMobiPhoneNum(mobileNums)) {
			mobile.requestFocus();
			if (getActivity()!=null) {
				Toast.makeText(getActivity(), R.string.input_phone, Toast.LENGTH_SHORT).show();
			}
			return;
		}

		// 2.判断验证码是否为空
		if (StringUtils.isBlank(verNums)) {
			verification.requestFocus();
			if (getActivity()!=null) {
				Toast.makeText(getActivity(), R.string.input_verif, Toast.LENGTH_SHORT).show();
			}
			return;
		}

		// 3.通过网络请求校验手机号和验证码
		if (NetUtils.checkNetWork(getActivity())) {			
			// 子线程中向服务端请求数据
			ThreadManager.execute(new Runnable() {
				public void run() {
					String token = SharedPreferencesHelper.getString("app_token", null);
					// The user returned on success is what the handler needs to open the reset
					// screen.
					Map<String, Object> map = mEngine.userRetrievePasswordByPhone(UrlUtils.initMobileVerifParam(mobileNums, verNums, token));
					String code =(String) map.get("code");//错误码
					String msg = (String) map.get("msg");
					if("1".equals(code)){
						User user = (User) map.get("user");
						Message.obtain(mHandler, RETRIEVE_SUCCESS,user).sendToTarget();
					}else{
						Message.obtain(mHandler, RETRIEVE_FAILED,msg).sendToTarget();
					}
				}
			});
		} else {
			PromptManager.showToast(getActivity(), R.string.network_ungelivable, 1000);
		}
	}

	/**
	 * 判断手机号是否输入正确
	 */
	public boolean isMobiPhoneNum(String telNum) {
		// Any exception in matching leaves flag false, so bad input counts as an invalid number.
		boolean flag = false;
		try {
			if(StringUtils.isBlank(telNum)){
				flag = false;
			}else{
				// Accepts exactly 11 digits starting with 1 whose second digit is 3 to 9. For
				// example, 13800000000 matches, while 12800000000 or a 12-digit string fails;
				// case-insensitivity has no effect on digits.
				Pattern regex = Pattern.compile("^1[3-9][0-9]\\d{8}$",
						Pattern.CASE_INSENSITIVE);
				Matcher m = regex.matcher(telNum);
				flag = m.matches();
			}
		} catch (Exception e) {			
		}
		return flag;
	}

	/**
	 * A Handler built with no arguments is bound to the looper of the thread that constructs the
	 * fragment, which is where handleMessage runs.
	 */
	private Handler mHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			// A message that arrives after the fragment has left its activity is dropped.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			
			/**
			 * 找回密码成功
			 */
			case RETRIEVE_SUCCESS:
				User mUser = (User) msg.obj;
				// A success reply with no user or no user name is dropped without any prompt.
				if (mUser==null || StringUtils.isBlank(mUser.getUserName())) {
					return;
				}
				// 跳转到重置密码界面
				Intent intent = new Intent(getActivity(), UserResetPasswordActivity.class);
				intent.putExtra("userName", mUser.getUserName());
				// The id is turned into a string by concatenation, so it arrives as a String
				// extra.
				intent.putExtra("userID", mUser.getUserId()+"");
				intent.putExtra("phone",mobile.getText().toString());
				// Request code 1 is the one onActivityResult checks before finishing the host.
				startActivityForResult(intent, 1); // 用户重置密码成功后返回跳转回去
				break;
			
			/**
			 * 找回密码失败
			 */
			case RETRIEVE_FAILED:
				String message = (String) msg.obj;
				if (StringUtils.isNotBlank(message)) {
					// Focus moves by matching the server message text, so a message containing
					// neither keyword only shows the toast.
					if (message.contains("手机号")) {// 手机号错误
						mobile.requestFocus();
					} else if (message.contains("验证码")) {// 验证码错误
						verification.requestFocus();
					}
					PromptManager.showToast(getActivity(), (String) msg.obj, 1000);
				}
				break;
				
			/**
			 * 获取验证码 成功
			 */
			case GET_VERIFY_SUCCESS:
				// The button stays unclickable until the countdown reaches zero. Because the
				// decrement is in finally, it happens even if postDelayed throws. Trace: 180 is
				// shown at once, 1 is shown about 179 seconds later, and at 0 the label and
				// clickability are restored with no further repost.
				gainView.setClickable(false);
				Runnable timerRunnable = new Runnable() {
					int delayCountTime = 180;
					@Override
					public void run() {
						if (delayCountTime > 0) {
							gainView.setText(delayCountTime + "秒后重新获取");
							try {
								mHandler.postDelayed(this, DELAY_TIME);
							} catch (Exception e) {
								return;
							} finally {
								delayCountTime--;
							}
						} else if (delayCountTime == 0) {
							gainView.setText(R.string.user_get_verify);
							gainView.setClickable(true);
						}
					}
				};
				// The first tick runs synchronously; each later tick is posted DELAY_TIME ms after
				// the one before.
				timerRunnable.run();
				String str = (String) msg.obj;
				// The toast depends on whether the server returned a non-blank result string.
				if(StringUtils.isNotBlank(str)){
					Toast.makeText(getActivity(), R.string.user_input_verify, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getActivity(), R.string.user_default, Toast.LENGTH_SHORT).show();
				}
				
				break;
			
			/**
			 * 获取验证码 失败
			 */				
			case GET_VERIFY_FAILED:
				String errormsg = (String) msg.obj;
				Toast.makeText(getActivity(), errormsg, Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Tick length of the countdown in milliseconds.
	 */
	private final int DELAY_TIME = 1000;


	/**
	 * onTextChanged stores the full text and afterTextChanged trims it. Calling setText re-enters
	 * the watcher, but on that pass the text is already within the limit, so it stops.
	 */
	class MobileWatcher implements TextWatcher{
		String temp;			

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s.toString();
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (!TextUtils.isEmpty(temp)) {
				String limitSubstring = getLimitSubstring(temp, 11);
				// The toast appears only when something was actually cut.
				if (!limitSubstring.equals(temp)) {
					mobile.setText(limitSubstring);
					mobile.setSelection(limitSubstring.length());
					// 确定可以成功显示Toast的Activity环境，避免跳转过程中闪退。
					if (getActivity()!=null) {
						Toast.makeText(getActivity(), "字数超出限制", Toast.LENGTH_SHORT).show();
					}
				}
			}
			
		}

	}
	
	/**
	 * 英文字符宽度为1，中文字符宽度为2
	 * 
	 * @param inputStr
	 *            源string
	 * @param length
	 *            要截取的长度,小于源字符串的宽度
	 */
	private String getLimitSubstring(String inputStr, int length) {
		// Each character counts 2 if its UTF-8 form is 3 bytes, otherwise 1. The string is cut
		// just before the character that pushes the total past length. For example, 12 digits with
		// length 11 reach 12 at i=11, giving substring(0,11); ten digits followed by a 3-byte
		// character reach 12 at i=10, leaving only the ten digits.
		int orignLen = inputStr.length();

		int resultLen = 0;
		for (int i = 0; i < orignLen; i++) {
			String s = inputStr.substring(i, i + 1);
			try {
				if (s.getBytes("utf-8").length == 3) {
					resultLen += 2;
				} else {
					resultLen += 1;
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
	public void onResume() {		
		super.onResume();
		//友盟统计
		MobclickAgent.onPageStart("UserRetrievePasswordByPhoneFragment");
	}

	@Override
	public void onPause() {		
		super.onPause();
		//友盟统计
		MobclickAgent.onPageEnd("UserRetrievePasswordByPhoneFragment");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);
		// 重置密码界面带回数据时才会finish自己
		if(requestCode==1 && data!=null){
			if (getActivity()!=null) {
				getActivity().finish();
			}
		}
	}
	
}
