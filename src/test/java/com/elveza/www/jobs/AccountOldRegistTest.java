/*
 * Covers the older sign-up form reached from the not-logged-in personal page. The happy path
 * registers, logs the new user in and hands the result back to the main page, walking the real
 * chain: main page, register page, confirmation dialog, then back. fill() builds a fresh form for
 * each refusal case, so every refusal is tested on an otherwise empty page.
 */
package com.elveza.www.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.www.JobTest;
import com.elveza.www.R;
import com.elveza.www.activity.LoginActivity;
import com.elveza.www.activity.MainActivity;
import com.elveza.www.activity.RegistActivity;
import com.elveza.www.fragment.ForumPersonalFragment;
import com.elveza.www.fragment.NoLoginPersonalFragment;
import com.elveza.www.manager.UIManager;
import com.elveza.www.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** 账号：旧的注册表单（用户名、密码、邮箱），从未登录的个人页打开 */
public class AccountOldRegistTest extends JobTest {

	/** 对话框里写着这些字的视图 */
	private static View withText(View v, String text) {
		// Searches depth-first in pre-order: a view is checked before its children, and the first
		// match among siblings wins. Buttons match too, since they are TextViews, and null means
		// nothing in the tree shows exactly that text.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = withText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private RegistActivity fill(String name, String pw, String email) {
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		type(regist, R.id.et_userName, name);
		type(regist, R.id.et_passWord, pw);
		type(regist, R.id.et_email, email);
		regist.findViewById(R.id.im_regist).performClick();
		return regist;
	}

	@Test
	public void registerFromThePersonalPage() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Without a login, the main page first starts the login page; taking that intent here
		// leaves the register intent as the next one.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// settle lets the fragment swap run, so the register button exists before it is clicked.
		UIManager.getInstance().changeFragment(new NoLoginPersonalFragment(), false, null);
		settle(100);
		main.findViewById(R.id.iv_register).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, open).setup().get();
		type(regist, R.id.et_userName, "rose");
		type(regist, R.id.et_passWord, "rose99");
		type(regist, R.id.et_email, "rose@example.com");
		regist.findViewById(R.id.im_regist).performClick();
		// Success is shown as a dialog once the asynchronous request returns, so the store is read
		// only after the dialog appears.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

		Store.User rose = store.userByName("rose");
		assertEquals("rose99", rose.passwd);
		assertEquals("rose@example.com", rose.email);
		// Registering also logs the new user in.
		assertEquals(rose.userId, SharedPreferencesUtils.getUserId(regist));
		assertTrue(SharedPreferencesUtils.checkLoginStatus(regist));
		Dialog dialog = ShadowDialog.getLatestDialog();
		withText(dialog.getWindow().getDecorView(), "立即验证").performClick();
		assertEquals("http://mail.example.com", shadowOf(regist).getNextStartedActivity().getData().toString());
		assertTrue(regist.isFinishing());
		// Delivers the register page's result to the main page as a return from the activity it
		// started. After that, the main page shows the logged-in personal page.
		shadowOf(main).receiveResult(open, shadowOf(regist).getResultCode(), shadowOf(regist).getResultIntent());
		settle(100);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof ForumPersonalFragment);
		assertEquals("rose", text(main.getWindow().getDecorView(), R.id.tv_username));
		// 下次启动直接进首页，不再要求登录
		assertNull(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity());
	}

	@Test
	public void formRefusesEmptyFieldsBadEmailAndTakenName() {
		// Checked in the order name, password, email, email format, with each case leaving exactly
		// one field bad. These toasts are asserted without waiting, so the checks happen before
		// any request.
		RegistActivity regist = fill("", "x", "a@b.cn");
		assertEquals(regist.getString(R.string.input_username), ShadowToast.getTextOfLatestToast());
		fill("rose", "", "a@b.cn");
		assertEquals(regist.getString(R.string.input_password), ShadowToast.getTextOfLatestToast());
		fill("rose", "rose99", "");
		assertEquals(regist.getString(R.string.input_email), ShadowToast.getTextOfLatestToast());
		fill("rose", "rose99", "rose@");
		assertEquals(regist.getString(R.string.email_error), ShadowToast.getTextOfLatestToast());
		// A name already in the store is refused by the server: the page stays open and the user
		// count is unchanged.
		int users = store.users.size();
		RegistActivity taken = fill("lily", "rose99", "rose@example.com");
		await(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(taken.isFinishing());
		assertEquals(users, store.users.size());
	}
}
