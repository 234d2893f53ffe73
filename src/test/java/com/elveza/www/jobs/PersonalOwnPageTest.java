/*
 * Tests the signed-in user's own profile tab and the screens its menu entries open: dynamics and
 * posts, collections, viewing history, follows and fans. Most tests open the page through
 * openOwnPage, choose a menu index with clickMenu, and pick up the activity that was started. List
 * checks wait on row counts because data arrives asynchronously. Where no screen writes the needed
 * data, the test writes it first, such as a board through its DAO or a favorite in the store.
 */
package com.elveza.www.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.elveza.www.R;
import com.elveza.www.activity.OtherPersonalFansActivity;
import com.elveza.www.activity.PersonalCollectActivity;
import com.elveza.www.activity.PersonalMyFollowActivity;
import com.elveza.www.activity.PersonalWatchActivity;
import com.elveza.www.activity.ForumGroupPostDetailActivity;
import com.elveza.www.center.CollectPostActivity;
import com.elveza.www.dao.CollectGroupDao;
import com.elveza.www.domain.ForumGroup;
import com.elveza.www.center.MyPostsActivity;
import com.elveza.www.fragment.ForumPersonalFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** 自己的页面（第 4 个页签）与它的六个页签 */
public class PersonalOwnPageTest extends PersonalJobTest {

	@Test
	public void dynamicsAndPosts() {
		ForumPersonalFragment page = openOwnPage("lily", "lily123");
		View root = page.getView();
		await(() -> text(root, R.id.tv_username).equals("lily"));
		// 动态：她的主题与回复；帖子：只有她的主题
		ListView dynamics = pullList(root, R.id.pullToRefreshView);
		// Dynamics mix topics and replies, so this list holds four rows while the posts tab below
		// holds two.
		awaitRows(dynamics, 4);
		clickMenu(page, 1);
		ListView posts = pullList(page.getView(), R.id.pullToRefreshView);
		awaitRows(posts, 2);
		assertEquals("晒晒我的婚纱照", rowText(posts, 0, R.id.tv_title));
		// 切到首页再回来：还是帖子，列表占满页内，没有标题栏
		main.findViewById(R.id.home_01).performClick();
		settle(3000);
		main.findViewById(R.id.home_04).performClick();
		settle(3000);
		View again = page.getView();
		posts = pullList(again, R.id.pullToRefreshView);
		awaitRows(posts, 2);
		assertEquals("晒晒我的婚纱照", rowText(posts, 0, R.id.tv_title));
		// Inside the tab the list fills the page with no back button; the standalone
		// MyPostsActivity below shows one.
		assertFalse(again.findViewById(R.id.iv_GoBack).isShown());
		assertFalse(again.findViewById(R.id.personal_dynamic_pullToRefreshView).isShown());
		MyPostsActivity mine = Robolectric.buildActivity(MyPostsActivity.class).setup().get();
		assertTrue(mine.findViewById(R.id.iv_GoBack).isShown());
		ListView list = pullList(root(mine), R.id.personal_dynamic_pullToRefreshView);
		awaitRows(list, 2);
	}

	@Test
	public void collectionsListAndRemove() {
		// 收藏的版块存在本机（应用里没有写它的地方：按 DAO 存一个）
		ForumGroup board = new ForumGroup();
		board.setSectionId("11");
		board.setSectionTitle("护肤");
		// The board is written straight into the local database, so it appears without any server
		// request.
		new CollectGroupDao(RuntimeEnvironment.getApplication()).insert(board);
		ForumPersonalFragment page = openOwnPage("lily", "lily123");
		clickMenu(page, 2);
		PersonalCollectActivity collect = follow(main, PersonalCollectActivity.class);
		ViewPager pager = (ViewPager) collect.findViewById(R.id.collect_pager);
		// The collection pager has four pages.
		assertEquals(4, pager.getAdapter().getCount());
		ListView posts = pullList(pager, R.id.pullToRefreshView);
		awaitRows(posts, 1);
		assertEquals("新手机到手，开箱", rowText(posts, 0, R.id.watch_post_item_title));
		// The long-click listener is called directly at position 0, and confirm() accepts the
		// removal prompt.
		posts.getOnItemLongClickListener().onItemLongClick(posts, null, 0, 0);
		confirm();
		// Favorites are keyed by user id; an empty set for user 1 shows the delete reached the
		// store before the list is checked.
		await(() -> store.favorites.get(1L).isEmpty());
		awaitRows(posts, 0);
		GridView boards = (GridView) pager.findViewById(R.id.gv_group);
		assertEquals("护肤", text(boards.getAdapter().getView(0, null, boards), R.id.tv_forumName));
		boards.getOnItemLongClickListener().onItemLongClick(boards, null, 0, 0);
		confirm();
		// The board count is checked right after confirm, with no wait.
		assertEquals(0, boards.getAdapter().getCount());
		// 另一个收藏页：tom 收藏了 101，长按删去
		store.favoritesOf(1L).put("101", store.now());
		CollectPostActivity other = Robolectric.buildActivity(CollectPostActivity.class).setup().get();
		ListView list = pullList(root(other), R.id.pullToRefreshView);
		awaitRows(list, 1);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		confirm();
		await(() -> store.favorites.get(1L).isEmpty());
	}

	@Test
	public void viewedHistory() {
		ForumPersonalFragment page = openOwnPage("lily", "lily123");
		// 在帖子列表里点开过的帖子进了“看过”
		ForumGroupPostDetailActivity detail = Robolectric.buildActivity(ForumGroupPostDetailActivity.class,
				new Intent().putExtra("articleId", "103")).setup().get();
		settle(300);
		WebView web = (WebView) detail.findViewById(R.id.wv_content);
		// The client's page-finished callback is fired by hand with the last loaded URL; this test
		// relies on that step to put the post into the viewed history.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		// The title is read from the detail page so the history row can be compared without
		// hard-coding article 103's title.
		String title = text(root(detail), R.id.tv_title);
		clickMenu(page, 3);
		PersonalWatchActivity watch = follow(main, PersonalWatchActivity.class);
		ViewPager pager = (ViewPager) watch.findViewById(R.id.pager);
		// The history pager has two pages.
		assertEquals(2, pager.getAdapter().getCount());
		ListView posts = (ListView) pager.findViewById(R.id.lv_post);
		awaitRows(posts, 1);
		assertEquals(title, rowText(posts, 0, R.id.watch_post_item_title));
	}

	@Test
	public void followsAndFans() {
		ForumPersonalFragment page = openOwnPage("lily", "lily123");
		clickMenu(page, 4);
		PersonalMyFollowActivity follows = follow(main, PersonalMyFollowActivity.class);
		ListView list = pullList(root(follows), R.id.pullToRefreshView);
		awaitRows(list, 2);
		// mei is row 0; clicking her state icon and confirming unfollows uid 3.
		assertEquals("mei", rowText(list, 0, R.id.tv_username));
		// 取消关注 mei
		rows(list).getView(0, null, list).findViewById(R.id.iv_state).performClick();
		confirm();
		await(() -> !store.isFollowing(1, 3));
		// The row leaves the list only after the store has changed, so the store is awaited first.
		awaitRows(list, 1);
		clickMenu(page, 5);
		OtherPersonalFansActivity fans = follow(main, OtherPersonalFansActivity.class);
		ListView fansList = pullList(root(fans), R.id.pullToRefreshView);
		// Menu index 5 opens the fan list, which holds three rows here.
		awaitRows(fansList, 3);
	}
}
