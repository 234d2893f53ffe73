/*
 * Covers the pickers outside the centre-button flow. The add-images page sends the user to the
 * album chooser with room for 9, takes back the chosen pictures and saves resized copies before
 * passing them on. The forum picker returns the chosen paths in its result intent. Both pickers
 * stop at nine, and the add-images page does not go on with nothing chosen.
 */
package com.elveza.www.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.elveza.www.R;
import com.elveza.www.activity.AddImagesActivity;
import com.elveza.www.activity.EditImagesActivity;
import com.elveza.www.activity.ForumSelectPictureActivity;
import com.elveza.www.activity.ImageChooseActivity;
import com.elveza.www.domain.ImageItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** 旧的选图页：添加图片页（孤立，从它的 Intent 打开）经相册选图到编辑页；论坛选图页带回路径 */
public class PictureOldPickersTest extends PictureJob {

	@SuppressWarnings("unchecked")
	@Test
	public void addImagesPicksFromTheAlbumsAndGoesToTheEditor() {
		// Three pictures in two albums.
		final String a = addPicture("DCIM", "a");
		addPicture("DCIM", "b");
		addPicture("Pictures", "c");
		final AddImagesActivity add = Robolectric.buildActivity(AddImagesActivity.class).setup().get();
		add.findViewById(R.id.add_images_go_photo).performClick();
		ShadowActivity.IntentForResult choose = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(ImageChooseActivity.class.getName(), choose.intent.getComponent().getClassName());
		// With nothing chosen yet, the chooser is told it may add all 9.
		assertEquals(9, choose.intent.getIntExtra("can_add_image_size", 0));

		ImageChooseActivity chooser = Robolectric.buildActivity(ImageChooseActivity.class, choose.intent).setup().get();
		clickItem(chooser, R.id.gridview, 0);
		clickItem(chooser, R.id.gridview, 2);
		// The OK button counts the chosen cells.
		assertEquals("确定 (2)", text(chooser, R.id.btn_ok));
		chooser.findViewById(R.id.btn_ok).performClick();
		ShadowActivity back = shadowOf(chooser);
		assertEquals(Activity.RESULT_OK, back.getResultCode());
		// The chooser's result is passed back to the add-images page by hand.
		shadowOf(add).receiveResult(choose.intent, back.getResultCode(), back.getResultIntent());
		assertEquals("( 2/9 )", text(add, R.id.add_images_nums));
		// 选中的图压成编辑用的大小存下
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The first item's sourcePath changes from the camera file's path once its saved
				// copy is in place.
				return !a.equals(add.mDataList.get(0).getSourcePath());
			}
		});

		add.findViewById(R.id.add_images_next).performClick();
		Intent edit = shadowOf(add).getNextStartedActivity();
		assertEquals(EditImagesActivity.class.getName(), edit.getComponent().getClassName());
		List<ImageItem> items = (List<ImageItem>) edit.getSerializableExtra("mDataList");
		assertEquals(2, items.size());
		// The first item goes to the editor marked as selected.
		assertTrue(items.get(0).isSelected);
		// 120x90 的图放得进内容区，不缩小
		BitmapFactory.Options size = new BitmapFactory.Options();
		// inJustDecodeBounds reads only the size, without decoding the pixels.
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(items.get(0).getSourcePath(), size);
		assertEquals("120x90", size.outWidth + "x" + size.outHeight);
	}

	@Test
	public void forumPickerReturnsThePickedPaths() {
		String a = addPicture("DCIM", "a");
		String b = addPicture("DCIM", "b");
		// Built with no intent, so it uses its own limit.
		ForumSelectPictureActivity picker = Robolectric.buildActivity(ForumSelectPictureActivity.class).setup().get();
		// 新的在前
		clickItem(picker, R.id.gridview, 0);
		clickItem(picker, R.id.gridview, 1);
		assertEquals("确定 (2)", text(picker, R.id.btn_ok));
		picker.findViewById(R.id.btn_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		ArrayList<String> paths = shadowOf(picker).getResultIntent().getStringArrayListExtra("pathList");
		// Paths come back in click order: cell 0 (b), then cell 1 (a).
		assertEquals(b, paths.get(0));
		assertEquals(a, paths.get(1));
	}

	/** 旧选图页都最多九张；添加图片页没选图时不往下走 */
	@Test
	public void oldPickersRefuseATenthPictureAndNextNeedsOne() {
		// Ten pictures, one more than either picker allows.
		for (int i = 0; i < 10; i++) {
			addPicture("DCIM", "p" + i);
		}
		ForumSelectPictureActivity forum = Robolectric.buildActivity(ForumSelectPictureActivity.class).setup().get();
		ImageChooseActivity chooser = Robolectric.buildActivity(ImageChooseActivity.class).setup().get();
		for (int i = 0; i < 10; i++) {
			// Both pickers get the same ten clicks, so each refuses the tenth.
			clickItem(forum, R.id.gridview, i);
			clickItem(chooser, R.id.gridview, i);
		}
		assertEquals("确定 (9)", text(forum, R.id.btn_ok));
		assertEquals("确定 (9)", text(chooser, R.id.btn_ok));
		assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast());
		// Exactly two toasts, one from each picker's tenth click.
		assertEquals(2, ShadowToast.shownToastCount());

		AddImagesActivity add = Robolectric.buildActivity(AddImagesActivity.class).setup().get();
		add.findViewById(R.id.add_images_next).performClick();
		assertEquals("您还没有选择图片，请选择图片!", ShadowToast.getTextOfLatestToast());
		// With nothing chosen, the next button starts no page.
		assertEquals(null, shadowOf(add).getNextStartedActivity());
	}
}
