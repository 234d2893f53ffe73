/*
 * Tests the image editor end to end with real PNGs from the in-memory media library in PictureJob:
 * a sticker, a brand/price/city label group, a 1:1 crop, the black/white background toggle, and
 * saving into the publish page's intent. Robolectric does not start the pages the editor opens, so
 * each test builds the next page from the captured intent and hands the result back with
 * receiveResult. A second test covers brands and labels that the search does not find.
 */
package com.elveza.www.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.elveza.www.R;
import com.elveza.www.activity.ClipImagesActivity;
import com.elveza.www.activity.EditImagesActivity;
import com.elveza.www.activity.MoreLabelActivity;
import com.elveza.www.activity.PublishDynamicActivity;
import com.elveza.www.activity.SingleLabelActivity;
import com.elveza.www.domain.ImageItem;
import com.elveza.www.editImage.photosdk.operate.OperateView;
import com.elveza.www.editImage.photosdk.operate.ViewPoint;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** 编辑图片：贴纸库的贴纸、品牌/价格/城市标签、裁剪、黑白底，存下后去发布页 */
public class PictureEditTest extends PictureJob {

	/** 打开标签页，经"更多"填品牌（搜到的）、价格、城市，带回编辑页 */
	private void labelWithBrandPriceAndPlace(EditImagesActivity edit) {
		// This menu opens the single-label page for a result; the captured IntentForResult is kept
		// so its intent can be passed back with the result later.
		edit.findViewById(R.id.edit_images_menu_clip2).performClick();
		ShadowActivity.IntentForResult toSingle = shadowOf(edit).getNextStartedActivityForResult();
		// The page is built from the captured intent so it gets the extras the editor put in it.
		SingleLabelActivity single = Robolectric.buildActivity(SingleLabelActivity.class, toSingle.intent).setup().get();
		single.findViewById(R.id.more_tv).performClick();
		ShadowActivity.IntentForResult toMore = shadowOf(single).getNextStartedActivityForResult();
		final MoreLabelActivity more = Robolectric.buildActivity(MoreLabelActivity.class, toMore.intent).setup().get();

		more.findViewById(R.id.brand_tv).performClick();
		type(more, R.id.circle_search_et, "Za");
		// The brand search for "Za" must settle on exactly one row before row 0 is clicked;
		// otherwise the click could land on an empty or stale adapter.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ((AdapterView<?>) more.findViewById(R.id.data_lv)).getAdapter().getCount() == 1;
			}
		});
		clickItem(more, R.id.data_lv, 0);
		more.findViewById(R.id.price_tv).performClick();
		type(more, R.id.circle_search_et, "299");
		more.findViewById(R.id.city_tv).performClick();
		type(more, R.id.circle_search_et, "杭州");
		more.findViewById(R.id.ok_tv).performClick();

		// Results go back innermost first: the label page must get the brand/price/city result
		// before it finishes, as asserted next, and only then can its own result code and intent
		// be passed to the editor.
		shadowOf(single).receiveResult(toMore.intent, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
		assertTrue(single.isFinishing());
		shadowOf(edit).receiveResult(toSingle.intent, shadowOf(single).getResultCode(), shadowOf(single).getResultIntent());
	}

	/**
	 * Two pictures, with the label work on the first picture only, so the saved points end up as
	 * one list of three labels and one empty list.
	 */
	@SuppressWarnings("unchecked")
	@Test
	public void stickersLabelsCropAndBackgroundThenSavedForPublishing() {
		String a = addPicture("DCIM", "a");
		String b = addPicture("DCIM", "b");
		final EditImagesActivity edit = openEditor(java.util.Arrays.asList(a, b), "街拍");

		// 贴纸库：服务器的"装饰"第一类，点一张贴上
		edit.findViewById(R.id.edit_images_menu_paster).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The sticker menu lists 9 entries once the server's categories have loaded.
				return ((AdapterView<?>) edit.findViewById(R.id.sticker_sort_menu_content)).getAdapter().getCount() == 9;
			}
		});
		clickItem(edit, R.id.sticker_sort_menu_content, 0);
		// 贴纸在后台载入，载好后贴上
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The OperateView's label list counts the sticker as one entry.
				return shown(edit).getLabelList().size() == 1;
			}
		});

		labelWithBrandPriceAndPlace(edit);
		// One sticker plus one label group, which holds the brand, price and city, gives 2.
		assertEquals(2, shown(edit).getLabelList().size());

		// 裁成 1:1
		edit.findViewById(R.id.edit_images_menu_clip).performClick();
		ShadowActivity.IntentForResult toClip = shadowOf(edit).getNextStartedActivityForResult();
		ClipImagesActivity clip = Robolectric.buildActivity(ClipImagesActivity.class, toClip.intent).setup().get();
		clip.findViewById(R.id.clip_images_menu_scale1).performClick();
		clip.findViewById(R.id.clip_images_ok).performClick();
		shadowOf(edit).receiveResult(toClip.intent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
		OperateView cropped = shown(edit);
		// getWidth is 0 until a layout pass, so the layout-param width is used in that case; a 1:1
		// crop means it equals the height.
		assertEquals(cropped.getWidth() > 0 ? cropped.getWidth() : cropped.getLayoutParams().width, cropped.getLayoutParams().height);
		// The crop keeps both labels on the picture.
		assertEquals(2, cropped.getLabelList().size());

		// 黑底，再点回白底
		LinearLayout show = (LinearLayout) edit.findViewById(R.id.edit_images_show_layout);
		show.performClick();
		assertEquals(Color.BLACK, ((ColorDrawable) show.getBackground()).getColor());
		show.performClick();
		assertEquals(Color.WHITE, ((ColorDrawable) show.getBackground()).getColor());

		edit.findViewById(R.id.edit_images_ok).performClick();
		Intent publish = shadowOf(edit).getNextStartedActivity();
		assertEquals(PublishDynamicActivity.class.getName(), publish.getComponent().getClassName());
		assertEquals("街拍", publish.getStringExtra("circleName"));
		// On the way out, mDataList holds saved file paths as strings, not the ImageItems the
		// editor was opened with.
		List<String> saved = (List<String>) publish.getSerializableExtra("mDataList");
		assertEquals(2, saved.size());
		for (String p : saved) {
			assertNotEquals(a, p);
			// Each saved path is different from the source path of the first picture, and each
			// file holds data.
			assertTrue(new File(p).length() > 0);
		}
		// Holds one point list per picture, in picture order.
		List<List<ViewPoint>> points = (List<List<ViewPoint>>) publish.getSerializableExtra("points");
		assertEquals(2, points.size());
		List<String> names = new ArrayList<String>();
		for (ViewPoint p : points.get(0)) {
			names.add(p.getName() + "/" + p.getType());
		}
		// The sticker does not show up in the points; each entry pairs a name with its type number
		// in the order the labels were added.
		assertEquals("[Zara /1, 299/3, 杭州/2]", names.toString());
		assertEquals(0, points.get(1).size());
	}

	/** 搜不到的品牌由"创建品牌"一行建上；单标签页空着点不返回，打字的新标签作一个标签贴上 */
	@Test
	public void newBrandsAndLabelsNobodyHasYet() {
		final MoreLabelActivity more = Robolectric.buildActivity(MoreLabelActivity.class).setup().get();
		more.findViewById(R.id.brand_tv).performClick();
		type(more, R.id.circle_search_et, "Qwerty");
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The "create brand" row shows the typed name only after the search has come back
				// with no brand.
				return text(more, R.id.new_label_tv).equals("创建品牌:Qwerty");
			}
		});
		more.findViewById(R.id.new_label_tv).performClick();
		assertEquals("Qwerty", text(more, R.id.brand_tv));

		EditImagesActivity edit = openEditor(java.util.Arrays.asList(addPicture("DCIM", "a")), null);
		edit.findViewById(R.id.edit_images_menu_clip2).performClick();
		ShadowActivity.IntentForResult toSingle = shadowOf(edit).getNextStartedActivityForResult();
		SingleLabelActivity single = Robolectric.buildActivity(SingleLabelActivity.class, toSingle.intent).setup().get();
		single.findViewById(R.id.lable_tv).performClick();
		// Clicking the new-label row with an empty search field leaves the page open.
		assertTrue(!single.isFinishing());
		type(single, R.id.circle_search_et, " 周末 ");
		// The row shows the text as typed, spaces included, but the label that reaches the editor
		// is trimmed, as the last assertion checks.
		assertEquals("添加新标签:  周末 ", text(single, R.id.lable_tv));
		single.findViewById(R.id.lable_tv).performClick();
		assertTrue(single.isFinishing());
		shadowOf(edit).receiveResult(toSingle.intent, shadowOf(single).getResultCode(), shadowOf(single).getResultIntent());
		assertEquals("周末", shown(edit).getLabelList().get(0).getLabels().get(0).name);
	}
}
