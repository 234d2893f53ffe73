/*
 * Shows one picture gallery in a ViewPager and, when the user pulls past either end, swaps in the
 * neighbouring gallery from mPictureList. Gallery data is fetched on a ThreadManager worker and
 * handed to the main thread through mHandler. INIT_SUCCESS builds the pager the first time, and
 * INIT_NEW refills it for a neighbour. The fields pictureDetails, current, pos and maxPos are
 * shared by the worker, the handler and the page listener. The download button opens a progress
 * dialog and starts saveFileRunnable, which fetches the image, writes a JPEG, adds it to
 * MediaStore and posts INIT_SAVE to close the dialog.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.adapter.PictureDetailViewPagerAdapter;
import com.elveza.www.application.MyApplication;
import com.elveza.www.dao.CollectPictureDao;
import com.elveza.www.domain.PictureDetail;
import com.elveza.www.domain.PictureList;
import com.elveza.www.engine.ForumPictureEngine;
import com.elveza.www.engine.impl.ForumPictureEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.imageview.PhotoView;
import com.elveza.www.imageview.PhotoViewAttacher;
import com.elveza.www.util.FileUtils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.SharedPreferencesUtils;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * 图集详情
 * 
 * @ClassName: ForumPictureCosmeticDetailActivity
 */
