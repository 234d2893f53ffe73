/*
 * Static file helpers: choosing and creating cache and picture directories, naming camera output
 * files by timestamp, recreating a downloaded package file, recursive delete and size, readable
 * sizes, and UTF-8 text reading and writing through Apache Commons IO.
 */
package com.elveza.www.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件工具：缓存目录、图片保存目录、文本读写、大小统计
 */
public class FileUtils {

	/** 缓存目录（外部缓存目录，没有时用内部缓存目录）下的 path，不存在则创建 */
	public static File getFileCacheDirectory(Context context, String path) {
		// The external cache can be null when external storage is not available; the internal
		// cache is used then.
		File base = context.getExternalCacheDir();
		if (base == null) {
			base = context.getCacheDir();
		}
		File dir = new File(base, path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/** 保存图片的目录，以分隔符结尾 */
	public static String getStorageDirectory() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), "55BBS");
		// The trailing separator lets callers append a file name directly.
		return dir.getAbsolutePath() + File.separator;
	}

	/** 拍照输出文件 */
	public static Uri getOutputMediaFileUri() {
		File dir = new File(getStorageDirectory());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Locale.US keeps the timestamp digits ASCII whatever the device language; names have
		// one-second resolution.
		String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		return Uri.fromFile(new File(dir, "IMG_" + time + ".jpg"));
	}

	/** 在下载目录新建安装包文件（旧的先删掉） */
	public static boolean createNewApk(Context context, String apkName) {
		if (apkName == null) {
			return false;
		}
		// The file lives in a download folder under the cache directory, which is created if
		// missing.
		File apk = new File(getFileCacheDirectory(context, "/55BBS/download"), apkName);
		try {
			if (apk.exists()) {
				apk.delete();
			}
			// Returns false when creation fails or throws IOException.
			return apk.createNewFile();
		} catch (IOException e) {
			return false;
		}
	}

	/** 删除文件或整个目录 */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					// Children are deleted first, since File.delete cannot remove a non-empty
					// directory.
					deleteFile(f);
				}
			}
		}
		file.delete();
	}

	/** 文件或目录的大小（字节） */
	public static long getFileSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				// Sums sizes recursively; a directory whose listing returns null adds 0.
				size += getFileSize(f);
			}
		}
		return size;
	}

	/** 大小格式化：B、KB、MB、GB */
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("#0.00");
		// Below 1024 bytes the integer count is printed; 1536 gives "1.50KB".
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/** 读文本文件（UTF-8） */
	public static String readTextFile(File file) throws IOException {
		return org.apache.commons.io.FileUtils.readFileToString(file, "UTF-8");
	}

	/** 写文本文件（UTF-8，覆盖） */
	public static void writeTextFile(File file, String str) throws IOException {
		org.apache.commons.io.FileUtils.writeStringToFile(file, str, "UTF-8");
	}
}
