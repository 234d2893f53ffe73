/*
 * Exercises the main feed tab as lily: paging, likes, deleting her own share, sharing out, and a
 * failed load. Tests add rows directly to the backend store, before or during a run, and then
 * check both the list views and the store. sinaTarget uses reflection on private fields to read
 * the link of the last Sina share content the social SDK holds. The last test stops the backend
 * server before building MainActivity, so only the failure path runs.
 */
package com.elveza.www.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.elveza.www.R;
import com.elveza.www.activity.MainActivity;
import com.elveza.www.pullrefresh.ui.PullToRefreshListView;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.SinaShareContent;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 动态（第一个标签页）：刷新与加载更多、赞、删除自己的分享、分享出去 */
public class FeedShareListTest extends FeedJobs {

	private static String user(ListView l, int i) {
		return text(row(l, i), R.id.username_tv);
	}

	@Test
	public void feedRefreshesAndLoadsTheNextPageAtTheBottom() {
		// lily 的动态：她的、她关注的人的、她关注的圈子里的 5 条；再给她 20 条旧的，凑满两页
		for (int i = 0; i < 20; i++) {
			// Twenty old shares by user 1, dated 2014, sort after the five seeded ones. With 25 in
			// all and a page of 20, the second page holds 5.
			store.list("shares").add(JSONObject.parseObject("{\"sharedDetailID\":\"" + (600 + i) + "\",\"userID\":1,\"contentText\":\"旧照片" + i
					+ "\",\"imgUrl\":[\"old" + i + ".jpg\"],\"circleIds\":[],\"date\":\"2014-01-01 10:" + (10 + i) + "\"}"));
		}
		MainActivity main = home("lily", "lily123");
		final ListView feed = feed(main);
		// The first page holds 20 rows, newest first, so tom's share leads.
		assertEquals(20, rows(feed));
		assertEquals("tom", user(feed, 0));
		assertEquals("周末的 Zara 战利品", text(row(feed, 0), R.id.content_tv));

		// 滚到底停下：加载下一页，接在后面
		PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.new_action_listview);
		// Selecting the last position and laying out its row puts the list at its bottom. The idle
		// scroll event that follows, fired at the bottom, is what asks for the next page.
		feed.setSelection(feed.getCount() - 1);
		row(feed, rows(feed) - 1);
		pull.onScrollStateChanged(feed, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		await(() -> rows(feed) == 25);
		// 旧照片0 has the earliest time, 10:10, so it ends up last, at index 24.
		assertEquals("旧照片0", text(row(feed, 24), R.id.content_tv));

		// 去广场时别人新发了一条；回到首页就刷新（不用下拉）：它排到最前，列表回到第一页
		main.findViewById(R.id.home_02).performClick();
		await(() -> main.findViewById(R.id.homepage_hot_search_layout) != null);
		// Dated 2030, this share sorts ahead of every other share.
		store.list("shares").add(JSONObject.parseObject("{\"sharedDetailID\":\"700\",\"userID\":2,\"contentText\":\"刚拍的\","
				+ "\"imgUrl\":[\"new.jpg\"],\"circleIds\":[],\"date\":\"2030-01-01 10:00\"}"));
		main.findViewById(R.id.home_01).performClick();
		// Coming back via home_01 reloads from page one: the list has 20 rows again, with the new
		// share first.
		await(() -> rows(feed(main)) == 20 && "刚拍的".equals(text(row(feed(main), 0), R.id.content_tv)));
	}

	@Test
	public void aLikeCountsOnceAndASecondTapTakesItBack() {
		MainActivity main = home("lily", "lily123");
		final ListView feed = feed(main);
		assertEquals("mei", user(feed, 2));
		// The like CheckBox's text shows the like count.
		final CheckBox nice = (CheckBox) row(feed, 2).findViewById(R.id.nice_cb);
		assertEquals("0", nice.getText().toString());
		nice.performClick();
		await(() -> "1".equals(nice.getText().toString()));
		assertTrue(nice.isChecked());
		// The store must hold exactly one like by user 1 for share 203. The second tap removes it
		// again.
		assertEquals(1, lauds("203"));

		nice.performClick();
		await(() -> "0".equals(nice.getText().toString()));
		assertFalse(nice.isChecked());
		assertEquals(0, lauds("203"));
	}

