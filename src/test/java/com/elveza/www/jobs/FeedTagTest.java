/*
 * Tests the tag detail screen, reached from the first star tag on the square or opened directly
 * with an unknown tag. people unwraps the pull-to-refresh list, which holds one row per user with
 * the tag. Rows show each user's share and like counts with the suffixes 条分享 and 个赞, most liked
 * first. Tapping a name starts that user's center with uid as a string.
 */
package com.elveza.www.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elveza.www.R;
import com.elveza.www.activity.MainActivity;
import com.elveza.www.center.PersonCenterActivity;
import com.elveza.www.circle.TagDetailActivity;
import com.elveza.www.pullrefresh.ui.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 标签：有这个标签的人和他们的分享数、得赞数（从广场的达人进入） */
public class FeedTagTest extends FeedJobs {

	private static ListView people(TagDetailActivity t) {
		return ((PullToRefreshListView) t.findViewById(R.id.pullToRefreshView)).getRefreshableView();
	}

	@Test
	public void tagFromTheSquareListsItsPeopleMostLikedFirst() {
		final MainActivity main = home("lily", "lily123");
		main.findViewById(R.id.home_02).performClick();
		// The star strip is ready once it has four children. The first child is the 美妆 tag.
		await(() -> main.findViewById(R.id.hot_blinger_ll) != null && ((ViewGroup) main.findViewById(R.id.hot_blinger_ll)).getChildCount() == 4);
		ViewGroup first = (ViewGroup) ((ViewGroup) main.findViewById(R.id.hot_blinger_ll)).getChildAt(0);
		assertEquals("美妆", text(first, R.id.super_circle_title));
		first.findViewById(R.id.super_circle_title).performClick();
		final TagDetailActivity tag = follow(main, TagDetailActivity.class);
		// Two users carry 美妆 here: lily, with 2 shares and 4 likes, then mei.
		await(() -> rows(people(tag)) == 2);
		assertEquals("美妆", text(tag.getWindow().getDecorView(), R.id.tv_title));
		assertEquals("lily", text(row(people(tag), 0), R.id.user_name));
		assertEquals("2条分享", text(row(people(tag), 0), R.id.shared_num));
		assertEquals("4个赞", text(row(people(tag), 0), R.id.nice_num));
		assertEquals("mei", text(row(people(tag), 1), R.id.user_name));

		row(people(tag), 1).findViewById(R.id.user_name).performClick();
		Intent next = shadowOf(tag).getNextStartedActivity();
		assertEquals(PersonCenterActivity.class.getName(), next.getComponent().getClassName());
		// mei is expected to have user ID "3".
		assertEquals("3", next.getStringExtra("uid"));
	}

	@Test
	public void unknownTagSaysSo() {
		signIn("lily", "lily123");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagDetailActivity.class);
		// The name 没有 and ID 99 match no tag, so the screen toasts and leaves the list empty.
		intent.putExtra("tagName", "没有");
		intent.putExtra("tagId", "99");
		final TagDetailActivity tag = Robolectric.buildActivity(TagDetailActivity.class, intent).setup().get();
		await(() -> "标签不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(people(tag)));
	}
}
