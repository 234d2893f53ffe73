/*
 * Runs one crop session. onCreate reads the source, output Uri, aspect and circle flag from the
 * launching intent, decodes a downscaled bitmap and hands it to CropImageView. The done button
 * takes the view's crop rectangle in bitmap pixels, cuts it out, saves it as JPEG and returns the
 * output Uri. mBitmap belongs to this activity: the view shows it, saveCrop reads it and onDestroy
 * recycles it.
 */
package com.elveza.www.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.elveza.www.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 裁剪页: 显示图片和按比例的裁剪框, 确定后把框内的图存到输出 Uri, 以 RESULT_OK 返回.
 */
public class CropImageActivity extends Activity implements View.OnClickListener {

	/** 读图的最长边, 控制内存 */
	private static final int MAX_SIDE = 2048;

	private CropImageView mCropView;
	private Bitmap mBitmap;
	private Uri mOutput;
	private boolean mCircle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);
		mCropView = (CropImageView) findViewById(R.id.crop_image);
		findViewById(R.id.btn_done).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);

		Intent intent = getIntent();
		mOutput = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		mCircle = intent.getBooleanExtra(Crop.EXTRA_CIRCLE, false);
		mBitmap = decode(intent.getData());
		if (mBitmap == null) {
			Toast.makeText(this, R.string.crop__pick_error, Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// Aspect extras that were never set arrive as 0, which CropImageView treats as no fixed
		// ratio.
		mCropView.setImage(mBitmap, intent.getIntExtra(Crop.EXTRA_ASPECT_X, 0),
				intent.getIntExtra(Crop.EXTRA_ASPECT_Y, 0), mCircle);
	}

	/** 按 MAX_SIDE 采样读图, 读不了为 null */
	private Bitmap decode(Uri source) {
		if (source == null) {
			return null;
		}
		InputStream in = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the dimensions, so the full image is not loaded into
			// memory.
			opts.inJustDecodeBounds = true;
			in = getContentResolver().openInputStream(source);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			int sample = 1;
			// Doubles the sample until the longest side fits. For 5000x3000: 5000/1 and 5000/2 =
			// 2500 are still over 2048, but 5000/4 = 1250 is not, so sample = 4.
			while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
				sample *= 2;
			}
			// The bounds pass used up the stream, so a fresh options object and a new stream are
			// used for the real decode.
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			in = getContentResolver().openInputStream(source);
			return BitmapFactory.decodeStream(in, null, opts);
		} catch (IOException | SecurityException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_done:
			if (saveCrop()) {
				setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, mOutput));
			} else {
				Toast.makeText(this, R.string.crop__pick_error, Toast.LENGTH_SHORT).show();
				setResult(RESULT_CANCELED);
			}
			finish();
			break;
		case R.id.btn_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}

	/** 把框内的图写到输出 Uri */
	private boolean saveCrop() {
		if (mOutput == null) {
			return false;
		}
		Rect r = mCropView.getCropRect();
		// createBitmap needs a positive width and height, so an empty rectangle counts as a
		// failure here.
		if (r.width() <= 0 || r.height() <= 0) {
			return false;
		}
		Bitmap cropped = Bitmap.createBitmap(mBitmap, r.left, r.top, r.width(), r.height());
		if (mCircle) {
			// 圆形: 框外填白(存 JPEG 没有透明)
			Bitmap circle = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(circle);
			canvas.drawColor(Color.WHITE);
			Path oval = new Path();
			oval.addOval(new RectF(0, 0, r.width(), r.height()), Path.Direction.CW);
			// Clipping to the oval keeps the white fill from above in the corners outside the
			// circle.
			canvas.clipPath(oval);
			canvas.drawBitmap(cropped, 0, 0, null);
			cropped = circle;
		}
		OutputStream out = null;
		try {
			// 调用方给的是文件 Uri, 直接写文件; 其他交给 ContentResolver
			out = "file".equals(mOutput.getScheme()) ? new FileOutputStream(mOutput.getPath())
					: getContentResolver().openOutputStream(mOutput);
			// compress returns false when writing fails; the done button turns that into a toast
			// and RESULT_CANCELED.
			return out != null && cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException | SecurityException e) {
			return false;
		} finally {
			// createBitmap can return mBitmap itself when the rectangle covers the whole image.
			// That bitmap still belongs to the activity and is recycled in onDestroy.
			if (cropped != mBitmap) {
				cropped.recycle();
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mBitmap is null when the source could not be decoded.
		if (mBitmap != null) {
			mBitmap.recycle();
		}
	}
}
