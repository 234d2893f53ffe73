/*
 * Covers the centre-button picker on the main page. It chooses several pictures from the in-memory
 * media library, or takes one with the camera, and hands the chosen paths to the editor as
 * ImageItems. A limit passed in the intent caps how many it takes, and its commit button counts
 * the choices against that limit.
 */
package com.elveza.www.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.elveza.www.R;
import com.elveza.www.activity.EditImagesActivity;
import com.elveza.www.activity.MainActivity;
import com.elveza.www.album.MultiImageSelectorActivity;
import com.elveza.www.domain.ImageItem;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** 选图：中间按钮打开多图选择，选几张或拍一张，带去编辑页 */
public class PicturePickTest extends PictureJob {

	@Test
	public void picksSeveralPicturesFromTheMediaStoreAndTakesThemToTheEditor() {
		String a = addPicture("DCIM", "a");
		addPicture("DCIM", "b");
		String c = addPicture("Pictures", "c");
		// Three pictures plus the camera cell make 4 cells.
		MultiImageSelectorActivity picker = openPicker(centreButton(), 4);

		// Cells 1 and 3 hold a and c, as the source paths below show.
		clickItem(picker, R.id.gridview, 1);
		clickItem(picker, R.id.gridview, 3);
		// Two chosen out of the default limit of 9.
		assertEquals("完成(2/9)", text(picker, R.id.commit));
		picker.findViewById(R.id.commit).performClick();

		List<ImageItem> items = editing(picker);
		assertEquals(2, items.size());
		assertEquals(a, items.get(0).sourcePath);
		assertEquals(c, items.get(1).sourcePath);
		// The picker finishes once it has handed off to the editor.
		assertTrue(picker.isFinishing());
	}

	@Test
	public void takesAPictureWithTheCamera() throws Exception {
		// With an empty library the only cell is the camera.
		MultiImageSelectorActivity picker = openPicker(centreButton(), 1);
		clickItem(picker, R.id.gridview, 0);
		Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The test writes the picture at the EXTRA_OUTPUT path, as a camera app would, and returns
		// RESULT_OK with no data; the item's path must come from that output URI.
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writePng(new File(out.getPath()), 80, 60);
		shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);

		List<ImageItem> items = editing(picker);
		assertEquals(1, items.size());
		assertEquals(out.getPath(), items.get(0).sourcePath);
	}

	/** 发布页再加图时只给剩下的张数：多选一张被拒，"完成"在没选时点不了 */
	@Test
	public void refusesMorePicturesThanTheLimit() {
		addPicture("DCIM", "a");
		addPicture("DCIM", "b");
		// Allows one picture. Two pictures plus the camera make 3 cells.
		Intent intent = new Intent().putExtra("max_select_count", 1).putExtra("goDirectly", 1);
		MultiImageSelectorActivity picker = openPicker(intent, 3);
		// Commit is disabled while nothing is chosen.
		assertFalse(picker.findViewById(R.id.commit).isEnabled());

		clickItem(picker, R.id.gridview, 1);
		clickItem(picker, R.id.gridview, 2);
		// The second choice is refused with a toast.
		assertEquals("最多选择1张图片", ShadowToast.getTextOfLatestToast());
		clickItem(picker, R.id.gridview, 0);
		// With the one allowed picture already taken, the camera cell starts nothing.
		assertEquals(null, shadowOf(picker).getNextStartedActivity());
		assertEquals("完成(1/1)", text(picker, R.id.commit));
	}
}
