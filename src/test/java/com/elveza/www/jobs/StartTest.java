/*
 * Drives the app's start-up flow under Robolectric: splash, guide, main screen and login on a
 * fresh install, then a second start that goes straight to the feed, plus login validation and the
 * bottom tabs. Robolectric only records the intents a screen starts, so each next activity is
 * built by hand from the recorded intent, and login results are handed back to the main screen by
 * hand. The main looper's clock is moved on explicitly because splash timing and list refreshes
 * are delayed messages. Login state written to shared preferences in the first half of the
 * fresh-install test decides where the second splash leads. The await, settle, type and signIn
 * helpers are inherited from JobTest.
 */
package com.elveza.www.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.elveza.www.AppRun;
import com.elveza.www.JobTest;
import com.elveza.www.R;
import com.elveza.www.activity.GuideActivity;
import com.elveza.www.activity.LoginActivity;
import com.elveza.www.activity.MainActivity;
import com.elveza.www.activity.SplashActivity;
import com.elveza.www.fragment.ConfirmDialog;
import com.elveza.www.fragment.ForumFragment;
import com.elveza.www.fragment.ForumSettingFragment;
import com.elveza.www.fragment.NoLoginPersonalFragment;
import com.elveza.www.fragment.ForumPersonalFragment;
import com.elveza.www.fragment.HomePageSquareFragment;
import com.elveza.www.fragment.NewActionFragment;
import com.elveza.www.util.SharedPreferencesUtils;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** 启动：闪屏、引导、主界面、登录；再次启动跳过引导和登录 */
public class StartTest extends JobTest {

	/** 闪屏等过广告时间后打开的下一屏 */
	private Intent passSplash() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		settle(300); // 广告请求：服务器回“没有广告”
		// Moving the fake clock 4200 ms lets the splash's delayed hand-off run; the splash has to
		// be finishing before its next intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4200));
		assertTrue(splash.isFinishing());
		// Returns the intent the splash started, or null if it started none.
		return shadowOf(splash).getNextStartedActivity();
	}

	/** 列表用 postDelayed 开始刷新：等待时让时钟也走 */
	private static void tick() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/**
	 * The bottom tabs swap their fragments into main_content, so this is the fragment that is
	 * visible now; it is null before any fragment has been added.
	 */
	static Fragment shown(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
	}

	/**
	 * Polls until the feed tab is shown, its view exists and its list has at least one row; each
	 * poll ticks the clock so the list's postDelayed refresh can run and fill the adapter.
	 */
	private void awaitFeed(final MainActivity main) {
		await(new Callable<Boolean>() {
			public Boolean call() {
				tick();
				Fragment f = shown(main);
				if (!(f instanceof NewActionFragment) || f.getView() == null) {
					return false;
				}
				// The pull-to-refresh wrapper holds the real ListView, and getRefreshableView
				// returns it so its adapter can be read.
				ListView list = (ListView) ((com.elveza.www.pullrefresh.ui.PullToRefreshListView) f.getView()
						.findViewById(R.id.new_action_listview)).getRefreshableView();
				// A null adapter or a count of zero means the feed data has not arrived yet, so
				// polling goes on.
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
	}

	@Test
	public void freshInstallGoesThroughGuideAndLoginToTheFeedThenNextStartSkipsBoth() {
		Intent next = passSplash();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
		guide.findViewById(R.id.guide_start_btn).performClick();
		next = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		// With nobody logged in, building the main screen makes it start LoginActivity straight
		// away.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		Intent loginIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
		type(login, R.id.et_userName, "lily");
		type(login, R.id.et_passWord, "lily123");
		login.findViewById(R.id.btn_login).performClick();
		// The anonymous Callable can only capture a final local variable.
		final Activity l = login;
		await(new Callable<Boolean>() {
			public Boolean call() {
				return l.isFinishing();
			}
		});
		// Login finishes with result code 1. Robolectric does not pass results between activities
		// built separately, so the code and the result intent are given to the main screen by hand
		// on the next line.
		assertEquals(1, shadowOf(login).getResultCode());
		shadowOf(main).receiveResult(loginIntent, 1, shadowOf(login).getResultIntent());
		awaitFeed(main);

		// 再次启动：直接进主界面，不再要登录
		next = passSplash();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// A null intent means the main screen did not start the login screen.
		assertNull(shadowOf(main).getNextStartedActivity());
		awaitFeed(main);
	}

	@Test
	public void loginRefusesAnEmptyNameAndAWrongPassword() {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_passWord, "lily123");
		login.findViewById(R.id.btn_login).performClick();
		// The empty-name toast is read right after the click, with no wait, so this check is done
		// before any request is sent.
		assertEquals(login.getString(R.string.input_username), ShadowToast.getTextOfLatestToast());

		type(login, R.id.et_userName, "lily");
		type(login, R.id.et_passWord, "wrong");
		login.findViewById(R.id.btn_login).performClick();
		// A wrong password is only known after the server replies, so the toast text is polled.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(login.isFinishing());
	}

	/** 四个页签都显示各自的内容 */
	@Test
	public void eachTabShowsItsContent() {
		// Saves a logged-in user first so that MainActivity does not start the login screen.
		signIn("lily", "lily123");
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		awaitFeed(main);
		click(main, R.id.home_02, HomePageSquareFragment.class, "口红控");
		click(main, R.id.home_03, ForumFragment.class, "数码生活");
		click(main, R.id.home_01, NewActionFragment.class, "兰蔻新色试色");
		click(main, R.id.home_04, ForumPersonalFragment.class, "lily");
		// 注销后从设置页返回：没登录的个人页
		click(main, R.id.iv_setting, ForumSettingFragment.class, "退出登录");
		main.findViewById(R.id.btn_logout).performClick();
		// Idling lets the confirm dialog be added before it is looked up by its tag.
		shadowOf(Looper.getMainLooper()).idle();
		ConfirmDialog dialog = (ConfirmDialog) main.getSupportFragmentManager().findFragmentByTag(ForumSettingFragment.TAG_LOGOUT);
		dialog.getView().findViewById(R.id.confirm_button).performClick();
		// Confirming logout clears the stored login status; the test waits until checkLoginStatus
		// reports false.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return !SharedPreferencesUtils.checkLoginStatus(main);
			}
		});
		click(main, R.id.im_goBack, NoLoginPersonalFragment.class, "动态");
	}

	/**
	 * Runs pending main-looper work, clicks the view, then polls until the fragment shown is of
	 * the given class and the texts in its view tree contain the given text.
	 */
	private void click(final MainActivity main, int tab, final Class<?> fragment, final String text) {
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(tab).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				tick();
				Fragment f = shown(main);
				return fragment.isInstance(f) && f.getView() != null && AppRun.texts(f.getView()).contains(text);
			}
		});
	}
}
