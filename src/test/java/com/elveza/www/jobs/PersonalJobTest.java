/*
 * Shared steps for personal, message and settings tests. openOwnPage signs in and opens the fourth
 * main tab, keeping the activity in main, and the other helpers drive screens and lists from
 * there. The list helpers unwrap header adapters so counts cover only data rows, follow turns a
 * started intent into a running activity, and sheet and confirm click the latest dialogs.
 */
package com.elveza.www.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.www.JobTest;
import com.elveza.www.R;
import com.elveza.www.activity.MainActivity;
import com.elveza.www.fragment.ForumPersonalFragment;
import com.elveza.www.pullrefresh.ui.PullToRefreshListView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** 个人、消息与设置任务的共同步骤 */
public abstract class PersonalJobTest extends JobTest {

	protected MainActivity main;

	/** 登录，进主页，点第 4 个页签，返回个人页 */
	protected ForumPersonalFragment openOwnPage(String name, String password) {
		signIn(name, password);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.home_04).performClick();
		settle(100);
		// The cast expects the fourth tab to put ForumPersonalFragment into main_content; any
		// other fragment there throws ClassCastException.
		Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
		return (ForumPersonalFragment) f;
	}

	/** 个人页的第 i 个页签 */
	protected void clickMenu(ForumPersonalFragment page, int i) {
		((ViewGroup) page.getView().findViewById(R.id.hsv_content)).getChildAt(i).performClick();
		settle(100);
	}

	/** 跟着 from 启动的下一个页面打开它 */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T follow(Activity from, Class<T> type) {
		// Takes the next intent from the queue of activities that from started, so a second call
		// moves on to the one after it.
		Intent next = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	protected static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/** 下拉列表里的 ListView */
	protected static ListView pullList(View root, int id) {
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	/** 列表自己的 adapter（下拉列表加了底部的“加载更多”） */
	protected static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** 等列表有 n 行 */
	protected void awaitRows(final ListView list, final int n) {
		try {
			await(() -> rows(list) != null && rows(list).getCount() == n);
		} catch (AssertionError e) {
			// The rethrown error names the actual row count, or says there was no adapter, and
			// keeps the original error as its cause.
			throw new AssertionError("rows: " + (rows(list) == null ? "no adapter" : rows(list).getCount()), e);
		}
	}

	/** 第 pos 行里 id 的文字 */
	protected static String rowText(ListView list, int pos, int id) {
		// Builds a new row view with nothing to reuse, so it reads the adapter's data even for
		// rows that are not on screen.
		return text(rows(list).getView(pos, null, list), id);
	}

	/** 点 root 里文字为 text 的那个视图 */
	protected static boolean clickText(View root, String text) {
		// Depth first: the first TextView in child order, buttons included, whose whole text
		// equals text is clicked, and the search stops there.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			root.performClick();
			return true;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (clickText(g.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** 点最新弹出的底部菜单（ActionSheet）的一项 */
	protected void sheet(String item) {
		// The item text is the assertion message, so a missing item names itself in the failure.
		assertTrue(item, clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item));
		settle(50);
	}

	/** 点最新对话框的“确定” */
	protected void confirm() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(50);
	}
}
