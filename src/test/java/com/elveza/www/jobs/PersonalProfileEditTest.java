/*
 * Tests profile editing: replacing the avatar and cover image through a pick-then-crop flow,
 * editing personal tags up to seven, and editing the introduction up to fifteen characters. No
 * image is really chosen: pickAndCrop answers the two activities the screen starts in turn with
 * results, as if the user had picked and cropped a file. Results pass between activities through
 * Robolectric's record of started intents and receiveResult. Each change is checked on screen or
 * by toast, and in the store's record for user 1.
 */
package com.elveza.www.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elveza.www.R;
import com.elveza.www.activity.MyInfoActivity;
import com.elveza.www.activity.MyLableActivity;
import com.elveza.www.activity.UpdateIntroductionActivity;
import com.elveza.www.center.PersonCenterActivity;
import com.elveza.www.util.SharedPreferencesHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

/** 换头像与封面，改标签与简介 */
public class PersonalProfileEditTest extends PersonalJobTest {

	/** 选图页与裁剪页的结果，像用户选了一张图又裁好了一样 */
	private void pickAndCrop(Activity a) throws IOException {
		// The first started activity is the picker, and its result must be delivered against this
		// same intent.
		Intent pick = shadowOf(a).getNextStartedActivity();
		File src = new File(a.getCacheDir(), "pick.png");
		// Writes a small 40x40 PNG with the desktop ImageIO API so the picked path points at a
		// real image file.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", src);
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(src.getPath());
		// "select_result" carries a list of paths, here one; delivering it leads the screen to
		// start the crop activity, read next.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
		Intent crop = shadowOf(a).getNextStartedActivity();
		Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The crop intent names its output URI, and copying the source there puts a cropped file
		// where the screen will read it.
		java.nio.file.Files.copy(src.toPath(), new File(output.getPath()).toPath());
		// The crop result hands back the same output URI.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
	}

	/** Robolectric 的旧图形模式打不开文件描述符上的图：换下的图只记下不解码 */
	@Implements(ImageView.class)
	public static class ShadowUriImageView extends ShadowView {
		/**
		 * setImageURI does nothing, so the new image is never decoded; the test checks the store
		 * and the toast instead.
		 */
		@Implementation
		protected void setImageURI(Uri uri) {
		}
	}

