/*
 * Checks ImageFetcher against a fake media store registered under the "media" authority. The fake
 * returns three images in two buckets and a thumbnail for the first image only. The fetcher must
 * group images by bucket in the order the rows arrive and attach thumbnails by image id. The list
 * it returns must be separate from whatever it keeps, so a caller's change to it does not show up
 * on the next call.
 */
package com.elveza.www.util.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.elveza.www.domain.ImageBucket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageFetcherTest {

	/** 媒体库: 三张图在两个相册里, 第一张有缩略图 */
	public static class FakeMedia extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(projection);
			// Thumbnail queries get a single row that maps image id 1 to its thumbnail path.
			if (uri.getPath().contains("thumbnails")) {
				c.addRow(new Object[] { "1", "/thumbs/1.jpg" });
			} else {
				// Images 1 and 3 share bucket b1 and image 2 is in b2, so grouping must merge rows
				// that are not next to each other.
				c.addRow(new Object[] { "1", "/sd/DCIM/a.jpg", "b1", "Camera" });
				c.addRow(new Object[] { "2", "/sd/Pictures/b.jpg", "b2", "Pictures" });
				c.addRow(new Object[] { "3", "/sd/DCIM/c.jpg", "b1", "Camera" });
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** 按相册分组, 顺序同媒体库; 返回的是新列表, 调用方改它(选图页在前面插"全部")不影响下一次 */
	@Test
	public void groupsMediaStorePicturesIntoBuckets() {
		// Content resolver queries to the "media" authority, which is the media store's, now reach
		// FakeMedia.
		Robolectric.setupContentProvider(FakeMedia.class, "media");
		ImageFetcher fetcher = ImageFetcher.getInstance(RuntimeEnvironment.getApplication());
		List<ImageBucket> buckets = fetcher.getImagesBucketList(true);

		assertEquals(2, buckets.size());
		ImageBucket camera = buckets.get(0);
		assertEquals("Camera", camera.bucketName);
		// Camera gets images 1 and 3, in row order, so its count is 2.
		assertEquals(2, camera.count);
		assertEquals("/sd/DCIM/a.jpg", camera.imageList.get(0).sourcePath);
		assertEquals("/thumbs/1.jpg", camera.imageList.get(0).thumbnailPath);
		assertEquals("3", camera.imageList.get(1).imageId);
		// Image 3 has no thumbnail row, so its thumbnail path stays null.
		assertNull(camera.imageList.get(1).thumbnailPath);
		assertEquals("Pictures", buckets.get(1).bucketName);
		assertEquals(1, buckets.get(1).count);

		buckets.add(0, camera);
		// The bucket inserted at the front of the returned list is not seen by the next call,
		// which still returns 2 buckets.
		assertEquals(2, fetcher.getImagesBucketList(false).size());
	}
}
