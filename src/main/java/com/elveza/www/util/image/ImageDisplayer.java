/*
 * Loads local images as small bitmaps into ImageViews. displayBmp picks a path, tags the view with
 * it, and shows a hit from an LRU memory cache at once. On a miss it decodes on a two-thread pool,
 * caches the result and posts it to the main thread. There the bitmap is set only if the view's
 * tag still names the same path, so a reused list cell shows only its latest request. The
 * singleton shares one cache and one pool across all callers.
 */
package com.elveza.www.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.elveza.www.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片显示: 在后台线程按小图读入, 缓存在内存, 回主线程设到 ImageView.
 * 列表复用的 ImageView 只显示最后一次要的那张.
 */
public class ImageDisplayer {

	private static ImageDisplayer instance;

	/** 小图最长边(像素) */
	private static final int THUMB_SIDE = 256;

	private final LruCache<String, Bitmap> mCache;
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private ImageDisplayer() {
		// The budget is one eighth of the VM heap limit, counted in kilobytes to match the units
		// of sizeOf.
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		mCache = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Size in KB, plus 1 so even a tiny bitmap weighs at least 1. For example, a
				// 256x192 ARGB_8888 bitmap has 1024 row bytes, so 1024*192/1024 + 1 = 193.
				return value.getRowBytes() * value.getHeight() / 1024 + 1;
			}
		};
	}

	public static synchronized ImageDisplayer getInstance(Context context) {
		if (instance == null) {
			instance = new ImageDisplayer();
		}
		return instance;
	}

	public void displayBmp(ImageView iv, String thumbnailPath, String sourcePath) {
		displayBmp(iv, thumbnailPath, sourcePath, true);
	}

	/**
	 * @param showThumb true 有媒体库缩略图时用缩略图; false 由原图读小图(原图改过时缩略图已过时)
	 */
	public void displayBmp(final ImageView iv, String thumbnailPath, final String sourcePath, boolean showThumb) {
		final String path = showThumb && !TextUtils.isEmpty(thumbnailPath) ? thumbnailPath : sourcePath;
		// The tag is set before any return, including the empty-path and cache-hit cases. That way
		// a pending load from an earlier request on this view finds a mismatch and is dropped.
		iv.setTag(R.id.image_path, path);
		if (TextUtils.isEmpty(path)) {
			iv.setImageDrawable(null);
			return;
		}
		Bitmap cached = mCache.get(path);
		if (cached != null) {
			iv.setImageBitmap(cached);
			return;
		}
		// Cleared so a reused view does not keep showing its previous image while the new one
		// loads.
		iv.setImageDrawable(null);
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bmp = decode(path);
				if (bmp == null && !path.equals(sourcePath) && !TextUtils.isEmpty(sourcePath)) {
					bmp = decode(sourcePath);	// 缩略图读不了用原图
				}
				if (bmp == null) {
					return;
				}
				// Stored under the chosen path even when the source fallback produced it, so the
				// next request for that path hits the cache.
				mCache.put(path, bmp);
				final Bitmap result = bmp;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Runs on the main thread and compares against the path most recently
						// requested for this view.
						if (path.equals(iv.getTag(R.id.image_path))) {
							iv.setImageBitmap(result);
						}
					}
				});
			}
		});
	}

	/** 按 THUMB_SIDE 采样读图 */
	private static Bitmap decode(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// The bounds pass leaves a non-positive size when the file cannot be read or decoded, so
		// such files yield null.
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// The sample doubles until the longest side halved again would fall below THUMB_SIDE. For
		// example, 4000x3000 goes 1 → 2 → 4 → 8 and stops because 4000/16 = 250, decoding at
		// 500x375.
		while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= THUMB_SIDE) {
			sample *= 2;
		}
		// Fresh options drop inJustDecodeBounds from the first pass, so this decode returns real
		// pixels.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
