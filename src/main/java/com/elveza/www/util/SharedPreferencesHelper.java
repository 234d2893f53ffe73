/*
 * Static wrapper over one private preferences file. init stores the handle once; every getter then
 * reads through it, and every save writes through an editor with commit, which returns only after
 * the synchronous write. All methods share that one static handle, so calling any of them before
 * init throws a NullPointerException.
 */
package com.elveza.www.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Map;

/**
 * 偏好设置（静态用法，MyApplication.onCreate 中 init 一次）<br>
 * 与 SharedPreferencesUtils 用同一个文件 55BBS，两边的值互相可读
 */
public class SharedPreferencesHelper {

	private static final String FILENAME = "55BBS";
	private static SharedPreferences sp;

	public static void init(Context context) {
		// The application context is used, so the static field holds no activity.
		sp = context.getApplicationContext().getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public static void save(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public static void save(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	/** 一次保存多个字符串 */
	public static void saveString(Map<String, String> map) {
		Editor editor = sp.edit();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		// A single commit covers the whole map, so all entries are written together in one write.
		editor.commit();
	}
}
