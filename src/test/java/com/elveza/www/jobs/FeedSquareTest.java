/*
 * Tests the square tab and the screens its headings open, signed in as lily. square switches to
 * the tab and waits until the hot-brand grid has an adapter, which is taken as the sign that the
 * tab's data is bound. Grid items are read with cell, which asks the adapter for a fresh view
 * instead of finding a laid-out child. Lists use the inherited header-aware row. The last test
 * computes a touch point on the side bar from its letter array and checks that the list jumps to
 * the first brand under that letter.
 */
package com.elveza.www.jobs;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.activity.ForumGroupPostDetailActivity;
import com.elveza.www.activity.HotBrandActivity;
import com.elveza.www.activity.HotLabelActivity;
import com.elveza.www.activity.MainActivity;
import com.elveza.www.activity.NewMemberActivity;
import com.elveza.www.activity.SuperCircleActivity;
import com.elveza.www.activity.TodayNiceActivity;
import com.elveza.www.circle.CircleActivity;
import com.elveza.www.view.contacteffect.SideBar;

import org.junit.Test;

/** 广场（第二个标签页）和它的列表：热门标签、达人、今日最赞、新成员、按首字母排的热门品牌 */
public class FeedSquareTest extends FeedJobs {

	/** 登录，切到广场，等它的数据出来 */
	private MainActivity square() {
		final MainActivity main = home("lily", "lily123");
		main.findViewById(R.id.home_02).performClick();
		// Both the grid and its adapter may still be missing right after the tab switch.
		await(() -> main.findViewById(R.id.hot_brand_gv) != null
				&& ((AdapterView<?>) main.findViewById(R.id.hot_brand_gv)).getAdapter() != null);
		return main;
	}

	/** 格子或列表第 i 项显示的文字（textId 为 0 时项本身就是文字） */
	private static String cell(AdapterView<?> v, int i, int textId) {
		// Calling getView with a null convert view builds the item without laying out the grid.
		View item = v.getAdapter().getView(i, null, v);
		// A textId of 0 means the item is itself the TextView, as with the hot labels.
		return ((TextView) (textId == 0 ? item : item.findViewById(textId))).getText().toString();
	}

	@Test
	public void squareShowsHotLabelsStarsTodaysNiceNewMembersAndBrands() {
		MainActivity main = square();
		AdapterView<?> labels = (AdapterView<?>) main.findViewById(R.id.hot_circle_gv);
		assertEquals("口红控", cell(labels, 0, 0));
		assertEquals("街拍", cell(labels, 1, 0));
		// The square shows three today-nice entries.
		assertEquals(3, ((LinearLayout) main.findViewById(R.id.today_nice_ll)).getChildCount());
		assertEquals("2", text(((LinearLayout) main.findViewById(R.id.today_nice_ll)).getChildAt(0), R.id.today_nice_title));
		assertEquals("anna", text(((LinearLayout) main.findViewById(R.id.new_report_ll)).getChildAt(0), R.id.today_nice_title));
		assertEquals("Apple", cell((AdapterView<?>) main.findViewById(R.id.hot_brand_gv), 0, R.id.brand_tv));
	}

	@Test
	public void hotLabelsListTheCirclesAndOpenOne() {
		MainActivity main = square();
		main.findViewById(R.id.hot_circle_tv).performClick();
		final HotLabelActivity hot = follow(main, HotLabelActivity.class);
		final ListView l = (ListView) hot.findViewById(R.id.hot_label_listview);
		await(() -> rows(l) == 3);
		// Hot label rows are plain TextViews, and the third one reads 旅行日记.
		assertEquals("旅行日记", ((TextView) row(l, 2)).getText().toString());
		clickRow(l, 0);
		final CircleActivity circle = follow(hot, CircleActivity.class);
		// Row 0 is 口红控, which has three shares in this data.
		await(() -> rows((ListView) circle.findViewById(R.id.circle_list)) == 3);
		assertEquals("#口红控", text(circle.getWindow().getDecorView(), R.id.tv_Title));
	}

