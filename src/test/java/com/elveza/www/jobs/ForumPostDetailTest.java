package com.elveza.www.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.elveza.www.R;
import com.elveza.www.activity.FontSizeActivity;
import com.elveza.www.activity.ForumGroupPostDetailActivity;

import java.net.URL;
import java.net.URLDecoder;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 读帖子与回复，用设置里选的字号；收藏它 */
public class ForumPostDetailTest extends ForumJob {

	@Test
	public void readAPostAtTheChosenFontSizeAndCollectIt() throws Exception {
		signIn("lily", "lily123");
		// 设置里选大号字
		Robolectric.buildActivity(FontSizeActivity.class).setup();
		Dialog font = ShadowDialog.getLatestDialog();
		font.findViewById(R.id.rb_large).performClick();
		font.findViewById(R.id.btn_pos).performClick();

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumGroupPostDetailActivity.class).putExtra("articleId", "101");
		ForumGroupPostDetailActivity detail = Robolectric.buildActivity(ForumGroupPostDetailActivity.class, intent).setup().get();
		String url = shadowOf((WebView) detail.findViewById(R.id.wv_content)).getLastLoadedUrl();
		assertTrue(url, URLDecoder.decode(url, "UTF-8").contains("fontSize=2"));
		String page = IOUtils.toString(new URL(url), "UTF-8");
		assertTrue(page.contains("秋冬保湿面霜推荐") && page.contains("这个我也在用，挺好。") && page.contains("@lily 干皮适合吗？"));

		detail.findViewById(R.id.im_more).performClick();
		latestPopup().getContentView().findViewById(R.id.iv_collect).performClick();
		await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(store.favoritesOf(1).containsKey("101"));
	}
}
