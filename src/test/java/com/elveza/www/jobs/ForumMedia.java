package com.elveza.www.jobs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.elveza.www.util.image.ImageFetcher;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** 测试里的设备媒体库：插进去的图片行，选图页查得到（缩略图表是空的） */
public class ForumMedia extends ContentProvider {

	private final List<ContentValues> rows = new ArrayList<ContentValues>();

	/** 在磁盘上写一张小图，插进媒体库，返回它的路径 */
	static String addPicture(String name) throws Exception {
		Robolectric.setupContentProvider(ForumMedia.class, MediaStore.AUTHORITY);
		// 每个测试是新启动的进程：相册助手（单例，记着第一次读到的相册）从头来
		Field instance = ImageFetcher.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
		Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xffe4017f);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DATA, f.getPath());
		v.put(MediaStore.Images.Media.BUCKET_ID, "camera");
		v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		return f.getPath();
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		values.put(MediaStore.Images.Media._ID, rows.size() + 1);
		rows.add(values);
		return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		MatrixCursor c = new MatrixCursor(projection);
		if (!uri.getPath().contains("thumbnails")) {
			for (ContentValues v : rows) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					row[i] = v.get(projection[i]);
				}
				c.addRow(row);
			}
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
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