	@Test
	public void superCirclesPutTheMostLikedFirst() {
		MainActivity main = square();
		main.findViewById(R.id.hot_blinger_tv).performClick();
		SuperCircleActivity stars = follow(main, SuperCircleActivity.class);
		final ListView l = (ListView) stars.findViewById(R.id.super_circle_listview);
		await(() -> rows(l) == 5);
		// lily comes first as the most liked, followed by tom.
		assertEquals("lily", text(row(l, 0), R.id.super_circle_item_title));
		assertEquals("tom", text(row(l, 1), R.id.super_circle_item_title));
		// 点一位达人，打开他的分享详情
		clickRow(l, 0);
		// follow asserts that the row opened ForumGroupPostDetailActivity. The opened screen
		// itself is not checked further.
		follow(stars, ForumGroupPostDetailActivity.class);
	}

	@Test
	public void todaysNiceAndNewMembersListTheirShares() {
		MainActivity main = square();
		main.findViewById(R.id.today_nice_tv).performClick();
		TodayNiceActivity nice = follow(main, TodayNiceActivity.class);
		final ListView l = (ListView) nice.findViewById(R.id.today_nice_listview);
		await(() -> rows(l) == 3);
		assertEquals("兰蔻新色试色", text(row(l, 0), R.id.content_tv));

		main.findViewById(R.id.new_report_tv).performClick();
		NewMemberActivity members = follow(main, NewMemberActivity.class);
		final ListView m = (ListView) members.findViewById(R.id.today_nice_listview);
		// Five new-member rows appear, with anna first.
		await(() -> rows(m) == 5);
		assertEquals("anna", text(row(m, 0), R.id.username_tv));
		assertEquals("第一次来成都，宽窄巷子", text(row(m, 1), R.id.content_tv));
	}

	@Test
	public void hotBrandsAreSortedByInitialAndTheSideBarJumpsToALetter() {
		MainActivity main = square();
		main.findViewById(R.id.hot_brand_tv).performClick();
		HotBrandActivity brands = follow(main, HotBrandActivity.class);
		final ListView l = (ListView) brands.findViewById(R.id.hot_brand_listview);
		// Four brands are expected in initial order: Apple, 兰蔻 under L, 雅诗兰黛, then Zara.
		await(() -> rows(l) == 4);
		assertEquals("Apple", text(row(l, 0), R.id.contacteffect_title));
		assertEquals("兰蔻", text(row(l, 1), R.id.contacteffect_title));
		// A row that starts a letter group shows its catalog letter, and 兰蔻 starts group L.
		assertEquals("L", text(row(l, 1), R.id.contacteffect_catalog));
		assertEquals("雅诗兰黛", text(row(l, 2), R.id.contacteffect_title));
		assertEquals("Zara", text(row(l, 3), R.id.contacteffect_title));

		// 在侧边栏上按住 Y
		l.setSelection(0);
		SideBar bar = (SideBar) brands.findViewById(R.id.hot_brand_sidebar);
		// With n letters, (n - 2.5) / n of the height is the middle of slot n - 3, counting from
		// zero, the third letter from the end. For example, with 27 letters, y is 24.5/27 of the
		// height, the middle of slot 24. The test expects that slot to be Y.
		float y = (SideBar.LETTERS.length - 2.5f) / SideBar.LETTERS.length * bar.getHeight();
		long t = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at x 5 is dispatched. The bar is expected to pick the letter and
		// show it in hot_brand_dialog.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals("Y", text(brands.getWindow().getDecorView(), R.id.hot_brand_dialog));
		// A 60-pixel-high layout applies the jump, so the first visible position becomes 2, the
		// 雅诗兰黛 row.
		l.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
		l.layout(0, 0, 320, 60);
		assertEquals(2, l.getFirstVisiblePosition());
	}
}
