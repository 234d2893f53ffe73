/*
 * Drives the reply screen for thread 101 in board 3. pickPicture goes from the picture grid to the
 * album chooser and back, handing the chooser's result over by hand. The first test uses it with a
 * media store holding one picture, views that picture zoomed, then sends text and the picture and
 * checks the stored reply. The second test sends nothing and checks that no reply is stored.
 */
package com.elveza.www.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elveza.www.R;
import com.elveza.www.activity.ForumReplyPostActivity;
import com.elveza.www.activity.ImageChooseActivity;
import com.elveza.www.activity.ImageZoomActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** 回帖：文字加相册里的图；空回复不发 */
public class ForumReplyTest extends ForumJob {

	static ForumReplyPostActivity openReply() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumReplyPostActivity.class).putExtra("fid", "3").putExtra("tid", "101");
		return Robolectric.buildActivity(ForumReplyPostActivity.class, intent).setup().get();
	}

	/** 从图片格子的“添加”进相册，选第一张，确定回来 */
	static void pickPicture(android.app.Activity screen, int gridId) {
		AdapterView<?> grid = (AdapterView<?>) screen.findViewById(gridId);
		// The last grid position is the add cell, placed after any pictures already chosen.
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		latestPopup().getContentView().findViewById(R.id.im_album).performClick();
		ShadowActivity.IntentForResult toChoose = shadowOf(screen).getNextStartedActivityForResult();
		ImageChooseActivity choose = Robolectric.buildActivity(ImageChooseActivity.class, toChoose.intent).setup().get();
		GridView pictures = (GridView) choose.findViewById(R.id.gridview);
		// Exactly one album picture is expected, so callers must set up the media store first, as
		// replyWithTextAndAPicture does.
		assertEquals(1, pictures.getAdapter().getCount());
		pictures.performItemClick(null, 0, 0);
		choose.findViewById(R.id.btn_ok).performClick();
		// The chooser's result only reaches the reply screen through this call; without it the
		// grid would not get the picture.
		shadowOf(screen).receiveResult(toChoose.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
	}

	@Test
	public void replyWithTextAndAPicture() throws Exception {
		PictureJob.resetMediaStore();
		PictureJob.addPicture("Camera", "reply");
		signIn("tom", "tom123");
		final ForumReplyPostActivity reply = openReply();
		pickPicture(reply, R.id.spg_picture);
		// 点选好的图看大图
		((AdapterView<?>) reply.findViewById(R.id.spg_picture)).performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult toZoom = shadowOf(reply).getNextStartedActivityForResult();
		ImageZoomActivity zoom = Robolectric.buildActivity(ImageZoomActivity.class, toZoom.intent).setup().get();
		// One picture was chosen, so the zoom shows the first of one.
		assertEquals("1/1", ((TextView) zoom.findViewById(R.id.tv_current_imgNum)).getText().toString());
		zoom.findViewById(R.id.im_goBack).performClick();
		shadowOf(reply).receiveResult(toZoom.intent, shadowOf(zoom).getResultCode(), shadowOf(zoom).getResultIntent());
		settle(300);

		type(reply, R.id.et_reply, "谢谢分享，我也去试试看");
		reply.findViewById(R.id.im_reply).performClick();
		await(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		List<JSONObject> replies = store.list("replies");
		JSONObject last = replies.get(replies.size() - 1);
		assertEquals("谢谢分享，我也去试试看", last.getString("content"));
		// uid 2 is the account signed in as tom, and the one chosen picture must be stored in
		// imgs.
		assertEquals(2, last.getLongValue("uid"));
		assertEquals(1, last.getJSONArray("imgs").size());
	}

	@Test
	public void anEmptyReplyIsRefused() {
		signIn("tom", "tom123");
		// Counted before the screen opens, so any stored reply would show up as a change in size.
		int before = store.list("replies").size();
		ForumReplyPostActivity reply = openReply();
		reply.findViewById(R.id.im_reply).performClick();
		settle(300);
		assertEquals(reply.getString(R.string.input_reply_content), ShadowToast.getTextOfLatestToast());
		assertEquals(before, store.list("replies").size());
	}
}
