/*
 * Checks that the image-load listener fades an image in only the first time a given address loads
 * with a bitmap. A load that returned no bitmap leaves that address unmarked, and later loads of
 * the address get no animation.
 */
package com.elveza.www.listener;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnimateFirstDisplayListenerTest {

	/** 某地址的图第一次显示淡入, 再显示(任一列表里)不再淡入; 没读到图不算显示过 */
	@Test
	public void fadesInOnlyTheFirstDisplayOfAnAddress() {
		Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		ImageView first = new ImageView(RuntimeEnvironment.getApplication());
		ImageView failed = new ImageView(RuntimeEnvironment.getApplication());
		ImageView again = new ImageView(RuntimeEnvironment.getApplication());

		// A null bitmap sets no animation and does not mark the address as shown, so the next load
		// of the same address still fades in.
		new AnimateFirstDisplayListener().onLoadingComplete("http://x/a.jpg", failed, null);
		assertNull(failed.getAnimation());
		// Each call uses a new listener, so the record of addresses already shown has to be shared
		// across instances for the third call to skip the fade.
		new AnimateFirstDisplayListener().onLoadingComplete("http://x/a.jpg", first, bmp);
		assertNotNull(first.getAnimation());
		new AnimateFirstDisplayListener().onLoadingComplete("http://x/a.jpg", again, bmp);
		assertNull(again.getAnimation());
	}
}
