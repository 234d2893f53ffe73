/*
 * Drives the app screen by screen under Robolectric and prints each screen's visible text instead
 * of asserting. It first checks that a backend answers, then starts the splash screen and follows
 * it to the guide screen when one is started. Next it builds the main screen; if that starts a
 * login screen, the form is filled from system properties and the result is fed back. Finally it
 * clicks through four tabs, printing each one. pause advances the main looper's clock alongside
 * real time so worker threads progress, and show flattens the view tree through texts.
 */
package com.elveza.www;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.www.activity.GuideActivity;
import com.elveza.www.activity.LoginActivity;
import com.elveza.www.activity.MainActivity;
import com.elveza.www.activity.SplashActivity;
import com.elveza.www.common.ConstantValue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 启动应用（不是测试，surefire 只在点名时跑它）：从闪屏起，经引导页、主界面、登录页，打印每一屏显示的文字。 <br>
 * mvn -q test -Dtest=AppRun -Delveza.server=http://127.0.0.1:8765/ [-Delveza.user=lily -Delveza.password=lily123] <br>
 * 后台替身要先用 README 的命令在 elveza.server 的地址上启动。
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

	@Test
	public void run() throws Exception {
		checkServer();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		show(splash);
		pause(4400); // 广告请求和闪屏的计时
		// If the splash started anything other than the guide, that intent is passed straight to
		// the main screen.
		Intent next = shadowOf(splash).getNextStartedActivity();
		if (next != null && next.getComponent().getClassName().equals(GuideActivity.class.getName())) {
			Activity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
			show(guide);
			System.out.println("  -> 点“开始”");
			guide.findViewById(R.id.guide_start_btn).performClick();
			next = shadowOf(guide).getNextStartedActivity();
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Any activity the main screen starts during setup is treated as the login screen.
		Intent login = shadowOf(main).getNextStartedActivity();
		if (login != null) {
			Activity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
			show(screen);
			String user = System.getProperty("elveza.user");
			if (user == null) {
				System.out.println("  (没有登录：加 -Delveza.user=lily -Delveza.password=lily123 登录)");
				// Without a user property the run ends here, before the tabs.
				return;
			}
			System.out.println("  -> 登录 " + user);
			((EditText) screen.findViewById(R.id.et_userName)).setText(user);
			((EditText) screen.findViewById(R.id.et_passWord)).setText(System.getProperty("elveza.password", ""));
			screen.findViewById(R.id.btn_login).performClick();
			// Waits up to 100 × 50 ms, about 5 seconds, for the login screen to finish after the
			// click.
			for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
				pause(50);
			}
			System.out.println("  提示: " + ShadowToast.getTextOfLatestToast());
			// If the login screen has not finished, the run stops after printing the latest toast.
			if (!screen.isFinishing()) {
				return;
			}
			// Hands the login screen's result code and intent back to the main screen as the
			// answer to the intent that started it.
			shadowOf(main).receiveResult(login, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		}
		pause(2000); // 首页的动态
		show(main);
		int[] tabs = { R.id.home_02, R.id.home_03, R.id.home_04, R.id.home_01 };
		for (int i = 0; i < tabs.length; i++) {
			System.out.println("  -> 页签 " + main.getResources().getResourceEntryName(tabs[i]));
			main.findViewById(tabs[i]).performClick();
			pause(1500);
			show(main);
		}
	}

	/** 后台替身没开时说清楚 */
	private static void checkServer() throws Exception {
		try {
			// Any HTTP status counts as reachable. A connection failure is rethrown with a hint
			// that names ConstantValue.SERVER.
			HttpURLConnection c = (HttpURLConnection) new URL(ConstantValue.SETUPADS_URL).openConnection();
			c.getResponseCode();
		} catch (Exception e) {
			throw new IllegalStateException("no server at " + ConstantValue.SERVER
					+ ": start it first with  mvn -q compile exec:java -Dexec.mainClass=server.BackendServer", e);
		}
	}

	/** 让主线程（时钟随真实时间走）和工作线程跑一会儿 */
	private static void pause(long millis) throws InterruptedException {
		// Works in 20 ms slices. Each slice advances the main looper's clock 20 ms and sleeps 20
		// ms of real time, so 4400 ms is 220 slices.
		for (long t = 0; t < millis; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	private static void show(Activity activity) {
		// Pending main-thread work runs first, so the printed text reflects finished handlers and
		// layout.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("[" + activity.getClass().getSimpleName() + "] "
				+ String.join(" | ", texts(activity.getWindow().getDecorView())));
	}

	/** 一个界面上看得见的文字，按界面顺序 */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// Hidden or gone views are skipped together with all their children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			String s = ((TextView) v).getText().toString().trim();
			// An empty TextView falls back to its hint in parentheses, so empty input fields still
			// show their prompt.
			if (s.isEmpty()) {
				s = ((TextView) v).getHint() == null ? "" : "(" + ((TextView) v).getHint() + ")";
			}
			if (!s.isEmpty()) {
				// Newlines become spaces so each screen prints on one line.
				out.add(s.replace('\n', ' '));
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}
