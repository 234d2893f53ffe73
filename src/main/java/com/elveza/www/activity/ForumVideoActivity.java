/*
 * Plays a video in a VideoView with system media controls and shows its title, date and digest.
 * initData picks the source: with an id (from "vid", else "articleId") it fetches the details on a
 * worker, and mHandler fills the text and starts playback. With only a "url" extra it plays that
 * address directly, with no request. The player is paused whenever the screen leaves the
 * foreground.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.elveza.www.R;
import com.elveza.www.domain.ForumVideo;
import com.elveza.www.engine.ForumVideoEngine;
import com.elveza.www.engine.impl.ForumVideoEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 视频详情: 按视频id取视频信息(ForumVideoEngine.getVideo), 在VideoView中播放
 */
@SuppressLint("HandlerLeak")
public class ForumVideoActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = ForumVideoActivity.class.getSimpleName();
	/**
	 * Message codes for mHandler; the failure code carries the server message.
	 */
	private static final int GET_SUCCESS = 1;
	private static final int GET_FAILED = -1;

	private ImageButton mGoBack;
	private TextView mTitle, mVideoTitle, mDate, mDigest;
	private VideoView mVideoView;
	private ProgressBar mLoading;
	private ForumVideoEngine mEngine;
	private String vid;

	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.activity_forum_video);
		mGoBack = (ImageButton) findViewById(R.id.im_goBack);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mVideoTitle = (TextView) findViewById(R.id.videoName);
		mDate = (TextView) findViewById(R.id.tv_date);
		mDigest = (TextView) findViewById(R.id.tv_content);
		mVideoView = (VideoView) findViewById(R.id.video_view);
		mLoading = (ProgressBar) findViewById(R.id.pb_loading);
		mVideoView.setMediaController(new MediaController(this));
		mGoBack.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mEngine = new ForumVideoEngineImpl();
		vid = getIntent().getStringExtra("vid");
		// "articleId" is the fallback id when "vid" is blank.
		if (StringUtils.isBlank(vid)) {
			vid = getIntent().getStringExtra("articleId");
		}
		// The intent title shows at once and is replaced by the fetched title on success.
		if (StringUtils.isNotBlank(getIntent().getStringExtra("title"))) {
			mVideoTitle.setText(getIntent().getStringExtra("title"));
		}
		String url = getIntent().getStringExtra("url");
		// Direct play happens only when there is no id at all; when both are present the id wins
		// and the url extra is ignored.
		if (StringUtils.isBlank(vid) && StringUtils.isNotBlank(url)) {
			// 只有播放地址时直接播放
			play(url);
			return;
		}
		// Offline with an id, only a toast appears; the spinner is never shown and nothing plays.
		if (!NetUtils.checkNetWork(getApplicationContext())) {
			PromptManager.showToast(getApplicationContext(), R.string.network_ungelivable, 1000);
			return;
		}
		mLoading.setVisibility(View.VISIBLE);
		ThreadManager.execute(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> map = mEngine.getVideo(UrlUtils.initVideo(vid));
				// A null forumVideo counts as a failure even when the code is "1".
				if ("1".equals(map.get("code")) && map.get("forumVideo") != null) {
					Message.obtain(mHandler, GET_SUCCESS, map.get("forumVideo")).sendToTarget();
				} else {
					Message.obtain(mHandler, GET_FAILED, map.get("msg")).sendToTarget();
				}
			}
		});
	}

	/**
	 * Used both for the direct url extra and for the fetched address.
	 */
	private void play(String videoUrl) {
		mVideoView.setVideoURI(Uri.parse(videoUrl));
		mVideoView.requestFocus();
		mVideoView.start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The spinner is hidden for every message, success or failure.
			mLoading.setVisibility(View.GONE);
			switch (msg.what) {
			case GET_SUCCESS:
				ForumVideo video = (ForumVideo) msg.obj;
				mVideoTitle.setText(video.getTitle());
				mDate.setText(video.getPubdate());
				mDigest.setText(video.getDigest());
				// With a blank address only the text is shown and nothing plays.
				if (StringUtils.isNotBlank(video.getVideoUrl())) {
					play(video.getVideoUrl());
				}
				break;
			case GET_FAILED:
				if (StringUtils.isNotBlank((String) msg.obj)) {
					PromptManager.showToast(getApplicationContext(), (String) msg.obj, 1000);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_goBack:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		// 离开时暂停播放
		mVideoView.pause();
		// Nothing in this class restarts playback when the screen returns.
		super.onPause();
	}
}
