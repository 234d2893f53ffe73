/*
 * Checks two ways into video playback. One opens the digest view from the forum tab, taps the
 * picture of the first digest row, which is video 902, and expects ForumVideoActivity's VideoView
 * to start that file. The other opens VideoListActivity, taps its first row and expects
 * VideoDetailActivity's WebView to load the same file.
 */
package com.elveza.www.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.elveza.www.R;
import com.elveza.www.activity.ForumVideoActivity;
import com.elveza.www.activity.VideoDetailActivity;
import com.elveza.www.activity.VideoListActivity;
import com.elveza.www.pullrefresh.ui.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

/** 视频：列表项打开的播放页；视频列表与它的播放页 */
public class ForumVideoTest extends ForumJob {

	@Test
	public void playAVideoFromAListItem() {
		openBoards();
		main.findViewById(R.id.forum_choiceness_digest).performClick();
		await(() -> main.findViewById(R.id.pager) != null && ((ViewPager) main.findViewById(R.id.pager)).getAdapter() != null);
		// getInt falls back to 0 when titleId is absent, so fragments without it never match page
		// 1.
		final View all = fragmentView(main, b -> b.getInt("titleId", 0) == 1);
		final ListAdapter digests = adapterOf(all, R.id.pullToRefreshView);
		await(() -> digests.getCount() > 0);
		ListView lv = ((PullToRefreshListView) all.findViewById(R.id.pullToRefreshView)).getRefreshableView();
		// getChildAt counts visible children including headers, so the header count skips to the
		// first content row; this holds only while the list is scrolled to the top.
		View row = lv.getChildAt(lv.getHeaderViewsCount()); // 最新的精华是视频 902，在第一行左边
		assertEquals("新手机开箱", ((TextView) row.findViewById(R.id.tv_txt_fir)).getText().toString());
		row.findViewById(R.id.rl_img_fir).performClick();
		Intent item = shadowOf(main).getNextStartedActivity();
		ForumVideoActivity video = Robolectric.buildActivity(ForumVideoActivity.class, item).setup().get();
		final ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.video_view));
		await(() -> player.getVideoURIString() != null);
		assertTrue(player.getVideoURIString().endsWith("video902.mp4"));
		// The player must actually be started, not only given its URI.
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
	}

	@Test
	public void theVideoListOpensItsPlayer() {
		final VideoListActivity videos = Robolectric.buildActivity(VideoListActivity.class).setup().get();
		final ListAdapter list = adapterOf(videos.getWindow().getDecorView(), R.id.video_list);
		await(() -> list.getCount() == 2);
		ListView lv = ((PullToRefreshListView) videos.findViewById(R.id.video_list)).getRefreshableView();
		// Positions passed to performItemClick include headers, so the header count is the
		// position of the first video.
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		Intent toPlayer = shadowOf(videos).getNextStartedActivity();
		VideoDetailActivity player = Robolectric.buildActivity(VideoDetailActivity.class, toPlayer).setup().get();
		assertTrue(shadowOf((WebView) player.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("video902.mp4"));
	}
}
