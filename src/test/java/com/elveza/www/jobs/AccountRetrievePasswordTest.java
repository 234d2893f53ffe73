/*
 * Walks the forgotten-password screens: the phone path asks for a code, checks it and opens a
 * reset screen, and the email path checks the address and offers to open the mailbox.
 * retrieveScreen reaches the retrieval activity through the login screen's link, askCode and next
 * each fill a field and press its button, and the store supplies the issued code and the user
 * records to check against. Checks done on the device give an immediate toast, while server
 * refusals are awaited. The last test closes the screen while a code request is still in flight.
 */
package com.elveza.www.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.elveza.www.JobTest;
import com.elveza.www.R;
import com.elveza.www.activity.LoginActivity;
import com.elveza.www.activity.UserResetPasswordActivity;
import com.elveza.www.activity.UserRetrievePasswordActivity;
import com.elveza.www.util.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 账号：忘了密码，用手机号重设或用邮箱找回 */
public class AccountRetrievePasswordTest extends JobTest {

	/**
	 * Tom's registered number; tom is user 2, as the login after the reset shows.
	 */
	private static final String TOM_PHONE = "13800000002";

	private UserRetrievePasswordActivity retrieveScreen() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_forget_password).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		return Robolectric.buildActivity(UserRetrievePasswordActivity.class, next).setup().get();
	}

	private void askCode(UserRetrievePasswordActivity retrieve, String phone) {
		type(retrieve, R.id.user_retrieve_password_mobile, phone);
		retrieve.findViewById(R.id.user_retrieve_password_getverif).performClick();
	}

	private void next(UserRetrievePasswordActivity retrieve, String code) {
		type(retrieve, R.id.user_retrieve_password_verification, code);
		retrieve.findViewById(R.id.user_retrieve_password_next).performClick();
	}

	@Test
	public void resetByPhoneThenLogInWithTheNewPassword() {
		UserRetrievePasswordActivity retrieve = retrieveScreen();
		askCode(retrieve, TOM_PHONE);
		// The button shows a 180-second countdown once a code has been sent, so this text signals
		// that the request succeeded.
		await(() -> text(retrieve.getWindow().getDecorView(), R.id.user_retrieve_password_getverif).equals("180秒后重新获取"));
		// The store holds the code it issued for this number, so the correct one can be typed.
		next(retrieve, store.codeFor(TOM_PHONE));
		// Checking the code is asynchronous; peek waits without consuming the started intent,
		// which the next line takes.
		await(() -> shadowOf(retrieve).peekNextStartedActivity() != null);
		Intent open = shadowOf(retrieve).getNextStartedActivity();
		UserResetPasswordActivity reset = Robolectric.buildActivity(UserResetPasswordActivity.class, open).setup().get();
		assertEquals("tom", text(reset.getWindow().getDecorView(), R.id.user_reset_pasword_userName));
		reset.findViewById(R.id.user_reset_password_reset).performClick();
		assertEquals(reset.getString(R.string.input_password), ShadowToast.getTextOfLatestToast());
		type(reset, R.id.user_reset_password_passWord, "tomNew77");
		reset.findViewById(R.id.user_reset_password_reset).performClick();
		await(() -> reset.isFinishing());
		assertEquals("tomNew77", store.userByName("tom").passwd);
		// The reset result is handed back by hand, and on it the retrieval screen closes as well.
		shadowOf(retrieve).receiveResult(open, shadowOf(reset).getResultCode(), shadowOf(reset).getResultIntent());
		assertTrue(retrieve.isFinishing());

		signIn("tom", "tomNew77");
		assertEquals("2", SharedPreferencesHelper.getString("login_user_id", null));
	}

	@Test
	public void phoneStepRefusesBadOrUnknownNumberAndWrongCode() {
		UserRetrievePasswordActivity retrieve = retrieveScreen();
		// Seven digits fail the local number check with an immediate toast; the eleven-digit
		// unknown number below reaches the server and its refusal is awaited.
		askCode(retrieve, "1380000");
		assertEquals(retrieve.getString(R.string.user_binded_mobile), ShadowToast.getTextOfLatestToast());
		askCode(retrieve, "19912345678");
		await(() -> "该手机号没有注册".equals(ShadowToast.getTextOfLatestToast()));
		askCode(retrieve, TOM_PHONE);
		await(() -> text(retrieve.getWindow().getDecorView(), R.id.user_retrieve_password_getverif).equals("180秒后重新获取"));
		next(retrieve, "");
		assertEquals(retrieve.getString(R.string.input_verif), ShadowToast.getTextOfLatestToast());
		// Picks a code sure to differ from the issued one: if the store's code is 000000 the test
		// types 111111, otherwise 000000.
		next(retrieve, "000000".equals(store.codeFor(TOM_PHONE)) ? "111111" : "000000");
		await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(retrieve).getNextStartedActivity());
		assertEquals("tom123", store.userByName("tom").passwd);
	}

	@Test
	public void byEmailSendsToAKnownAddressOnly() {
		UserRetrievePasswordActivity retrieve = retrieveScreen();
		retrieve.findViewById(R.id.user_retrieve_password_email).performClick();
		settle(50);
		View send = retrieve.findViewById(R.id.get_verification_code);
		send.performClick();
		assertEquals(retrieve.getString(R.string.input_email), ShadowToast.getTextOfLatestToast());
		type(retrieve, R.id.retrieve_key_email, "mei@");
		send.performClick();
		// A malformed address such as mei@ is refused locally, and the server reminder stays
		// hidden.
		assertEquals(retrieve.getString(R.string.email_error), ShadowToast.getTextOfLatestToast());
		View reminder = retrieve.findViewById(R.id.retrieve_show_reminder);
		assertEquals(View.GONE, reminder.getVisibility());
		type(retrieve, R.id.retrieve_key_email, "nobody@example.com");
		send.performClick();
		await(() -> reminder.getVisibility() == View.VISIBLE);
		// An unknown address is reported in the reminder view and no dialog opens.
		assertEquals("该邮箱未注册", text(reminder, R.id.retrieve_show_reminder));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		type(retrieve, R.id.retrieve_key_email, "mei@example.com");
		assertFalse(reminder.getVisibility() == View.VISIBLE);
		send.performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.verify_go).performClick();
		assertEquals("http://mail.example.com", shadowOf(retrieve).getNextStartedActivity().getData().toString());
		assertTrue(retrieve.isFinishing());
	}

	@Test
	public void leavingBeforeTheCodeArrives() {
		ActivityController<UserRetrievePasswordActivity> screen = Robolectric.buildActivity(UserRetrievePasswordActivity.class).setup();
		askCode(screen.get(), TOM_PHONE);
		screen.pause().stop().destroy();
		// 验证码发出后，回答到时页面已关：不再碰它
		await(() -> store.codeFor(TOM_PHONE) != null);
		// The test has no assertion: it passes as long as the late reply is handled without an
		// exception.
		settle(300);
	}
}
