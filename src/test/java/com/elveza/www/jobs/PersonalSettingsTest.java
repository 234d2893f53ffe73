/*
 * Tests both settings screens, SettingActivity and the fragment opened from the own page:
 * switches, font size, cache clearing, version check and download, app recommendations, about, and
 * feedback. Both screens read the same SharedPreferencesUtils values, so switchesAreKept flips
 * each switch on one screen and flips it back on the other. Confirmations are answered through
 * Robolectric's dialog shadows or the fragment manager. Asynchronous results are awaited by toast
 * text or store contents.
 */
package com.elveza.www.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.elveza.www.R;
import com.elveza.www.activity.AppRecommendActivity;
import com.elveza.www.activity.FontSizeActivity;
import com.elveza.www.activity.ForumAboutUsActivity;
import com.elveza.www.activity.ForumFeedBackActivity;
import com.elveza.www.activity.SettingActivity;
import com.elveza.www.application.MyApplication;
import com.elveza.www.fragment.ForumPersonalFragment;
import com.elveza.www.service.UpdateService;
import com.elveza.www.util.FileUtils;
import com.elveza.www.util.SharedPreferencesUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.PushAgent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 设置（两种页面）：开关、字号、清缓存、新版本、应用推荐、意见反馈、关于 */
public class PersonalSettingsTest extends PersonalJobTest {

	/** 个人页右上角的设置 */
	private View openSettingFragment() {
		ForumPersonalFragment page = openOwnPage("lily", "lily123");
		page.getView().findViewById(R.id.iv_setting).performClick();
		settle(100);
		// The settings fragment takes the main content container, so it is found by that id after
		// a short settle.
		return main.getSupportFragmentManager().findFragmentById(R.id.main_content).getView();
	}

	@Test
	public void switchesAreKept() {
		android.content.Context app = RuntimeEnvironment.getApplication();
		// The starting values are read first, so the test works from either starting state.
		boolean push = SharedPreferencesUtils.checkPushServe(app), auto = SharedPreferencesUtils.checkAutoLoading(app);
		signIn("lily", "lily123");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.im_newspush).performClick();
		settings.findViewById(R.id.im_autoLoading).performClick();
		assertEquals(!push, SharedPreferencesUtils.checkPushServe(app));
		// The push switch also turns the push agent itself on or off.
		assertEquals(!push, PushAgent.getInstance(app).isEnabled());
		assertEquals(!auto, SharedPreferencesUtils.checkAutoLoading(app));
		// 另一种设置页读到同样的值，再切回来
		View fragment = openSettingFragment();
		fragment.findViewById(R.id.im_newspush).performClick();
		fragment.findViewById(R.id.im_autoLoading).performClick();
		// Clicking each switch once more on the fragment returns both values to where they
		// started.
		assertEquals(push, SharedPreferencesUtils.checkPushServe(app));
		assertEquals(auto, SharedPreferencesUtils.checkAutoLoading(app));
	}

	@Test
	public void fontSize() {
		signIn("lily", "lily123");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.fontSize_tv).performClick();
		FontSizeActivity font = follow(settings, FontSizeActivity.class);
		font.findViewById(R.id.fontSize_tv).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((RadioButton) d.findViewById(R.id.rb_large)).performClick();
		// After choosing large and confirming, the stored size is 2 and the label reads "大".
		d.findViewById(R.id.btn_pos).performClick();
		settle(100);
		assertEquals(2, SharedPreferencesUtils.getFontSize(font));
		assertEquals("大", text(root(font), R.id.fontSize_tv));
	}

	@Test
	public void clearTheCache() throws Exception {
		// 图片加载器的磁盘缓存（它在第一次启动应用时配好，测试之间不换目录）
		File cache = ImageLoader.getInstance().getDiskCache().getDirectory();
		// A 4096-byte file is written straight into the image loader's disk cache directory.
		Files.write(new File(cache, "img1").toPath(), new byte[4096]);
		View fragment = openSettingFragment();
		fragment.findViewById(R.id.ll_clearCache).performClick();
		settle(100);
		// The confirmation is a DialogFragment tagged "clearCache".
		DialogFragment confirm = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("clearCache");
		confirm.getView().findViewById(R.id.confirm_button).performClick();
		await(() -> "清除成功!".equals(ShadowToast.getTextOfLatestToast()));
		// 有上限的磁盘缓存清空后只留它自己的记录文件
		assertFalse(new File(cache, "img1").exists());
		// 旧的设置页同样清
		Files.write(new File(cache, "img2").toPath(), new byte[4096]);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Resetting toasts keeps the earlier "清除成功!" from satisfying the await below.
		ShadowToast.reset();
		settings.findViewById(R.id.ll_clearCache).performClick();
		confirm();
		await(() -> "清除成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(new File(cache, "img2").exists());
	}

	@Test
	public void checkAndDownloadNewVersion() throws Exception {
		signIn("lily", "lily123");
		// The flag is cleared before the run so that its return to false below marks the end of
		// this download.
		MyApplication.isLoading = false;
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// 检测到新版本时设置页亮出标记
		await(() -> settings.findViewById(R.id.iv_icon_news).getVisibility() == View.VISIBLE);
		settings.findViewById(R.id.rl_newVersion).performClick();
		confirm();
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
		assertEquals("elveza-2.3.0.apk", start.getStringExtra("apkName"));
		// Robolectric does not run a started service, so UpdateService is built with the captured
		// intent and its start command is called by hand.
		Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
		// The expected download location is worked out with the same FileUtils directory and apk
		// name.
		File apk = new File(FileUtils.getFileCacheDirectory(settings, "/55BBS/download"), "elveza-2.3.0.apk");
		await(() -> !MyApplication.isLoading);
		assertEquals("stand-in update package 2.3.0", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void recommendedAppsAndAbout() {
		signIn("lily", "lily123");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.recommend_tv).performClick();
		AppRecommendActivity apps = follow(settings, AppRecommendActivity.class);
		// Only the end of the loaded URL is checked.
		assertTrue(shadowOf((WebView) apps.findViewById(R.id.wv_recommend)).getLastLoadedUrl().endsWith("api?action=apprecommend"));
		settings.findViewById(R.id.aboutUs_tv).performClick();
		ForumAboutUsActivity about = follow(settings, ForumAboutUsActivity.class);
		assertTrue(text(root(about), R.id.about_version_code).contains(store.appVersion));
	}

	/** 空的反馈不发；写了的进了服务器 */
	@Test
	public void feedback() {
		signIn("lily", "lily123");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.feedback_tv).performClick();
		ForumFeedBackActivity feedback = follow(settings, ForumFeedBackActivity.class);
		feedback.findViewById(R.id.right_tv).performClick();
		settle(300);
		// An empty submit shows the input prompt, and the store gets no feedback.
		assertEquals(feedback.getString(R.string.input_feedback_content), ShadowToast.getTextOfLatestToast());
		assertTrue(store.list("feedback").isEmpty());
		type(feedback, R.id.et_feedback, "希望能发视频");
		feedback.findViewById(R.id.right_tv).performClick();
		await(() -> !store.list("feedback").isEmpty());
		assertEquals("希望能发视频", store.list("feedback").get(0).getString("message"));
		// The feedback is recorded under uid 1, the signed-in user.
		assertEquals(1L, store.list("feedback").get(0).getLongValue("uid"));
	}
}
