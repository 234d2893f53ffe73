/*
 * Opens a shared picture from a feed row in the full-screen viewer and checks the page counter and
 * the labels drawn over the picture. It then moves to the second picture and saves it to storage.
 */
package com.elveza.www.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.activity.MainActivity;
import com.elveza.www.circle.CircleBigPicActivity;
import com.elveza.www.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 分享的大图：带标签，翻页，存一张到手机 */
public class FeedBigPicTest extends FeedJobs {

	/** 视图树里所有文字 */
	private static List<String> texts(View v, List<String> out) {
		// Adds the text of every TextView in the whole subtree to out, in pre-order, and returns
		// the same list. Leaves never enter the loop, because its condition requires a ViewGroup.
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			texts(((ViewGroup) v).getChildAt(i), out);
		}
		return out;
	}

	@Test
	public void picturesShowTheirLabelsAndOneIsSaved() {
		MainActivity main = home("lily", "lily123");
		row(feed(main), 1).findViewById(R.id.picture_1).performClick();
		final CircleBigPicActivity big = follow(main, CircleBigPicActivity.class);
		await(() -> "1/2".equals(text(big.getWindow().getDecorView(), R.id.pic_num)));
		final ViewPager pager = (ViewPager) big.findViewById(R.id.picture_vp);
		// Labels appear inside the pager's pages after loading, so the test waits for one before
		// checking the price beside it.
		await(() -> texts(pager, new ArrayList<String>()).contains("兰蔻"));
		assertTrue(texts(pager, new ArrayList<String>()).contains("￥230"));

		pager.setCurrentItem(1);
		await(() -> "2/2".equals(text(big.getWindow().getDecorView(), R.id.pic_num)));
		big.findViewById(R.id.save_iv).performClick();
		// Waits for any toast starting with the save prefix, then compares the full text, so a
		// failure message fails the assertion instead of timing out.
		await(() -> ShadowToast.getTextOfLatestToast().startsWith("保存"));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// Exactly one file is expected in the storage directory, which assumes the directory held
		// none before.
		File[] saved = new File(FileUtils.getStorageDirectory()).listFiles();
		assertEquals(1, saved.length);
	}
}