	/**
	 * Counts the likes in the store for share sid made by user 1. shareId is compared as a string
	 * and uid as a long.
	 */
	private int lauds(String sid) {
		int n = 0;
		for (JSONObject l : store.list("lauds")) {
			n += sid.equals(l.getString("shareId")) && l.getLongValue("uid") == 1 ? 1 : 0;
		}
		return n;
	}

	@Test
	public void ownShareIsDeletedFromTheMenuAfterConfirming() {
		MainActivity main = home("lily", "lily123");
		final ListView feed = feed(main);
		// Row 1 is lily's own share, with ID 204.
		assertEquals("lily", user(feed, 1));
		row(feed, 1).findViewById(R.id.menu_iv).performClick();
		// The menu is a dialog whose delete entry has no ID, so it is found by its text.
		assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除轻分享"));
		// The confirm dialog opens from the menu's handler, so the test waits for it to be
		// showing.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Five rows drop to four, and mei's share moves up to index 1.
		await(() -> rows(feed) == 4);
		assertEquals("mei", user(feed, 1));
		assertNull(store.find("shares", "sharedDetailID", "204"));
	}

	@Test
	public void aShareGoesOutWithTheLinkToItsBigPictures() throws Exception {
		MainActivity main = home("lily", "lily123");
		final ListView feed = feed(main);
		row(feed, 0).findViewById(R.id.share_iv).performClick();
		// Row 0 is share 207, so the link sent to Sina must end with share_id=207.
		await(() -> sinaTarget() != null && sinaTarget().endsWith("share_id=207"));
	}

	/** 分享替身里最后一条新浪微博内容的链接 */
	@SuppressWarnings("unchecked")
	private static String sinaTarget() throws Exception {
		Object service = UMServiceFactory.getUMSocialService("com.umeng.share");
		Field f = service.getClass().getDeclaredField("mShareMedia");
		f.setAccessible(true);
		String url = null;
		// The loop keeps the last SinaShareContent it finds. If there is none, the result is null
		// and the await keeps polling.
		for (Object m : (List<Object>) f.get(service)) {
			if (m instanceof SinaShareContent) {
				// mTargetUrl is declared on the superclass, so it is looked up there rather than
				// on the content's own class.
				Field t = m.getClass().getSuperclass().getDeclaredField("mTargetUrl");
				t.setAccessible(true);
				url = (String) t.get(m);
			}
		}
		return url;
	}

	@Test
	public void aLikeOnAShareDeletedMeanwhileIsRefused() {
		MainActivity main = home("lily", "lily123");
		final CheckBox nice = (CheckBox) row(feed(main), 2).findViewById(R.id.nice_cb);
		// Removing share 203 after the feed has loaded makes the like target a share that no
		// longer exists.
		store.list("shares").remove(store.find("shares", "sharedDetailID", "203"));
		nice.performClick();
		await(() -> "分享不存在".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal, the count stays at 0.
		assertEquals("0", nice.getText().toString());
	}

	@Test
	public void aFeedThatCannotBeLoadedShowsTheHint() {
		signIn("lily", "lily123");
		// Stopping the server before the activity is built makes the first feed load fail.
		server.BackendServer.stop();
		final MainActivity main = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
		await(() -> main.findViewById(R.id.remind_tv) != null && main.findViewById(R.id.remind_tv).getVisibility() == android.view.View.VISIBLE);
		// On failure the hint shows and the list is hidden.
		assertEquals(android.view.View.GONE, main.findViewById(R.id.new_action_listview).getVisibility());
	}
}
