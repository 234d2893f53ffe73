/*
 * Lets a user who signed in through QQ, Sina or WeiXin confirm a username to bind to that account.
 * initData reads the platform, token, openid, oAuthId and suggested username from the launching
 * intent. Submit checks for a non-blank name and a network connection, then builds the request
 * with UrlUtils and calls the matching engine method on a background thread. The reply map's
 * "code" decides whether mHandler gets BIND_SUCCESS with a BindUser or BIND_FAILED with the server
 * message. On success the handler saves the account to shared preferences, marks the user logged
 * in and returns to the caller.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.domain.BindUser;
import com.elveza.www.engine.ForumThreeLoginEngine;
import com.elveza.www.engine.impl.ForumThreeLoginEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.SharedPreferencesUtils;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 第三方用户绑定页面
 */
@SuppressLint("HandlerLeak")
public class ForumBindingUserActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = ForumBindingUserActivity.class.getSimpleName();
    private ForumThreeLoginEngine mEngine;
	private TextView tv_title;
	private TextView tUsername;
	private EditText eUsername;
	private Button mSubmit;

	/**
	 * BIND_SUCCESS is both a handler message code and the result code passed to setResult.
	 */
	protected static final int BIND_SUCCESS = 1;
	protected static final int BIND_FAILED = -1;
	private String username; 
	/**
	 * This field and the ones below are set from intent extras in initData and read later by the
	 * background task and the handler. Each stays null when its extra is absent.
	 */
	private String access_token; //第三方平台的access_token
	private String openid;
	private String oAuthId; //sina
	private String platform; //平台
	//1.初始化控件
	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.activity_bind_user);
		findViewById(R.id.im_goBack).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tUsername = (TextView) findViewById(R.id.tv_username);
		eUsername = (EditText) findViewById(R.id.et_username);
		mSubmit = (Button) findViewById(R.id.btn_submit);
		
		mSubmit.setOnClickListener(this);
	}
	/** 2.设置参数值,显示用户名*/
	@Override
	protected void initData() {
       mEngine = new ForumThreeLoginEngineImpl();
       Intent intent = getIntent();
       // Platform stays null if the extra is missing or is not one of the three names, and then no
       // bind branch runs.
       if (intent.getStringExtra("platform") != null) {
    	   if ("QQ".equals(intent.getStringExtra("platform"))) {
    		   tv_title.setText("绑定腾讯QQ账号");
    		   platform = "QQ";
    	   } else if ("Sina".equals(intent.getStringExtra("platform"))){
    		   tv_title.setText("绑定新浪账号");
    		   platform = "Sina";
    	   } else if ("WeiXin".equals(intent.getStringExtra("platform"))){
    		   tv_title.setText("绑定微信账号");
    		   platform = "WeiXin";
    	   }
       }
       
		if (intent.getStringExtra("username") != null) {
			username = intent.getStringExtra("username");
			tUsername.setText(username);
			eUsername.setText(username);
			// Moves the cursor to the end of the prefilled name so the user can edit it straight
			// away.
			eUsername.setSelection(username.length());
		}
		if (intent.getStringExtra("access_token") != null) {
			access_token = intent.getStringExtra("access_token");
		}
		
		if (intent.getStringExtra("openid") != null) {
			openid = intent.getStringExtra("openid");
		}
		if (intent.getStringExtra("oAuthId") != null) {
			oAuthId = intent.getStringExtra("oAuthId");
		}
		// A missing "usable" extra counts as true, so the "available" toast is shown.
		if (intent.getBooleanExtra("usable", true)) {
			PromptManager.showToast(ForumBindingUserActivity.this, "用户名可用", 1000);
		}else{
			PromptManager.showToast(ForumBindingUserActivity.this, "用户名已存在,请修改!", 1000);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_goBack:
			finish();
			break;
		/**用户名绑定 **/
		case R.id.btn_submit:// 真正提交
			// The trimmed text replaces the username field, and the handler later returns this
			// value to the caller.
			username = eUsername.getText().toString().trim();
			if (StringUtils.isNotBlank(username)) {
				if(NetUtils.checkNetWork(this)){
					// The network call runs on a worker thread. Its outcome goes back as a Message
					// so the UI and preferences are updated on the handler's thread.
					ThreadManager.execute(new Runnable() {
						@Override
						public void run() {
							String params = null;
							 Map<String, Object> map = null;
							if ("QQ".equals(platform)) {
								params = UrlUtils.initBindQQ(username, access_token, openid);
								map = mEngine.bindQQUser(params);
							} else if ("Sina".equals(platform)){
								params = UrlUtils.initBindSina(username, access_token, oAuthId);
								map = mEngine.bindSinaUser(params);
							} else if ("WeiXin".equals(platform)){
								params = UrlUtils.initBindWeiXin(username, access_token, openid);
								map = mEngine.bindWeiXinUser(params);
							}
							String code = (String) map.get("code");
							String msg = (String) map.get("msg");
							BindUser bindUser = (BindUser) map.get("bindUser");
							// Only a code of exactly "1" counts as success. Any other value,
							// including null, sends the msg text as a failure.
							if ("1".equals(code)) {
								//绑定成功
								Message.obtain(mHandler, BIND_SUCCESS, bindUser).sendToTarget();
							} else {
								Message.obtain(mHandler, BIND_FAILED, msg).sendToTarget();
							}
						}
					});
				}else{
					PromptManager.showToast(getApplicationContext(), R.string.network_ungelivable, 1000);
				}
			} else {
				PromptManager.showToast(ForumBindingUserActivity.this, "用户名不能为空!", 1000);
			}
			break;
		default:
			break;
		}
	}
	@SuppressLint("HandlerLeak")
	//3.处理UI变更
	private Handler mHandler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case BIND_SUCCESS:
				
				BindUser bindUser = (BindUser) msg.obj;
				/**
				 * 将用户信息保存在sharePrefrences文件中
				 */
				if ("QQ".equals(platform) && bindUser != null) {
				SharedPreferencesUtils.saveQQUser(getApplicationContext(), access_token, bindUser.getUserName(), openid,"QQ");
			    SharedPreferencesUtils.updateUser(getApplicationContext(),bindUser.getUserName(), bindUser.getUserId(), "QQ");
				} else if ("Sina".equals(platform)&& bindUser != null) {
				SharedPreferencesUtils.saveSinaUser(getApplicationContext(), access_token, bindUser.getUserName(), oAuthId,"Sina");
		        SharedPreferencesUtils.updateUser(getApplicationContext(),bindUser.getUserName(), bindUser.getUserId(), "Sina");
				} else if ("WeiXin".equals(platform)&& bindUser != null) {
				SharedPreferencesUtils.saveWeiXinUser(getApplicationContext(), access_token, bindUser.getUserName(), openid,"WeiXin");
			    SharedPreferencesUtils.updateUser(getApplicationContext(),bindUser.getUserName(), bindUser.getUserId(), "WeiXin");
				}
				/**将登录状态置为true*/
				SharedPreferencesUtils.updateLoginStatus(getApplicationContext(), true);
				Intent intent = new Intent();
				// The caller gets the typed username, not the name in bindUser.
				intent.putExtra("userName", username);
				setResult(BIND_SUCCESS, intent);
				ForumBindingUserActivity.this.finish();
				break;

			case BIND_FAILED:
				// A blank or null server message gives no toast, and the page stays open for
				// another try.
				if (StringUtils.isNotBlank((String) msg.obj)) {
					PromptManager.showToast(ForumBindingUserActivity.this, (String)msg.obj, 1000);
				}
				break;
			default:
				break;
			}
		}
	};

}
