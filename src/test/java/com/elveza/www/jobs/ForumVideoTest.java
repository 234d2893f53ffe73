package com.elveza.www.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.VideoView;

import com.elveza.www.R;
import com.elveza.www.activity.ForumVideoActivity;
import com.elveza.www.activity.VideoDetailActivity;
import com.elveza.www.activity.VideoListActivity;
import com.elveza.www.pullrefresh.ui.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

/** 视频：列表项打开的播放页；视频列表与它的播放页 */
public class ForumVideoTest extends ForumJob {

	@Test
	public void playAVideoFromAListItem() {
		Intent item = new Intent(RuntimeEnvironment.getApplication(), ForumVideoActivity.class).putExtra("vid", "901");
		ForumVideoActivity video = Robolectric.buildActivity(ForumVideoActivity.class, item).setup().get();
		final ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.video_view));
		await(() -> player.getVideoURIString() != null);
		assertTrue(player.getVideoURIString().endsWith("video901.mp4"));
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
	}

	@Test
	public void theVideoListOpensItsPlayer() {
		final VideoListActivity videos = Robolectric.buildActivity(VideoListActivity.class).setup().get();
		final ListAdapter list = adapterOf(videos.getWindow().getDecorView(), R.id.video_list);
		await(() -> list.getCount() == 2);
		ListView lv = ((PullToRefreshListView) videos.findViewById(R.id.video_list)).getRefreshableView();
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		Intent toPlayer = shadowOf(videos).getNextStartedActivity();
		VideoDetailActivity player = Robolectric.buildActivity(VideoDetailActivity.class, toPlayer).setup().get();
		assertTrue(shadowOf((WebView) player.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("video902.mp4"));
	}
}
