/*
 * Shared steps for forum tests. openBoards signs in as lily, opens the main screen's forum tab,
 * keeps the activity in main and waits until the recommended list has data. Tests then find pages
 * with boardPage or fragmentView, which search fragments and their child fragments by their
 * argument Bundle, and read list data through adapterOf.
 */
package com.elveza.www.jobs;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.elveza.www.JobTest;
import com.elveza.www.R;
import com.elveza.www.activity.MainActivity;
import com.elveza.www.domain.ForumGroupCustom;
import com.elveza.www.pullrefresh.ui.PullToRefreshBase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** 论坛的用户任务测试：登录后从主界面的论坛 tab 开始 */
public abstract class ForumJob extends JobTest {

	/**
	 * Null until openBoards runs; boardPage and subclass code that read it need that call first.
	 */
	protected MainActivity main;

	/** 登录后打开主界面的论坛 tab，等版块页建好 */
	protected ViewPager openBoards() {
		signIn("lily", "lily123");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.home_03).performClick();
		await(() -> main.findViewById(R.id.group_pager) != null);
		final ViewPager pager = (ViewPager) main.findViewById(R.id.group_pager);
		await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
		// 等推荐页载完（它的下拉刷新是延时的，切走前要让它跑完）
		final ListAdapter recommend = adapterOf(boardPage("1"), R.id.group_pullToRefreshView);
		await(() -> recommend.getCount() > 0);
		return pager;
	}

	/** 论坛 tab 里版块 sectionId 那一页（推荐页是 "1"） */
	protected View boardPage(String sectionId) {
		// Matches on the ForumGroupCustom stored under "forumGroupCustom" in the fragment's
		// arguments; fragments without one never match, and no match at all throws AssertionError.
		return fragmentView(main, b -> b.get("forumGroupCustom") instanceof ForumGroupCustom
				&& sectionId.equals(((ForumGroupCustom) b.get("forumGroupCustom")).getSectionId()));
	}

	/** 最近弹出的 PopupWindow */
	protected static PopupWindow latestPopup() {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** 列表（可带头部）的内容适配器 */
	@SuppressWarnings("unchecked")
	protected static <T> T adapterOf(View root, int pullListId) {
		// The cast to T is unchecked, so asking for the wrong adapter type fails with
		// ClassCastException at the caller's assignment. A HeaderViewListAdapter is unwrapped so
		// that header and footer rows are not counted.
		AbsListView list = (AbsListView) ((PullToRefreshBase<?>) root.findViewById(pullListId)).getRefreshableView();
		return (T) (list.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()
				: list.getAdapter());
	}

	/** 这个 Activity 里（含子 Fragment）参数合 args 的那个 Fragment 的界面 */
	protected static View fragmentView(FragmentActivity a, Predicate<Bundle> args) {
		// Searches top-level fragments in manager order, depth first, and returns the first match.
		for (Fragment f : fragments(a.getSupportFragmentManager())) {
			View v = find(f, args);
			if (v != null) {
				return v;
			}
		}
		throw new AssertionError("no such fragment");
	}

	private static List<Fragment> fragments(FragmentManager m) {
		List<Fragment> l = new ArrayList<Fragment>();
		// A null list and null entries are skipped, so callers can iterate without checks.
		if (m.getFragments() != null) {
			for (Fragment f : m.getFragments()) {
				if (f != null) {
					l.add(f);
				}
			}
		}
		return l;
	}

	private static View find(Fragment f, Predicate<Bundle> args) {
		// A fragment matches only with arguments and a created view; one without a view is still
		// searched through its child fragments.
		if (f.getArguments() != null && f.getView() != null && args.test(f.getArguments())) {
			return f.getView();
		}
		for (Fragment c : fragments(f.getChildFragmentManager())) {
			View v = find(c, args);
			if (v != null) {
				return v;
			}
		}
		return null;
	}
}
