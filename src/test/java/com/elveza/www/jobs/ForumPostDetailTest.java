/*
 * Walks one signed-in reader through a post. The font size picked in a dialog must reach the
 * detail page's URL, and the page fetched from that URL must carry the post and its replies.
 * Collecting from the more menu must store a favourite for user 1, and the links in floor p502
 * must open the author's page and prefill a reply. A second test checks that the more menu also
 * opens for a visitor who has not signed in.
 */
package com.elveza.www.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.elveza.www.R;
import com.elveza.www.activity.FontSizeActivity;
import com.elveza.www.activity.ForumGroupPostDetailActivity;
import com.elveza.www.activity.ForumOtherPersonalActivity;

import java.net.URL;
import java.net.URLDecoder;

import org.apache.commons.io.IOUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 读帖子与回复，用设置里选的字号；收藏它；从楼层打开作者的个人页，回复这一楼 */
public class ForumPostDetailTest extends ForumJob {

	@Test
	public void readAPostAtTheChosenFontSizeCollectItAndAnswerAFloor() throws Exception {
		signIn("lily", "lily123");
		// 设置里选大号字
		Robolectric.buildActivity(FontSizeActivity.class).setup();
		Dialog font = ShadowDialog.getLatestDialog();
		font.findViewById(R.id.rb_large).performClick();
		font.findViewById(R.id.btn_pos).performClick();

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumGroupPostDetailActivity.class).putExtra("articleId", "101");
		ForumGroupPostDetailActivity detail = Robolectric.buildActivity(ForumGroupPostDetailActivity.class, intent).setup().get();
		String url = shadowOf((WebView) detail.findViewById(R.id.wv_content)).getLastLoadedUrl();
		// The URL is decoded before the check so an encoded parameter still matches; the large
		// option must come out as fontSize=2.
		assertTrue(url, URLDecoder.decode(url, "UTF-8").contains("fontSize=2"));
		String page = IOUtils.toString(new URL(url), "UTF-8");
		assertTrue(page.contains("秋冬保湿面霜推荐") && page.contains("这个我也在用，挺好。") && page.contains("@lily 干皮适合吗？"));

		detail.findViewById(R.id.im_more).performClick();
		latestPopup().getContentView().findViewById(R.id.iv_collect).performClick();
		await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// User id 1 is lily, the same id the reply below carries.
		assertTrue(store.favoritesOf(1).containsKey("101"));

		// 页里 2 楼（mei 的回复）的作者链接：她的个人页；回复链接：回复栏 @她，回复发到服务器
		WebView web = (WebView) detail.findViewById(R.id.wv_content);
		Element floor = Jsoup.parse(page).getElementById("p502");
		// Only that floor's author link is passed; the client answers it by starting the other
		// user's page with otherUid 3.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, floor.select("a[href^=http://gousercenter]").attr("href"));
		Intent toUser = shadowOf(detail).getNextStartedActivity();
		assertEquals(ForumOtherPersonalActivity.class.getName(), toUser.getComponent().getClassName());
		assertEquals("3", toUser.getStringExtra("otherUid"));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, floor.select("a:contains(回复)").attr("href"));
		EditText bar = (EditText) detail.findViewById(R.id.et_reply);
		// The reply link fills the reply bar with the floor author's name instead of starting a
		// screen; typed text goes after it, so the sent content begins with "@mei:".
		assertEquals("@mei:", bar.getText().toString());
		bar.append("干皮也能用，挺滋润的");
		detail.findViewById(R.id.tv_send).performClick();
		await(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject last = store.list("replies").get(store.list("replies").size() - 1);
		assertEquals("@mei:干皮也能用，挺滋润的", last.getString("content"));
		assertEquals(1, last.getLongValue("uid"));
	}

	@Test
	public void aVisitorOpensTheMoreMenu() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumGroupPostDetailActivity.class).putExtra("articleId", "101");
		ForumGroupPostDetailActivity detail = Robolectric.buildActivity(ForumGroupPostDetailActivity.class, intent).setup().get();
		detail.findViewById(R.id.im_more).performClick();
		assertTrue(latestPopup().isShowing());
	}
}
