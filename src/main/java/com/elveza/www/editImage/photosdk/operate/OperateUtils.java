/*
 * Prepares bitmaps for the editing area. compressionFiller loads an image file no larger than the
 * display area. getImageObject turns a bitmap into an ImageObject placed from a corner or the
 * center of an OperateView and shrunk to fit it.
 */
package com.elveza.www.editImage.photosdk.operate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

/**
 * @ClassName:OperateUtils
 * @Package com.elveza.www.editImage.photosdk.operate
 * @description 编辑用工具: 把图片压到显示区大小, 生成放在编辑区上的贴图对象
 */
public class OperateUtils {

	/** 摆放位置: OperateConstants 的四个角之外, 5 为编辑区中心 */
	private static final int CENTER = 5;

	private final Context context;

	public OperateUtils(Context context) {
		this.context = context;
	}

	/**
	 * 按显示区大小读图: 不超过 contentLayout 的宽高(未布局时按屏幕), 保持比例
	 * @param filePath 图片路径
	 * @param contentLayout 显示图片的布局
	 * @return 压缩后的图片, 读不了时为 null
	 */
	public Bitmap compressionFiller(String filePath, LinearLayout contentLayout) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// A layout not yet measured has width 0, so the screen size is used instead.
		int maxW = contentLayout != null && contentLayout.getWidth() > 0 ? contentLayout.getWidth() : dm.widthPixels;
		int maxH = contentLayout != null && contentLayout.getHeight() > 0 ? contentLayout.getHeight() : dm.heightPixels;

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// A bounds-only decode reads the size without allocating pixels; a size of 0 or below is
		// treated as unreadable.
		BitmapFactory.decodeFile(filePath, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		// 先按 2 的幂采样, 再精确缩放
		int sample = 1;
		// Doubles the sample only while the result still covers the area in both directions. For
		// example, 4000x3000 into 1000x700 goes 2 (2000x1500), then 4 (1000x750), and stops before
		// 8 because 500 < 1000.
		while (opts.outWidth / (sample * 2) >= maxW && opts.outHeight / (sample * 2) >= maxH) {
			sample *= 2;
		}
		// Fresh options turn inJustDecodeBounds off, so the real pixels are decoded.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bmp = BitmapFactory.decodeFile(filePath, opts);
		if (bmp == null) {
			return null;
		}
		// Continuing the example, min(1000/1000, 700/750) = 0.933 gives a final bitmap of 933x700.
		float scale = Math.min(maxW * 1f / bmp.getWidth(), maxH * 1f / bmp.getHeight());
		// An image already within the area is returned as decoded and never enlarged.
		if (scale >= 1f) {
			return bmp;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * scale)),
				Math.max(1, Math.round(bmp.getHeight() * scale)), true);
		// createScaledBitmap can return the same object, which must not be recycled.
		if (scaled != bmp) {
			bmp.recycle();
		}
		return scaled;
	}

	/**
	 * 生成贴图对象
	 * @param srcBmp 贴图
	 * @param operateView 要放上去的编辑区
	 * @param quadrant 位置: OperateConstants.LEFTTOP..LEFTBOTTOM 以该角为基准, CENTER(5) 放中心
	 * @param x 离基准角的横向距离
	 * @param y 离基准角的纵向距离
	 */
	public ImageObject getImageObject(Bitmap srcBmp, OperateView operateView, int quadrant, int x, int y) {
		int width = operateView.getImageWidth();
		int height = operateView.getImageHeight();
		// Turns offsets from the chosen corner into coordinates from the top-left; values not
		// matched here keep x and y unchanged.
		switch (quadrant) {
		case OperateConstants.RIGHTTOP:
			// For example, a width of 800 and x of 50 give 750.
			x = width - x;
			break;
		case OperateConstants.RIGHTBOTTOM:
			x = width - x;
			y = height - y;
			break;
		case OperateConstants.LEFTBOTTOM:
			y = height - y;
			break;
		case CENTER:
			x = width / 2;
			y = height / 2;
			break;
		default:
			break;
		}
		// x and y become the sticker's center, not its corner.
		ImageObject imgObject = new ImageObject(srcBmp, x, y);
		// 比编辑区大的贴图先缩到能放下
		float fit = Math.min(width * 1f / srcBmp.getWidth(), height * 1f / srcBmp.getHeight());
		// Only shrinks: a 1600x400 sticker on an 800x600 area gets min(0.5, 1.5) = 0.5, while
		// smaller stickers keep scale 1.
		if (fit < 1f) {
			imgObject.setScale(fit);
		}
		return imgObject;
	}
}
