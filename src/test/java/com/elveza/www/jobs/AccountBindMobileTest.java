/*
 * Exercises the page for binding a phone number, which sign-in opens for a user without one. It
 * covers a successful bind using a code from the in-memory store, the refusals for malformed,
 * taken or mismatched input, and the skip limit. Every test starts from the before-hook that
 * blanks the test user's phone. Each then reaches the page through open(), which signs in and
 * builds the activity from the intent the login page started.
 */
package com.elveza.www.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.elveza.www.JobTest;
import com.elveza.www.R;
import com.elveza.www.activity.UserBindingMobileActivity;
import com.elveza.www.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 账号：没有手机号的用户登录后，登录页打开绑定手机号的页面；绑定，或者跳过（跳过 5 次后不再打开） */
public class AccountBindMobileTest extends JobTest {

	/**
	 * Number the successful bind stores on the test user; the tests expect no other user to hold
	 * it.
	 */
	private static final String PHONE = "13700000004";

	/**
	 * Runs before each test; an empty phone is what makes sign-in start the bind page at all.
	 */
	@Before
	public void jackHasNoPhone() {
		store.userByName("jack").phone = "";
	}

	/** jack 登录，打开登录页开出的绑定页面 */
	private UserBindingMobileActivity open() {
		// Taking the started intent consumes it, and building the page from that same intent keeps
		// whatever extras the login page put on it.
		Intent intent = shadowOf(signIn("jack", "jack123")).getNextStartedActivity();
		assertEquals(UserBindingMobileActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(UserBindingMobileActivity.class, intent).setup().get();
	}

	private void bind(UserBindingMobileActivity bind, String phone, String code) {
		type(bind, R.id.user_bind_mobile_nums, phone);
		type(bind, R.id.user_bind_mobile_verification, code);
		bind.findViewById(R.id.user_bind_mobile_binding).performClick();
	}

	@Test
	public void bindANewNumber() {
		UserBindingMobileActivity bind = open();
		assertEquals("jack, 你好", text(bind.getWindow().getDecorView(), R.id.user_bind_mobile_username));
		type(bind, R.id.user_bind_mobile_nums, PHONE);
		TextView gain = (TextView) bind.findViewById(R.id.user_bind_mobile_getverif);
		// Asking for a code disables the button and starts a 180-second countdown shown in its
		// label.
		gain.performClick();
		await(() -> "180 秒后重新获取".equals(gain.getText().toString()));
		assertFalse(gain.isClickable());
		bind(bind, PHONE, store.codeFor(PHONE));
		await(() -> bind.isFinishing());
		assertEquals(bind.getString(R.string.user_binding_ok), ShadowToast.getTextOfLatestToast());
		assertEquals(PHONE, store.userByName("jack").phone);
		// With the number saved, a fresh sign-in starts no activity, so the bind page is no longer
		// offered.
		assertNull(shadowOf(signIn("jack", "jack123")).getNextStartedActivity());
	}

	@Test
	public void bindingRefusesBadOrTakenNumberAndWrongCode() {
		UserBindingMobileActivity bind = open();
		// A five-digit number is refused at once with a toast that is checked without waiting, so
		// no server round trip is involved. The taken number below needs await because that answer
		// comes back asynchronously.
		type(bind, R.id.user_bind_mobile_nums, "12345");
		bind.findViewById(R.id.user_bind_mobile_getverif).performClick();
		assertEquals(bind.getString(R.string.user_binded_mobile), ShadowToast.getTextOfLatestToast());
		type(bind, R.id.user_bind_mobile_nums, "13800000001");
		bind.findViewById(R.id.user_bind_mobile_getverif).performClick();
		await(() -> "该手机号已绑定".equals(ShadowToast.getTextOfLatestToast()));
		// An empty code is refused locally, before any request.
		bind(bind, PHONE, "");
		assertEquals(bind.getString(R.string.input_verif), ShadowToast.getTextOfLatestToast());
		// Issues a fresh code, then sends whichever of the two fixed strings differs from it, so
		// the code is certainly wrong: a stored 000000 gets 111111, and anything else gets 000000.
		store.newCode(PHONE);
		bind(bind, PHONE, "000000".equals(store.codeFor(PHONE)) ? "111111" : "000000");
		await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(bind.isFinishing());
		assertEquals("", store.userByName("jack").phone);
	}

	@Test
	public void offeredUntilSkippedFiveTimes() {
		// Each round signs in again and skips. Skipping finishes the page synchronously and bumps
		// a counter kept in shared preferences, which reaches 5 after the loop; from then on
		// sign-in opens nothing.
		for (int i = 1; i <= 5; i++) {
			UserBindingMobileActivity bind = open();
			bind.findViewById(R.id.user_bind_mobile_skip).performClick();
			assertTrue(bind.isFinishing());
		}
		assertEquals(5, SharedPreferencesUtils.getUserSkipCounts(RuntimeEnvironment.getApplication()));
		assertNull(shadowOf(signIn("jack", "jack123")).getNextStartedActivity());
		assertEquals("", store.userByName("jack").phone);
	}
}
