/*
 * Opens the digest view from the forum tab and checks its three pages against counts taken from
 * the store. digests() gives the expected count, list() waits until a page's adapter has rows, and
 * grid() checks one grid page's cell count and the title of its first cell. The first page lists
 * threads and videos two per row; the other two are grids holding one section's digest threads.
 */
package com.elveza.www.jobs;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elveza.www.R;
import com.elveza.www.pullrefresh.ui.PullToRefreshGridView;

import org.junit.Test;

/** 精华：三个列表（全部、美妆、吃喝），各是自己版块的精华帖；“全部”里还有精华视频 */
public class ForumDigestTest extends ForumJob {

	/**
	 * Counts threads whose isPerfect is "1" across all sections when section is null, otherwise
	 * only in that section.
	 */
	int digests(String section) {
		int n = 0;
		for (JSONObject t : store.list("threads")) {
			n += "1".equals(t.getString("isPerfect")) && (section == null || section.equals(t.getString("sectionId"))) ? 1 : 0;
		}
		for (JSONObject v : section == null ? store.list("videos") : new java.util.ArrayList<JSONObject>()) {
			n += "1".equals(v.getString("isPerfect")) ? 1 : 0; // 精华视频只在“全部”里
		}
		return n;
	}

	ListAdapter list(int titleId, int listId) {
		final ListAdapter a = adapterOf(fragmentView(main, b -> b.containsKey("titleId") && b.getInt("titleId") == titleId), listId);
		await(() -> a.getCount() > 0);
		return a;
	}

	/** 网格版块：整行三个的精华帖加“加载更多”尾巴，第一格（排好的网格里）是最新的那个 */
	void grid(int titleId, String section, String newest) {
		ListAdapter a = list(titleId, R.id.pullToRefreshGridView);
		// Only full rows of three are shown, plus one load-more cell: 8 digests give 8 / 3 * 3 + 1
		// = 7.
		assertEquals(digests(section) / 3 * 3 + 1, a.getCount());
		View page = fragmentView(main, b -> b.containsKey("titleId") && b.getInt("titleId") == titleId);
		GridView grid = ((PullToRefreshGridView) page.findViewById(R.id.pullToRefreshGridView)).getRefreshableView();
		// getChildAt(0) gives null until the grid has laid out its children, so it waits first.
		settle(100);
		assertEquals(newest, ((TextView) grid.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void theThreeDigestLists() {
		openBoards();
		main.findViewById(R.id.forum_choiceness_digest).performClick();
		await(() -> main.findViewById(R.id.pager) != null && ((ViewPager) main.findViewById(R.id.pager)).getAdapter() != null
				&& ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount() == 3);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// With 5 digests this expects 5 / 2 = 2 rows.
		assertEquals(digests(null) / 2, list(1, R.id.pullToRefreshView).getCount()); // 两个一行
		grid(2, "3", "敏感肌的秋冬护肤步骤");
		pager.setCurrentItem(2);
		settle(200);
		pager.computeScroll();
		grid(3, "5", "成都三日吃喝路线");
	}
}