	@Test
	@Config(shadows = ShadowUriImageView.class)
	public void pictureAndCover() throws IOException {
		signIn("lily", "lily123");
		// The old head and cover values are kept to show that each upload replaced them.
		String oldHead = store.user(1).headImg, oldCover = store.user(1).background;
		PersonCenterActivity center = Robolectric.buildActivity(PersonCenterActivity.class,
				new Intent().putExtra("uid", "1")).setup().get();
		await(() -> text(root(center), R.id.center_username).equals("lily"));
		center.findViewById(R.id.center_iv).performClick();
		pickAndCrop(center);
		await(() -> "头像更新成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNotEquals(oldHead, store.user(1).headImg);
		// endsWith allows the saved preference to carry more in front of the store's value.
		assertTrue(SharedPreferencesHelper.getString("login_user_headImg", null).endsWith(store.user(1).headImg));
		// 我的资料页换封面；关掉它时，公用的 Temp 目录里别人的文件还在
		File other = new File(Environment.getExternalStorageDirectory(), "Temp/note.txt");
		other.getParentFile().mkdirs();
		// createNewFile returns true only when the file did not exist yet, so its presence after
		// teardown comes from this step.
		assertTrue(other.createNewFile());
		ActivityController<MyInfoActivity> controller = Robolectric.buildActivity(MyInfoActivity.class).setup();
		MyInfoActivity info = controller.get();
		info.findViewById(R.id.cover_tv).performClick();
		pickAndCrop(info);
		await(() -> "背景更新成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNotEquals(oldCover, store.user(1).background);
		// Runs the info screen through its full teardown before the shared file is checked.
		controller.pause().stop().destroy();
		assertTrue(other.exists());
	}

	@Test
	public void tagsAndIntroduction() {
		signIn("lily", "lily123");
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		LinearLayout shown = (LinearLayout) info.findViewById(R.id.lables_layout);
		// User 1 starts with two tags.
		await(() -> shown.getChildCount() == 2);
		info.findViewById(R.id.lable_tv).performClick();
		MyLableActivity tags = follow(info, MyLableActivity.class);
		ViewGroup has = (ViewGroup) tags.findViewById(R.id.has_lable_layout);
		ViewGroup more = (ViewGroup) tags.findViewById(R.id.add_lable_layout);
		// Waits for the current tags and the suggestions, because the next step clicks the first
		// suggestion.
		await(() -> has.getChildCount() == 2 && more.getChildCount() > 0);
		// 加一个推荐的，自己写一个，再删掉第一个
		more.getChildAt(0).performClick();
		await(() -> store.user(1).tags.size() == 3);
		type(tags, R.id.lable_et, "露营");
		tags.findViewById(R.id.add_lable_tv).performClick();
		await(() -> store.user(1).tags.size() == 4 && has.getChildCount() == 4);
		// Edit mode is switched on before a tag's delete icon is clicked.
		tags.findViewById(R.id.compile_tv).performClick();
		has.getChildAt(0).findViewById(R.id.delete_iv).performClick();
		await(() -> store.user(1).tags.size() == 3 && has.getChildCount() == 3);
		// The first shown tag had id "1".
		assertTrue(!store.user(1).tags.contains("1"));
		tags.onBackPressed();
		// The tag screen's result from the back press is delivered to the info screen, which then
		// shows three tags.
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent,
				shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
		assertEquals(3, shown.getChildCount());
		// 简介
		UpdateIntroductionActivity intro = Robolectric.buildActivity(UpdateIntroductionActivity.class,
				new Intent().putExtra("introduction", store.user(1).introduction)).setup().get();
		type(intro, R.id.intro_et, "周末去露营");
		intro.findViewById(R.id.right_tv).performClick();
		// The screen finishes once the save has been handled.
		await(intro::isFinishing);
		assertEquals("周末去露营", store.user(1).introduction);
		assertEquals(Activity.RESULT_OK, shadowOf(intro).getResultCode());
	}

	/** 最多 7 个标签：满了再加只提示，不发请求 */
	@Test
	public void noMoreThanSevenTags() {
		signIn("lily", "lily123");
		for (String id : new String[] { "6", "7" }) {
			com.alibaba.fastjson.JSONObject tag = new com.alibaba.fastjson.JSONObject();
			tag.put("tipID", id);
			tag.put("tipTitle", "标签" + id);
			// Tag definitions 6 and 7 are added to the store so user 1 can hold seven known tags.
			store.list("tags").add(tag);
		}
		// Five more ids on top of the two starting tags bring user 1 to the cap of seven.
		store.user(1).tags.addAll(java.util.Arrays.asList("2", "4", "5", "6", "7"));
		MyLableActivity tags = Robolectric.buildActivity(MyLableActivity.class, new Intent().putExtra("userID", "1")).setup().get();
		ViewGroup has = (ViewGroup) tags.findViewById(R.id.has_lable_layout);
		await(() -> has.getChildCount() == 7);
		type(tags, R.id.lable_et, "露营");
		tags.findViewById(R.id.add_lable_tv).performClick();
		// A short settle is used because nothing should change; the store count below shows no
		// request was made.
		settle(300);
		assertEquals("最多添加7个个性标签", ShadowToast.getTextOfLatestToast());
		assertEquals(7, store.user(1).tags.size());
	}

	/** 简介最多 15 个字：多的截掉并提示 */
	@Test
	public void introductionIsCutAtFifteen() {
		signIn("lily", "lily123");
		UpdateIntroductionActivity intro = Robolectric.buildActivity(UpdateIntroductionActivity.class).setup().get();
		// Seventeen characters are typed, and the field keeps the first fifteen.
		type(intro, R.id.intro_et, "一二三四五六七八九十一二三四五六七");
		assertEquals("一二三四五六七八九十一二三四五", text(root(intro), R.id.intro_et));
		assertEquals("最多15个汉字", ShadowToast.getTextOfLatestToast());
	}
}
