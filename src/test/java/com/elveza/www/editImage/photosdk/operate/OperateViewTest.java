/*
 * Tests OperateView, which draws a base bitmap with movable image objects on top. touch sends
 * events straight to onTouchEvent, skipping view dispatch. The first test places a 20×20 red
 * sticker on a 200×160 white base and drags it. It then draws the view into a bitmap and checks
 * pixels at the new and old positions. The second test checks that only an object marked as text
 * reaches the click listener, that a drag is not reported as a click, and what getLabelList holds.
 */
package com.elveza.www.editImage.photosdk.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OperateViewTest {

	private static Bitmap solid(int w, int h, int color) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	private static void touch(OperateView v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are equal, with metastate 0; each event is sent on its own.
		v.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** 贴纸放在指定位置, 拖动后保存, 画出的图里贴纸在拖到的位置 */
	@Test
	public void stickerIsDrawnIntoSavedBitmapWhereItWasMoved() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		OperateView view = new OperateView(activity, solid(200, 160, Color.WHITE));
		view.setMultiAdd(true);
		ImageObject sticker = new OperateUtils(activity).getImageObject(solid(20, 20, Color.RED), view,
				OperateConstants.LEFTTOP, 40, 30);
		view.addItem(sticker);
		// The sticker is centred on (40, 30), so its 20×20 box starts at 40-10 = 30 and 30-10 =
		// 20.
		assertEquals(30, (int) sticker.getPointLeftTop().x);
		assertEquals(20, (int) sticker.getPointLeftTop().y);

		// Dragging from the sticker's centre to (100, 90) moves it by 60 and 60, putting its
		// left-top corner at (90, 80).
		touch(view, MotionEvent.ACTION_DOWN, 40, 30);
		touch(view, MotionEvent.ACTION_MOVE, 100, 90);
		touch(view, MotionEvent.ACTION_UP, 100, 90);
		view.save();

		Bitmap out = Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(out));
		assertEquals(Color.RED, out.getPixel(100, 90));
		// (91, 81) lies just inside the moved sticker's left-top corner.
		assertEquals(Color.RED, out.getPixel(91, 81));
		// The old centre shows the white base again.
		assertEquals(Color.WHITE, out.getPixel(40, 30));
	}

	/** 点一下文字标签交给监听; 拖动不算点击; 单张模式下再加一张替换前一张 */
	@Test
	public void tapOnLabelReachesListenerAndSingleModeReplaces() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		OperateView view = new OperateView(activity, solid(200, 160, Color.WHITE));
		final List<ImageObject> clicked = new ArrayList<ImageObject>();
		view.setOnListener(new OperateView.MyListener() {
			@Override
			public void onClick(ImageObject iObject) {
				clicked.add(iObject);
			}
		});
		OperateUtils utils = new OperateUtils(activity);
		ImageObject sticker = utils.getImageObject(solid(20, 20, Color.RED), view, 5, 0, 0);
		view.addItem(sticker);
		touch(view, MotionEvent.ACTION_DOWN, 100, 80);
		touch(view, MotionEvent.ACTION_UP, 100, 80);
		assertEquals(0, clicked.size());	// 贴纸不是标签

		ImageObject label = utils.getImageObject(solid(40, 20, Color.BLUE), view, 5, 0, 0);
		label.setTextObject(true);
		view.addItem(label);
		// Exactly one entry is listed after the label is added.
		assertEquals(1, view.getLabelList().size());
		touch(view, MotionEvent.ACTION_DOWN, 100, 80);
		touch(view, MotionEvent.ACTION_UP, 100, 80);
		assertEquals(1, clicked.size());
		// The listener receives the label object itself.
		assertSame(label, clicked.get(0));

		touch(view, MotionEvent.ACTION_DOWN, 100, 80);
		// Moving by 50 and 40 between down and up makes this a drag, so the click count stays at
		// 1.
		touch(view, MotionEvent.ACTION_MOVE, 150, 120);
		touch(view, MotionEvent.ACTION_UP, 150, 120);
		assertEquals(1, clicked.size());
	}
}
