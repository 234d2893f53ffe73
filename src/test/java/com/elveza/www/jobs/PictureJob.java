/*
 * Base for the picture tests: an in-memory ContentProvider plays the device media library, and
 * helpers write real PNG files and register them there. resetMediaStore runs before each test. It
 * empties the rows, registers the provider, mounts external storage and clears the album helper's
 * singleton, so each test starts with no pictures. Further helpers open the picker, the editor and
 * the main page the way the app does, pull the next started intent, and find the OperateView that
 * shows the current picture.
 */
package com.elveza.www.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.elveza.www.JobTest;
import com.elveza.www.R;
import com.elveza.www.activity.EditImagesActivity;
import com.elveza.www.activity.MainActivity;
import com.elveza.www.album.MultiImageSelectorActivity;
import com.elveza.www.domain.ImageItem;
import com.elveza.www.editImage.photosdk.operate.OperateView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.io.Serializable;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** 图片任务测试的基类：设备的媒体库（Robolectric 里没有，这里是一个记在内存里的），测试往里放真实的小图 */
public abstract class PictureJob extends JobTest {

	/** 媒体库：插入的行（_id, _data, bucket_id, bucket_display_name），相册是文件所在的目录，同设备 */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Static, so every provider instance and every insert in a test share the same list;
		 * resetMediaStore clears it before each test. Each row's columns are in the same order as
		 * cols in query.
		 */
		static final List<Object[]> rows = new ArrayList<Object[]>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Thumbnail inserts are not stored and return no URI.
			if (uri.getPath().contains("thumbnails")) {
				return null;
			}
			File f = new File(values.getAsString(MediaStore.Images.Media.DATA));
			String dir = f.getParentFile().getAbsolutePath();
			// Ids are the row count plus one: 1, 2, 3 … from the last reset, because rows only
			// grows between resets.
			long id = rows.size() + 1;
			// The bucket id is the hash of the directory path, and the bucket name is the
			// directory name. For example, DCIM/a.png and DCIM/b.png share one album, while
			// Pictures/c.png gets its own.
			rows.add(new Object[] { id, f.getAbsolutePath(), String.valueOf(dir.hashCode()), f.getParentFile().getName() });
			return ContentUris.withAppendedId(uri, id);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			String[] cols = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
			// The cursor uses the caller's projection. Selection, arguments and sort order are
			// ignored, so rows come back in insert order, and a requested column not in cols stays
			// null.
			MatrixCursor c = new MatrixCursor(projection);
			// Thumbnail queries always get an empty cursor with the requested columns.
			if (uri.getPath().contains("thumbnails")) {
				return c;
			}
			for (Object[] row : rows) {
				Object[] out = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					// Finds each requested column by name in cols and copies that value from the
					// row.
					for (int j = 0; j < cols.length; j++) {
						if (cols[j].equals(projection[i])) {
							out[i] = row[j];
						}
					}
				}
				c.addRow(out);
			}
			return c;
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

	@Before
	public void mediaStore() {
		resetMediaStore();
	}

	/** 空的媒体库，设备插着存储卡；每个测试是新启动的进程：相册助手（单例，记着第一次读到的相册）从头来 */
	static void resetMediaStore() {
		MediaStoreProvider.rows.clear();
		// "media" is the MediaStore authority, so resolver calls on MediaStore URIs reach this
		// provider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		try {
			// The static field "instance" is set to null by reflection so the next use builds a
			// new helper. A reflection failure becomes an AssertionError, so the setup fails
			// instead of carrying on with the old albums.
			java.lang.reflect.Field f = com.elveza.www.util.image.ImageFetcher.class.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** 写一张真实的小 PNG（w x h，一种颜色）到文件 */
	protected static File writePng(File file, int w, int h) {
		file.getParentFile().mkdirs();
		// ImageIO writes a real PNG, so BitmapFactory in the tests can decode it and read its
		// size.
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				img.setRGB(x, y, 0x3366cc);
			}
		}
		try {
			ImageIO.write(img, "png", file);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		return file;
	}

	/** 相机里拍了一张：文件写好，登记到媒体库，返回路径 */
	protected static String addPicture(String album, String name) {
		// The album name becomes the directory under the app's external files dir, and the
		// provider uses that directory as the album.
		File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), album);
		// 120x90 is the size PictureOldPickersTest expects to find unchanged after the add-images
		// page saves it.
		File f = writePng(new File(dir, name + ".png"), 120, 90);
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
		v.put(MediaStore.Images.Media.DISPLAY_NAME, f.getName());
		v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// Goes through the content resolver, so the row lands in MediaStoreProvider.rows.
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		return f.getAbsolutePath();
	}

	protected static String text(Activity a, int id) {
		// Looks up the id from the decor view using the View overload.
		return text(a.getWindow().getDecorView(), id);
	}

	/** 点网格/列表的第 position 项，同用户点它 */
	protected static void clickItem(Activity a, int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
		// The row view is made fresh through the adapter rather than taken from the screen, so
		// this works even if the grid was never laid out.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
	}
	/** 从主页中间按钮打开的选图页（等相册读完） */
	protected MultiImageSelectorActivity openPicker(Intent intent, final int cells) {
		// cells counts every grid cell, the first of which is the camera. For example, 3 pictures
		// give 4 cells and an empty library gives 1.
		final MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, intent).setup().get();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ((GridView) picker.findViewById(R.id.gridview)).getAdapter().getCount() == cells;
			}
		});
		return picker;
	}

	/** 登录后的主页 */
	protected ActivityController<MainActivity> main;

	protected Intent centreButton() {
		// Signs in before the main page is built.
		signIn("lily", "lily123");
		main = Robolectric.buildActivity(MainActivity.class).setup();
		return centreButton(main.get());
	}

	protected static Intent centreButton(MainActivity main) {
		// The centre button must start the multi-image picker; the assertion fails the test if it
		// starts anything else.
		main.findViewById(R.id.home_center).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MultiImageSelectorActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@SuppressWarnings("unchecked")
	protected static List<ImageItem> editing(Activity picker) {
		// Takes the next intent the picker started, checks it targets the editor, and returns its
		// mDataList.
		Intent edit = shadowOf(picker).getNextStartedActivity();
		assertEquals(EditImagesActivity.class.getName(), edit.getComponent().getClassName());
		return (List<ImageItem>) edit.getSerializableExtra("mDataList");
	}

	/** 选图页带着选中的图打开的编辑页（窗口拿到焦点后才排版出图） */
	static EditImagesActivity openEditor(List<String> paths, String circleName) {
		// Only sourcePath is set on each item, as the picker hands them over.
		List<ImageItem> items = new ArrayList<ImageItem>();
		for (String p : paths) {
			ImageItem item = new ImageItem();
			item.sourcePath = p;
			items.add(item);
		}
		// circleName may be null, in which case the editor gets no circle name.
		return openEditor(new Intent().putExtra("mDataList", (Serializable) items).putExtra("circleName", circleName));
	}

	static EditImagesActivity openEditor(Intent intent) {
		ActivityController<EditImagesActivity> c = Robolectric.buildActivity(EditImagesActivity.class, intent).setup();
		// shown() reads the OperateView from the show layout, which needs this focus change first.
		c.windowFocusChanged(true);
		return c.get();
	}

	static OperateView shown(Activity edit) {
		// Child 0 of the show layout is the OperateView of the picture on screen.
		return (OperateView) ((LinearLayout) edit.findViewById(R.id.edit_images_show_layout)).getChildAt(0);
	}

}
