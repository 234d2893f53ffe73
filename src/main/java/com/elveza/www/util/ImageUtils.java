/*
 * Decodes local image files at reduced size. A bounds-only pass reads the pixel size, and
 * sampleSize picks a power-of-two step so the real decode allocates less. decodeBitmap2Upload then
 * scales the bitmap to fit the bounds and re-encodes it as an in-memory JPEG stream.
 */
package com.elveza.www.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 图片：按尺寸解码，压缩成上传用的 JPEG 流
 */
public class ImageUtils {

	/** 按目标宽高算采样率 */
	private static int sampleSize(BitmapFactory.Options opts, float maxW, float maxH) {
		// The sample doubles while one more halving would still leave the width or the height at
		// or above its target. For example, 4000x3000 with targets 1000x1000 goes 1 → 2 → 4, then
		// stops because 500 and 375 are both below 1000, giving 1000x750. A zero or negative
		// target keeps the sample at 1.
		int sample = 1;
		if (maxW > 0 && maxH > 0) {
			while (opts.outWidth / (sample * 2) >= maxW || opts.outHeight / (sample * 2) >= maxH) {
				sample *= 2;
			}
		}
		return sample;
	}

	/** 解码本地图片，尺寸接近 width x height */
	public static Bitmap decodeBitmapFromFile(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = sampleSize(opts, width, height);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 压缩本地图片（不超过 maxW x maxH）为 JPEG，返回可重读的字节流（mark/reset）；解码失败返回 null
	 */
	public static InputStream decodeBitmap2Upload(String path, float maxW, float maxH) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = sampleSize(opts, maxW, maxH);
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return null;
		}
		// Sampling only reaches powers of two, so this factor, capped at 1 so it never enlarges,
		// fits both bounds exactly. For example, 1000x750 into 800x800 gives min(0.8, 1.07) = 0.8,
		// which yields 800x600.
		float scale = Math.min(1f, Math.min(maxW / bitmap.getWidth(), maxH / bitmap.getHeight()));
		if (scale < 1f) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			// createScaledBitmap can hand back the source bitmap itself, and recycling it in that
			// case would destroy the bitmap still being used.
			if (scaled != bitmap) {
				bitmap.recycle();
				bitmap = scaled;
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 80 on the 0–100 JPEG scale. The bitmap is recycled right after, because only the
		// encoded bytes are needed.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		bitmap.recycle();
		return new ByteArrayInputStream(out.toByteArray());
	}
}
