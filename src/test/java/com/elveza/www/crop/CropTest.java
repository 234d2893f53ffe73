/*
 * Runs the crop flow end to end. Crop builds an intent for a 300×200 PNG with a 1:1 aspect and an
 * output Uri, then starts it for a result from a host activity. The test builds CropImageActivity
 * from that captured intent and presses done. It then checks that the activity finishes with
 * RESULT_OK, that the result intent returns the same Uri, and that the saved file is square.
 */
package com.elveza.www.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CropTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** 按 1:1 裁剪, 点完成: 输出文件是方图, 以 RESULT_OK 带回输出 Uri */
	@Test
	public void cropSavesSquareAndHandsBackOutputUri() throws Exception {
		File src = tmp.newFile("src.png");
		Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		FileOutputStream fos = new FileOutputStream(src);
		picture.compress(Bitmap.CompressFormat.PNG, 100, fos);
		fos.close();
		File dst = new File(tmp.getRoot(), "crop.jpg");
		Uri output = Uri.fromFile(dst);

		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new Crop(Uri.fromFile(src)).output(output).withAspect(1, 1).setCropType(false).start(host);
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		// Checks the request code that Crop.start passes to startActivityForResult.
		assertEquals(6709, started.requestCode);

		// Building from started.intent gives the crop screen exactly the source, output and aspect
		// extras that Crop wrote.
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, started.intent).setup().get();
		crop.findViewById(com.elveza.www.R.id.btn_done).performClick();

		assertTrue(crop.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		Intent result = shadowOf(crop).getResultIntent();
		assertEquals(output, Crop.getOutput(result));
		Bitmap saved = BitmapFactory.decodeFile(dst.getPath());
		// The square's side equals the source's shorter side: 200 of 300×200.
		assertEquals(200, saved.getWidth());
		assertEquals(200, saved.getHeight());
	}
}