@SuppressLint("HandlerLeak")
public class ForumPictureCosmeticDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private final static String TAG = ForumPictureCosmeticDetailActivity.class.getSimpleName();

	private ImageButton mGoBack, mDownload, mCollect;
	private PhotoView mImageView;
	private ViewPager mViewPager;
	private TextView totalImgNum, currentImgNum;
	private TextView content, title;
	private RelativeLayout rl_GoBack;
	private ImageView loadFail;
	private PhotoTapListener myPhotoTapLister;
	private ProgressBar progressBar;
	private LinearLayout ll_deatil;
	/**
	 * isShow records whether the back bar and detail panel are visible and is flipped by
	 * PhotoTapListener. isLoad lets onPageScrollStateChanged tell a drag that moved the pager from
	 * a pull that could not move it.
	 */
	private boolean isShow = true, isLoad = true;

	private PictureDetailViewPagerAdapter mAdapter;
	private ForumPictureEngine mEngine;
	private List<PictureList> mPictureList;
	private List<PictureDetail> pictureDetails;
	private CollectPictureDao mPictureDao;
	// 是否是Picture跳转过来的
	private boolean isPicture;
	/**
	 * Message codes for mHandler. INIT_SUCCESS and INIT_FAILED come from the first load, INIT_SAVE
	 * from saveFileRunnable.
	 */
	protected static final int INIT_SUCCESS = 1;
	protected static final int INIT_FAILED = -1;
	protected static final int INIT_SAVE = 2;
	private Bitmap mBitmap;
	private String mFileName;
	private ProgressDialog mSaveDialog = null;
	private String mSaveMessage;

	private boolean isCollect;
	/**
	 * INIT_LAST and INIT_NEXT are the direction flags for initNewData, and INIT_NEW is the message
	 * it posts. INIT_SWITCH keeps the last direction so the handler can show the matching toast.
	 */
	private static final int INIT_LAST = 100;
	private static final int INIT_NEXT = 200;
	private static final int INIT_NEW = 300;
	private int INIT_SWITCH = 0;
	/**
	 * current is the index in mPictureList of the gallery on screen. It starts from the "position"
	 * extra, changes by one after each successful neighbour load, and is handed back in the result
	 * and in onDestroy.
	 */
	private int current;
	private String board_id;
	/**
	 * pos is the selected page of the current gallery and maxPos is its page count. Together they
	 * let the scroll listener detect the first and last page.
	 */
	private int pos, maxPos;
	private float downX, lastX;
	/**
	 * Stays 0 unless a numeric "isPush" string extra is present. A non-zero value stops the
	 * go-back button from returning current to the caller.
	 */
	private int isPush = 0;

	@Override
	protected void initView() {
		super.setTag(TAG);

		setContentView(R.layout.forum_picture_cosmetic_detail);
		this.mGoBack = (ImageButton) findViewById(R.id.picture_cosmetic_iv_goback);
		this.mViewPager = (ViewPager) findViewById(R.id.picture_cosmetic_picture_viewpager);
		this.totalImgNum = (TextView) findViewById(R.id.picture_cosmetic_tv_total_imgNum);
		this.currentImgNum = (TextView) findViewById(R.id.picture_cosmetic_tv_current_imgNum);
		this.content = (TextView) findViewById(R.id.picture_cosmetic_tv_content);
		this.title = (TextView) findViewById(R.id.picture_cosmetic_tv_title);
		this.mDownload = (ImageButton) findViewById(R.id.picture_cosmetic_iv_download);
		this.mCollect = (ImageButton) findViewById(R.id.picture_cosmetic_iv_collect);
		this.rl_GoBack = (RelativeLayout) findViewById(R.id.picture_cosmetic_rl_goback);
		this.loadFail = (ImageView) findViewById(R.id.picture_cosmetic_iv_loadfail);
		this.progressBar = (ProgressBar) findViewById(R.id.picture_cosmetic_loading);
		this.ll_deatil = (LinearLayout) findViewById(R.id.picture_cosmetic_ll_detail);

		this.mGoBack.setOnClickListener(this);
		this.mDownload.setOnClickListener(this);
		this.mCollect.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		this.mPictureDao = new CollectPictureDao(this);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Both keys are read as strings here, so isPush must arrive as a digit string for
		// Integer.valueOf to parse it.
		if (bundle != null) {
			Set<String> keySet = bundle.keySet(); // 获得Bundle启动Activity传过来的key-value的集合
			for (String key : keySet) {
				String value = bundle.getString(key);
				if ("board_id".equals(key)) {
					this.board_id = value;
				} else if ("isPush".equals(key)) {
					this.isPush = Integer.valueOf(value);
				}
			}
		}

		// Only a string board_id extra also brings the position, isPicture and the neighbour list.
		// Without it mPictureList stays null, which disables both collecting and switching
		// galleries.
		if (intent.getStringExtra("board_id") != null) {
			this.board_id = intent.getStringExtra("board_id");
			this.current = intent.getIntExtra("position", 0);
			this.isPicture = intent.getBooleanExtra("isPicture", false);
			this.mPictureList = (List<PictureList>) intent.getSerializableExtra("mPictureList");
		}
		this.mEngine = new ForumPictureEngineImpl();
		this.myPhotoTapLister = new PhotoTapListener();
		initDataFromNet();
	}

	/**
	 * 从网络获取数据
	 */
	private void initDataFromNet() {
		// 显示progressBar
		this.progressBar.setVisibility(View.VISIBLE);
		if (NetUtils.checkNetWork(this)) {
			ThreadManager.execute(new Runnable() {

				@Override
				public void run() {
					// Runs on a pool thread. The engine returns a map whose "code" is "1" on
					// success.
					String url = UrlUtils.initPictureDetailUrl(board_id);
					Map<String, Object> map = mEngine
							.getPictureGallery(url);
					String code = (String) map.get("code");
					String msg = (String) map.get("msg");
					if ("1".equals(code)) {
						// The list is stored in the field before posting because the handler's
						// label code reads the field, not msg.obj.
						pictureDetails = (List<PictureDetail>) map
								.get("pictureDetails");
						Message.obtain(mHandler, INIT_SUCCESS, pictureDetails)
								.sendToTarget();
					} else {
						Message.obtain(mHandler, INIT_FAILED, msg)
								.sendToTarget();
					}
				}
			});
		} else {
			// With no network, the failure image replaces the detail panel and no request is made.
			this.loadFail.setVisibility(View.VISIBLE);
			this.ll_deatil.setVisibility(View.GONE);
			this.progressBar.setVisibility(View.GONE);
			PromptManager.showToast(this, R.string.network_ungelivable, 1000);
		}
	}

	/**
	 * 从网络加载新内容
	 * 
	 * @param tagId
	 * @param flag
	 */
	private void initNewData(final String tagId, final int flag) {
		if (NetUtils.checkNetWork(this)) {
			ThreadManager.execute(new Runnable() {

				@Override
				public void run() {
					String url = UrlUtils.initPictureDetailUrl(tagId);
					Map<String, Object> map = mEngine
							.getPictureGallery(url);
					String code = (String) map.get("code");
					if ("1".equals(code)) {
						pictureDetails = (List<PictureDetail>) map
								.get("pictureDetails");
						// current moves only after a successful response, so an offline or failed
						// load keeps the user on the same gallery. A flag other than the two
						// direction constants posts nothing.
						if (flag == INIT_LAST) {
							Message.obtain(mHandler, INIT_NEW, pictureDetails)
									.sendToTarget();
							current--;
							INIT_SWITCH = INIT_LAST;
						} else if (flag == INIT_NEXT) {
							Message.obtain(mHandler, INIT_NEW, pictureDetails)
									.sendToTarget();
							current++;
							INIT_SWITCH = INIT_NEXT;
						}
					}
				}
			});
		} else {
			PromptManager.showToast(this, R.string.network_ungelivable, 1000);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case INIT_SUCCESS:
					progressBar.setVisibility(View.GONE);
					// A new adapter is built for each first load. Pages are then found with
					// findViewById using their position as the id.
					mAdapter = new PictureDetailViewPagerAdapter(
							ForumPictureCosmeticDetailActivity.this);
					mAdapter.setPictureDetails(pictureDetails);
					mViewPager.setAdapter(mAdapter);
					mViewPager.setCurrentItem(0);

					mImageView = (PhotoView) mViewPager
							.findViewById(0);
					if (isShow) {
						ll_deatil.setVisibility(View.VISIBLE);
					}
					// The page view may not exist yet, so the tap listener is attached only when
					// it is found. onPageSelected attaches it again later.
					if (mImageView != null) {
						mImageView
								.setOnPhotoTapListener(myPhotoTapLister);

					}
					/**
					 * 给ViewPager设置一个OnPageChangeListener的监听事件
					 */
					mViewPager
					.setOnPageChangeListener(new ViewPagerOnPageChangeListener());

			// An empty gallery list leaves the labels unset.
			if (pictureDetails.isEmpty()) {
				break;
			}
			title.setText(pictureDetails.get(0).getTitle());
			totalImgNum.setText("/" + pictureDetails.size());
			currentImgNum.setText(1 + "");
			content.setText(pictureDetails.get(0).getContent());

			// maxPos must be set here, or the scroll listener cannot recognise the last page.
			maxPos = pictureDetails.size();
			break;
			case INIT_FAILED:
			progressBar.setVisibility(View.GONE);
			String info = (String) msg.obj;
			PromptManager.showToast(ForumPictureCosmeticDetailActivity.this,
					info, 1000);
			break;
			case INIT_SAVE:
				// Closes the dialog opened by the download click, whichever message the save
				// produced.
				mSaveDialog.dismiss();
				PromptManager.showToast(
						ForumPictureCosmeticDetailActivity.this, mSaveMessage,
						1000);
				break;
			case INIT_NEW:
				rl_GoBack.setVisibility(View.VISIBLE);
				ll_deatil.setVisibility(View.VISIBLE);
				isShow = true;
				// The adapter's old list is emptied before the new gallery list is put in. The
				// adapter is then set again so the pager rebuilds from page 0.
				mAdapter.getPictureDetails().clear();
				mAdapter.setPictureDetails((List<PictureDetail>) msg.obj);
				mAdapter.notifyDataSetChanged();
				mViewPager.setAdapter(mAdapter);
				mViewPager.setCurrentItem(0);

				if (INIT_SWITCH == INIT_LAST) {
					PromptManager.showToast(ForumPictureCosmeticDetailActivity.this, "上一图集", 1000);
				} else if (INIT_SWITCH == INIT_NEXT) {
					PromptManager.showToast(ForumPictureCosmeticDetailActivity.this, "下一图集", 1000);
				}

				mImageView = (PhotoView) mViewPager
						.findViewById(0);
				if (mImageView != null) {
					mImageView
							.setOnPhotoTapListener(myPhotoTapLister);

				}
				/**
				 * 给ViewPager设置一个OnPageChangeListener的监听事件
				 */
				mViewPager
						.setOnPageChangeListener(new ViewPagerOnPageChangeListener());

				title.setText(pictureDetails.get(0).getTitle());
				totalImgNum.setText("/" + pictureDetails.size());
				currentImgNum.setText(1 + "");
				content.setText(pictureDetails.get(0).getContent());

				maxPos = pictureDetails.size();
				// pos goes back to 0 to match the reset pager. Otherwise the next edge check would
				// use a page from the previous gallery.
				pos = 0;
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.picture_cosmetic_iv_goback:
			// 是否已经打开
			if (SharedPreferencesUtils.checkOpenState(this)) {
				if (this.isPush == 0) {
					Intent intent = this.getIntent();
					intent.putExtra("current", current);
					this.setResult(1, intent);
				}
			} else {
				Intent intent = new Intent(this, MainActivity.class);
				this.startActivity(intent);
			}
			this.finish();
			break;
		// 收藏
		case R.id.picture_cosmetic_iv_collect:
			if (this.mPictureList == null) {
				break;
			}
			// A failed insert is treated as "already collected", so the entry is deleted by its
			// board id. Repeated taps therefore toggle the collection.
			this.isCollect = this.mPictureDao.insert(this.mPictureList.get(current));
			if (isCollect) {
				PromptManager.showToast(this, "收藏成功", 1000);
			} else {
				this.mPictureDao.delete(this.mPictureList.get(current).getBoard_id() + "");
				PromptManager.showToast(this, "取消收藏", 1000);
			}
			break;
		// 保存Picture
		case R.id.picture_cosmetic_iv_download:
			// currentImgNum holds the 1-based page number. For example, text "3" selects
			// pictureDetails index 2.
			if (StringUtils.isNotBlank(this.currentImgNum
					.getText())) {
				// 显示对话框
				mSaveDialog = ProgressDialog.show(this, "保存图片", "正在保存,请稍等...");
				// 从当前的imageUrl中取文件名
				mFileName = pictureDetails.get(
						Integer.valueOf((String) currentImgNum.getText()) - 1).getImgUrl()
						.substring(pictureDetails.get(Integer.valueOf((String) currentImgNum
								.getText()) - 1).getImgUrl().lastIndexOf("/") + 1);

				// The download runs on its own thread. saveFileRunnable posts INIT_SAVE back to
				// mHandler when it ends.
				new Thread(saveFileRunnable).start();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Uses a 5-second connect timeout. Any status other than 200 returns null, so decodeStream
	 * gives a null bitmap.
	 */
	private InputStream getImageStream(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == 200) {
			return conn.getInputStream();
		}
		return null;
	}

	private Runnable saveFileRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				// The message starts as success and is overwritten when the bitmap is null, when
				// the MediaStore insert returns null, or when an exception is thrown.
				mBitmap = BitmapFactory.decodeStream(getImageStream(pictureDetails.get(
						Integer.valueOf((String) currentImgNum.getText()) - 1)
							.getImgUrl()));
				saveFile(mBitmap, mFileName);
				mSaveMessage = "已保存至相册";

				ContentResolver cr = getContentResolver();
				if (mBitmap == null || MediaStore.Images.Media.insertImage(cr, mBitmap, mFileName,
						"this is a picture") == null) {
					mSaveMessage = "图片保存失败";
				}

			} catch (Exception e) {
				mSaveMessage = "图片保存失败";
				e.printStackTrace();
			}
			// Posted on every path, so the progress dialog is always dismissed.
			Message.obtain(mHandler, INIT_SAVE, mSaveMessage).sendToTarget();
		}
	};

	protected void saveFile(Bitmap mBitmap, String mFileName) {
		// mkdir creates only the last directory level. The file path is built by plain string
		// concatenation, so the storage directory string must end with a separator.
		File dirFile = new File(FileUtils.getStorageDirectory());
		if (!dirFile.exists()) { // 如果不存在，就创建该文件夹
			dirFile.mkdir();
		}
		File myCaptureFile = new File(FileUtils.getStorageDirectory()
				+ mFileName);
		BufferedOutputStream bofs;
		try {
			bofs = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
			// Writes the bitmap as JPEG at quality 80. Exceptions are printed and ignored, so the
			// MediaStore insert still decides which message the user sees.
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bofs);
			bofs.flush();
			bofs.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

		@Override
		public void onPhotoTap(View view, float x, float y) {
			// Each tap on the photo toggles the back bar and the detail panel together.
			if (isShow) {
				rl_GoBack.setVisibility(View.GONE);
				ll_deatil.setVisibility(View.GONE);
				isShow = false;
			} else {
				rl_GoBack.setVisibility(View.VISIBLE);
				ll_deatil.setVisibility(View.VISIBLE);
				isShow = true;
			}
		}
	}

	/**
	 * ViewPager的切换事件监听器
	 * 
	 * @ClassName: ViewPagerOnPageChangeListener
	 */
	/**
	 * 记下手指按下和最后的位置：只有一张图的图集翻不动，靠它分辨往哪边拉
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		}
		// lastX is updated on every event, so after a release it holds the final position. For
		// example, down at 100 and up at 300 gives lastX > downX, which is a pull to the right.
		lastX = ev.getX();
		return super.dispatchTouchEvent(ev);
	}

	private class ViewPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Refreshes the title, counter and text for the newly selected page, then attaches the
			// tap listener to its view.
			title.setText(pictureDetails.get(position).getTitle());
			totalImgNum.setText("/" + pictureDetails.size());
			currentImgNum.setText(position + 1 + "");
			content.setText(pictureDetails.get(position).getContent());
			mImageView = (PhotoView) mViewPager
					.findViewById(position);
			if (mImageView != null) {
				mImageView.setOnPhotoTapListener(myPhotoTapLister);
			}

			pos = position;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// 2 is SCROLL_STATE_SETTLING and 0 is SCROLL_STATE_IDLE. A drag that moves the pager
			// goes 1→2→0: state 2 clears isLoad, so idle does nothing. A pull against an edge goes
			// 1→0 with isLoad still true, so it loads a neighbour.
			if (state == 2) {
				isLoad = false;
			} else if (state == 0 && isLoad) {
				// pos 0 means the user pulled past the first picture, so the previous entry of
				// mPictureList is loaded; pos maxPos - 1 means the next entry. A one-picture
				// gallery is both, so the direction of the pull decides.
				if (pos == 0 && (maxPos > 1 || lastX > downX)) {
					if (current != 0) {
						if (mPictureList != null && (current - 1 >= 0)) {
							initNewData(mPictureList.get(current - 1).getBoard_id() + "",
									INIT_LAST);
						}
					} else {
						PromptManager.showToast(ForumPictureCosmeticDetailActivity.this, "已无图集", 1000);
					}
				} else if (pos == (maxPos - 1)) {
					if (mPictureList != null) {
						// Stops at the end of mPictureList and shows a toast instead of loading.
						if ((current + 1) < mPictureList.size()) {
							initNewData(mPictureList.get(current + 1).getBoard_id() + "",
									INIT_NEXT);
						} else {
							PromptManager.showToast(ForumPictureCosmeticDetailActivity.this, "已无图集", 1000);
						}
					}
				}
			} else {
				isLoad = true;
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns result 1 without the "current" extra, unlike the go-back button.
		// The key is still passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.setResult(1);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only launches made with isPicture report the final gallery index to
		// MyApplication.fragment.
		if (this.isPicture) {
			MyApplication.fragment.setLocation(this.current);
		}
	}

}
