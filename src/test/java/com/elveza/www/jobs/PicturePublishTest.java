/*
 * Covers the publish page. It gets the saved pictures from the editor and adds text, a located
 * place and circles from the circle chooser, then stores a share that the main feed shows first.
 * The publish page and the main page are both singleTask, so the tests deliver their re-launch
 * intents to the existing controllers through pause/newIntent/resume. Other tests cover adding
 * pictures a second time, a double click on publish, the checks before publishing, and the
 * three-circle cap.
 */
package com.elveza.www.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.elveza.www.R;
import com.elveza.www.activity.EditImagesActivity;
import com.elveza.www.activity.MainActivity;
import com.elveza.www.activity.PublishDynamicActivity;
import com.elveza.www.activity.SingleLabelActivity;
import com.elveza.www.album.MultiImageSelectorActivity;
import com.elveza.www.center.Center;
import com.elveza.www.circle.ChooseCircleActivity;
import com.elveza.www.pullrefresh.ui.PullToRefreshListView;
import com.elveza.www.view.FlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** 发分享：编辑好的图、一段话、一个圈子、定位的地点；发出后在动态里排第一 */
public class PicturePublishTest extends PictureJob {

	/**
	 * Clears the location property after each test so a later test finds no place.
	 */
	@After
	public void noLocation() {
		System.clearProperty("elveza.location.addr");
	}

