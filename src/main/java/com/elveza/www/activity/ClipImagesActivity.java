/*
 * Loads one image from the "allDatas" list, scaled to the screen, and lets the user rotate it and
 * pick an aspect ratio. On confirm it writes the framed area to a new JPEG in the app's external
 * files directory. mBitmap is the working copy shared by rotate, the ratio buttons and saveCrop,
 * and aspectX/aspectY carry the chosen ratio across rotations. On confirm the chosen item's source
 * path is replaced and the whole list is returned with CROP_OK; cancel and back return no result.
 */
package com.elveza.www.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;

import com.elveza.www.R;
import com.elveza.www.crop.CropImageView;
import com.elveza.www.domain.ImageItem;
import com.elveza.www.util.ImageUtils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.ScreenUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 裁剪编辑中的图片(allDatas里选中的那张): 选比例、旋转, 确定后把裁好的图存成新文件,
 * 换掉这张的路径, 以结果码CROP_OK带回"resultList"
 */
public class ClipImagesActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = ClipImagesActivity.class.getSimpleName();
	/** 与EditImagesActivity的请求码/结果码相同 */
	public static final int CROP_OK = 55;
	/** 比例按钮 1:1, 3:4, 4:3, 9:16, 16:9 */
	private static final int[][] SCALES = { { 1, 1 }, { 3, 4 }, { 4, 3 }, { 9, 16 }, { 16, 9 } };
	/**
	 * Same order as SCALES: the button at index i selects SCALES[i], so the third button gives
	 * 4:3.
	 */
	private static final int[] SCALE_IDS = { R.id.clip_images_menu_scale1, R.id.clip_images_menu_scale2,
			R.id.clip_images_menu_scale3, R.id.clip_images_menu_scale4, R.id.clip_images_menu_scale5 };

	private CropImageView mCropView;
	private List<ImageItem> dataList;
	/**
	 * Stays 0 when no item is marked selected, so the first image is cropped.
	 */
	private int selectPosition;
	private Bitmap mBitmap;
	/**
	 * Starts at 1:1 and is passed again after each rotate, so the crop frame keeps its ratio.
	 */
	private int aspectX = 1, aspectY = 1;

	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.activity_clip_images);
		mCropView = (CropImageView) findViewById(R.id.clip_images_edit_cropmageView);
		findViewById(R.id.clip_images_cancel).setOnClickListener(this);
		findViewById(R.id.clip_images_ok).setOnClickListener(this);
		findViewById(R.id.clip_images_rotate).setOnClickListener(this);
		for (int id : SCALE_IDS) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		dataList = (List<ImageItem>) getIntent().getSerializableExtra("allDatas");
		if (dataList == null || dataList.isEmpty()) {
			finish();
			return;
		}
		// 裁剪正在编辑(选中)的那张, 没有选中的就裁第一张
		for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i).isSelected) {
				selectPosition = i;
				break;
			}
		}
		// The crop is later cut from this decoded bitmap, not from the file itself, so the saved
		// image follows the decoded size.
		int[] size = ScreenUtil.getResolution(this);
		mBitmap = ImageUtils.decodeBitmapFromFile(dataList.get(selectPosition).getSourcePath(), size[0], size[1]);
		if (mBitmap == null) {
			PromptManager.showToast(this, "图片读取失败", 1000);
			finish();
			return;
		}
		mCropView.setImage(mBitmap, aspectX, aspectY, false);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.clip_images_cancel:
			finish();
			break;
		case R.id.clip_images_rotate:// 顺时针转90度
			Matrix matrix = new Matrix();
			matrix.postRotate(90);
			// Builds a new rotated bitmap and replaces mBitmap, so each tap adds 90 degrees to the
			// previous result; width and height swap, so 800x600 becomes 600x800.
			mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
			mCropView.setImage(mBitmap, aspectX, aspectY, false);
			break;
		case R.id.clip_images_ok:
			String path = saveCrop();
			if (path == null) {
				PromptManager.showToast(this, "裁剪失败", 1000);
				break;
			}
			ImageItem item = dataList.get(selectPosition);
			item.setSourcePath(path);
			// The old thumbnail no longer matches the new file, so it is dropped.
			item.thumbnailPath = null;
			item.setSelected(true);
			Intent intent = new Intent();
			// A new ArrayList is used because the extra must be Serializable; it carries every
			// item, not only the cropped one.
			intent.putExtra("resultList", (Serializable) new ArrayList<ImageItem>(dataList));
			setResult(CROP_OK, intent);
			finish();
			break;
		default:
			// Any other click is matched against SCALE_IDS; an id not in the table changes
			// nothing.
			for (int i = 0; i < SCALE_IDS.length; i++) {
				if (viewId == SCALE_IDS[i]) {
					aspectX = SCALES[i][0];
					aspectY = SCALES[i][1];
					mCropView.setImage(mBitmap, aspectX, aspectY, false);
				}
			}
			break;
		}
	}

	/**
	 * 框内的图存为新的jpg, 返回路径, 失败为null
	 */
	private String saveCrop() {
		Rect r = mCropView.getCropRect();
		// An empty frame yields null, which onClick reports as a failure while staying on the
		// screen.
		if (r.width() <= 0 || r.height() <= 0) {
			return null;
		}
		// Cuts the rectangle from the current, possibly rotated, mBitmap, using it as bitmap
		// coordinates.
		Bitmap cropped = Bitmap.createBitmap(mBitmap, r.left, r.top, r.width(), r.height());
		// The current milliseconds in the name give each crop its own file, so an earlier crop is
		// not overwritten.
		File file = new File(getExternalFilesDir(null), "clip_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// Quality 100 is the highest JPEG quality setting.
			cropped.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			return file.getAbsolutePath();
		} catch (IOException e) {
			// A failure to open the file returns null; the stream is still closed in finally.
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like cancel: it finishes without calling setResult.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
