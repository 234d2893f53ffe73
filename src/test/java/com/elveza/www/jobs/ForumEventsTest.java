/*
 * Opens both kinds of event screen directly from an intent built by event() and checks how joining
 * each one ends up in the store. With a board, the join button leads to the publish screen, and
 * the new thread is tied to the event and to section 4. Without a board, the event page is HTML in
 * a WebView, and its join link, passed to the WebView client, opens a reply screen for thread 109.
 * A third test feeds a load error to the client and checks the fallback page.
 */
package com.elveza.www.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.elveza.www.R;
import com.elveza.www.activity.ForumPostsEventsHasForumActivity;
import com.elveza.www.activity.ForumPostsEventsNoForumActivity;
import com.elveza.www.activity.ForumPublishPostActivity;
import com.elveza.www.activity.ForumReplyPostActivity;

import java.net.URL;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 活动：有版块的活动页（参加就是在那个版块发帖），没有版块的活动页（网页，回帖参加） */
public class ForumEventsTest extends ForumJob {

	/**
	 * Every event screen starts with the event id in "aId", a "date" of 30 and the title.
	 */
	static Intent event(Class<?> screen, String aId, String title) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("aId", aId).putExtra("date", 30).putExtra("title", title);
	}

	@Test
	public void joinAnEventWithABoard() {
		signIn("jack", "jack123");
		final ForumPostsEventsHasForumActivity page = Robolectric.buildActivity(ForumPostsEventsHasForumActivity.class,
				event(ForumPostsEventsHasForumActivity.class, "801", "晒出你的幸福瞬间")).setup().get();
		// The content text only fills once loading is done, so the test waits for it before
		// comparing.
		await(() -> text(page.getWindow().getDecorView(), R.id.event_details_content).length() > 0);
		assertEquals("在婚嫁宝宝版发帖参加，点赞最多的送礼品。", text(page.getWindow().getDecorView(), R.id.event_details_content));
		page.findViewById(R.id.event_details_part_in).performClick();
		Intent toPublish = shadowOf(page).getNextStartedActivity();
		final ForumPublishPostActivity publish = Robolectric.buildActivity(ForumPublishPostActivity.class, toPublish).setup().get();
		type(publish, R.id.et_title, "我们的婚纱照终于拍完了");
		type(publish, R.id.et_reply, "拍了一整天，累但是值得。");
		publish.findViewById(R.id.im_publish).performClick();
		await(() -> publish.isFinishing());
		// Publishing appends to the threads list, so its last entry is the new post; its aid ties
		// it to event 801.
		com.alibaba.fastjson.JSONObject post = store.list("threads").get(store.list("threads").size() - 1);
		assertEquals("801", post.getString("aid"));
		assertEquals("4", post.getString("sectionId"));
	}

	@Test
	public void joinAnEventWithoutABoard() throws Exception {
		signIn("mei", "mei123");
		ForumPostsEventsNoForumActivity page = Robolectric.buildActivity(ForumPostsEventsNoForumActivity.class,
				event(ForumPostsEventsNoForumActivity.class, "802", "冬日一碗面")).setup().get();
		WebView web = (WebView) page.findViewById(R.id.event_details_webview);
		// The shadowed WebView keeps only the URL, so the page is fetched again here to search its
		// HTML.
		String html = IOUtils.toString(new URL(shadowOf(web).getLastLoadedUrl()), "UTF-8");
		assertTrue(html.contains("回帖说说你冬天最想吃的那碗面。"));
		// 点页里的“我要参加”：回帖页，回活动的帖子
		String join = org.jsoup.Jsoup.parse(html).select("a:contains(我要参加)").attr("href");
		// The join link is handed to the page's WebViewClient as a tap would hand it, and the
		// client starts the reply screen.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, join);
		Intent toReply = shadowOf(page).getNextStartedActivity();
		assertEquals(ForumReplyPostActivity.class.getName(), toReply.getComponent().getClassName());
		assertEquals("109", toReply.getStringExtra("tid"));
		ForumReplyPostActivity reply = Robolectric.buildActivity(ForumReplyPostActivity.class, toReply).setup().get();
		type(reply, R.id.et_reply, "羊肉汤面，多放香菜和辣椒");
		reply.findViewById(R.id.im_reply).performClick();
		await(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		com.alibaba.fastjson.JSONObject last = store.list("replies").get(store.list("replies").size() - 1);
		assertEquals("109", last.getString("tid"));
		// uid 3 is the account signed in as mei.
		assertEquals(3, last.getLongValue("uid"));
	}

	@Test
	public void aPageErrorShowsTheLoadingErrorPage() throws Exception {
		ForumPostsEventsNoForumActivity page = Robolectric.buildActivity(ForumPostsEventsNoForumActivity.class,
				event(ForumPostsEventsNoForumActivity.class, "802", "冬日一碗面")).setup().get();
		WebView web = (WebView) page.findViewById(R.id.event_details_webview);
		// -2 is WebViewClient.ERROR_HOST_LOOKUP; the client answers by loading the bundled error
		// page from assets, and no sign-in is needed for that.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR", shadowOf(web).getLastLoadedUrl());
		assertEquals("file:///android_asset/loading_error.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(IOUtils.toString(page.getAssets().open("loading_error.html"), "UTF-8").contains("加载失败"));
	}
}
