/*
 * Follows a share that creates a new circle: the discover tab's circle search offers "create" for
 * an unknown name, and that name travels through the picker and editor to the publish page. After
 * publishing, the test checks in the store that a circle with that title exists and that the
 * newest share's first circle id is that circle's id.
 */
package com.elveza.www.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.elveza.www.R;
import com.elveza.www.activity.EditImagesActivity;
import com.elveza.www.activity.PublishDynamicActivity;
import com.elveza.www.activity.SearchCircleActivity;
import com.elveza.www.album.MultiImageSelectorActivity;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 新建圈子：发现页搜圈子，搜不到时"创建"，带着名字去选图、编辑、发布，圈子随第一条分享建起 */
public class PictureNewCircleTest extends PictureJob {

	@Test
	public void startsANewCircleNamedInTheSearchWithItsFirstShare() {
		// One picture, so the picker shows 2 cells: the camera and this picture.
		addPicture("DCIM", "a");
		centreButton();
		main.get().findViewById(R.id.home_02).performClick();
		settle(100);
		main.get().findViewById(R.id.homepage_hot_search_layout).performClick();
		Intent toSearch = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(SearchCircleActivity.class.getName(), toSearch.getComponent().getClassName());
		final SearchCircleActivity search = Robolectric.buildActivity(SearchCircleActivity.class, toSearch).setup().get();
		type(search, R.id.search_circle_edittext, "骑行日记");
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The create row becomes visible only after the search finds no circle with that
				// name.
				return search.findViewById(R.id.create_circle_layout).getVisibility() == View.VISIBLE;
			}
		});
		search.findViewById(R.id.create_circle_layout).performClick();

		Intent toPicker = shadowOf(search).getNextStartedActivity();
		// The name travels to the picker as the circleName extra.
		assertEquals("骑行日记", toPicker.getStringExtra("circleName"));
		MultiImageSelectorActivity picker = openPicker(toPicker, 2);
		// Cell 1 is the one picture; cell 0 is the camera cell.
		clickItem(picker, R.id.gridview, 1);
		picker.findViewById(R.id.commit).performClick();
		// The editor is opened from the picker's own intent, so the circle name is carried
		// through.
		EditImagesActivity edit = openEditor(shadowOf(picker).getNextStartedActivity());
		edit.findViewById(R.id.edit_images_ok).performClick();
		final PublishDynamicActivity publish = Robolectric
				.buildActivity(PublishDynamicActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
		assertEquals("骑行日记", text(publish, R.id.circle_name));
		type(publish, R.id.message_tv, "第一次骑到千岛湖");
		publish.findViewById(R.id.publish_tv).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The publish button reads "完成" once the share has gone out.
				return text(publish, R.id.publish_tv).equals("完成");
			}
		});

		JSONObject circle = store.find("circles", "circleTitle", "骑行日记");
		List<JSONObject> shares = store.list("shares");
		JSONObject share = shares.get(shares.size() - 1);
		assertEquals("第一次骑到千岛湖", share.getString("contentText"));
		// The new circle's id is the first entry in the share's circleIds.
		assertEquals(circle.getString("circleID"), share.getJSONArray("circleIds").get(0));
	}
}
