/*
 * Tests one forum board's post list: paging to the end, then following and unfollowing the board.
 * Boards are read from the local database that openBoards fills. The chosen board object is handed
 * to the screen as the forumGroup extra. Extra threads are added to the store first, so the board
 * needs more than one page.
 */
package com.elveza.www.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.elveza.www.R;
import com.elveza.www.activity.ForumGroupPostsActivity;
import android.widget.ListAdapter;
import com.elveza.www.dao.ForumGroupAllsDao;
import com.elveza.www.dao.ForumGroupCustomDao;
import com.elveza.www.domain.ForumGroupCustom;
import com.elveza.www.pullrefresh.ui.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 一个版块的帖子列表：翻页，关注与取消关注这个版块 */
public class ForumBoardPostsTest extends ForumJob {

	@Test
	public void pageThroughAndFollowABoard() {
		openBoards(); // 版块存进数据库
		for (int i = 0; i < 25; i++) { // 婚嫁宝宝（4）里再加 25 个帖子
			store.list("threads").add(JSONObject.parseObject("{\"articleId\":\"" + (900 + i) + "\",\"sectionId\":\"4\",\"title\":\"备婚清单 " + i
					+ "\",\"content\":\"...\",\"authorId\":1,\"date\":\"2014-11-01 10:" + (10 + i) + "\",\"pageViews\":0,\"replyCounts\":0}"));
		}
		ForumGroupCustom board = null;
		// The last stored board with section ID 4 wins. If no such board is stored, board stays
		// null and the extra carries null.
		for (ForumGroupCustom g : new ForumGroupAllsDao(RuntimeEnvironment.getApplication()).queryAll()) {
			if ("4".equals(g.getSectionId())) {
				board = g;
			}
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumGroupPostsActivity.class).putExtra("forumGroup", board);
		final ForumGroupPostsActivity posts = Robolectric.buildActivity(ForumGroupPostsActivity.class, intent).setup().get();
		final ListAdapter list = adapterOf(posts.getWindow().getDecorView(), R.id.lv_post_list);
		// The first page shows 20 posts.
		await(() -> list.getCount() == 20);
		// 滚到底：下一页
		PullToRefreshListView pull = (PullToRefreshListView) posts.findViewById(R.id.lv_post_list);
		final ListView lv = pull.getRefreshableView();
		// Scrolls 200 pixels at a time, at most 50 times, until the last item is visible. This way
		// the idle event below fires from the bottom of the list.
		for (int i = 0; i < 50 && lv.getLastVisiblePosition() < lv.getCount() - 1; i++) {
			lv.scrollListBy(200);
		}
		pull.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The expected total counts every store thread in section 4, the 25 added plus any already
		// there.
		int all = 0;
		for (JSONObject t : store.list("threads")) {
			all += "4".equals(t.getString("sectionId")) ? 1 : 0;
		}
		final int inBoard = all;
		await(() -> list.getCount() == inBoard);

		ForumGroupCustomDao mine = new ForumGroupCustomDao(RuntimeEnvironment.getApplication());
		// btn_publish toggles the follow. After the first tap the local DAO reports "1" for
		// section 4. After the second tap it reports an empty string.
		posts.findViewById(R.id.btn_publish).performClick();
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", mine.queryIsCustom("4"));
		posts.findViewById(R.id.btn_publish).performClick();
		assertEquals("取消关注", ShadowToast.getTextOfLatestToast());
		assertEquals("", mine.queryIsCustom("4"));
	}
}
