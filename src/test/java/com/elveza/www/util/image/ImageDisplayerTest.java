/*
 * Checks ImageDisplayer's asynchronous loading on a real file system. Two PNG files of known sizes
 * are written to a temporary folder. Nothing is set on the ImageView synchronously; results arrive
 * through the main looper. A second request for the same view wins over a slower earlier one. A
 * large image is shown as a smaller decoded copy.
 */
package com.elveza.www.util.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageDisplayerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes an actual PNG of the given size, so decoding works on real bytes and the width of the
	 * result can be checked.
	 */
	private String png(String name, int w, int h) throws Exception {
		File f = tmp.newFile(name);
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f.getPath();
	}

	/** 后台读小图再设上; 同一 ImageView 换了图(列表复用)只显示最后要的那张 */
	@Test
	public void loadsSmallCopyOffMainThreadAndKeepsLatestForReusedView() throws Exception {
		String big = png("big.png", 1200, 800);
		String small = png("small.png", 100, 100);
		ImageView iv = new ImageView(RuntimeEnvironment.getApplication());
		ImageDisplayer displayer = ImageDisplayer.getInstance(RuntimeEnvironment.getApplication());

		// Two requests in a row for the same ImageView imitate a recycled list row. The second
		// one, for the small image, passes a thumbnail path that does not exist.
		displayer.displayBmp(iv, null, big, false);
		displayer.displayBmp(iv, "/no/such/thumb.jpg", small);
		// Nothing is set synchronously; decoding happens off the main thread and the result is
		// posted back.
		assertNull(iv.getDrawable());
		waitForDrawable(iv);
		// 大图读得慢, 等它读完也不该盖掉后要的小图
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap shown = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		assertEquals(100, shown.getWidth());

		ImageView other = new ImageView(RuntimeEnvironment.getApplication());
		displayer.displayBmp(other, null, big, false);
		waitForDrawable(other);
		// A 1200 px wide source is shown as a 300 px wide bitmap, a quarter of its width.
		assertEquals(300, ((BitmapDrawable) other.getDrawable()).getBitmap().getWidth());
	}

	private static void waitForDrawable(ImageView iv) throws InterruptedException {
		// Polls at most 250 times with 20 ms sleeps, about 5 s in all, idling the main looper each
		// time so posted results are applied. On timeout it returns without failing, and the
		// assertion that follows fails.
		for (int i = 0; i < 250 && iv.getDrawable() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
