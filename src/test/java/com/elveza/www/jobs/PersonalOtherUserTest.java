/*
 * Tests the screens for another user's profile against the test store. It covers the older profile
 * activity opened by uid and the newer person-center screen reached from a fan list. Each test
 * clicks a follow control, then waits on both the store's follow relation and the on-screen state,
 * because requests finish asynchronously. The logged-out case checks that a click only prompts for
 * login and leaves tom's followers unchanged.
 */
package com.elveza.www.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.elveza.www.R;
import com.elveza.www.activity.ForumOtherPersonalActivity;
import com.elveza.www.activity.LoginActivity;
import com.elveza.www.activity.OtherPersonalFansActivity;
import com.elveza.www.activity.OtherPersonalFollowActivity;
import com.elveza.www.center.PersonCenterActivity;
import com.elveza.www.fragment.ForumPersonalFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** 别人的页面（旧的与新的），他的关注与粉丝，关注与取消关注 */
public class PersonalOtherUserTest extends PersonalJobTest {

	@Test
	public void oldPageFollowsAndFans() {
		signIn("lily", "lily123");
		ForumOtherPersonalActivity page = Robolectric.buildActivity(ForumOtherPersonalActivity.class,
				new Intent().putExtra("otherUid", "2")).setup().get();
		// Waiting for the username shows the profile for uid 2 has loaded before the follow icon
		// is touched.
		await(() -> text(root(page), R.id.tv_username).equals("tom"));
		// lily 已关注 tom（等关注状态到了）：点一下确认取消，再点一下关注回来
		await(() -> followIcon(page) == R.drawable.already_attention_down);
		page.findViewById(R.id.iv_state).performClick();
		confirm();
		// Both conditions are awaited: the store changes when the request lands, and the icon
		// changes only after the response is handled.
		await(() -> !store.isFollowing(1, 2) && followIcon(page) == R.drawable.add_attention_normal);
		page.findViewById(R.id.iv_state).performClick();
		await(() -> store.isFollowing(1, 2));
		page.findViewById(R.id.tv_follow).performClick();
		// This is tom's follow list, and its single row is lily.
		OtherPersonalFollowActivity follows = follow(page, OtherPersonalFollowActivity.class);
		ListView list = pullList(root(follows), R.id.pullToRefreshView);
		awaitRows(list, 1);
		assertEquals("lily", rowText(list, 0, R.id.tv_username));
		page.findViewById(R.id.tv_fans).performClick();
		OtherPersonalFansActivity fans = follow(page, OtherPersonalFansActivity.class);
		ListView fansList = pullList(root(fans), R.id.pullToRefreshView);
		awaitRows(fansList, 1);
		// lily is in tom's fans again only because the second click above restored the follow.
		assertEquals("lily", rowText(fansList, 0, R.id.tv_username));
	}

	@Test
	public void newPageFromFollowListFollowAndUnfollow() {
		ForumPersonalFragment own = openOwnPage("lily", "lily123");
		clickMenu(own, 5);
		OtherPersonalFansActivity fans = follow(main, OtherPersonalFansActivity.class);
		ListView list = pullList(root(fans), R.id.pullToRefreshView);
		awaitRows(list, 3);
		// 粉丝 jack（lily 没有关注他）：点名字打开他的新页面
		int jack = -1;
		// The loop keeps the index of the last row named jack; if no row matched, jack would stay
		// -1.
		for (int i = 0; i < 3; i++) {
			if ("jack".equals(rowText(list, i, R.id.tv_username))) {
				jack = i;
			}
		}
		rows(list).getView(jack, null, list).findViewById(R.id.tv_username).performClick();
		PersonCenterActivity center = follow(fans, PersonCenterActivity.class);
		Button followBtn = (Button) center.findViewById(R.id.center_follow);
		// The button reads "+关注" once jack's follow status has loaded, which shows the screen is
		// ready to click.
		await(() -> "+关注".equals(followBtn.getText().toString()));
		assertEquals("jack", text(root(center), R.id.center_username));
		followBtn.performClick();
		// uid 4 is jack, the user opened from the fan row.
		await(() -> store.isFollowing(1, 4));
		await(() -> "已关注".equals(followBtn.getText().toString()));
		followBtn.performClick();
		await(() -> !store.isFollowing(1, 4));
	}

	/** 没登录时点关注：问要不要登录，不发请求 */
	@Test
	public void followWhenLoggedOutAsksToLogIn() {
		ForumOtherPersonalActivity page = Robolectric.buildActivity(ForumOtherPersonalActivity.class,
				new Intent().putExtra("otherUid", "2")).setup().get();
		await(() -> text(root(page), R.id.tv_username).equals("tom"));
		page.findViewById(R.id.iv_state).performClick();
		assertEquals("登录提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		confirm();
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// tom still has exactly one follower, so no follow request reached the store.
		assertTrue(store.followersOf(2).size() == 1);
	}

	/**
	 * Returns the resource id the icon's background drawable was created from, which the
	 * Robolectric shadow records, so callers compare against R.drawable ids without decoding
	 * bitmaps.
	 */
	private static int followIcon(ForumOtherPersonalActivity page) {
		return org.robolectric.Shadows.shadowOf(page.findViewById(R.id.iv_state).getBackground()).getCreatedFromResId();
	}
}
