/*
 * Storage constants: file, image and download cache paths under one root folder, and a cache limit
 * of 2*100*1024*1024 = 209,715,200 bytes.
 */
package com.elveza.www.common;

public interface Common {
	/**应用程序的根目录**/
	public static final String FOLDER_NAME = "/55BBS";
	/** 文件的缓存目录**/
	public static final String FILE_CACHE = FOLDER_NAME+ "/file";
	/** 图片的缓存目录**/
	public static final String IMAGE_CACHE = FOLDER_NAME+ "/cache";
	/** 下载的缓存目录**/
	public static final String DOWNLOAD_CACHE = FOLDER_NAME+ "/download";
	/** 缓存文件的最大大小（200mb） **/
	public static final int MAX_SIZE = 2*100*1024*1024;
}
