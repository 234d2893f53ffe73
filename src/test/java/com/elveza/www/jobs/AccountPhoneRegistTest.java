/*
 * Walks the six-page phone sign-up, from the login page's register link through code, profile,
 * gender, interests and recommended friends to the main page. It also tests the refusals of the
 * first three pages. Each page is reached through next(), which waits for the previous page to
 * start an activity and builds the expected one from that intent, so extras flow forward as in the
 * app. Codes come from the in-memory store, and the avatar is a real PNG file that the decoder
 * shadow named in the Config can read.
 */
package com.elveza.www.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.www.JobTest;
import com.elveza.www.R;
import com.elveza.www.activity.CenterFriendActivity;
import com.elveza.www.activity.LoginActivity;
import com.elveza.www.activity.MainActivity;
import com.elveza.www.activity.NewUserPersonDataActivity;
import com.elveza.www.activity.NewUserRegistActivity;
import com.elveza.www.activity.NewUserVerifyRegistActivity;
import com.elveza.www.activity.RecommendFriendActivity;
import com.elveza.www.activity.SelectInterestActivity;
import com.elveza.www.activity.SexChooseActivity;
import com.elveza.www.album.MultiImageSelectorActivity;
import com.elveza.www.crop.CropImageActivity;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.SharedPreferencesUtils;
import com.elveza.www.view.wheel.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** 账号：手机注册的六步 */
@Config(shadows = AccountFileImageDecoder.class)
public class AccountPhoneRegistTest extends JobTest {

	/**
	 * A number the tests expect to be free in the store; it ends up as the new account's phone.
	 */
	private static final String PHONE = "13800001111";

