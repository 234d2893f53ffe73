/*
 * Searches posts from the forum tab's search screen and checks the history kept by
 * HistoryRecordDao. A search stores its keyword, and clearing after confirmation empties the table
 * and hides the history area. An empty keyword is refused with a toast and leaves the history
 * empty.
 */
package com.elveza.www.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elveza.www.R;
import com.elveza.www.activity.ForumGroupPostDetailActivity;
import com.elveza.www.activity.ForumSearchActivity;
import com.elveza.www.dao.HistoryRecordDao;
import com.elveza.www.domain.SearchResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 搜帖子；搜过的词记下，可以清掉 */
public class ForumSearchTest extends ForumJob {

	@Test
	public void searchKeepsAndClearsHistory() {
		openBoards();
		main.findViewById(R.id.forum_choiceness_search).performClick();
		Intent toSearch = shadowOf(main).getNextStartedActivity();
		final ForumSearchActivity search = Robolectric.buildActivity(ForumSearchActivity.class, toSearch).setup().get();
		type(search, R.id.atcv_keyword, "护肤");
		search.findViewById(R.id.btn_search).performClick();
		final ListView result = (ListView) search.findViewById(R.id.lv_result);
		// The first result is read only once the list has more than one row, not as soon as an
		// adapter exists.
		await(() -> result.getAdapter() != null && result.getAdapter().getCount() > 1);
		SearchResult first = (SearchResult) result.getAdapter().getItem(0);
		assertTrue(first.getTitle().contains("护肤"));
		result.performItemClick(null, 0, 0);
		// Tapping a result starts the post detail screen; only its class is checked.
		assertEquals(ForumGroupPostDetailActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());

		final HistoryRecordDao history = new HistoryRecordDao(RuntimeEnvironment.getApplication());
		assertEquals("护肤", history.queryAllPage(0, 10).get(0).getName());
		search.findViewById(R.id.im_clear).performClick();
		// Clearing asks first, and only the positive button clears the history.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> history.queryAllPage(0, 10).isEmpty());
		assertEquals(View.GONE, search.findViewById(R.id.ll_history).getVisibility());
	}

	@Test
	public void anEmptyKeywordIsRefused() {
		// Opened without signing in; the empty keyword must be refused before any search runs or
		// any history entry is made.
		ForumSearchActivity search = Robolectric.buildActivity(ForumSearchActivity.class).setup().get();
		search.findViewById(R.id.btn_search).performClick();
		assertEquals("请输入搜索内容!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, new HistoryRecordDao(RuntimeEnvironment.getApplication()).queryAllPage(0, 10).size());
	}
}
