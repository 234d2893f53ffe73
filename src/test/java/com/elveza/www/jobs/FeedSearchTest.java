/*
 * Tests the search screen opened from the square's hot-search bar, signed in as lily. Each test
 * types into the single search box and then waits for the circle list, the user list, the empty
 * hint or the create-circle bar to change. The circle and user tabs share that box, so switching
 * tabs can leave an earlier query in flight. The user test pauses to let that query finish.
 */
package com.elveza.www.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.elveza.www.R;
import com.elveza.www.activity.MainActivity;
import com.elveza.www.activity.SearchCircleActivity;
import com.elveza.www.album.MultiImageSelectorActivity;
import com.elveza.www.circle.CircleActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 从广场找圈子和用户；找不到的圈子就新建 */
public class FeedSearchTest extends FeedJobs {

	private SearchCircleActivity search() {
		final MainActivity main = home("lily", "lily123");
		// home_02 switches to the square tab. Its hot-search bar is checked for null before the
		// click because it may not exist right after the switch.
		main.findViewById(R.id.home_02).performClick();
		await(() -> main.findViewById(R.id.homepage_hot_search_layout) != null);
		main.findViewById(R.id.homepage_hot_search_layout).performClick();
		return follow(main, SearchCircleActivity.class);
	}

	@Test
	public void circlesAndUsersAreFoundAsTheNameIsTyped() {
		final SearchCircleActivity s = search();
		type(s, R.id.search_circle_edittext, "口");
		final ListView circles = (ListView) s.findViewById(R.id.search_circle_lv);
		// Only 口红控 contains 口 in this data.
		await(() -> rows(circles) == 1);
		assertEquals("口红控", text(row(circles, 0), R.id.search_circle_item_title));
		clickRow(circles, 0);
		Intent open = shadowOf(s).getNextStartedActivity();
		assertEquals(CircleActivity.class.getName(), open.getComponent().getClassName());
		// Tapping a circle opens CircleActivity with the circle's ID as a string extra.
		assertEquals("1", open.getStringExtra("circleID"));

		s.findViewById(R.id.search_user).performClick();
		await(() -> s.findViewById(R.id.search_lv) != null);
		// 切到用户页时它先按上一个词“口”搜一次：等它回来，免得它的答案盖过“o”的
		settle(500);
		type(s, R.id.search_circle_edittext, "o");
		final ListView users = (ListView) s.findViewById(R.id.search_lv);
		// tom and xiaoyu contain "o" in this data, and they are listed in that order.
		await(() -> rows(users) == 2);
		assertEquals("tom", text(row(users, 0), R.id.user_name));
		assertEquals("xiaoyu", text(row(users, 1), R.id.user_name));

		// 没有这个人：列表清空，显示提示
		type(s, R.id.search_circle_edittext, "nobody");
		// The test waits on no_tv rather than on the row count, because 0 rows also holds before
		// the reply arrives.
		await(() -> s.findViewById(R.id.no_tv).getVisibility() == View.VISIBLE);
		assertEquals(0, rows(users));
		assertEquals("没有找到相关的用户", text(s.findViewById(android.R.id.content), R.id.no_tv));
	}

	@Test
	public void aSearchThatFindsNoCircleOffersToStartIt() {
		final SearchCircleActivity s = search();
		// The create bar stays hidden until a search finds nothing.
		assertEquals(View.GONE, s.findViewById(R.id.create_circle_layout).getVisibility());
		type(s, R.id.search_circle_edittext, "骑行");
		final View create = s.findViewById(R.id.create_circle_layout);
		await(() -> create.getVisibility() == View.VISIBLE);
		// While the create bar shows, the circle result list is hidden.
		assertEquals(View.GONE, s.findViewById(R.id.search_circle_lv).getVisibility());
		create.performClick();
		Intent pick = shadowOf(s).getNextStartedActivity();
		assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
		// The searched word travels on as circleName, and goDirectly is set to 1.
		assertEquals("骑行", pick.getStringExtra("circleName"));
		assertEquals(1, pick.getIntExtra("goDirectly", 0));
	}

	@Test
	public void anEmptySearchIsRefused() {
		final SearchCircleActivity s = search();
		EditText box = (EditText) s.findViewById(R.id.search_circle_edittext);
		// Text of only spaces counts as empty.
		box.setText("  ");
		// Firing the IME search action directly checks the refusal toast without any waiting.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
	}
}
