/*
 * Shared helpers for the feed, circle and square tests, built on JobTest's sign-in, waiting and
 * backend store. rows and row read lists while skipping header and footer views. row also forces a
 * layout so that the wanted row exists as a child view. clickRow and clickText use these helpers
 * to tap. follow turns the last intent an activity started into a running activity of the expected
 * type.
 */
package com.elveza.www.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.elveza.www.JobTest;
import com.elveza.www.R;
import com.elveza.www.activity.MainActivity;
import com.elveza.www.pullrefresh.ui.PullToRefreshListView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/** 动态、圈子、广场的任务测试共用 */
public abstract class FeedJobs extends JobTest {

	/** 登录后从主界面开始，等动态第一页出来 */
	protected MainActivity home(String name, String password) {
		signIn(name, password);
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A nonzero row count shows that the first page has arrived.
		await(() -> rows(feed(main)) > 0);
		return main;
	}

	protected static ListView feed(Activity a) {
		// The pull-to-refresh wrapper holds the real ListView, and tests read rows from that inner
		// list.
		return ((PullToRefreshListView) a.findViewById(R.id.new_action_listview)).getRefreshableView();
	}

	/** 列表里的数据行（不算头尾） */
	protected static int rows(ListView l) {
		// For example, an adapter count of 22 with one header and one footer gives 20 rows. A list
		// with no adapter yet counts as 0.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** 列表第 i 行的视图（先把它排到屏幕上） */
	protected static View row(ListView l, int i) {
		// ListView positions count headers first, so data row 0 sits at the position equal to the
		// number of headers.
		int p = i + l.getHeaderViewsCount();
		l.setSelection(p);
		// A fixed 320 by 4000 measure and layout builds child views around the selection, so the
		// row can be fetched with getChildAt.
		l.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		l.layout(0, 0, 320, 4000);
		// Child indexes start at the first visible position, hence the subtraction. If the row was
		// not laid out, the result is null.
		return l.getChildAt(p - l.getFirstVisiblePosition());
	}

	/** 点列表第 i 行 */
	protected static void clickRow(ListView l, int i) {
		int p = i + l.getHeaderViewsCount();
		// The item ID comes from the adapter at the same header-shifted position.
		l.performItemClick(row(l, i), p, l.getAdapter().getItemId(p));
	}

	/** 跟着刚发出的 Intent 打开下一个界面 */
	protected <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("no screen started", next != null);
		// Comparing class names catches a tap that opened some other screen.
		assertTrue("started " + next.getComponent(), next.getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** 在视图树里点写着 text 的那个视图（对话框、菜单里没有 id 的按钮） */
	protected static boolean clickText(View v, String text) {
		// A TextView whose text matches exactly is clicked, and its performClick result is
		// returned. The first match in depth-first order wins.
		if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
			return v.performClick();
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				// Stops at the first child subtree that reports a click, so at most one view is
				// clicked.
				if (clickText(g.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
