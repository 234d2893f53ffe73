/*
 * Covers the circle screen reached three ways: from a label on a feed row, from the
 * followed-circles list, and directly by an ID. Tests check the title, the shares and the follow
 * button, then confirm the follow state in the backend store, where store.user(n).circles holds
 * circle IDs as strings. unfollow opens one circle from the list and comes back. It hands the
 * circle's result to the list screen by hand through receiveResult, so the list can react to the
 * change.
 */
package com.elveza.www.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elveza.www.R;
import com.elveza.www.activity.MainActivity;
import com.elveza.www.center.AttentionCircleActivity;
import com.elveza.www.circle.CircleActivity;
import com.elveza.www.circle.CircleDescriptionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** 圈子：它的分享、关注它、它的简介；我关注的圈子 */
public class FeedCircleTest extends FeedJobs {

	private static ListView shares(CircleActivity c) {
		return (ListView) c.findViewById(R.id.circle_list);
	}

	@Test
	public void circleOpenedFromAShareIsFollowedAndDescribed() {
		// jack 的动态：他关注的 lily 的分享；第一条在“口红控”和“兰蔻”里
		MainActivity main = home("jack", "jack123");
		// lable_layout holds a feed row's circle labels. clickText searches it for the exact label
		// text and clicks the first match.
		ViewGroup labels = (ViewGroup) row(feed(main), 0).findViewById(R.id.lable_layout);
		assertTrue(clickText(labels, "兰蔻"));
		// follow asserts that the tap started CircleActivity and builds that activity from the
		// started intent.
		final CircleActivity circle = follow(main, CircleActivity.class);
		// 兰蔻 has one share in this data, so a single row means the shares have loaded.
		await(() -> rows(shares(circle)) == 1);
		assertEquals("#兰蔻", text(circle.getWindow().getDecorView(), R.id.tv_Title));
		assertEquals("兰蔻新色试色", text(row(shares(circle), 0), R.id.content_tv));
		// Before following, the button reads 关注. After the click it must switch to 已关注.
		assertEquals("关注", text(circle.getWindow().getDecorView(), R.id.followBtn));

		circle.findViewById(R.id.followBtn).performClick();
		await(() -> "已关注".equals(text(circle.getWindow().getDecorView(), R.id.followBtn)));
		// The follow must reach the store: the signed-in user's circle IDs, read here as user 4,
		// now include "4".
		assertTrue(store.user(4).circles.contains("4"));

		circle.findViewById(R.id.circle_description).performClick();
		CircleDescriptionActivity about = follow(circle, CircleDescriptionActivity.class);
		assertEquals("#兰蔻", text(about.getWindow().getDecorView(), R.id.circle_title));
		assertEquals("兰蔻的产品与试用。", text(about.getWindow().getDecorView(), R.id.circle_description));
		// 相关的圈子：点“#口红控”打开它
		assertTrue(clickText(about.findViewById(R.id.circle_list), "#口红控"));
		// The related-circle tap starts a screen whose circleID extra is "1", the ID expected for
		// 口红控.
		Intent next = shadowOf(about).getNextStartedActivity();
		assertEquals("1", next.getStringExtra("circleID"));
	}

	@Test
	public void followedCircleLeavesTheListWhenUnfollowed() {
		signIn("lily", "lily123");
		final AttentionCircleActivity mine = Robolectric.buildActivity(AttentionCircleActivity.class).setup().get();
		final ViewGroup list = (ViewGroup) mine.findViewById(R.id.circle_layout);
		// lily follows two circles at the start, 街拍 and 口红控.
		await(() -> list.getChildCount() == 2);
		unfollow(mine, list, "街拍");
		// Unfollowing 街拍 must remove circle ID "2" from user 1's list in the store.
		assertFalse(store.user(1).circles.contains("2"));
		assertEquals(1, list.getChildCount());
		// The list rows are plain TextViews, so the remaining row's own text is read.
		assertEquals("口红控", ((android.widget.TextView) list.getChildAt(0)).getText().toString());
		// 最后一个也不关注了：列表空了
		unfollow(mine, list, "口红控");
		// Dropping the last circle leaves the layout with no children at all.
		assertEquals(0, list.getChildCount());
	}

	/** 在我关注的圈子里点开 name，取消关注，返回 */
	private void unfollow(AttentionCircleActivity mine, ViewGroup list, String name) {
		assertTrue(clickText(list, name));
		// The list opens the circle for a result. The same intent is reused to build the circle
		// and to hand the result back.
		Intent open = shadowOf(mine).getNextStartedActivityForResult().intent;
		final CircleActivity circle = Robolectric.buildActivity(CircleActivity.class, open).setup().get();
		// Waiting for 已关注 ensures the follow state has loaded before the click. Otherwise the
		// click could act on a stale state.
		await(() -> "已关注".equals(text(circle.getWindow().getDecorView(), R.id.followBtn)));
		circle.findViewById(R.id.followBtn).performClick();
		await(() -> "关注".equals(text(circle.getWindow().getDecorView(), R.id.followBtn)));
		// Going back sets the result that the list then reads in receiveResult to drop the row.
		circle.findViewById(R.id.iv_GoBack).performClick();
		shadowOf(mine).receiveResult(open, shadowOf(circle).getResultCode(), shadowOf(circle).getResultIntent());
	}

	@Test
	public void unknownCircleSaysSoAndShowsNoData() {
		signIn("lily", "lily123");
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CircleActivity.class);
		// "999" matches no circle in the store.
		intent.putExtra("circleID", "999");
		final CircleActivity circle = Robolectric.buildActivity(CircleActivity.class, intent).setup().get();
		await(() -> "圈子不存在".equals(ShadowToast.getTextOfLatestToast()));
		// no_data must be visible alongside the 圈子不存在 toast.
		assertEquals(View.VISIBLE, circle.findViewById(R.id.no_data).getVisibility());
	}
}
