/*
 * Publishes forum posts through ForumPublishPostActivity and checks what reaches the store's
 * threads list. The main test starts from the forum boards, picks a board from a popup, attaches a
 * picture from a prepared media store, then checks both the opened post detail and the board page
 * on the forum tab. The other two open the publish screen directly with section extras, one to
 * show a short title is refused and one to show how a caret is stored.
 */
package com.elveza.www.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.elveza.www.R;
import com.elveza.www.activity.ForumGroupPostDetailActivity;
import com.elveza.www.activity.ForumPublishPostActivity;
import com.elveza.www.domain.ForumGroupOthersItems;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** 发帖：选版块、带相册里的图；发完打开这个帖子，版块里也有它 */
public class ForumPublishTest extends ForumJob {

	@Test
	public void publishAPostWithAPictureToAChosenBoard() throws Exception {
		// The media store is reset and given one picture so the picker has a known picture to
		// choose.
		PictureJob.resetMediaStore();
		PictureJob.addPicture("Camera", "post");
		openBoards();
		main.findViewById(R.id.forum_choiceness_edit).performClick();
		final ForumPublishPostActivity publish = Robolectric.buildActivity(ForumPublishPostActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// 选“美容护肤”
		publish.findViewById(R.id.rl_forumSection).performClick();
		// The board choice is a popup whose content is a list of board titles.
		ListView boards = (ListView) latestPopup().getContentView();
		int i = 0;
		// Finds the first position whose item is 美容护肤; the board has to be in the list.
		while (!"美容护肤".equals(boards.getAdapter().getItem(i))) {
			i++;
		}
		boards.performItemClick(null, i, 0);
		ForumReplyTest.pickPicture(publish, R.id.spg_picture);
		settle(300);
		type(publish, R.id.et_title, "晚霜的正确用法分享一下");
		type(publish, R.id.et_reply, "睡前薄涂一层，第二天皮肤很软。");
		publish.findViewById(R.id.im_publish).performClick();
		await(() -> publish.isFinishing());
		assertEquals(publish.getString(R.string.publish_post_success), ShadowToast.getTextOfLatestToast());

		List<JSONObject> threads = store.list("threads");
		// The new post is read from the end of the store's threads list.
		JSONObject post = threads.get(threads.size() - 1);
		assertEquals("晚霜的正确用法分享一下", post.getString("title"));
		// 3 is the section id of the board chosen above, and one image was attached.
		assertEquals("3", post.getString("sectionId"));
		assertEquals(1, post.getJSONArray("imgs").size());
		Intent opened = shadowOf(publish).getNextStartedActivity();
		assertEquals(ForumGroupPostDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(post.getString("articleId"), opened.getStringExtra("articleId"));

		// 论坛 tab 的这个版块里，它在最前
		main.findViewById(R.id.group_pager);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) main.findViewById(R.id.group_pager);
		// Moves the pager to index 2 and finishes the scroll so the board pages exist before their
		// adapter is read.
		pager.setCurrentItem(2);
		settle(200);
		pager.computeScroll();
		final ListAdapter board = adapterOf(boardPage("3"), R.id.pullToRefreshListView);
		await(() -> board.getCount() > 0);
		// The new post must come first in board 3's list.
		assertEquals(post.getString("articleId"), ((ForumGroupOthersItems) board.getItem(0)).getArticleId());
	}

	@Test
	public void aTooShortTitleIsRefused() {
		signIn("lily", "lily123");
		int before = store.list("threads").size();
		ForumPublishPostActivity publish = Robolectric.buildActivity(ForumPublishPostActivity.class,
				new Intent().putExtra("sectionId", "3").putExtra("sectionTitle", "美容护肤")).setup().get();
		// 晚霜 has 2 characters, against 11 in the accepted title of the first test, so the length
		// check refuses it.
		type(publish, R.id.et_title, "晚霜");
		type(publish, R.id.et_reply, "睡前薄涂一层，第二天皮肤很软。");
		publish.findViewById(R.id.im_publish).performClick();
		settle(300);
		assertEquals(publish.getString(R.string.title_length_less_than_10_char), ShadowToast.getTextOfLatestToast());
		// Nothing is added to the threads and the screen stays open.
		assertEquals(before, store.list("threads").size());
		assertTrue(!publish.isFinishing());
	}

	@Test
	public void aCaretInTheTextStaysInThePost() {
		signIn("lily", "lily123");
		ForumPublishPostActivity publish = Robolectric.buildActivity(ForumPublishPostActivity.class,
				new Intent().putExtra("sectionId", "3").putExtra("sectionTitle", "美容护肤")).setup().get();
		type(publish, R.id.et_title, "晚霜的正确用法^分享一下");
		type(publish, R.id.et_reply, "睡前薄涂一层^第二天皮肤很软。");
		publish.findViewById(R.id.im_publish).performClick();
		await(() -> publish.isFinishing());
		JSONObject post = store.list("threads").get(store.list("threads").size() - 1);
		// The ASCII caret typed in both fields is stored as the full-width ＾.
		assertEquals("晚霜的正确用法＾分享一下", post.getString("title"));
		assertEquals("睡前薄涂一层＾第二天皮肤很软。", post.getString("content"));
	}
}
