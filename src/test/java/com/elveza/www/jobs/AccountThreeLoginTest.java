/*
 * Covers sign-in through the three third-party buttons on the login page. An unbound account goes
 * through the binding page, picks a user name and comes back logged in, while a second sign-in
 * with a bound account skips that page. tap() builds a new login page for each attempt and keeps
 * it in a field, so the binding page's result can be handed back to it.
 */
package com.elveza.www.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elveza.www.JobTest;
import com.elveza.www.R;
import com.elveza.www.activity.ForumBindingUserActivity;
import com.elveza.www.activity.LoginActivity;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** 账号：QQ/新浪/微信登录，没绑定的先在绑定页起个用户名 */
public class AccountThreeLoginTest extends JobTest {

	/**
	 * The login page from the latest tap() call; results are delivered to it.
	 */
	private LoginActivity login;

	/** 在登录页点平台按钮，返回打开的绑定页；已绑定的直接登录，返回 null */
	private ForumBindingUserActivity tap(int button) {
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(button).performClick();
		// Either outcome ends the wait: a bound account finishes the login page, and an unbound
		// one starts the binding page. With no intent queued, the method returns null.
		await(() -> login.isFinishing() || shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		return next == null ? null : Robolectric.buildActivity(ForumBindingUserActivity.class, next).setup().get();
	}

	private void submit(ForumBindingUserActivity bind, String name) {
		type(bind, R.id.et_username, name);
		bind.findViewById(R.id.btn_submit).performClick();
	}

	@Test
	public void unboundAccountsBindThenLogIn() {
		// Parallel arrays: index i pairs a button with the platform key the store uses in bound.
		int[] buttons = { R.id.btn_qq, R.id.btn_sina, R.id.btn_weixin };
		String[] platforms = { "qq", "sina", "weixin" };
		for (int i = 0; i < 3; i++) {
			ForumBindingUserActivity bind = tap(buttons[i]);
			// The binding page shows tester_ followed by the platform key, for example tester_qq.
			assertEquals("tester_" + platforms[i], text(bind.getWindow().getDecorView(), R.id.tv_username));
			submit(bind, "new_" + platforms[i]);
			await(() -> bind.isFinishing());
			// Hands the binding page's result back to the login page that opened it, before the
			// store and preferences are checked.
			shadowOf(login).receiveResult(bind.getIntent(), shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
			Store.User u = store.userByName("new_" + platforms[i]);
			// The store records local- plus the platform key under that key, and both preference
			// helpers hold the new user id.
			assertEquals("local-" + platforms[i], u.bound.get(platforms[i]));
			assertEquals(String.valueOf(u.userId), SharedPreferencesHelper.getString("login_user_id", null));
			assertEquals(u.userId, SharedPreferencesUtils.getUserId(RuntimeEnvironment.getApplication()));
		}
		// 再用 QQ 登录：已绑定，不再经过绑定页
		int users = store.users.size();
		// tap() returns null because no binding page opened, and the user count stays the same.
		assertNull(tap(R.id.btn_qq));
		assertEquals(String.valueOf(store.userByName("new_qq").userId), SharedPreferencesHelper.getString("login_user_id", null));
		assertEquals(users, store.users.size());
	}

	@Test
	public void bindingRefusesEmptyAndTakenNames() {
		ForumBindingUserActivity bind = tap(R.id.btn_qq);
		// A single space counts as empty and is refused locally, without waiting. A taken name
		// needs await and leaves that user's account unbound under qq.
		submit(bind, " ");
		assertEquals("用户名不能为空!", ShadowToast.getTextOfLatestToast());
		submit(bind, "lily");
		await(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(bind.isFinishing());
		assertEquals(null, store.userByName("lily").bound.get("qq"));
	}
}
