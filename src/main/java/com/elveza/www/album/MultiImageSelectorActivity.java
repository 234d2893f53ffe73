/*
 * Runs the picture picker. initData reads the mode, limit and flags from the launching intent,
 * then loads all image buckets on a worker and hands them to mHandler, which fills the grid with
 * every image. resultList is the single selection store: the adapter reads it by reference for
 * checkmarks, taps and camera shots edit it, and finishWithResult either returns it or converts it
 * for the editor. Single mode finishes on the first pick, while multi mode toggles picks up to
 * maxCount.
 */
package com.elveza.www.album;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.activity.BaseActivity;
import com.elveza.www.activity.EditImagesActivity;
import com.elveza.www.domain.ImageBucket;
import com.elveza.www.domain.ImageItem;
import com.elveza.www.util.FileUtils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.image.ImageFetcher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 多图选择: 媒体库中的图片按相册浏览, 可拍照; 单选选中即返回, 多选点"完成"返回.
 * 结果是图片路径列表"select_result"; goDirectly为1时不返回, 直接带着图片去编辑(EditImagesActivity).
 */
@SuppressLint("HandlerLeak")
public class MultiImageSelectorActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = MultiImageSelectorActivity.class.getSimpleName();
	/** 单选 */
	public static final int MODE_SINGLE = 0;
	/** 多选 */
	public static final int MODE_MULTI = 1;
	public static final String EXTRA_SHOW_CAMERA = "show_camera";
	public static final String EXTRA_SELECT_COUNT = "max_select_count";
	public static final String EXTRA_SELECT_MODE = "select_count_mode";
	public static final String EXTRA_RESULT = "select_result";
	private static final int REQUEST_CAMERA = 100;
	private static final int LOAD_FINISHED = 1;

	private GridView mGridView;
	private TextView mFolder;
	private Button mCommit;
	private MultiImageAdapter mAdapter;
	private List<ImageBucket> mBuckets = new ArrayList<ImageBucket>();
	/**
	 * Holds source paths in tap order.
	 */
	private ArrayList<String> resultList = new ArrayList<String>();
	private int mode;
	private int maxCount;
	private int goDirectly;
	/**
	 * Where the camera writes its photo. It is kept across instance-state saves so it survives
	 * recreation while the camera app is in front.
	 */
	private Uri fileUri;

	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.activity_multi_image_selector);
		mGridView = (GridView) findViewById(R.id.gridview);
		mFolder = (TextView) findViewById(R.id.tv_folder);
		mCommit = (Button) findViewById(R.id.commit);
		findViewById(R.id.im_goBack).setOnClickListener(this);
		mFolder.setOnClickListener(this);
		mCommit.setOnClickListener(this);
		mGridView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// Missing extras default to multi mode, a limit of 9 and goDirectly 0, which returns
		// results to the caller.
		mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
		maxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
		goDirectly = intent.getIntExtra("goDirectly", 0);
		mAdapter = new MultiImageAdapter(this, intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true));
		mAdapter.showSelectIndicator(intent.getBooleanExtra("showSelected", true));
		mAdapter.setSelectedList(resultList);
		mGridView.setAdapter(mAdapter);
		// 单选时没有"完成"
		mCommit.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
		updateCommit();
		ThreadManager.execute(new Runnable() {
			@Override
			public void run() {
				// The bucket list is built off the main thread and sent as msg.obj; showBucket
				// then runs on the handler's thread.
				Message.obtain(mHandler, LOAD_FINISHED,
						ImageFetcher.getInstance(getApplicationContext()).getImagesBucketList(true)).sendToTarget();
			}
		});
	}

	/**
	 * Created during activity construction, so it handles messages on the main thread, where
	 * touching the grid is allowed.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == LOAD_FINISHED) {
				mBuckets = (List<ImageBucket>) msg.obj;
				showBucket(-1);
			}
		}
	};

	/**
	 * 显示一个相册的图片, -1为所有图片
	 */
	private void showBucket(int index) {
		if (index < 0) {
			// For -1, the images of all buckets are concatenated in bucket order into a new list.
			List<ImageItem> all = new ArrayList<ImageItem>();
			for (ImageBucket bucket : mBuckets) {
				all.addAll(bucket.imageList);
			}
			mFolder.setText(R.string.all_pictures);
			mAdapter.setData(all);
		} else {
			mFolder.setText(mBuckets.get(index).bucketName);
			mAdapter.setData(mBuckets.get(index).imageList);
		}
	}

	private void updateCommit() {
		// With two picks and a limit of 9, the label is the done text followed by "(2/9)". The
		// button is enabled only when at least one path is picked.
		mCommit.setText(getString(R.string.done_txt) + "(" + resultList.size() + "/" + maxCount + ")");
		mCommit.setEnabled(resultList.size() > 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_goBack:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.tv_folder:// 选相册
			// Entry 0 is the all-pictures item, so n buckets need n + 1 names, and each bucket is
			// shown with its image count.
			String[] names = new String[mBuckets.size() + 1];
			names[0] = getString(R.string.all_pictures);
			for (int i = 0; i < mBuckets.size(); i++) {
				names[i + 1] = mBuckets.get(i).bucketName + "(" + mBuckets.get(i).count + ")";
			}
			new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Shifts back to bucket indexes: tapping entry 0 gives -1 (all pictures), and
					// entry 2 gives bucket 1.
					showBucket(which - 1);
				}
			}).show();
			break;
		case R.id.commit:
			finishWithResult();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImageItem item = mAdapter.getItem(position);
		if (item == null) {// 拍照
			// In multi mode, a full selection blocks the camera, since the shot would be added to
			// the results.
			if (mode == MODE_MULTI && resultList.size() >= maxCount) {
				PromptManager.showToast(this, "最多选择" + maxCount + "张图片", 1000);
				return;
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			try {
				fileUri = FileUtils.getOutputMediaFileUri();
				intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
				startActivityForResult(intent, REQUEST_CAMERA);
			} catch (Exception e) {
				// Any exception from building the output Uri or starting the camera lands here and
				// only shows a toast.
				PromptManager.showToast(getApplicationContext(), "请插入内存卡!", 1000);
			}
			return;
		}
		if (mode == MODE_SINGLE) {
			resultList.clear();
			resultList.add(item.sourcePath);
			finishWithResult();
			return;
		}
		// Multi mode toggles: a selected path is removed, and a new one is added only while the
		// count is under maxCount.
		if (resultList.contains(item.sourcePath)) {
			resultList.remove(item.sourcePath);
		} else if (resultList.size() >= maxCount) {
			PromptManager.showToast(this, "最多选择" + maxCount + "张图片", 1000);
			return;
		} else {
			resultList.add(item.sourcePath);
		}
		mAdapter.notifyDataSetChanged();
		updateCommit();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("fileUri", fileUri);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		fileUri = savedInstanceState.getParcelable("fileUri");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && fileUri != null) {
			// 拍的照片直接作为选中结果
			if (mode == MODE_SINGLE) {
				resultList.clear();
			}
			// The photo's file path joins the selection and the screen finishes straight away. In
			// multi mode, earlier picks are returned with it.
			resultList.add(fileUri.getPath());
			finishWithResult();
		}
	}

	/**
	 * 返回选中的路径; goDirectly为1时把图片交给编辑页
	 */
	private void finishWithResult() {
		if (resultList.isEmpty()) {
			return;
		}
		if (goDirectly == 1) {
			// Each path becomes an ImageItem with only sourcePath filled in.
			List<ImageItem> items = new ArrayList<ImageItem>();
			for (String path : resultList) {
				ImageItem item = new ImageItem();
				item.sourcePath = path;
				items.add(item);
			}
			Intent intent = new Intent(this, EditImagesActivity.class);
			intent.putExtra("mDataList", (Serializable) items);
			// circleName is passed through unchanged from the intent that opened this screen. No
			// result is set for the caller on this path.
			intent.putExtra("circleName", getIntent().getStringExtra("circleName"));
			startActivity(intent);
		} else {
			Intent data = new Intent();
			data.putStringArrayListExtra(EXTRA_RESULT, resultList);
			setResult(RESULT_OK, data);
		}
		finish();
	}
}
