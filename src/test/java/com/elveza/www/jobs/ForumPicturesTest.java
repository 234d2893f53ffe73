/*
 * Opens the picture screen for post 104 in board 3 without signing in, waits until it reports two
 * pictures with the first one shown, then taps download and checks the saved file.
 */
package com.elveza.www.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.activity.ForumGroupPictureDetailActivity;
import com.elveza.www.util.FileUtils;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 帖子的图全屏看，存到设备上 */
public class ForumPicturesTest extends ForumJob {

	@Test
	public void seeAPostsPicturesAndSaveOne() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumGroupPictureDetailActivity.class).putExtra("tid", "104").putExtra("fid", "3");
		final ForumGroupPictureDetailActivity pictures = Robolectric.buildActivity(ForumGroupPictureDetailActivity.class, intent).setup().get();
		await(() -> "2".equals(text(pictures.getWindow().getDecorView(), R.id.large_photo_tv_total_imgNum)));
		assertEquals("1", text(pictures.getWindow().getDecorView(), R.id.large_photo_tv_current_imgNum));
		pictures.findViewById(R.id.large_photo_iv_download).performClick();
		await(() -> "已保存至相册".equals(ShadowToast.getTextOfLatestToast()));
		// post104a.jpg is looked up directly under the storage directory, and a length above zero
		// shows that data was written, not only an empty file.
		assertTrue(new File(FileUtils.getStorageDirectory() + "post104a.jpg").length() > 0);
	}
}
