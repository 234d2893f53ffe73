/*
 * Drives the circle-choosing screen under Robolectric. open signs in as lily and starts
 * ChooseCircleActivity with the already-chosen circle names in the hasCircle extra. It then waits
 * for the hot list to show three rows before any test touches the screen. The tests search, tap
 * rows and chips, and read back the result code and the hasCircle list that the screen returns.
 */
package com.elveza.www.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elveza.www.R;
import com.elveza.www.circle.ChooseCircleActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 给分享选圈子：找到的加上、已选的去掉，“完成”带回（发分享页以 hasCircle 打开它；热门、新建、三个为限见 PicturePublishTest） */
public class FeedChooseCircleTest extends FeedJobs {

	private ChooseCircleActivity open(String... has) {
		signIn("lily", "lily123");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseCircleActivity.class);
		// The names given here become the row of chips in the same order. Calling open with no
		// arguments passes an empty list.
		intent.putStringArrayListExtra("hasCircle", new ArrayList<String>(Arrays.asList(has)));
		final ChooseCircleActivity c = Robolectric.buildActivity(ChooseCircleActivity.class, intent).setup().get();
		// Waiting for three hot rows keeps later clicks from running before the screen's data has
		// loaded.
		await(() -> rows((ListView) c.findViewById(R.id.hot_circle_listview)) == 3);
		return c;
	}

	private static ViewGroup chips(Activity c) {
		return (ViewGroup) c.findViewById(R.id.has_circle_layout);
	}

	/**
	 * Reads the circle_name text of the i-th chip. Index 0 is the first name passed to open.
	 */
	private static String chip(Activity c, int i) {
		return text(chips(c).getChildAt(i), R.id.circle_name);
	}

	@Test
	public void aFoundCircleIsAddedAnotherRemovedAndTheChoiceHandedBack() {
		final ChooseCircleActivity c = open("街拍");
		type(c, R.id.circle_search_et, "兰");
		final ListView found = (ListView) c.findViewById(R.id.circle_list);
		// Typing 兰 must both reveal the result list and fill it with two rows before row 0 is
		// read.
		await(() -> found.getVisibility() == View.VISIBLE && rows(found) == 2);
		assertEquals("兰蔻", text(row(found, 0), R.id.search_circle_item_title));
		clickRow(found, 0);
		// Chips follow the order of choice: 街拍 stays at index 0 until it is removed, so the newly
		// found circle lands at index 1.
		assertEquals("兰蔻", chip(c, 1));
		// 点已选的“街拍”去掉它
		chips(c).getChildAt(0).performClick();
		assertEquals(1, chips(c).getChildCount());

		c.findViewById(R.id.ok_tv).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		assertEquals(Arrays.asList("兰蔻"), shadowOf(c).getResultIntent().getStringArrayListExtra("hasCircle"));
	}

	@Test
	public void aCircleAlreadyChosenIsNotAddedTwice() {
		final ChooseCircleActivity c = open("口红控");
		// Hot row 0 is expected to be the circle already passed in. The tap must therefore only
		// toast and leave a single chip.
		clickRow((ListView) c.findViewById(R.id.hot_circle_listview), 0);
		assertEquals("已添加", ShadowToast.getTextOfLatestToast());
		assertEquals(1, chips(c).getChildCount());
	}
}
