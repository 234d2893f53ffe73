/*
 * Tests the share detail screen opened from a feed row, signed in as lily. open taps a row's text,
 * keeps the started intent in next, and waits for the header's user name to load. After going
 * back, that same intent carries the detail screen's result to MainActivity. Comment rows follow
 * the header in listView, so row positions go through the inherited header-aware helpers.
 */
package com.elveza.www.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.elveza.www.R;
import com.elveza.www.activity.MainActivity;
import com.elveza.www.circle.CircleDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 分享详情：评论、回复评论、删除自己的评论；回到动态时那一条的评论数跟着变 */
public class FeedShareDetailTest extends FeedJobs {

	private ListView comments(CircleDetailActivity d) {
		return (ListView) d.findViewById(R.id.listView);
	}

	private String comment(CircleDetailActivity d, int i) {
		return text(row(comments(d), i), R.id.comment_tv);
	}

	private void send(CircleDetailActivity d, String words) {
		type(d, R.id.comment_et, words);
		d.findViewById(R.id.tv_send).performClick();
	}

	/**
	 * Set by open and used after going back to return the result to the feed. It refers only to
	 * the most recently opened share.
	 */
	private Intent next;

	/** 从动态里点开第 i 条分享的文字 */
	private CircleDetailActivity open(MainActivity main, int i) {
		row(feed(main), i).findViewById(R.id.content_tv).performClick();
		next = shadowOf(main).getNextStartedActivityForResult().intent;
		final CircleDetailActivity d = Robolectric.buildActivity(CircleDetailActivity.class, next).setup().get();
		// The header's tv_username fills in once the share arrives. text searches the whole list
		// view for it.
		await(() -> text(d.findViewById(R.id.listView), R.id.tv_username).length() > 0);
		return d;
	}

	@Test
	public void commentReplyAndDeleteOwnComment() {
		final MainActivity main = home("lily", "lily123");
		final CircleDetailActivity d = open(main, 4);
		assertEquals("今天的妆容", text(d.findViewById(R.id.listView), R.id.tv_content));
		assertEquals(2, rows(comments(d)));
		// Child 0 is taken as the header before any scrolling, so its comment count can be checked
		// after the delete.
		final android.view.View head = comments(d).getChildAt(0);

		send(d, "谢谢大家");
		await(() -> rows(comments(d)) == 3);
		// New comments are appended at the end. With two existing comments, the new one is at
		// index 2.
		assertEquals("谢谢大家", comment(d, 2));

		// 点 tom 的评论，回复他
		clickRow(comments(d), 0);
		send(d, "是新色号");
		await(() -> rows(comments(d)) == 4);
		// A reply shows as 回复, the name and a full-width colon. It is stored with rid pointing to
		// tom's comment, 301.
		assertEquals("回复 tom：是新色号", comment(d, 3));
		JSONObject reply = store.find("shareComments", "content", "是新色号");
		assertEquals("301", reply.getString("rid"));

		// 长按自己的评论删除
		ListView l = comments(d);
		// The long-press listener is called directly, with the header-shifted position passed as
		// both position and ID.
		int p = 2 + l.getHeaderViewsCount();
		l.getOnItemLongClickListener().onItemLongClick(l, row(l, 2), p, p);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> rows(comments(d)) == 3);
		assertNull(store.find("shareComments", "content", "谢谢大家"));
		// The two original comments plus the reply leave a count of 3 after the delete.
		assertEquals("3", text(head, R.id.commentNum_tv));

		// 返回：动态里这一条的评论数是 3
		d.findViewById(R.id.iv_GoBack).performClick();
		// Going back sets a result that the feed must receive to update the comment count on row
		// 4.
		shadowOf(main).receiveResult(next, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		assertEquals("3", text(row(feed(main), 4), R.id.commen_tv));
	}

	@Test
	public void emptyCommentIsRefusedAndOthersCommentsOnOthersSharesCannotBeDeleted() {
		final MainActivity main = home("lily", "lily123");
		final CircleDetailActivity d = open(main, 3);// tom 的分享，mei 的评论
		// A comment of only spaces is refused with a toast and is not sent.
		send(d, "  ");
		assertEquals("内容不得为空!", ShadowToast.getTextOfLatestToast());
		ListView l = comments(d);
		int p = l.getHeaderViewsCount();
		// On someone else's share, a long press on someone else's comment returns false and
		// deletes nothing, so comment 303 stays.
		assertFalse(l.getOnItemLongClickListener().onItemLongClick(l, row(l, 0), p, p));
		assertNotNull(store.find("shareComments", "id", "303"));
		assertEquals(1, rows(l));
	}
}
