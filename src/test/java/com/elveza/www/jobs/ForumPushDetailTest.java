/*
 * Opens article and gallery detail screens with the extras a push or a gallery list would send,
 * and checks the text they show and what they save through the collection DAOs. The article test
 * fetches the page the WebView was given and hands its HTML to the page's JavaScript bridge
 * itself, since scripts do not run under Robolectric, before collecting and uncollecting. The
 * gallery tests wait for the picture counter to fill from loaded data; the last one trims a
 * gallery in the store to one picture and swipes left to reach the next gallery.
 */
package com.elveza.www.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.elveza.www.R;
import com.elveza.www.activity.ForumArticleDetailActivity;
import com.elveza.www.activity.ForumPictureCosmeticDetailActivity;
import com.elveza.www.activity.ForumPictureDetailActivity;
import com.elveza.www.dao.CollectArticleDao;
import com.elveza.www.dao.CollectPictureDao;
import com.elveza.www.domain.PictureImage;
import com.elveza.www.domain.PictureList;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 推送打开的文章页、图集页；收藏存进应用的数据库 */
public class ForumPushDetailTest extends ForumJob {

	@Test
	public void anArticleFromAPushIsCollected() throws Exception {
		Intent push = new Intent(RuntimeEnvironment.getApplication(), ForumArticleDetailActivity.class)
				.putExtra("articleId", "701").putExtra("title", "年终购物清单").putExtra("isPush", "1");
		ForumArticleDetailActivity article = Robolectric.buildActivity(ForumArticleDetailActivity.class, push).setup().get();
		WebView web = (WebView) article.findViewById(R.id.wv_article_detail);
		// Fetches the content of the URL the WebView was last asked to load, to check it and to
		// pass it to the bridge.
		String html = IOUtils.toString(new URL(shadowOf(web).getLastLoadedUrl()), "UTF-8");
		assertTrue(html.contains("第一样：一台好用的保温杯"));
		// 页面载完后，页里的脚本把 html 交回给应用（android55.getHTML）
		Object bridge = shadowOf(web).getJavascriptInterface("android55");
		// The bridge is reached by reflection and made accessible, since its class is known only
		// at run time and the call must work even if it is not public.
		Method getHtml = bridge.getClass().getMethod("getHTML", String.class);
		getHtml.setAccessible(true);
		getHtml.invoke(bridge, html);
		// The first click saves article 701 in the collection table and the second removes it,
		// each with its own toast.
		article.findViewById(R.id.im_collect).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("701", new CollectArticleDao(RuntimeEnvironment.getApplication()).queryAll().get(0).getArticleId());
		article.findViewById(R.id.im_collect).performClick();
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(0, new CollectArticleDao(RuntimeEnvironment.getApplication()).queryAll().size());
	}

	@Test
	public void aGalleryIsShownAndCollected() {
		// 图集列表里的一项（PictureFragment 传来的）
		PictureList gallery = new PictureList();
		gallery.setBoard_id(602);
		gallery.setTitle("十二月新品口红");
		gallery.setImgNum(3);
		List<PictureImage> images = new ArrayList<PictureImage>();
		for (String src : new String[] {"gallery602a.jpg", "gallery602b.jpg", "gallery602c.jpg"}) {
			PictureImage image = new PictureImage();
			image.setFeedid(602);
			image.setImgsrc(src);
			images.add(image);
		}
		gallery.setPictureImages(images);
		ArrayList<PictureList> list = new ArrayList<PictureList>();
		list.add(gallery);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumPictureDetailActivity.class)
				.putExtra("board_id", "602").putExtra("position", 0).putExtra("mPictureList", list);
		final ForumPictureDetailActivity picture = Robolectric.buildActivity(ForumPictureDetailActivity.class, intent).setup().get();
		await(() -> "3".equals(text(picture.getWindow().getDecorView(), R.id.tv_total_imgNum)));
		// The caption 豆沙色 is not in the intent, so it comes from the gallery data the screen loads
		// for 602.
		assertEquals("豆沙色", text(picture.getWindow().getDecorView(), R.id.tv_content));
		picture.findViewById(R.id.iv_collect).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(602, new CollectPictureDao(RuntimeEnvironment.getApplication()).queryAll().get(0).getBoard_id());
	}

	@Test
	public void aCosmeticGalleryFromAPush() {
		Intent push = new Intent(RuntimeEnvironment.getApplication(), ForumPictureCosmeticDetailActivity.class)
				.putExtra("board_id", "601").putExtra("isPush", "1");
		final ForumPictureCosmeticDetailActivity picture = Robolectric.buildActivity(ForumPictureCosmeticDetailActivity.class, push).setup().get();
		// The cosmetic screen shows its total as /2, so gallery 601 holds two pictures, matching
		// the one left after the removal in the last test.
		await(() -> "/2".equals(text(picture.getWindow().getDecorView(), R.id.picture_cosmetic_tv_total_imgNum)));
		assertEquals("北京冬日街拍", text(picture.getWindow().getDecorView(), R.id.picture_cosmetic_tv_title));
		assertEquals("驼色大衣", text(picture.getWindow().getDecorView(), R.id.picture_cosmetic_tv_content));
	}

	@Test
	public void aOnePictureGalleryPulledLeftOpensTheNextGallery() {
		// Removes the second picture of gallery 601 in the store, leaving one, so there is no
		// further picture to swipe to.
		store.find("galleries", "board_id", "601").getJSONArray("pics").remove(1);
		// Two galleries given only by id, 601 then 602, so pulling past 601 has a next gallery to
		// open.
		ArrayList<PictureList> list = new ArrayList<PictureList>();
		for (int id : new int[] {601, 602}) {
			PictureList gallery = new PictureList();
			gallery.setBoard_id(id);
			list.add(gallery);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumPictureDetailActivity.class)
				.putExtra("board_id", "601").putExtra("position", 0).putExtra("mPictureList", list);
		final ForumPictureDetailActivity picture = Robolectric.buildActivity(ForumPictureDetailActivity.class, intent).setup().get();
		await(() -> "1".equals(text(picture.getWindow().getDecorView(), R.id.tv_total_imgNum)));
		// 在图上从右往左拉
		View pager = picture.findViewById(R.id.picture_viewpager);
		int[] at = new int[2];
		pager.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 5; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Six events 20 ms apart at the pager's vertical middle: down at x 280, moves at 230,
			// 180, 130 and 80, up at 30, a 250-pixel pull to the left.
			picture.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 280 - i * 50, at[1] + pager.getHeight() / 2, 0));
		}
		// The counter switching to 3 shows gallery 602 has opened, and a toast announces it.
		await(() -> "3".equals(text(picture.getWindow().getDecorView(), R.id.tv_total_imgNum)));
		assertEquals("下一图集", ShadowToast.getTextOfLatestToast());
	}
}
