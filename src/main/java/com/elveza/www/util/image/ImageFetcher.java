/*
 * Builds an album list from the external media store. getThumbnails first maps image ids to
 * thumbnail file paths. buildImagesBucketList then walks every image row, newest modified first,
 * groups the rows into ImageBucket objects keyed by bucket id, and attaches each item's thumbnail
 * path. The result stays in the singleton and is rebuilt only on first use or when a refresh is
 * asked for. Reads and rebuilds both go through the synchronized getImagesBucketList.
 */
package com.elveza.www.util.image;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.elveza.www.domain.ImageBucket;
import com.elveza.www.domain.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册图片采集: 从媒体库读出全部图片, 按所在相册(文件夹)分组, 新的在前.
 */
public class ImageFetcher {

	private static ImageFetcher instance;

	private final Context mContext;
	/** 相册 id -> 相册, 按第一次出现的顺序 */
	private final LinkedHashMap<String, ImageBucket> mBucketList = new LinkedHashMap<String, ImageBucket>();
	private boolean hasBuildImagesBucketList = false;

	private ImageFetcher(Context context) {
		// The application context is stored, so the singleton holds no activity.
		mContext = context.getApplicationContext();
	}

	public static synchronized ImageFetcher getInstance(Context context) {
		if (instance == null) {
			instance = new ImageFetcher(context);
		}
		return instance;
	}

	/**
	 * 取相册列表
	 * @param refresh 是否重新读媒体库(否则用第一次读的结果)
	 * @return 新的列表, 调用方可随意增删
	 */
	public synchronized List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// Returns a copy of the values, so adding to or removing from the list leaves the cache
		// intact. The ImageBucket objects inside are the same ones the cache holds.
		return new ArrayList<ImageBucket>(mBucketList.values());
	}

	/** 图片 id -> 缩略图路径 */
	private Map<String, String> getThumbnails(ContentResolver cr) {
		Map<String, String> thumbs = new HashMap<String, String>();
		Cursor cur = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA },
				null, null, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				// Column 0 is the image id and column 1 the thumbnail path. If several thumbnails
				// share an id, the last row read wins.
				thumbs.put(cur.getString(0), cur.getString(1));
			}
			cur.close();
		}
		return thumbs;
	}

	private void buildImagesBucketList() {
		// Cleared first so a refresh drops albums that have no images left.
		mBucketList.clear();
		ContentResolver cr = mContext.getContentResolver();
		Map<String, String> thumbs = getThumbnails(cr);
		Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cur != null) {
			while (cur.moveToNext()) {
				String path = cur.getString(1);
				// Rows without a file path are skipped, so every item has a sourcePath.
				if (path == null) {
					continue;
				}
				String bucketId = cur.getString(2);
				ImageBucket bucket = mBucketList.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = cur.getString(3);
					bucket.imageList = new ArrayList<ImageItem>();
					mBucketList.put(bucketId, bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = cur.getString(0);
				item.sourcePath = path;
				// This is null when the media store has no thumbnail for the image. ImageDisplayer
				// then reads from sourcePath instead.
				item.thumbnailPath = thumbs.get(item.imageId);
				bucket.imageList.add(item);
				// count is refreshed after each add, so it always equals the list size.
				bucket.count = bucket.imageList.size();
			}
			cur.close();
		}
		// Set only after a full pass, so a later call without refresh reuses this list.
		hasBuildImagesBucketList = true;
	}
}
