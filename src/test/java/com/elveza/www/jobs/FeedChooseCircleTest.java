package com.elveza.www.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.circle.ChooseCircleActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 给分享选圈子：热门的、找到的、新建的，最多 3 个（发分享页以 hasCircle 打开它） */
public class FeedChooseCircleTest extends FeedJobs {

	private ChooseCircleActivity open(String... has) {
		signIn("lily", "lily123");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseCircleActivity.class);
		intent.putStringArrayListExtra("hasCircle", new ArrayList<String>(Arrays.asList(has)));
		final ChooseCircleActivity c = Robolectric.buildActivity(ChooseCircleActivity.class, intent).setup().get();
		until(() -> rows((ListView) c.findViewById(R.id.hot_circle_listview)) == 3);
		return c;
	}

	private static ViewGroup chips(Activity c) {
		return (ViewGroup) c.findViewById(R.id.has_circle_layout);
	}

	private static String chip(Activity c, int i) {
		return text(chips(c).getChildAt(i), R.id.circle_name);
	}

	@Test
	public void circlesArePickedFromHotFoundAndNewAndHandedBack() {
		final ChooseCircleActivity c = open();
		ListView hot = (ListView) c.findViewById(R.id.hot_circle_listview);
		assertEquals("口红控", ((TextView) row(hot, 0)).getText().toString());
		clickRow(hot, 0);
		assertEquals("口红控", chip(c, 0));

		type(c, R.id.circle_search_et, "兰");
		final ListView found = (ListView) c.findViewById(R.id.circle_list);
		until(() -> found.getVisibility() == View.VISIBLE && rows(found) == 2);
		assertEquals("兰蔻", text(row(found, 0), R.id.search_circle_item_title));
		clickRow(found, 0);
		assertEquals("兰蔻", chip(c, 1));

		type(c, R.id.circle_search_et, "骑行");
		final View create = c.findViewById(R.id.create_circle_layout);
		until(() -> create.getVisibility() == View.VISIBLE);
		assertEquals("骑行", text(c.getWindow().getDecorView(), R.id.create_circle_tv));
		create.performClick();
		assertEquals(3, chips(c).getChildCount());

		c.findViewById(R.id.ok_tv).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		assertEquals(Arrays.asList("口红控", "兰蔻", "骑行"), shadowOf(c).getResultIntent().getStringArrayListExtra("hasCircle"));
	}

	@Test
	public void noMoreThanThreeAndNoneTwice() {
		final ChooseCircleActivity c = open("口红控", "街拍", "旅行日记");
		ListView hot = (ListView) c.findViewById(R.id.hot_circle_listview);
		clickRow(hot, 0);
		assertEquals("你最多添加3个圈子", ShadowToast.getTextOfLatestToast());
		// 点一个已选的圈子把它去掉，再加已有的就说已添加
		chips(c).getChildAt(0).performClick();
		assertEquals(2, chips(c).getChildCount());
		clickRow(hot, 1);
		assertEquals("已添加", ShadowToast.getTextOfLatestToast());
		assertEquals("街拍", chip(c, 0));
	}
}
