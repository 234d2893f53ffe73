/*
 * Drives a PhotoView in a started Robolectric activity with synthetic touch events. It checks the
 * photo-tap callback and double-tap zoom, reading the zoom from the image matrix. The tap helper
 * and the test's longer looper idles together decide whether taps in a row form one double tap or
 * separate single taps, so the gaps between calls matter.
 */
package com.elveza.www.imageview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewTest {

	/**
	 * Sends a down/up pair 50 ms apart at one point, then moves the paused main looper on by 100
	 * ms. Two calls in a row stay close enough to form a double tap, while a one-second idle
	 * afterwards lets a lone tap come through as a single tap.
	 */
	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * Copies the 3x3 matrix into an array and returns its horizontal scale, which this test treats
	 * as the zoom level.
	 */
	private static float scaleX(PhotoView v) {
		float[] m = new float[9];
		v.getImageMatrix().getValues(m);
		return m[Matrix.MSCALE_X];
	}

	/** 图居中放下; 单击图上报相对位置(图外不报); 双击放大一倍, 再双击还原 */
	@Test
	public void tapReportsPlaceOnPhotoAndDoubleTapZooms() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PhotoView view = new PhotoView(activity);
		view.setImageBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
		// Laying out gives the view its 200x200 size, which the base scale checked below depends
		// on: min(200/100, 200/50) = 2.
		view.layout(0, 0, 200, 200);
		final List<float[]> taps = new ArrayList<float[]>();
		view.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View v, float x, float y) {
				taps.add(new float[] { x, y });
			}
		});
		assertEquals(2f, scaleX(view), 0.01f);	// 100x50 放进 200x200: 图占 (0,50)-(200,150)

		// This tap is inside the picture: x = 50/200 = 0.25 and y = (100 - 50)/100 = 0.5, the
		// values checked below. The later tap at (50, 20) is above the top edge at 50, so it adds
		// nothing to the list.
		tap(view, 50, 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		tap(view, 50, 20);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, taps.size());
		assertEquals(0.25f, taps.get(0)[0], 0.01f);
		assertEquals(0.5f, taps.get(0)[1], 0.01f);

		// A double tap at the centre doubles the base scale from 2 to 4, and the second double tap
		// returns it to 2; neither reports a photo tap.
		tap(view, 100, 100);
		tap(view, 100, 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(4f, scaleX(view), 0.01f);
		tap(view, 100, 100);
		tap(view, 100, 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(2f, scaleX(view), 0.01f);
		assertEquals(1, taps.size());
	}
}