	@Test
	public void publishesAShareThatShowsFirstInTheFeed() {
		// The place shown after locating is the value of this property, as the wait below checks.
		System.setProperty("elveza.location.addr", "杭州市西湖区");
		addPicture("DCIM", "a");
		// One picture plus the camera cell make 2 cells.
		MultiImageSelectorActivity picker = openPicker(centreButton(), 2);
		clickItem(picker, R.id.gridview, 1);
		picker.findViewById(R.id.commit).performClick();
		EditImagesActivity edit = openEditor(shadowOf(picker).getNextStartedActivity());
		edit.findViewById(R.id.edit_images_menu_clip2).performClick();
		ShadowActivity.IntentForResult toLabel = shadowOf(edit).getNextStartedActivityForResult();
		SingleLabelActivity label = Robolectric.buildActivity(SingleLabelActivity.class, toLabel.intent).setup().get();
		type(label, R.id.circle_search_et, "周末");
		// Clicking the row adds the typed text as the picture's label; it shows up later as the
		// share's first tip.
		label.findViewById(R.id.lable_tv).performClick();
		shadowOf(edit).receiveResult(toLabel.intent, shadowOf(label).getResultCode(), shadowOf(label).getResultIntent());
		edit.findViewById(R.id.edit_images_ok).performClick();

		final PublishDynamicActivity publish = Robolectric
				.buildActivity(PublishDynamicActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
		type(publish, R.id.message_tv, "西湖边的新外套");
		publish.findViewById(R.id.location_tv).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text(publish, R.id.location_tv).equals("杭州市西湖区");
			}
		});

		// 选圈子：热门圈子里的第一个
		publish.findViewById(R.id.choose_circle_ll).performClick();
		ShadowActivity.IntentForResult toCircle = shadowOf(publish).getNextStartedActivityForResult();
		final ChooseCircleActivity choose = Robolectric.buildActivity(ChooseCircleActivity.class, toCircle.intent).setup().get();
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The chooser has loaded once the hot-circle list has any rows.
				return ((AdapterView<?>) choose.findViewById(R.id.hot_circle_listview)).getAdapter().getCount() > 0;
			}
		});
		clickItem(choose, R.id.hot_circle_listview, 0);
		// The chosen circle's name is read from the first chip of chosen circles.
		String circle = text(((FlowLayout) choose.findViewById(R.id.has_circle_layout)).getChildAt(0), R.id.circle_name);
		// Back returns the chosen circles as the result.
		choose.onBackPressed();
		shadowOf(publish).receiveResult(toCircle.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		assertEquals(circle, text(publish, R.id.circle_name));

		publish.findViewById(R.id.publish_tv).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text(publish, R.id.publish_tv).equals("完成");
			}
		});
		assertEquals("分享成功", text(publish, R.id.tv_title));
		List<JSONObject> shares = store.list("shares");
		JSONObject share = shares.get(shares.size() - 1);
		assertEquals("西湖边的新外套", share.getString("contentText"));
		assertEquals("杭州市西湖区", share.getString("location"));
		// One picture was chosen, so one image URL.
		assertEquals(1, share.getJSONArray("imgUrl").size());
		assertEquals(store.find("circles", "circleTitle", circle).getString("circleID"), share.getJSONArray("circleIds").get(0));
		assertEquals("周末", share.getJSONArray("tips").getJSONArray(0).getJSONObject(0).getString("tipText"));

		// 完成：回到主页，刷新动态
		publish.findViewById(R.id.publish_tv).performClick();
		Intent back = shadowOf(publish).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, launchMode(back));
		// The main page is singleTask, so the intent goes to the existing controller instead of a
		// new instance.
		main.pause().newIntent(back).resume();
		final ListView feed = ((PullToRefreshListView) main.get().findViewById(R.id.new_action_listview)).getRefreshableView();
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The new share must be the feed's first item once the refreshed list is in.
				return feed.getAdapter() != null && feed.getAdapter().getCount() > 0
						&& "西湖边的新外套".equals(((Center) feed.getAdapter().getItem(0)).getCircleModel().getContentText());
			}
		});
	}

	/** 已在栈里的页面再被打开时，由 singleTask 交给它的 onNewIntent */
	private static int launchMode(Intent intent) {
		try {
			// Reads the launch mode from the manifest entry of the intent's target.
			return RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** 编辑页存好后打开的发布页 */
	private ActivityController<PublishDynamicActivity> publishFromEditor(List<String> paths, String circleName) {
		// Opens the editor with no labels and returns the publish page, already set up, that it
		// starts on saving.
		EditImagesActivity edit = openEditor(paths, circleName);
		edit.findViewById(R.id.edit_images_ok).performClick();
		return Robolectric.buildActivity(PublishDynamicActivity.class, shadowOf(edit).getNextStartedActivity()).setup();
	}

	/** 发布页的加图：选图页只给剩下的张数，编辑后回到同一个发布页（singleTask），图接在后面 */
	@Test
	public void picturesAddedInASecondRoundJoinTheSameShare() {
		signIn("tom", "tom123");
		String a = addPicture("DCIM", "a");
		ActivityController<PublishDynamicActivity> c = publishFromEditor(Arrays.asList(a), "街拍");
		final PublishDynamicActivity publish = c.get();
		LinearLayout pics = (LinearLayout) publish.findViewById(R.id.pic_layout);
		// Child 0 is the one picture, so child 1 is the add cell.
		pics.getChildAt(1).performClick();
		Intent second = shadowOf(publish).getNextStartedActivity();
		// 9 minus the one picture already there gives 8.
		assertEquals(8, second.getIntExtra("max_select_count", 0));
		addPicture("DCIM", "b");
		// b is added only now, so two pictures plus the camera make 3 cells.
		MultiImageSelectorActivity picker = openPicker(second, 3);
		clickItem(picker, R.id.gridview, 1);
		clickItem(picker, R.id.gridview, 2);
		picker.findViewById(R.id.commit).performClick();
		EditImagesActivity edit = openEditor(shadowOf(picker).getNextStartedActivity());
		edit.findViewById(R.id.edit_images_ok).performClick();
		Intent again = shadowOf(edit).getNextStartedActivity();
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, launchMode(again));
		// The same controller gets the intent, so pics still refers to the page's live layout.
		c.pause().newIntent(again).resume();
		// 1 + 2 pictures plus the add cell make 4.
		assertEquals(4, pics.getChildCount());

		// 连点两下只发一条
		int before = store.list("shares").size();
		// Two quick clicks must produce only one stored share.
		publish.findViewById(R.id.publish_tv).performClick();
		publish.findViewById(R.id.publish_tv).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text(publish, R.id.publish_tv).equals("完成");
			}
		});
		settle(500);
		List<JSONObject> shares = store.list("shares");
		assertEquals(before + 1, shares.size());
		// The share holds all three pictures from both rounds.
		assertEquals(3, shares.get(shares.size() - 1).getJSONArray("imgUrl").size());
	}

	/** 没图、没圈子不发；定位不到时提示，地点空着 */
	@Test
	public void refusesAShareWithoutPicturesOrCircleAndSaysWhenNoPlaceIsFound() {
		signIn("tom", "tom123");
		int shares = store.list("shares").size();
		// A null circle name leaves the page with no circle.
		PublishDynamicActivity publish = publishFromEditor(Arrays.asList(addPicture("DCIM", "a")), null).get();
		publish.findViewById(R.id.publish_tv).performClick();
		// With a picture but no circle, the circle check refuses.
		assertEquals("至少选择一个圈子", ShadowToast.getTextOfLatestToast());
		LinearLayout pics = (LinearLayout) publish.findViewById(R.id.pic_layout);
		// Deleting the only picture leaves just the add cell.
		pics.getChildAt(0).findViewById(R.id.delete_iv).performClick();
		assertEquals(1, pics.getChildCount());
		publish.findViewById(R.id.publish_tv).performClick();
		// Neither a picture nor a circle is left, and the picture message wins, so pictures are
		// checked before circles.
		assertEquals("至少选择一张照片", ShadowToast.getTextOfLatestToast());

		// No location property is set here, so locating fails.
		publish.findViewById(R.id.location_tv).performClick();
		settle(200);
		assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(publish, R.id.location_tv));
		// None of the refused attempts stored a share.
		assertEquals(shares, store.list("shares").size());
	}

	/** 选圈子最多三个；搜不到的名字给"创建"一行，点了就加上 */
	@Test
	public void choosesAtMostThreeCirclesAndOffersUnknownNames() {
		// The preselected circle counts as one of the three.
		Intent intent = new Intent().putStringArrayListExtra("hasCircle", new ArrayList<String>(Arrays.asList("街拍")));
		final ChooseCircleActivity choose = Robolectric.buildActivity(ChooseCircleActivity.class, intent).setup().get();
		type(choose, R.id.circle_search_et, "骑行日记");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return choose.findViewById(R.id.create_circle_layout).getVisibility() == View.VISIBLE;
			}
		});
		// The create row repeats the name that was not found.
		assertEquals("骑行日记", text(choose, R.id.create_circle_tv));
		choose.findViewById(R.id.create_circle_layout).performClick();
		type(choose, R.id.circle_search_et, "口红控");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return choose.findViewById(R.id.circle_list).getVisibility() == View.VISIBLE;
			}
		});
		// The first search result becomes the third circle.
		clickItem(choose, R.id.circle_list, 0);
		type(choose, R.id.circle_search_et, "旅行");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return choose.findViewById(R.id.circle_list).getVisibility() == View.VISIBLE;
			}
		});
		clickItem(choose, R.id.circle_list, 0);
		// A fourth circle is refused with a toast.
		assertEquals("你最多添加3个圈子", ShadowToast.getTextOfLatestToast());
		choose.onBackPressed();
		// The result lists the circles in the order they were added: the preselected one, the
		// created one, then the one picked from the list.
		assertEquals(Arrays.asList("街拍", "骑行日记", "口红控"), shadowOf(choose).getResultIntent().getStringArrayListExtra("hasCircle"));
	}
}
