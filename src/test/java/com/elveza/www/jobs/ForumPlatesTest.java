/*
 * Adds the 婚嫁宝宝 board to the user's boards through two screens that return results, and checks the
 * outcome in three places: the change screen's grids, the forum tab's page count and the board
 * table read through ForumGroupCustomDao. Results are handed back with receiveResult, in reverse
 * order of opening.
 */
package com.elveza.www.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.elveza.www.R;
import com.elveza.www.activity.ForumAllPlatesActivity;
import com.elveza.www.activity.ForumCustomPlatesChangeActivity;
import com.elveza.www.dao.ForumGroupCustomDao;
import com.elveza.www.domain.ForumGroupCustom;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** 全部版块，改“我的版块”：存进应用的数据库，论坛 tab 跟着变 */
public class ForumPlatesTest extends ForumJob {

	@Test
	public void addABoardToMyBoards() {
		final ViewPager pager = openBoards();
		main.findViewById(R.id.group_iv_arrow).performClick();
		// The arrow starts the all-boards screen for a result, and that result has to reach main
		// at the end.
		Intent toAll = shadowOf(main).getNextStartedActivityForResult().intent;
		ForumAllPlatesActivity all = Robolectric.buildActivity(ForumAllPlatesActivity.class, toAll).setup().get();
		assertEquals(1, ((GridView) all.findViewById(R.id.happyGridView)).getAdapter().getCount()); // 婚嫁宝宝
		all.findViewById(R.id.manage_forum).performClick();
		Intent toChange = shadowOf(all).getNextStartedActivityForResult().intent;
		final ForumCustomPlatesChangeActivity change = Robolectric.buildActivity(ForumCustomPlatesChangeActivity.class, toChange).setup().get();

		// 把“家有喜事”里的“婚嫁宝宝”点进我的版块
		final GridView happy = (GridView) change.findViewById(R.id.happyGridView);
		happy.performItemClick(happy.getChildAt(0), 0, 0);
		final GridView custom = (GridView) change.findViewById(R.id.customGridView);
		await(() -> happy.getAdapter().getCount() == 0);
		// Moving the board empties the happy grid and adds its entry to the custom grid.
		assertEquals(5, custom.getAdapter().getCount());
		change.findViewById(R.id.complete_forum).performClick();

		// 结果一路传回：管理页 → 全部版块 → 主界面 → 论坛 tab
		shadowOf(all).receiveResult(toChange, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
		assertTrue(all.isFinishing());
		shadowOf(main).receiveResult(toAll, shadowOf(all).getResultCode(), shadowOf(all).getResultIntent());
		// The boards test sees four pages before any change; the added board makes five.
		await(() -> pager.getAdapter().getCount() == 5);
		boolean found = false;
		for (ForumGroupCustom g : new ForumGroupCustomDao(RuntimeEnvironment.getApplication()).queryAll()) {
			// Any row with sectionId "4" sets found, wherever it sits in the list.
			found |= "4".equals(g.getSectionId());
		}
		assertTrue(found);
	}
}
