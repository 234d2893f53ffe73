/*
 * Checks the round trip of the login state stored through SharedPreferencesUtils: nothing is
 * stored on a fresh start, saving a user and setting the status makes both readable, and clearing
 * the status and the user returns to the start values.
 */
package com.elveza.www.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 登录状态：登录后保存的用户与状态能读回，登出（如 SettingActivity 所做）后清空
 */
@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilsTest {

	@Test
	public void loginIsKeptUntilLogoutClearsIt() {
		Context context = RuntimeEnvironment.getApplication();
		// Fresh preferences: not logged in, and the user id reads as 0.
		assertFalse(SharedPreferencesUtils.checkLoginStatus(context));
		assertEquals(0, SharedPreferencesUtils.getUserId(context));

		SharedPreferencesUtils.saveUser(context, "xiaomei", "pw", 42L);
		SharedPreferencesUtils.updateLoginStatus(context, true);
		assertTrue(SharedPreferencesUtils.checkLoginStatus(context));
		assertEquals(42L, SharedPreferencesUtils.getUserId(context));
		assertEquals("xiaomei", SharedPreferencesUtils.getUserName(context));

		SharedPreferencesUtils.updateLoginStatus(context, false);
		// Logging out sets the status to false and overwrites the user with empty strings and id 0
		// (0000l is simply 0L).
		SharedPreferencesUtils.saveUser(context, "", "", 0000l);
		assertFalse(SharedPreferencesUtils.checkLoginStatus(context));
		assertEquals(0, SharedPreferencesUtils.getUserId(context));
	}
}
