/*
 * Covers the big-picture page. On another user's profile, clicking the avatar or the cover sends
 * that image's store URL to PictureDetailsActivity in the "picture_url" extra. Clicking the big
 * picture finishes the page, and without a URL it shows the default drawable.
 */
package com.elveza.www.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.elveza.www.R;
import com.elveza.www.center.PersonCenterActivity;
import com.elveza.www.center.PictureDetailsActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 别人主页的大图：点头像、点背景，大图页显示那张图，点图关掉 */
public class PictureProfileTest extends PictureJob {

	@Test
	public void showsTheAvatarAndCoverOfAnotherProfileBig() {
		signIn("lily", "lily123");
		// uid "2" opens another user's profile, not the signed-in one.
		final PersonCenterActivity center = Robolectric
				.buildActivity(PersonCenterActivity.class, new Intent().putExtra("uid", "2")).setup().get();
		// 下拉刷新在 200 毫秒后开始
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The profile has loaded once its username is shown.
				return "tom".equals(text(center, R.id.center_username));
			}
		});
		center.findViewById(R.id.center_iv).performClick();
		Intent head = shadowOf(center).getNextStartedActivity();
		assertEquals(PictureDetailsActivity.class.getName(), head.getComponent().getClassName());
		// The avatar page gets the full store URL of the profile's head image.
		assertEquals(store.url("head_tom.png"), head.getStringExtra("picture_url"));
		center.findViewById(R.id.center_background).performClick();
		assertEquals(store.url("bg_tom.jpg"), shadowOf(center).getNextStartedActivity().getStringExtra("picture_url"));

		// Built with the avatar intent captured above.
		PictureDetailsActivity big = Robolectric.buildActivity(PictureDetailsActivity.class, head).setup().get();
		big.findViewById(R.id.pic_iv).performClick();
		assertTrue(big.isFinishing());
	}

	/** 没有图的地址时显示默认图 */
	@Test
	public void showsTheDefaultPictureWithoutAnAddress() {
		// No extras, so no picture_url.
		PictureDetailsActivity big = Robolectric.buildActivity(PictureDetailsActivity.class).setup().get();
		ImageView pic = (ImageView) big.findViewById(R.id.pic_iv);
		// Checks the drawable's source resource id rather than comparing bitmaps.
		assertEquals(R.drawable.center_default, shadowOf(pic.getDrawable()).getCreatedFromResId());
	}
}
