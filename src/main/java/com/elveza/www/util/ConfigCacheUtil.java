/*
 * Caches response strings in files named by the MD5 of their URL, under the "/55BBS/file" cache
 * directory. setUrlCache writes an entry. getUrlCache returns it only while it is fresh, measuring
 * age from the file's last-modified time. A miss, a stale entry or a read error yields an empty
 * string. Age is checked only while the network is available; offline, any stored entry is
 * returned however old it is.
 */
package com.elveza.www.util;

import com.elveza.www.application.MyApplication;
import com.elveza.www.http.NetUtils;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

/**
 * 简要描述：缓存配置工具类
 * 
 */
public class ConfigCacheUtil {
	// 日志TAG
	protected static final String TAG = ConfigCacheUtil.class.getSimpleName();

	// 缓存有效期：2分钟
	public static final int FILE_CACHE_SHORT_TIME = 2 * 60 * 1000;

	// 缓存有效期：半个小时 基本每30分钟加载一次
	public static final int FILE_CACHE_HALF_TIME = 30 * 60 * 1000;

	// 缓存有效期：一天 基本每1天加载一次
	public static final int FILE_CACHE_MIDDLE_TIME = 24 * 60 * 60 * 1000;

	// 缓存有效期：一个星期 基本每1星期加载一次
	public static final int FILE_CACHE_LOGIN_TIME = 7 * 24 * 60 * 60 * 1000;

	/**
	 * Each mode selects one of the millisecond limits above; for example, FILE_CACHE_LONG allows 7
	 * × 24 × 60 × 60 × 1000 = 604,800,000 ms, which still fits in an int.
	 */
	public enum ConfigCacheMode {

		// 缓存有效期：2分钟
		FILE_CACHE_SHORT,

		// 缓存有效期：半个小时
		FILE_CACHE_HALF,

		// 缓存有效期：一天
		FILE_CACHE_MIDDLE,

		// 缓存有效期：一个星期
		FILE_CACHE_LONG;
	}

	/**
	 * 获取缓存
	 * 
	 * @param url
	 * @param mode
	 * @return
	 */
	public static String getUrlCache(String url, ConfigCacheMode mode) {
		if (url == null || StringUtils.isBlank(url)) {
			return "";
		}
		File savePath =
				FileUtils.getFileCacheDirectory(MyApplication.getInstance()
						.getApplicationContext(), "/55BBS/file");
		// The MD5 of the URL gives a fixed-length file name, and it matches the name setUrlCache
		// builds for the same URL.
		String filePath = savePath.getAbsolutePath() + File.separator + MD5Utils.getMD5(url);
		File file = new File(filePath);

		// 文件存在
		if (file.exists() && file.isFile()) {
			// Age in milliseconds since the last write; it is negative when the clock is behind
			// the file's timestamp, and that case is treated as a miss.
			long timeInterval = System.currentTimeMillis() - file.lastModified();
			// 判断时间中,如果可以使用网络
			if (NetUtils.checkNetWork(MyApplication.getInstance().getApplicationContext())) {
				// 时间异常
				if (timeInterval < 0) {
					return "";
				} else {
					// A null mode matches none of these branches and falls to the final else,
					// which skips the age check. For example, FILE_CACHE_SHORT with a file 150,000
					// ms old exceeds 120,000 and returns an empty string.
					if (mode == ConfigCacheMode.FILE_CACHE_SHORT) {
						// 超出时间
						if (timeInterval > FILE_CACHE_SHORT_TIME) {
							return "";
						} else {
							try {
								return FileUtils.readTextFile(file);
							} catch (IOException e) {
								// A read failure falls through to the empty string at the end of
								// the method.
								e.printStackTrace();
							}
						}
					} else if (mode == ConfigCacheMode.FILE_CACHE_HALF) {
						// 超出时间
						if (timeInterval > FILE_CACHE_HALF_TIME) {
							return "";
						} else {
							try {
								return FileUtils.readTextFile(file);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					} else if (mode == ConfigCacheMode.FILE_CACHE_MIDDLE) {
						// 超出时间
						if (timeInterval > FILE_CACHE_MIDDLE_TIME) {
							return "";
						} else {
							try {
								return FileUtils.readTextFile(file);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					} else if (mode == ConfigCacheMode.FILE_CACHE_LONG) {
						// 超出时间
						if (timeInterval > FILE_CACHE_LOGIN_TIME) {
							return "";
						} else {
							try {
								return FileUtils.readTextFile(file);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					} else {
						// 未指定有效期
						try {
							return FileUtils.readTextFile(file);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// 不能使用网络
			else {
				// Without a network, stale data is returned rather than nothing.
				try {
					return FileUtils.readTextFile(file);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return "";
	}

	/**
	 * 设置则缓存
	 * 
	 * @param str
	 * @param url
	 */
	public static void setUrlCache(String str, String url) {
		// 传入数据
		File savePath =
				FileUtils.getFileCacheDirectory(MyApplication.getInstance()
						.getApplicationContext(), "/55BBS/file");
		// Writing the file resets its last-modified time, which restarts the validity window that
		// getUrlCache measures.
		File file = new File(savePath.getAbsolutePath() + File.separator + MD5Utils.getMD5(url));
		try {
			FileUtils.writeTextFile(file, str);
		} catch (IOException e) {
			// Write errors are only printed; the caller is not told that nothing was cached.
			e.printStackTrace();
		}
	}
}