	/** 等这个页面开出下一个页面，把它打开 */
	private <T extends Activity> T next(final Activity from, Class<T> type) {
		// Peeking waits without consuming the intent. The page starts its successor only after its
		// asynchronous request returns, so a plain get could come back empty.
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private NewUserRegistActivity registScreen() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_register).performClick();
		return next(login, NewUserRegistActivity.class);
	}

	/**
	 * The password passes the length and simplicity checks that the first-step test exercises, so
	 * a valid, free phone moves on to the code page.
	 */
	private NewUserVerifyRegistActivity askCode(NewUserRegistActivity regist, String phone) {
		type(regist, R.id.user_mobile_regist_phone, phone);
		type(regist, R.id.user_mobile_regist_passWord, "abc12345");
		regist.findViewById(R.id.user_mobile_regist_regist).performClick();
		return next(regist, NewUserVerifyRegistActivity.class);
	}

	/** 选头像：相册交回一张图，裁剪页点完成 */
	private void pickPicture(NewUserPersonDataActivity data) throws Exception {
		// The photo button starts the album picker for a result; its intent is consumed and
		// checked before a reply is faked.
		data.findViewById(R.id.person_data_user_photo).performClick();
		IntentForResult album = shadowOf(data).getNextStartedActivityForResult();
		assertEquals(MultiImageSelectorActivity.class.getName(), album.intent.getComponent().getClassName());
		// Writes a real 120x90 PNG in the cache directory, so the crop page has a file it can
		// decode.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(picture.getPath());
		// Returns the file path under select_result with RESULT_OK, which makes the page start the
		// crop page for a result.
		shadowOf(data).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
		IntentForResult cropping = shadowOf(data).getNextStartedActivityForResult();
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropping.intent).setup().get();
		crop.findViewById(R.id.btn_done).performClick();
		// Forwards the crop page's own result code and intent, as the system would on its return.
		shadowOf(data).receiveResult(cropping.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		// Drains every intent still queued, so the next call to next() sees only the page started
		// by the following step.
		while (shadowOf(data).getNextStartedActivity() != null) {
		}
	}

	@Test
	public void registerByPhoneInSixSteps() throws Exception {
		NewUserVerifyRegistActivity verify = askCode(registScreen(), PHONE);
		assertEquals(PHONE, text(verify.getWindow().getDecorView(), R.id.verify_register_phone_nums));
		// The store holds the code it issued for this number, so the test types the right one.
		type(verify, R.id.verify_register_code, store.codeFor(PHONE));
		verify.findViewById(R.id.verify_register_next).performClick();

		NewUserPersonDataActivity data = next(verify, NewUserPersonDataActivity.class);
		pickPicture(data);
		type(data, R.id.person_data_userName, "rose");
		// The location popup is the application's latest popup window; setting both wheels to
		// index 2 and confirming writes the chosen pair into the field.
		data.findViewById(R.id.person_data_location).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		((WheelView) pop.getContentView().findViewById(R.id.province_wheelview)).setCurrentItem(2);
		((WheelView) pop.getContentView().findViewById(R.id.city_wheelview)).setCurrentItem(2);
		pop.getContentView().findViewById(R.id.btn_ok).performClick();
		assertEquals("上海 浦东新区", text(data.getWindow().getDecorView(), R.id.person_data_location));
		data.findViewById(R.id.person_data_next).performClick();

		SexChooseActivity sex = next(data, SexChooseActivity.class);
		// The boy count loads asynchronously. The expected value counts every stored user whose
		// gender is not 2, so a user with a null gender counts as a boy.
		await(() -> !text(sex.getWindow().getDecorView(), R.id.sex_boy_num).isEmpty());
		long boys = store.users.values().stream().filter(u -> !"2".equals(u.gender)).count();
		assertEquals(String.valueOf(boys), text(sex.getWindow().getDecorView(), R.id.sex_boy_num));
		sex.findViewById(R.id.sex_girl).performClick();

		SelectInterestActivity interest = next(sex, SelectInterestActivity.class);
		// The account is checked only after the gender page has moved on; by then it carries the
		// phone, password, gender and location gathered over the earlier pages.
		Store.User rose = store.userByName("rose");
		assertEquals(PHONE, rose.phone);
		assertEquals("abc12345", rose.passwd);
		assertEquals("2", rose.gender);
		assertEquals("303", rose.city);
		// The uploaded avatar is stored under a name that starts with head and differs from the
		// default one.
		assertTrue(rose.headImg.startsWith("head"));
		assertNotEquals("head_default.png", rose.headImg);
		// The login is recorded in both preference helpers.
		assertEquals(String.valueOf(rose.userId), SharedPreferencesHelper.getString("login_user_id", null));
		assertEquals(rose.userId, SharedPreferencesUtils.getUserId(interest));
		assertTrue(SharedPreferencesUtils.checkLoginStatus(interest));
		ViewGroup labels = (ViewGroup) interest.findViewById(R.id.labels_layout);
		// Labels arrive asynchronously. Two are picked and rightTxt submits them, which the store
		// records as two interests.
		await(() -> labels.getChildCount() > 0);
		labels.getChildAt(0).findViewById(R.id.lable_tvItem).performClick();
		labels.getChildAt(1).findViewById(R.id.lable_tvItem).performClick();
		interest.findViewById(R.id.rightTxt).performClick();

		RecommendFriendActivity recommend = next(interest, RecommendFriendActivity.class);
		assertEquals(2, rose.interests.size());
		ViewGroup layout = (ViewGroup) recommend.findViewById(R.id.layout);
		// The friend list is added after the layout's first child once it loads, so the test waits
		// for a second child and takes the last one. Row 0 is built straight from the adapter,
		// without laying out the list.
		await(() -> layout.getChildCount() > 1);
		ListView friends = (ListView) layout.getChildAt(layout.getChildCount() - 1);
		View row = friends.getAdapter().getView(0, null, friends);
		row.findViewById(R.id.followBtn).performClick();
		// Following flips the button text and adds exactly one entry to the store's following
		// list.
		await(() -> "已关注".equals(text(row, R.id.followBtn)));
		assertEquals(1, store.followingOf(rose.userId).size());

		recommend.findViewById(R.id.btn_find).performClick();
		CenterFriendActivity center = next(recommend, CenterFriendActivity.class);
		// Opening the friend centre finishes the recommendation page; the centre's right-hand
		// button leads to the main page.
		assertTrue(recommend.isFinishing());
		center.findViewById(R.id.right_tv).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void firstStepRefusesWeakPasswordBadOrTakenPhoneAndTooSoonResend() {
		NewUserRegistActivity regist = registScreen();
		type(regist, R.id.user_mobile_regist_phone, PHONE);
		View button = regist.findViewById(R.id.user_mobile_regist_regist);
		type(regist, R.id.user_mobile_regist_passWord, "abc");
		button.performClick();
		assertEquals("密码设置6-20位", ShadowToast.getTextOfLatestToast());
		type(regist, R.id.user_mobile_regist_passWord, "123456");
		button.performClick();
		assertEquals("密码太过简单", ShadowToast.getTextOfLatestToast());
		type(regist, R.id.user_mobile_regist_passWord, "abc12345");
		type(regist, R.id.user_mobile_regist_phone, "12345");
		button.performClick();
		assertEquals(regist.getString(R.string.input_phone), ShadowToast.getTextOfLatestToast());
		type(regist, R.id.user_mobile_regist_phone, store.userByName("lily").phone);
		button.performClick();
		await(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		// 同一个号码 180 秒里只能要一次验证码
		askCode(regist, PHONE);
		String first = store.codeFor(PHONE);
		button.performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("s后再操作"));
		settle(200);
		assertEquals(first, store.codeFor(PHONE));
		assertNull(shadowOf(regist).getNextStartedActivity());
	}

	@Test
	public void verifyRefusesWrongCodeAndResendsAfterTheWait() {
		NewUserVerifyRegistActivity verify = askCode(registScreen(), PHONE);
		TextView countDown = (TextView) verify.findViewById(R.id.verify_register_count_down);
		// The countdown starts at 180 seconds and cannot be clicked while it runs.
		assertEquals("180秒", countDown.getText().toString());
		assertFalse(countDown.isClickable());
		// Types whichever fixed string differs from the issued code, so the code is certainly
		// wrong.
		type(verify, R.id.verify_register_code, "000000".equals(store.codeFor(PHONE)) ? "111111" : "000000");
		verify.findViewById(R.id.verify_register_next).performClick();
		await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(verify).getNextStartedActivity());

		// Idling 181 simulated seconds runs the countdown out, and the label becomes the resend
		// text and turns clickable. Clicking then issues a new code and restarts the countdown at
		// 180.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
		assertEquals("再次发送", countDown.getText().toString());
		assertTrue(countDown.isClickable());
		String first = store.codeFor(PHONE);
		countDown.performClick();
		await(() -> !first.equals(store.codeFor(PHONE)));
		assertEquals("180秒", countDown.getText().toString());
	}

	@Test
	public void personDataRefusesMissingPictureAndTakenName() throws Exception {
		// Opens the profile page directly, with the extras the code page would pass and a freshly
		// issued code.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewUserPersonDataActivity.class);
		intent.putExtra("phoneNums", PHONE).putExtra("passWord", "abc12345").putExtra("verifyCodeNums", store.newCode(PHONE));
		NewUserPersonDataActivity data = Robolectric.buildActivity(NewUserPersonDataActivity.class, intent).setup().get();
		// The name belongs to an existing user, so only the server's check refuses it; the local
		// checks for picture, then location, come first.
		type(data, R.id.person_data_userName, "lily");
		data.findViewById(R.id.person_data_next).performClick();
		assertEquals("请设置头像", ShadowToast.getTextOfLatestToast());
		pickPicture(data);
		data.findViewById(R.id.person_data_next).performClick();
		assertEquals("位置不能为空", ShadowToast.getTextOfLatestToast());
		data.findViewById(R.id.person_data_location).performClick();
		// Confirming the popup without turning the wheels keeps the first entries.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_ok).performClick();
		assertEquals("北京 东城区", text(data.getWindow().getDecorView(), R.id.person_data_location));
		data.findViewById(R.id.person_data_next).performClick();
		await(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(data).getNextStartedActivity());
		// The refused submission leaves the issued code in the store.
		assertNotNull(store.codeFor(PHONE));
	}
}
