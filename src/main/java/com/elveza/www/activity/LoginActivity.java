/*
 * Signs a user in either with a typed username and password or through QQ, Sina or WeiXin
 * authorization, then returns the outcome to the caller. Network calls run on ThreadManager
 * workers, which post results as Messages to mHandler. The handler runs on the main thread, saves
 * the user both under the login_user_* keys (via saveLoginUser) and through
 * SharedPreferencesUtils, and then calls loginFinish. Third-party logins first ask the server
 * whether the platform account already belongs to a forum account: if it does, they bind and log
 * in directly, and if not, they open ForumBindingUserActivity, whose result comes back in
 * onActivityResult. The fields userName, passWd and platform are written before the background
 * work starts and are read later by the handler.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.elveza.www.R;
import com.elveza.www.domain.BindUser;
import com.elveza.www.domain.User;
import com.elveza.www.engine.ForumThreeLoginEngine;
import com.elveza.www.engine.UserEngine;
import com.elveza.www.engine.impl.ForumThreeLoginEngineImpl;
import com.elveza.www.engine.impl.UserEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.SharedPreferencesUtils;
import com.elveza.www.util.SoftKeyBoardUtils;
import com.elveza.www.util.TextUtil;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 登录页面：用户名密码登录，或 QQ/新浪/微信 授权后登录（还没绑定论坛账号的先去绑定）。<br>
 * 结果码 1 = 已登录，101 = 用户放弃登录（MainActivity 收到后退出应用）
 */
