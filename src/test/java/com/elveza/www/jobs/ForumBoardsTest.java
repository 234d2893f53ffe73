/*
 * Opens the forum tab and checks two of its pages: the recommended page, whose list length follows
 * the store's thread count, and the third tab page, which must show exactly the three posts of
 * section 3.
 */
package com.elveza.www.jobs;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import com.elveza.www.R;
import com.elveza.www.adapter.ForumGroupOthersFragmentAdapter;
import com.elveza.www.domain.ForumGroupOthersItems;

import org.junit.Test;

/** 论坛 tab：推荐帖子与各版块的帖子 */
public class ForumBoardsTest extends ForumJob {

	@Test
	public void browseRecommendedAndBoardPosts() {
		final ViewPager pager = openBoards();
		assertEquals(4, pager.getAdapter().getCount()); // 推荐 + 三个默认版块
		final ForumGroupOthersFragmentAdapter recommend = adapterOf(boardPage("1"), R.id.group_pullToRefreshView);
		// Posts sit two to a row and an odd last one is dropped: with 7 threads this expects 7 / 2
		// * 2 = 6.
		assertEquals(store.list("threads").size() / 2 * 2, recommend.getCount()); // 两列，单数的最后一个不显示

		// Index 2 is the third page; settle and computeScroll let the switch finish before that
		// page's fragment is searched for.
		pager.setCurrentItem(2);
		settle(200);
		pager.computeScroll();
		// “美容护肤”（3）页：只有它的帖子
		final ForumGroupOthersFragmentAdapter board = adapterOf(boardPage("3"), R.id.pullToRefreshListView);
		await(() -> board.getCount() > 0);
		assertEquals(3, board.getCount());
		for (int i = 0; i < board.getCount(); i++) {
			assertEquals("3", ((ForumGroupOthersItems) board.getItem(i)).getSectionId());
		}
	}
}
