/*
 * Base class for screen-level tests. Each test gets a fresh backend from BackendServer.start, and
 * its Store is kept for subclasses. After the test the backend is stopped and ThreadManager's
 * tasks are cancelled. await and settle pump the main looper in 50 ms steps between short real
 * sleeps, so worker threads and delayed main-thread work both progress. signIn drives the real
 * login screen and returns once that screen is finishing.
 */
package com.elveza.www;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.www.activity.LoginActivity;
import com.elveza.www.util.ThreadManager;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.BackendServer;
import server.Store;

/** 用户任务测试的基类：每个测试一个新的后台替身，屏幕在 Robolectric 里跑 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

	protected Store store;

	@Before
	public void startServer() throws Exception {
		store = BackendServer.start();
	}

	@After
	public void stopServer() {
		BackendServer.stop();
		// 屏幕的工作线程（如私信的轮询）不随测试结束：下一个测试用新的线程池
		ThreadManager.cancelTask();
	}

	/** 让主线程（和它的钟：列表的下拉刷新是延时开始的）与工作线程跑，直到条件成立（最多 10 秒） */
	protected void await(Callable<Boolean> condition) {
		// The deadline is 10 seconds of real time. The condition is checked after each pump, so
		// one that is already true returns after a single 50 ms step.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				if (condition.call()) {
					return;
				}
				assertTrue("timed out waiting", System.currentTimeMillis() < end);
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// Exceptions from the condition or an interrupted sleep surface as AssertionError. The
			// timeout assertion is an Error and passes through unchanged.
			throw new AssertionError(e);
		}
	}

	/** 让主线程、它的钟和工作线程跑一会儿，等没有条件可等的异步结果 */
	protected void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		// do-while pumps at least once, even when millis is 0.
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early without failing.
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** 像用户一样在登录页登录，返回登录页（已结束） */
	protected LoginActivity signIn(String name, String password) {
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		final LoginActivity activity = login.get();
		type(activity, R.id.et_userName, name);
		type(activity, R.id.et_passWord, password);
		// The click starts login asynchronously. await then fails after 10 seconds if the screen
		// never finishes.
		activity.findViewById(R.id.btn_login).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		return activity;
	}
}
