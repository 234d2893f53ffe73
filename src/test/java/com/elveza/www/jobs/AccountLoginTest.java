/*
 * Drives login and logout through the real screens under Robolectric and checks the saved
 * preferences and the store's sessions after each step. loginFromMain is the shared path:
 * MainActivity starts LoginActivity when nobody is signed in, the fields are filled, and the login
 * result is handed back to MainActivity. The two logout tests leave from different screens, the
 * settings activity and the forum settings fragment, and both wait for the saved user id to clear
 * before asserting. The last test checks refusals that keep the login screen open.
 */
package com.elveza.www.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.support.v4.app.DialogFragment;

import com.elveza.www.JobTest;
import com.elveza.www.R;
import com.elveza.www.activity.LoginActivity;
import com.elveza.www.activity.MainActivity;
import com.elveza.www.activity.SettingActivity;
import com.elveza.www.fragment.ForumSettingFragment;
import com.elveza.www.manager.UIManager;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 账号：用户名密码登录，从设置页注销 */
public class AccountLoginTest extends JobTest {

	private static String uid() {
		return SharedPreferencesHelper.getString("login_user_id", "");
	}

	/** 启动主界面（注册好推送 token），由它打开的登录页登录，再回到主界面 */
	private MainActivity loginFromMain(String name, String pw) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Setting up MainActivity with no saved login makes it start LoginActivity, and that
		// started intent is reused to build the login screen.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		type(login, R.id.et_userName, name);
		type(login, R.id.et_passWord, pw);
		login.findViewById(R.id.btn_login).performClick();
		// Login answers asynchronously, so the test waits for the screen to finish instead of
		// asserting right after the click.
		await(() -> login.isFinishing());
		// Robolectric does not route results between separately built activities, so the login
		// result is passed to MainActivity by hand.
		shadowOf(main).receiveResult(next, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		return main;
	}

	@Test
	public void logInThenLogOutInSettings() {
		loginFromMain("lily", "lily123");
		assertEquals("1", uid());
		assertEquals("lily", SharedPreferencesHelper.getString("login_user_name", null));
		assertTrue(SharedPreferencesUtils.checkLoginStatus(RuntimeEnvironment.getApplication()));
		// The password is not kept after login: reading it back gives an empty string.
		assertEquals("", SharedPreferencesUtils.getPassWd(RuntimeEnvironment.getApplication()));
		String token = SharedPreferencesHelper.getString("app_token", null);
		// The saved app token must map to user 1 in the store's sessions, the same id read from
		// preferences above.
		assertEquals(Long.valueOf(1), store.sessions.get(token));

		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.exit_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> uid().isEmpty());
		assertFalse(SharedPreferencesUtils.checkLoginStatus(setting));
		assertEquals(0, SharedPreferencesUtils.getUserId(setting));
		// Logout also ends the session in the store, so the old token is gone.
		assertFalse(store.sessions.containsKey(token));
		// 回到主界面，它又要求登录
		Intent home = shadowOf(setting).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logOutInForumSettings() {
		MainActivity main = loginFromMain("tom", "tom123");
		// Shows the forum settings fragment through UIManager; settling lets it lay out before its
		// logout button is looked up.
		UIManager.getInstance().changeFragment(new ForumSettingFragment(), true, null);
		settle(100);
		main.findViewById(R.id.btn_logout).performClick();
		settle(100);
		// The confirmation is a DialogFragment found by its tag, and the confirm button inside its
		// dialog is clicked.
		DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(ForumSettingFragment.TAG_LOGOUT);
		dialog.getDialog().findViewById(R.id.confirm_button).performClick();
		await(() -> uid().isEmpty());
		assertFalse(SharedPreferencesUtils.checkLoginStatus(main));
		assertTrue(store.sessions.isEmpty());
		settle(100);
		assertEquals(View.GONE, main.findViewById(R.id.ll_logout).getVisibility());
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Empty fields are refused before any request, so these toasts are read at once without
		// waiting.
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(login.getString(R.string.input_username), ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_userName, "lily");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(login.getString(R.string.input_password), ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_passWord, "wrong");
		login.findViewById(R.id.btn_login).performClick();
		// A wrong password is refused by the server's reply, so the toast is awaited; the screen
		// then stays open and no user id is saved.
		await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertEquals("", uid());
	}
}
