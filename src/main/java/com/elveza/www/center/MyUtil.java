/*
 * Static helpers for personal-centre requests: a time-based signature and a network-failure toast.
 */
package com.elveza.www.center;

import android.content.Context;
import android.widget.Toast;

import com.elveza.www.application.MyApplication;
import com.elveza.www.util.MD5Utils;

/**
 * 个人中心用的小工具
 */
public class MyUtil {

	/**
	 * 请求签名 code（调用者另拼 &date=当前秒数）：MD5(秒数 + MD5("android" + 版本 + action + uid + "55BBS"))
	 */
	public static String codeStr(String uid, String action) {
		// Whole seconds come from integer division, so 1500 ms gives 1. The inner hash is taken
		// first, and its string is appended to these seconds.
		long date = System.currentTimeMillis() / 1000;
		return MD5Utils.getMD5(String.valueOf(date)
				+ MD5Utils.getMD5("android" + MyApplication.appVersionCode + action + uid + "55BBS"));
	}

	/** 网络请求失败的提示 */
	public static void showToastIntentFail(Context context) {
		Toast.makeText(context, "网络请求失败，请稍后再试", Toast.LENGTH_SHORT).show();
	}
}
