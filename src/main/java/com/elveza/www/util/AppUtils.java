/*
 * Static helpers that read the app version name, device model, OS release and a device identifier
 * from the platform.
 */
package com.elveza.www.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 手机与应用信息
 */
public class AppUtils {

	/** 应用版本名（如 2.2.0），也用于请求签名 */
	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns an empty string when the package's info cannot be found.
			return "";
		}
	}

	/** 机型 */
	public static String getOsHardwareName() {
		return Build.MODEL;
	}

	/** 系统版本 */
	public static String getOsVersionCode(Context context) {
		return Build.VERSION.RELEASE;
	}

	/** IMEI；没有权限或没有电话功能时用 ANDROID_ID */
	@SuppressWarnings("deprecation")
	public static String getPhoneIMEI(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				// Reading the device id needs phone-state permission; a SecurityException is
				// caught below.
				imei = tm.getDeviceId();
			}
		} catch (SecurityException e) {
			imei = null;
		}
		// Falls back to ANDROID_ID when there is no telephony service, no permission or no device
		// id.
		if (imei == null) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei;
	}
}
