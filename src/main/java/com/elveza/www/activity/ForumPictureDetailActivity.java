/*
 * Shows one picture gallery full screen. The board id passed in the intent is fetched on a worker
 * thread, and the handler fills a pager with the pictures plus the title, content and page
 * counter. Swiping past the first or last page is detected from pager scroll states and the
 * recorded touch positions. That loads the neighbouring gallery from the passed-in preview list
 * and moves current by one. Tapping a picture toggles the top and detail bars. The buttons collect
 * or uncollect the gallery, save the shown picture to storage and the media store, or go back
 * returning current as the result.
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
import android.widget.FrameLayout;
import android.widget.ImageButton;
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
import com.elveza.www.imageview.MutipleTouchViewPager;
import com.elveza.www.imageview.PhotoView;
import com.elveza.www.imageview.PhotoViewAttacher;
import com.elveza.www.util.FileUtils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.SharedPreferencesUtils;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.umeng.analytics.MobclickAgent;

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

@SuppressLint("HandlerLeak")
public class ForumPictureDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = ForumPictureDetailActivity.class.getSimpleName();
	
	/**
	 * Message code for a replaced gallery; INIT_NEXT and INIT_LAST double as the direction flag
	 * passed to initNewData and stored in INIT_SWITCH.
	 */
	private static final int INIT_NEW = 300;
	private static final int INIT_NEXT = 200;
	private static final int INIT_LAST = 100;
	private PhotoView mImageView;
	private ImageButton mGoBack;

	private ImageButton mDownload, mCollect;
	private TextView currentImgNum;
	private TextView totalImgNum;
	private PhotoTapListener myPhotoTapLister;
	private PictureDetailViewPagerAdapter mAdapter;
	private MutipleTouchViewPager mViewPager;
	private ForumPictureEngine mEngine;
	/**
	 * Preview list of galleries, indexed by current; it stays null unless the intent has a
	 * board_id string extra, which disables collecting and gallery switching.
	 */
	private List<PictureList> mPictureList;
	private String board_id;
	/**
	 * Pictures of the gallery on screen; written by the loading thread and replaced by INIT_NEW
	 * messages.
	 */
	private List<PictureDetail> pictureDetails;
	private ProgressDialog mSaveDialog = null;
	/**
	 * Target file name and result text of the running save, shared between onClick, the save
	 * thread and the handler.
	 */
	private String mFileName, mSaveMessage;
	private Bitmap mBitmap;
	
	private TextView title, content;
	private int pos;	//当前显示的图片位置
	//判断是否加载新网络图片
	private boolean isLoad = true, isCollect;
	//点击标识
	private boolean isShow = true;
	/**
	 * Message codes handled by mHandler; INIT_SAVE carries the save result text, INIT_FAILED the
	 * server message.
	 */
	protected static final int INIT_SUCCESS = 1;
	protected static final int INIT_SAVE = 2;
	protected static final int INIT_FAILED = -1;
	//切换图集的方向
	private int INIT_SWITCH = 0;
	/**
	 * 刷新FrameLayout
	 */
	private FrameLayout mFrameProgress, mFrameFail, mFrameGoBack,mFrameDetail;
	private TextView reLoadTextView;
	//当前点击的位置
	private int current, maxPos;
	//手指按下和最后的横坐标
	private float downX, lastX;
	//点击标识
	private boolean isPicture;
	//判断是否从通知栏进入
	private int isPush = 0;
	private CollectPictureDao mPictureDao;

	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.forum_picture_detail);
		/** 查找id */
		mGoBack = (ImageButton) findViewById(R.id.iv_goback);
		title = (TextView) findViewById(R.id.tv_title);
		content = (TextView) findViewById(R.id.tv_content);
		mViewPager = (MutipleTouchViewPager) findViewById(R.id.picture_viewpager);
		totalImgNum = (TextView) findViewById(R.id.tv_total_imgNum);
		currentImgNum = (TextView) findViewById(R.id.tv_current_imgNum);
		mDownload = (ImageButton) findViewById(R.id.iv_download);
		mCollect = (ImageButton) findViewById(R.id.iv_collect);
		mFrameGoBack = (FrameLayout) findViewById(R.id.forum_picture_fl_goback);
		mFrameDetail = (FrameLayout)findViewById(R.id.fl_detail);
		reLoadTextView = (TextView) findViewById(R.id.tv_reload);
		mFrameFail = (FrameLayout) findViewById(R.id.fl_loadfail);
		mFrameProgress = (FrameLayout) findViewById(R.id.fl_progress);

		/** 添加监听 */
		mGoBack.setOnClickListener(this);
		mDownload.setOnClickListener(this);
		mCollect.setOnClickListener(this);
		reLoadTextView.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		//数据库操作
		mPictureDao = new CollectPictureDao(this);
		/** 获得传来的tagId */
		Intent intent = getIntent();
		// Every extra is read here as a string and parsed where needed; isPush stays 0 unless
		// present, and a nonzero value stops the back button from returning current as a result.
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			Set<String> keySet = bundle.keySet();
			for(String key : keySet){
				String value = bundle.getString(key);
				if("board_id".equals(key)){
					board_id = value;
				}
				else if("isPush".equals(key)){
					isPush = Integer.valueOf(value);
				}
				
			}
		}
		// A board_id string extra comes with the start index into the preview list, the isPicture
		// flag and the list itself; current defaults to 0.
		if (intent.getStringExtra("board_id") != null) {
			board_id = intent.getStringExtra("board_id");
			current = intent.getIntExtra("position", 0);
			isPicture = intent.getBooleanExtra("isPicture", false);
			mPictureList = (List<PictureList>) intent.getSerializableExtra("mPictureList");
		}
		/** 实例化 */
		mEngine = new ForumPictureEngineImpl();
		myPhotoTapLister = new PhotoTapListener();
		
		// Loading starts at once; the pager is only filled later by the INIT_SUCCESS message.
		initDataFromNet();
	}

	/**
	 * 从网络获取图片集数据包括图片url
	 */
	private void initDataFromNet() {
		// The progress frame stays up until the handler gets a success or failure message, or the
		// network check below fails.
		mFrameProgress.setVisibility(View.VISIBLE);
		if (NetUtils.checkNetWork(this)) {
			ThreadManager.execute(new Runnable() {
				@Override
				public void run() {
					/** 拼接图片请求地址 */
					String url = UrlUtils.initPictureDetailUrl(board_id);
					/** 把数据包装成集合返回 */
					Map<String, Object> map = mEngine
							.getPictureGallery(url);
					// 状态码
					String code = (String) map.get("code");
					String msg = (String) map.get("msg");
					// Only code "1" counts as success; any other code posts the server msg so
					// INIT_FAILED can show it as a toast.
					if ("1".equals(code)) {
						// The list is also stored in the field, which the INIT_SUCCESS branch
						// reads instead of msg.obj.
						pictureDetails = (List<PictureDetail>) map.get("pictureDetails");
						Message.obtain(mHandler, INIT_SUCCESS, pictureDetails).sendToTarget();
					} else {
						Message.obtain(mHandler, INIT_FAILED, msg).sendToTarget();
					}
				}
			});
		} else {
			mFrameFail.setVisibility(View.VISIBLE);
			mFrameProgress.setVisibility(View.GONE);
			PromptManager.showToast(this, R.string.network_ungelivable,
					1000);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(android.os.Message msg) {
			// 在图片展示集下载成功
			switch (msg.what) {
			case INIT_SUCCESS:
				mFrameFail.setVisibility(View.GONE);
				mFrameProgress.setVisibility(View.GONE);
				// 初始化数据
				mAdapter = new PictureDetailViewPagerAdapter(
						ForumPictureDetailActivity.this);
				mAdapter.setPictureDetails(pictureDetails);
				mViewPager.setAdapter(mAdapter);
				// 首次进入当前显示第一个
				mViewPager.setCurrentItem(0);
				// The page view is looked up with its position as the view id; the null check
				// covers a page not found yet.
				mImageView = (PhotoView) mViewPager.findViewById(0);
				// Keeps the detail bar hidden if an earlier tap hid it.
				if(isShow){
					mFrameDetail.setVisibility(View.VISIBLE);
				}
				
				if(mImageView != null){
					mImageView.setOnPhotoTapListener(myPhotoTapLister);
				}
				
				// 设置viewpager点击事件隐藏标题栏
				mViewPager.setOnPageChangeListener(new ViewPagerOnPageChangeListener());
				
				title.setText(pictureDetails.get(0).getTitle());
				totalImgNum.setText(String.valueOf(pictureDetails.size()));
				currentImgNum.setText("1");
				content.setText(pictureDetails.get(0).getContent());
				// maxPos is the page count used by the edge test in onPageScrollStateChanged.
				maxPos = pictureDetails.size();
				break;
			case INIT_SAVE:
				mSaveDialog.dismiss();
				PromptManager.showToast(ForumPictureDetailActivity.this,
						mSaveMessage, 1000);
				break;
			case INIT_FAILED:
				mFrameFail.setVisibility(View.VISIBLE);
				mFrameProgress.setVisibility(View.GONE);
				PromptManager.showToast(ForumPictureDetailActivity.this, (String)msg.obj, 1000);
				break;
			// Replaces the whole gallery after a neighbour loaded: bars are forced visible, the
			// adapter list is cleared and refilled, and setAdapter runs again so the pager
			// rebuilds from page 0.
			case INIT_NEW:
				mFrameFail.setVisibility(View.GONE);
				mFrameGoBack.setVisibility(View.VISIBLE);
				mFrameDetail.setVisibility(View.VISIBLE);
				isShow = true;
				mAdapter.getPictureDetails().clear();
				pictureDetails = (List<PictureDetail>)msg.obj;
				mAdapter.setPictureDetails(pictureDetails);
				mAdapter.notifyDataSetChanged();
				mViewPager.setAdapter(mAdapter);
				// 初始化当前显示第一个
				mViewPager.setCurrentItem(0);
				// INIT_SWITCH is the direction stored by initNewData; at its initial 0 no toast is
				// shown.
				if(INIT_SWITCH == INIT_LAST){
					PromptManager.showToast(ForumPictureDetailActivity.this, "上一图集", 1000);
				}else if(INIT_SWITCH == INIT_NEXT){
					PromptManager.showToast(ForumPictureDetailActivity.this, "下一图集", 1000);
				}
				mImageView = (PhotoView) mViewPager.findViewById(0);
				if(mImageView != null){
					mImageView.setOnPhotoTapListener(myPhotoTapLister);
				}
				// 设置viewpager点击事件隐藏标题栏
				mViewPager.setOnPageChangeListener(new ViewPagerOnPageChangeListener());
				// pictureDetails was set from msg.obj above on the UI thread, so it matches the
				// adapter here.
				title.setText(pictureDetails.get(0).getTitle());
				totalImgNum.setText(String.valueOf(pictureDetails.size()));
				currentImgNum.setText("1");
				content.setText(pictureDetails.get(0).getContent());
				maxPos = pictureDetails.size();
				// pos goes back to 0 because the new gallery starts at its first page; otherwise
				// the edge test would use the old gallery's index.
				pos = 0;
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	/**
	 * Loads the gallery with tagId on a worker thread and, on code "1", posts INIT_NEW and moves
	 * current one step: back for INIT_LAST, forward for INIT_NEXT. Any other code or flag posts
	 * nothing, so the shown gallery stays.
	 */
	private void initNewData(final String tagId, final int flag) {
		if (NetUtils.checkNetWork(this)) {
			ThreadManager.execute(new Runnable() {
				@Override
				public void run() {
					/** 拼接图片请求地址 */
					String url = UrlUtils.initPictureDetailUrl(tagId);
					/** 把数据包装成集合返回 */
					Map<String, Object> map = mEngine
							.getPictureGallery(url);
					// 状态码
					String code = (String) map.get("code");
					if ("1".equals(code)) {
						List<PictureDetail> newDetails = (List<PictureDetail>) map.get("pictureDetails");
						if(flag == INIT_LAST){
							Message.obtain(mHandler, INIT_NEW, newDetails).sendToTarget();
							// For example current 3 with INIT_LAST becomes 2, the index the caller
							// used to pick tagId.
							current--;
							INIT_SWITCH = INIT_LAST;
						}else if(flag == INIT_NEXT){	
							Message.obtain(mHandler, INIT_NEW, newDetails).sendToTarget();
							current++;	
							INIT_SWITCH = INIT_NEXT;
						}
					} 
				}
			});
		} else {
			PromptManager.showToast(this, R.string.network_ungelivable,
					1000);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_reload:
			/** 将刷新的FrameLayout隐藏 */
			mFrameFail.setVisibility(View.GONE);
			initDataFromNet();
			break;
			
		case R.id.iv_goback:
			// When checkOpenState holds, back returns current with result code 1 unless isPush is
			// nonzero; otherwise the event is logged and MainActivity is started. Both paths then
			// finish.
			if(SharedPreferencesUtils.checkOpenState(ForumPictureDetailActivity.this)){
				if(isPush == 0){
					Intent intent = getIntent();
					intent.putExtra("current", current);
					setResult(1, intent);
				}
			}else{
					MobclickAgent.onEvent(ForumPictureDetailActivity.this, "PushOpenApplication");
					Intent intent = new Intent(ForumPictureDetailActivity.this, MainActivity.class);
					startActivity(intent);
			}
			finish();
			break;
		case R.id.iv_collect:
			/** 如果是从预览图过来的才能收藏 */
			if(mPictureList !=null && mPictureList.size() > 0){
				// Collecting toggles: when insert returns false, the entry is deleted by its board
				// id instead.
				isCollect = mPictureDao.insert(mPictureList.get(current));
				if(isCollect) {
					PromptManager.showToast(this, "收藏成功", 1000);
				} else {
					mPictureDao.delete(mPictureList.get(current).getBoard_id() + "");
					PromptManager.showToast(this, "取消收藏", 1000);
				}
			}else{
				PromptManager.showToast(this, "无法收藏", 1000);
			}
			
			break;

		case R.id.iv_download:// 下载
			// currentImgNum holds the 1-based page number, so "3" maps to index 2; the file name
			// is the URL text after its last slash, e.g. .../img/a.jpg gives a.jpg.
			if (StringUtils.isNotBlank(currentImgNum.getText())) {
				mSaveDialog = ProgressDialog.show(this, "保存图片", "正在保存,请稍等...");
				mFileName = pictureDetails.get(
						Integer.valueOf((String) currentImgNum.getText()) - 1)
						.getImgUrl()
						.substring(
								pictureDetails
										.get(
												Integer.valueOf((String) currentImgNum
														.getText()) - 1)
										.getImgUrl().lastIndexOf("/") + 1);
				// Saving runs on a plain thread; the dialog opened above is closed by the
				// INIT_SAVE message.
				new Thread(saveFileRunnable).start();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reads currentImgNum again when it runs, downloads that picture, writes it through saveFile,
	 * then adds it to the media store. A null bitmap or a null insertImage result switches the
	 * message to the failure text; INIT_SAVE is posted in every case.
	 */
	private Runnable saveFileRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// decodeStream gives null when getImageStream returned no stream or the data is
				// not an image; saveFile then fails inside its own catch.
				mBitmap = BitmapFactory.decodeStream(getImageStream(pictureDetails
						.get(
								Integer.valueOf((String) currentImgNum
										.getText()) - 1).getImgUrl()));
				saveFile(mBitmap, mFileName);
				mSaveMessage = "已保存至相册";
				ContentResolver rslver = getContentResolver();
				if (mBitmap == null || MediaStore.Images.Media.insertImage(rslver, mBitmap,
						mFileName, "this is a picture") == null) {
					mSaveMessage = "图片保存失败";
				}
			} catch (Exception e) {
				mSaveMessage = "图片保存失败";
				e.printStackTrace();
			}

			Message.obtain(mHandler, INIT_SAVE, mSaveMessage)
					.sendToTarget();
		}
	};

	/**
	 * 网络请求图片的输入流
	 * 
	 * @param path
	 * @return 响应码为200时返回输入流，否则返回null
	 * @throws Exception
	 */
	private InputStream getImageStream(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Only the connect phase is limited to 5000 ms; no read timeout is set here.
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		InputStream inputStream = null;
		if (conn.getResponseCode() == 200) {
			inputStream = conn.getInputStream();
		}
		return inputStream;
	}

	/**
	 * Writes bm as JPEG at quality 80 under the storage directory. The path is built by plain
	 * concatenation, so the directory string must end with a separator. Errors, a null bm
	 * included, are printed and swallowed, so the caller gets no signal from here.
	 */
	protected void saveFile(Bitmap bm, String fileName) {
		File dirFile = new File(FileUtils.getStorageDirectory());
		// mkdir creates only the last level; if a parent is missing the directory stays absent and
		// the write fails into the catch.
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File myCaptureFile = new File(FileUtils.getStorageDirectory() + fileName);
		BufferedOutputStream bos;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 记下手指按下和最后的位置：只有一张图的图集翻不动，靠它分辨往哪边拉
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		}
		// lastX updates on every event, so after a drag it holds the finger's latest x.
		lastX = ev.getX();
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Loads a neighbouring gallery when a drag at the first or last page ends without moving the
	 * pager, and tracks the selected page.
	 */
	private class ViewPagerOnPageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			// State 2 is settling and 0 idle. A drag that moves the pager settles first and clears
			// isLoad, so the next idle only resets it. A drag at an edge that cannot move goes
			// idle with isLoad still true and triggers a switch.
			if(state == 2){
				//滑动过去加载新网络图片
				isLoad = false;
			}else if(state == 0 && isLoad){
				//判断是否加载新网络图片
				if(pos == 0 && (maxPos > 1 || lastX > downX)){
					// 往右边滑动加载新网络图片
					if(current !=0){
						if(mPictureList != null){
							// 当前点击位置不在第一个
							if(current - 1 >= 0){
								initNewData(mPictureList.get(current - 1).getBoard_id() +  "", INIT_LAST);
							}
						}
					}else{
						PromptManager.showToast(ForumPictureDetailActivity.this, "已无图集", 1000);
					}
					
				}else if(pos == maxPos - 1){
					// 往左滑动加载新网络图片
					if(mPictureList != null){
						// current + 1 must stay inside the preview list; at its end a toast is
						// shown instead.
						if(current + 1  < mPictureList.size()){
							initNewData(mPictureList.get(current + 1).getBoard_id() +  "", INIT_NEXT);
						}else{
							PromptManager.showToast(ForumPictureDetailActivity.this, "已无图集", 1000);
						}
					}
				}
			}else{
				isLoad = true;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Keeps title, content and counter in step with the page; download reads the counter
			// text back as its page index.
			title.setText(pictureDetails.get(position).getTitle());
			totalImgNum.setText(String.valueOf(pictureDetails.size()));
			currentImgNum.setText(String.valueOf(position + 1));
			content.setText(pictureDetails.get(position).getContent());
			// The tap listener is bound per page, since each page has its own PhotoView.
			mImageView = (PhotoView) mViewPager.findViewById(position);
			if(mImageView != null){
				mImageView.setOnPhotoTapListener(myPhotoTapLister);
			}
			//记录当前状态
			pos = position;
		}

	}

	/**
	 * Toggles the back bar and the detail frame together; isShow keeps the state that INIT_SUCCESS
	 * and INIT_NEW consult.
	 */
	private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {
		@Override
		public void onPhotoTap(View view, float x, float y) {
			// 切换标题栏的显示与隐藏
			if (isShow) {
				mFrameGoBack.setVisibility(View.GONE);
				mFrameDetail.setVisibility(View.GONE);
				isShow = false;
			} else {
				mFrameGoBack.setVisibility(View.VISIBLE);
				mFrameDetail.setVisibility(View.VISIBLE);
				isShow = true;
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is the back key; here result 1 is set without the current extra, unlike the
		// back button.
		if(keyCode == 4){
			setResult(1);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only when opened with isPicture does the application-wide fragment get the final
		// current, which gallery switches may have moved.
		if(isPicture){
			if(MyApplication.fragment != null){
				MyApplication.fragment.setLocation(current);
			} 
		}
		
	}
}
