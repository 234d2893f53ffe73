/*
 * Builds a SwipeMenuListView with four plain rows and one 100 px menu item per row, then drives it
 * with synthetic touches. A left swipe on a row opens its menu without counting as a row click. A
 * tap on the open menu item reports the row position and item index, and because the listener
 * returns false the menu closes again. The same tap on a closed row then goes to the normal
 * item-click listener. Both listeners write into one list, so their order is checked too.
 */
package com.elveza.www.view.swipemenulistview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 左滑一行露出菜单, 点菜单项回调该行的位置和菜单项序号 */
@RunWith(RobolectricTestRunner.class)
public class SwipeMenuListViewTest {

	@Test
	public void swipedRowMenuClickReachesListenerWithItsPosition() {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SwipeMenuListView listView = new SwipeMenuListView(activity);
		activity.setContentView(listView);
		// 与BanUsersActivity一样: 先设适配器, 再设菜单
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				Arrays.asList("a", "b", "c", "d")));
		final List<String> clicks = new ArrayList<String>();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicks.add("row " + position);
			}
		});
		// The creator gives each row one delete item 100 px wide, which is how far a row scrolls
		// when its menu is open.
		listView.setMenuCreator(new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
				deleteItem.setBackground(new ColorDrawable(Color.RED));
				deleteItem.setWidth(100);
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(15);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		});
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				clicks.add("menu " + position + " " + index);
				return false;
			}
		});
		// Idling lays out the rows so child 2 has a position and size.
		idle();
		// The list is at its top, so child 2 is the row at position 2.
		View row = listView.getChildAt(2);
		float y = row.getTop() + row.getHeight() / 2f;

		// 左滑第3行
		touch(listView, MotionEvent.ACTION_DOWN, 300, y);
		touch(listView, MotionEvent.ACTION_MOVE, 280, y);
		touch(listView, MotionEvent.ACTION_MOVE, 150, y);
		touch(listView, MotionEvent.ACTION_UP, 150, y);
		idle();
		assertEquals(100, row.getScrollX());
		assertEquals("[]", clicks.toString()); // 滑动不算点行

		// 点露出的菜单项(屏幕右边100像素)
		touch(listView, MotionEvent.ACTION_DOWN, 270, y);
		touch(listView, MotionEvent.ACTION_UP, 270, y);
		idle();
		assertEquals("[menu 2 0]", clicks.toString());
		assertEquals(0, row.getScrollX()); // 返回false: 菜单收起

		// 没滑开时点同一处是点行
		touch(listView, MotionEvent.ACTION_DOWN, 270, y);
		touch(listView, MotionEvent.ACTION_UP, 270, y);
		idle();
		assertEquals("[menu 2 0, row 2]", clicks.toString());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static void touch(View view, int action, float x, float y) {
		// Down time and event time are both 0, so no tap or long-press timing comes into play.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}
}
