/*
 * Builds the intent that opens CropImageActivity. The constructor puts the source image in the
 * intent data, the chained setters add extras, start() sends the intent for a result, and
 * getOutput() reads the output Uri back from the returned intent.
 */
package com.elveza.www.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 裁剪图片: new Crop(源图).output(输出).withAspect(x, y).start(activity),
 * 结果以 REQUEST_CROP(6709) 回到 onActivityResult, RESULT_OK 时用 Crop.getOutput(data) 取裁好的图.
 */
public class Crop {

	/**
	 * Request code passed to startActivityForResult; check it in onActivityResult before calling
	 * getOutput.
	 */
	public static final int REQUEST_CROP = 6709;

	/**
	 * Extra keys shared with CropImageActivity, which reads them in onCreate.
	 */
	static final String EXTRA_ASPECT_X = "aspect_x";
	static final String EXTRA_ASPECT_Y = "aspect_y";
	static final String EXTRA_CIRCLE = "circle_crop";

	private final Intent cropIntent;

	public Crop(Uri source) {
		cropIntent = new Intent();
		cropIntent.setData(source);
	}

	/** 裁好的图写到这里 */
	public Crop output(Uri output) {
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		return this;
	}

	/** 裁剪框宽高比 */
	public Crop withAspect(int x, int y) {
		cropIntent.putExtra(EXTRA_ASPECT_X, x);
		cropIntent.putExtra(EXTRA_ASPECT_Y, y);
		return this;
	}

	/** 裁剪方式: true 圆形(框外填白), false 矩形 */
	public Crop setCropType(boolean circle) {
		cropIntent.putExtra(EXTRA_CIRCLE, circle);
		return this;
	}

	public void start(Activity activity) {
		cropIntent.setClass(activity, CropImageActivity.class);
		activity.startActivityForResult(cropIntent, REQUEST_CROP);
	}

	/** 裁剪结果里的输出图片 */
	public static Uri getOutput(Intent result) {
		return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
	}
}