@SuppressLint("HandlerLeak")
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Passed to BaseActivity through setTag in initView.
	 */
	private static final String TAG = LoginActivity.class.getSimpleName();

	/**
	 * onActivityResult also treats this value as the binding screen's success result code.
	 */
	protected static final int LOGIN_SUCCESS = 1; // 也是返回给调用者的结果码
	protected static final int LOGIN_FAILED = -1;
	protected static final int LOGIN_CANCEL = 101; // 返回键：MainActivity 收到后退出
	protected static final int THREE_UNBOUND = 2; // 第三方账号还没绑定
	protected static final int THREE_LOGIN_SUCCESS = 3; // 第三方账号已绑定，直接登录
	/**
	 * Request code for the binding screen. It has the same value as LOGIN_SUCCESS, but it is
	 * compared against the request code, while LOGIN_SUCCESS is compared against the result code.
	 */
	private static final int BIND_REQUEST_CODE = 1;

	private ImageButton mGoBack;
	private EditText mUserName, mPassWd;
	private Button mLogin;

	private UserEngine mEngine;
	private ForumThreeLoginEngine mThreeEngine;
	private UMSocialService mController;

	/**
	 * Copies of the trimmed input kept in fields so the worker Runnable and, later, the handler's
	 * LOGIN_SUCCESS branch can read them.
	 */
	private String userName, passWd;
	/**
	 * Set in threeLogin before authorization starts and stored with the user in
	 * THREE_LOGIN_SUCCESS, so it holds the platform of the last button that got past the network
	 * check.
	 */
	private String platform; // QQ、Sina、WeiXin

	/**
	 * Created when the activity object is constructed, so every branch below runs on the main
	 * thread even though the messages are sent from worker threads. The type of msg.obj depends on
	 * msg.what: User, String, Intent or BindUser.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN_SUCCESS:
				User user = (User) msg.obj;
				saveLoginUser(String.valueOf(user.getUserId()), user.getUserName(), user.getPhone(), user.getHeadImg());
				// passWd is the field that loginUser filled from the input box, not a value from
				// the server response.
				SharedPreferencesUtils.saveUser(getApplicationContext(), user.getUserName(), passWd, user.getUserId());
				SharedPreferencesUtils.updateLoginStatus(getApplicationContext(), true);
				// 没有手机号的用户去绑定手机，跳过 5 次后不再提示
				if (StringUtils.isBlank(user.getPhone()) && SharedPreferencesUtils.getUserSkipCounts(getApplicationContext()) < 5) {
					// The bind-phone screen is started and loginFinish runs immediately
					// afterwards, so this activity closes behind it.
					startActivity(new Intent(LoginActivity.this, UserBindingMobileActivity.class)
							.putExtra("userID", String.valueOf(user.getUserId())).putExtra("userName", user.getUserName()));
				}
				loginFinish(user.getUserName());
				break;
			case LOGIN_FAILED:
				// 服务器拒绝时给出它的 msg，没有 msg 时给通用提示
				String message = (String) msg.obj;
				if (StringUtils.isNotBlank(message)) {
					PromptManager.showToast(getApplicationContext(), message, 1000);
				} else {
					PromptManager.showToast(getApplicationContext(), R.string.login_error, 1000);
				}
				break;
			case THREE_UNBOUND:
				// 去绑定页面，extras 与 ForumBindingUserActivity 读的一致
				Intent intent = (Intent) msg.obj;
				// The Intent built in checkThreeUser carries only extras, so the target class is
				// set here on the main thread before it is launched.
				intent.setClass(LoginActivity.this, ForumBindingUserActivity.class);
				// The result comes back in onActivityResult under BIND_REQUEST_CODE.
				startActivityForResult(intent, BIND_REQUEST_CODE);
				break;
			case THREE_LOGIN_SUCCESS:
				BindUser bindUser = (BindUser) msg.obj;
				// Phone and avatar aren't known for a bound third-party account, so null is stored
				// for both keys.
				saveLoginUser(String.valueOf(bindUser.getUserId()), bindUser.getUserName(), null, null);
				SharedPreferencesUtils.updateUser(getApplicationContext(), bindUser.getUserName(), bindUser.getUserId(), platform);
				SharedPreferencesUtils.updateLoginStatus(getApplicationContext(), true);
				loginFinish(bindUser.getUserName());
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.activity_login);
		mGoBack = (ImageButton) findViewById(R.id.im_goBack);
		mUserName = (EditText) findViewById(R.id.et_userName);
		mPassWd = (EditText) findViewById(R.id.et_passWord);
		mLogin = (Button) findViewById(R.id.btn_login);

		// Every clickable view shares this activity as its listener, and onClick dispatches on the
		// view id.
		mGoBack.setOnClickListener(this);
		mLogin.setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
		findViewById(R.id.tv_forget_password).setOnClickListener(this);
		findViewById(R.id.btn_qq).setOnClickListener(this);
		findViewById(R.id.btn_sina).setOnClickListener(this);
		findViewById(R.id.btn_weixin).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// loginUser and threeLogin use these objects from click handlers and worker threads, so
		// they must be set before any login button is handled.
		mEngine = new UserEngineImpl();
		mThreeEngine = new ForumThreeLoginEngineImpl();
		mController = UMServiceFactory.getUMSocialService("com.umeng.login");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_goBack:
			// The keyboard is hidden first; onBackPressed then returns LOGIN_CANCEL.
			SoftKeyBoardUtils.hideSoftKeyBoard(getApplicationContext(), mGoBack);
			onBackPressed();
			break;
		case R.id.btn_login:
			SoftKeyBoardUtils.hideSoftKeyBoard(getApplicationContext(), mLogin);
			loginUser();
			break;
		case R.id.tv_register: // 手机注册
			startActivity(new Intent(this, NewUserRegistActivity.class));
			break;
		case R.id.tv_forget_password: // 找回密码
			startActivity(new Intent(this, UserRetrievePasswordActivity.class));
			break;
		case R.id.btn_qq:
			// The platform string chosen here also selects the URL builders in checkThreeUser,
			// where anything other than "Sina" or "WeiXin" is treated as QQ.
			threeLogin(SHARE_MEDIA.QQ, "QQ");
			break;
		case R.id.btn_sina:
			threeLogin(SHARE_MEDIA.SINA, "Sina");
			break;
		case R.id.btn_weixin:
			threeLogin(SHARE_MEDIA.WEIXIN, "WeiXin");
			break;
		default:
			break;
		}
	}

	/**
	 * 用户名密码登录
	 */
	private void loginUser() {
		// Both values are trimmed, so input made only of spaces counts as blank, and the trimmed
		// password is the one that is sent and saved.
		userName = mUserName.getText().toString().trim();
		passWd = mPassWd.getText().toString().trim();
		// 按顺序检查，只提示第一个没填的
		if (StringUtils.isBlank(userName)) {
			PromptManager.showToast(getApplicationContext(), R.string.input_username, 1000);
		} else if (StringUtils.isBlank(passWd)) {
			PromptManager.showToast(getApplicationContext(), R.string.input_password, 1000);
		} else if (NetUtils.checkNetWork(getApplicationContext())) {
			ThreadManager.execute(new Runnable() {
				@Override
				public void run() {
					// The saved app token may be null when none was stored; it is handed to
					// UrlUtils.initLoginParams together with the credentials.
					String token = SharedPreferencesHelper.getString("app_token", null);
					Map<String, Object> map = mEngine.loginUser(UrlUtils.initLoginParams(userName, passWd, token));
					String code = (String) map.get("code");
					String msg = (String) map.get("msg");
					User user = (User) map.get("user");
					// Success needs both code "1" and a parsed user. For example, code "1" with no
					// user still goes to LOGIN_FAILED with whatever msg came back.
					if ("1".equals(code) && user != null) {
						Message.obtain(mHandler, LOGIN_SUCCESS, user).sendToTarget();
					} else {
						Message.obtain(mHandler, LOGIN_FAILED, msg).sendToTarget();
					}
				}
			});
		} else {
			PromptManager.showToast(getApplicationContext(), R.string.network_ungelivable, 1000);
		}
	}

	/**
	 * 第三方授权，拿到平台的用户后查它是否已绑定论坛账号
	 */
	private void threeLogin(SHARE_MEDIA media, final String platformName) {
		// The offline check returns before platform is assigned, so a press that fails here keeps
		// the previous platform value.
		if (!NetUtils.checkNetWork(getApplicationContext())) {
			PromptManager.showToast(getApplicationContext(), R.string.network_ungelivable, 1000);
			return;
		}
		platform = platformName;
		mController.doOauthVerify(this, media, new UMAuthListener() {
			@Override
			public void onComplete(Bundle value, SHARE_MEDIA media) {
				// Without a uid, a failure toast is shown and nothing is sent to the server.
				if (value == null || TextUtil.isEmpty(value.getString("uid"))) {
					PromptManager.showToast(getApplicationContext(), R.string.login_error, 1000);
					return;
				}
				// The bundle's screen_name, access_token and uid become username, access_token and
				// openid in all the server calls below.
				checkThreeUser(platformName, value.getString("screen_name"), value.getString("access_token"),
						value.getString("uid"));
			}
		});
	}

	/**
	 * Runs on a worker thread and reports every outcome to mHandler: a failed check, a bound
	 * account that is logged in, or an unbound account that is handed to the binding screen.
	 */
	private void checkThreeUser(final String platformName, final String username, final String access_token,
			final String openid) {
		ThreadManager.execute(new Runnable() {
			@Override
			public void run() {
				String url;
				if ("Sina".equals(platformName)) {
					url = UrlUtils.initCheckUserNameToSina(username, access_token, openid);
				} else if ("WeiXin".equals(platformName)) {
					url = UrlUtils.initCheckUserNameToWeiXin(username, access_token, openid);
				} else {
					url = UrlUtils.initCheckUserNameToQQ(username, access_token, openid);
				}
				Map<String, Object> map = mThreeEngine.checkUserName(url);
				String code = (String) map.get("code");
				// A code other than "1" ends the flow with the server's msg; Checkresult is read
				// only after the check call itself succeeded.
				if (!"1".equals(code)) {
					Message.obtain(mHandler, LOGIN_FAILED, map.get("msg")).sendToTarget();
				} else if ("1".equals(map.get("Checkresult"))) {
					// 已绑定：绑定接口直接回这个账号
					Map<String, Object> bindMap;
					// Each platform uses its own URL builder and engine method, chosen by the same
					// Sina, WeiXin, otherwise QQ rule.
					if ("Sina".equals(platformName)) {
						bindMap = mThreeEngine.bindSinaUser(UrlUtils.initBindSina(username, access_token, openid));
					} else if ("WeiXin".equals(platformName)) {
						bindMap = mThreeEngine.bindWeiXinUser(UrlUtils.initBindWeiXin(username, access_token, openid));
					} else {
						bindMap = mThreeEngine.bindQQUser(UrlUtils.initBindQQ(username, access_token, openid));
					}
					BindUser bindUser = (BindUser) bindMap.get("bindUser");
					if ("1".equals(bindMap.get("code")) && bindUser != null) {
						// Platform credentials are stored before the success message is sent, so
						// they are in place when the handler marks the user as logged in.
						if ("Sina".equals(platformName)) {
							SharedPreferencesUtils.saveSinaUser(getApplicationContext(), access_token, bindUser.getUserName(), openid, platformName);
						} else if ("WeiXin".equals(platformName)) {
							SharedPreferencesUtils.saveWeiXinUser(getApplicationContext(), access_token, bindUser.getUserName(), openid, platformName);
						} else {
							SharedPreferencesUtils.saveQQUser(getApplicationContext(), access_token, bindUser.getUserName(), openid, platformName);
						}
						Message.obtain(mHandler, THREE_LOGIN_SUCCESS, bindUser).sendToTarget();
					} else {
						Message.obtain(mHandler, LOGIN_FAILED, bindMap.get("msg")).sendToTarget();
					}
				} else {
					// 还没绑定：带上平台的用户去绑定页面
					Intent intent = new Intent();
					// These keys are the extras the binding screen reads. Sina's id goes under
					// "oAuthId", while QQ and WeiXin use "openid".
					intent.putExtra("platform", platformName);
					intent.putExtra("username", username);
					intent.putExtra("access_token", access_token);
					if ("Sina".equals(platformName)) {
						intent.putExtra("oAuthId", openid);
					} else {
						intent.putExtra("openid", openid);
					}
					// Every call from this path sets the usable flag to true.
					intent.putExtra("usable", true);
					Message.obtain(mHandler, THREE_UNBOUND, intent).sendToTarget();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 绑定页面已存好 SharedPreferencesUtils 的 userName/userId，这里补上其他页面读的 login_user_*
		if (requestCode == BIND_REQUEST_CODE && resultCode == LOGIN_SUCCESS) {
			// For example, when the binding screen returns 1 for request code 1, the name and id
			// it saved are read back here. Any other result code, such as a cancel, leaves this
			// screen open.
			String name = SharedPreferencesUtils.getUserName(getApplicationContext());
			saveLoginUser(String.valueOf(SharedPreferencesUtils.getUserId(getApplicationContext())), name, null, null);
			loginFinish(name);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 从注册流程回来时已存了 login_user_id（SexChooseActivity），当作已登录
		if (!TextUtil.isEmpty(SharedPreferencesHelper.getString("login_user_id", null))) {
			// The saved name is passed on unchanged, even if it is null.
			loginFinish(SharedPreferencesHelper.getString("login_user_name", null));
		}
	}

	/**
	 * 登录用户存在其他页面读的地方
	 */
	static void saveLoginUser(String id, String name, String phone, String headImg) {
		// Phone and avatar may be null, as they are for third-party logins; all four keys are
		// still passed to saveString together.
		Map<String, String> map = new HashMap<String, String>();
		map.put("login_user_id", id);
		map.put("login_user_name", name);
		map.put("login_user_phone", phone);
		map.put("login_user_headImg", headImg);
		SharedPreferencesHelper.saveString(map);
	}

	/**
	 * Every successful path ends here: password login, bound third-party login, the binding screen
	 * and the return from registration. The name goes back to the caller under the LOGIN_SUCCESS
	 * result code.
	 */
	private void loginFinish(String name) {
		PromptManager.showToast(getApplicationContext(), R.string.login_success, 1000);
		Intent intent = new Intent();
		intent.putExtra("userName", name);
		setResult(LOGIN_SUCCESS, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Both the back key and the on-screen back button return LOGIN_CANCEL with no extras; the
		// superclass method isn't called, so finish is the only exit.
		setResult(LOGIN_CANCEL);
		finish();
	}
}
