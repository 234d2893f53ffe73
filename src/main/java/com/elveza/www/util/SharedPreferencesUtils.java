/*
 * Stores app flags, location, login, third-party sign-in and UI state as key-value pairs in one
 * private SharedPreferences file named by FILENAME. Each static method opens that file from the
 * passed Context. It then either reads one key with a fixed default, or stages puts on an Editor
 * and writes them out. Getters and setters are paired only by repeating the same literal key, so
 * renaming a key in one method breaks its partner. Several keys have more than one writer, such as
 * userId, platform and access_token, so the last call wins. Most setters use commit, while save
 * and saveMap use apply.
 */
package com.elveza.www.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class SharedPreferencesUtils {

	/**
	 * Name of the preferences file that every method opens. saveHistory, getHistory and
	 * clearHistory spell the same name as a literal, so changing this constant alone would
	 * separate the history from the rest.
	 */
	private static final String FILENAME = "55BBS";


	/**
	 * 是否是第一次进入应用
	 * @param context
	 * @return
	 */
	public static boolean isFirstInApp(Context context){
		// Opening with MODE_PRIVATE keeps the file readable only by this app.
		SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		// A missing key means the flag has never been written, so the default true marks the first
		// launch.
		boolean isFirstIn = sp.getBoolean("isFirstIn", true);
		// The flag is flipped on this first read, so only the very first call ever returns true. A
		// second call in the same launch already gets false, so callers must keep the result
		// rather than ask again.
		if(isFirstIn){
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("isFirstIn", false);
			// commit writes to disk before returning, so the false flag persists even if the
			// process ends right after.
			editor.commit();
		}
		return isFirstIn;
	}

	/**
	 * 保存当前用户省 经纬度
	 *
	 * @param context
	 * @param addrStr
	 * @param longitude
	 * @param latitude
	 */
	public static void saveCityLongitudeLatitude(Context context,String province, String addrStr,
			double longitude, double latitude) {
		// With a null context nothing is stored, and isSaveCityLongitudeLatitude will keep
		// reporting that a save is needed.
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(FILENAME,
					Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putString("province", province);
			editor.putString("addrStr", addrStr);
			// Coordinates are stored as strings by concatenation, e.g. 121.5 becomes "121.5". This
			// lets the check below test them for blankness, and readers must parse them back to
			// numbers.
			editor.putString("longitude", longitude + "");
			editor.putString("latitude", latitude + "");
			// All four keys go out in one commit, so readers see either the old set or the new
			// set.
			editor.commit();
		}
	}

	/**
	 * 是否需要去存储省份
	 *
	 * @param context
	 * @return
	 */
	public static boolean isSaveCityLongitudeLatitude(Context context) {
		// Returns true when a location save is still needed and false once the data is present.
		boolean isSave = false;
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(FILENAME,
					Context.MODE_PRIVATE);
			// A save is needed if province, longitude or latitude is missing or blank, and addrStr
			// is not checked. Because doubles are written as text, a stored 0.0 is "0.0", which is
			// not blank and counts as saved.
			if (!StringUtils.isNotBlank(sp.getString("province", ""))
					|| !StringUtils.isNotBlank(sp.getString("longitude", ""))
					|| !StringUtils.isNotBlank(sp.getString("latitude", ""))) {
				isSave = true;
			}
		} else {
			// Without a context the stored values can't be checked, so the answer falls back to
			// needing a save.
			isSave = true;
		}
		return isSave;
	}

	/**
	 * 获取当前保存的地址
	 * @param context
	 * @return
	 */
	public static String getCurrentLocation(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		// Returns the addrStr stored by saveCityLongitudeLatitude, or "" if none is stored.
		String addrStr = sp.getString("addrStr", "");
		return addrStr;
	}

	/**
	 * 标记是否需要升级提示
	 *
	 * @param context
	 * @param upgrade
	 */
	public static void updateUpgradeApp(Context context, boolean upgrade) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// No getter in this class reads the upgrade key.
		editor.putBoolean("upgrade", upgrade);
		editor.commit();
	}

	/**
	 * 获取是否推送
	 * @param context
	 * @return
	 */
	public static boolean checkPushServe(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		// Push is treated as on until updatePushServe stores false.
		boolean isPushOpen = sp.getBoolean("isPushOpen", true);
		return isPushOpen;
	}

	/**
	 * 记录是否推送
	 * @param context
	 * @param isPushOpen
	 */
	public static void updatePushServe(Context context, boolean isPushOpen) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putBoolean("isPushOpen", isPushOpen);
		edit.commit();
	}

	/**
	 * 获取无图非WIFI 是否下载
	 * @param context
	 * @return
	 */
	public static boolean checkAutoLoading(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		// Auto-loading defaults to on until updateAutoLoading stores false.
		boolean isAutoLoading = sp.getBoolean("isAutoLoading", true);
		return isAutoLoading;
	}

	/**
	 * 记录 无图非WIFI 是否下载
	 * @param context
	 * @param isAutoLoading
	 */
	public static void updateAutoLoading(Context context, boolean isAutoLoading) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putBoolean("isAutoLoading", isAutoLoading);
		edit.commit();
	}


	/**
	 * 记录登录后的UserName；密码不存（连旧版存下的也删掉）
	 *
	 * @param context
	 * @param UserName
	 * @param PassWord
	 * @param userId
	 */
	public static void saveUser(Context context, String UserName, String PassWord, long userId) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString("userName", UserName);
		// Removing passWd in the same commit clears any password a previous write left behind, so
		// after this call getPassWd returns "".
		edit.remove("passWd");
		// userId is also written by updateUser and saveUid, and whichever runs last decides what
		// getUserId returns.
		edit.putLong("userId", userId);
		edit.commit();
	}

	/**
	 * 保存用户的个性头像路径与简介
	 *
	 * @param context
	 * @param headerLogo
	 * @param userIntro
	 */
	public static void saveUserLogoAndIntro(Context context, String headerLogo, String userIntro) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString("headerLogo", headerLogo);
		edit.putString("userIntro", userIntro);
		edit.commit();
	}

	/**
	 * 获取用户的个性头像url
	 *
	 * @param context
	 * @return
	 */
	public static String getUserLogo(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		String headerLogo = sp.getString("headerLogo", "");
		return headerLogo;
	}

	/**
	 * 获取用户的介绍
	 *
	 * @param context
	 * @return
	 */
	public static String getUserIntro(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		String userIntro = sp.getString("userIntro", "");
		return userIntro;
	}

	/**
	 * 获取登录后的UserName
	 *
	 * @param context
	 * @return
	 */
	public static String getUserName(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		// Reads "userName", written by saveUser and updateUser. This is a different key from
		// "username", which the third-party save methods write and getUsername reads.
		String UserName = sp.getString("userName", "");
		return UserName;
	}

	/**
	 * 获取登录后的passWd：saveUser 不再存密码，所以是空串
	 *
	 * @param context
	 * @return
	 */
	public static String getPassWd(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		// After saveUser has run the key is absent, so the default "" is returned.
		String PassWord = sp.getString("passWd", "");
		return PassWord;
	}

	/**
	 * 保存用户的登录状态
	 *
	 * @param context
	 * @param loginStatus
	 */
	public static void updateLoginStatus(Context context, boolean loginStatus) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("loginStatus", loginStatus);
		editor.commit();
	}

	/**
	 * 获取用户的登录状态
	 *
	 * @param context
	 * @return
	 */
	public static boolean checkLoginStatus(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		// Defaults to logged out until updateLoginStatus stores true.
		return sp.getBoolean("loginStatus", false);
	}

	/**
	 * 获取登录后的userId（未登录为0）
	 *
	 * @param context
	 * @return
	 */
	public static long getUserId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		// 0 is returned when no user id has been stored.
		return sp.getLong("userId", 0);
	}

	/**
	 * APP主界面是否已打开（MainActivity 存的 app_has_open）
	 *
	 * @param context
	 * @return
	 */
	public static boolean checkOpenState(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		// Reads a flag this class never writes, so it is false until some other code stores it
		// under app_has_open.
		return sp.getBoolean("app_has_open", false);
	}

	/**
	 * 获取推送的设备token（MainActivity 存的 app_token）
	 *
	 * @param context
	 * @return
	 */
	public static String gettDeviceToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		// Reads a key no method here writes, returning "" until app_token is stored elsewhere.
		return sp.getString("app_token", "");
	}

	/**
	 * 保存用户跳过绑定的次数
	 *
	 * @param context
	 * @param skipCounts
	 */
	public static void saveUserSkipCounts(Context context, int skipCounts) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("skipBindCounts", skipCounts);
		editor.commit();
	}

	/**
	 * 获取用户跳过绑定的次数
	 *
	 * @param context
	 */
	public static int getUserSkipCounts(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		// Starts at 0 until saveUserSkipCounts stores a count. To increment, callers read here,
		// add one and save.
		int skipCounts = sp.getInt("skipBindCounts", 0);
		return skipCounts;
	}

	/**
	 * 保存历史搜索记录
	 *
	 * @param context
	 */
	public static void saveHistory(Context context, String history) {
		// History is kept in a single string in which each entry is followed by a comma, e.g.
		// "shoes,bags,".
		SharedPreferences sp = context.getSharedPreferences("55BBS",
				context.MODE_PRIVATE);
		String longhistory = sp.getString("history", "");
		// split drops trailing empty strings, so "shoes,bags," yields two entries. An empty store
		// yields one empty entry, so an empty history argument matches it and is never stored.
		String[] tmphistory = longhistory.split(",");
		// A term already present stops the method with nothing written, so each term appears once,
		// in the order it was first searched. history must not be null, since equals is called on
		// it.
		for (int i = 0; i < tmphistory.length; i++) {
			if (history.equals(tmphistory[i])) {
				return;
			}
		}
		StringBuffer sb = new StringBuffer(longhistory);
		// Appending "hats" to "shoes,bags," gives "shoes,bags,hats,". The list has no size limit.
		sb.append(history + ",");
		sp.edit().putString("history", sb.toString()).commit();
	}

	/**
	 * 获取历史搜索记录
	 *
	 * @param context
	 */
	public static String getHistory(Context context) {
		SharedPreferences sp = context.getSharedPreferences("55BBS",
				context.MODE_PRIVATE);
		String history = sp.getString("history", "");
		return history;
	}

	/**
	 * 清除历史搜索记录
	 *
	 * @param context
	 */
	public static void clearHistory(Context context) {
		SharedPreferences sp = context.getSharedPreferences("55BBS",
				context.MODE_PRIVATE);
		// Writing "" leaves getHistory and later saveHistory calls in the same state as a fresh
		// install.
		sp.edit().putString("history", "").commit();
	}

	/**
	 * 获取服务器是否有新版本发布
	 *
	 * @param context
	 */
	public static boolean hasNewVersion(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		boolean hasNewVersion = sp.getBoolean("hasNewVersion", false);
		return hasNewVersion;
	}

	/**
	 * 记录是否有新版本发布
	 *
	 * @param context
	 */
	public static void updateVersionStatus(Context context, boolean hasNewVersion) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putBoolean("hasNewVersion", hasNewVersion);
		edit.commit();
	}

	/**
	 * 获取字体大小
	 *
	 * @param context
	 */
	public static int getFontSize(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		// Font size defaults to 1 before setFontSize has stored a value.
		int fontSize = sp.getInt("fontSize", 1);
		return fontSize;
	}

	/**
	 * 设置字体大小
	 *
	 * @param context
	 */
	public static void setFontSize(Context context, int fontSize) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putInt("fontSize", fontSize);
		edit.commit();
	}

	/**
	 * 设置离开页面的时间
	 *
	 * @param context
	 */
	public static void setLastViewTime(Context context, int lastViewTime) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putInt("lastViewTime", lastViewTime);
		edit.commit();
	}

	/**
	 * 获取离开页面的时间
	 *
	 * @param context
	 */
	public static int getLastViewTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		// Returns 0 if setLastViewTime has never been called.
		int lastViewTime = sp.getInt("lastViewTime", 0);
		return lastViewTime;
	}

	/**
	 * 保存第三方授权信息
	 *
	 * @param context
	 * @param access_token
	 * @param username
	 * @param openid
	 * @param platform
	 */
	public static void saveQQUser(Context context, String access_token, String username, String openid, String platform) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		Editor edit = sp.edit();
		// The keys access_token, username and platform are shared with saveSinaUser and
		// saveWeiXinUser, so each third-party sign-in overwrites the previous one's values.
		edit.putString("access_token", access_token);
		edit.putString("username", username);
		edit.putString("openid", openid);
		edit.putString("platform", platform);
		edit.commit();
	}

	/**
	 * 保存第三方授权信息
	 *
	 * @param context
	 * @param access_token
	 * @param username
	 * @param oAuthId
	 * @param platform
	 */
	public static void saveSinaUser(Context context, String access_token, String username, String oAuthId, String platform) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString("access_token", access_token);
		edit.putString("username", username);
		// Sina stores its id under oAuthId rather than openid, so an openid left by an earlier QQ
		// or WeiXin save stays in place.
		edit.putString("oAuthId", oAuthId);
		edit.putString("platform", platform);
		edit.commit();
	}

	/**
	 * Stores WeiXin sign-in data under the same keys as saveQQUser, including openid, so getOpenid
	 * returns whichever of the two was saved last.
	 */
	public static void saveWeiXinUser(Context context, String access_token, String userName, String openid, String platform) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString("access_token", access_token);
		edit.putString("username", userName);
		edit.putString("openid", openid);
		edit.putString("platform", platform);
		edit.commit();
	}

	/**
	 * 获取access_token
	 *
	 * @param context
	 * @return
	 */
	public static String getAccess_token(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		// "" means no third-party token has been saved.
		String access_token = sp.getString("access_token", "");
		return access_token;
	}

	/**
	 * 获取username
	 *
	 * @param context
	 * @return
	 */
	public static String getUsername(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		// Reads "username" from the third-party saves, not "userName" from saveUser.
		String username = sp.getString("username", "");
		return username;
	}

	/**
	 * 获取openid
	 *
	 * @param context
	 * @return
	 */
	public static String getOpenid(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		String openid = sp.getString("openid", "");
		return openid;
	}

	/**
	 * 获取新浪oAuthId
	 *
	 * @param context
	 * @return
	 */
	public static String getOAuthId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		// Only saveSinaUser writes this key.
		String oAuthId = sp.getString("oAuthId", "");
		return oAuthId;
	}

	/**
	 * 判断登录第三方的名称
	 *
	 * @param context
	 * @return
	 */
	public static String getPlatform(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		// platform is written by all three third-party saves and by updateUser, so it holds the
		// value from whichever was called last.
		String platform = sp.getString("platform", "");
		return platform;
	}

	/**
	 * Updates name, id and platform in one commit. It writes userName, the key that saveUser and
	 * getUserName use, not the third-party username key.
	 */
	public static void updateUser(Context context, String userName, long userId, String platform) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString("userName", userName);
		edit.putLong("userId", userId);
		edit.putString("platform", platform);
		edit.commit();

	}

	/**
	 * 获取消息的条数
	 *
	 * @param context
	 * @return
	 */
	public static int getMessageNum(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		// The message count is 0 until updateMessageNum stores one.
		int MessageNum = sp.getInt("MessageNum", 0);
		return MessageNum;
	}

	/**
	 * 记录消息的条数
	 *
	 * @param context
	 */
	public static void updateMessageNum(Context context, int messageNum) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt("MessageNum", messageNum);
		edit.commit();
	}

	/**
	 * 获取板块是否被关注
	 *
	 * @param context
	 * @return
	 */
	public static boolean getWatchBoard(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		// This is a single flag for all boards and is not kept per board.
		boolean isWatch = sp.getBoolean("isWatch", false);
		return isWatch;
	}

	/**
	 * 关注板块按钮
	 *
	 * @param context
	 */
	public static void updateWatchBoard(Context context, boolean isWatch) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("isWatch", isWatch);
		edit.commit();
	}

	/**
	 * 获取版本号
	 *
	 * @param context
	 */
	public static String getVersionCode(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		// "" means no version code has been recorded.
		String versionCode = sp.getString("versionCode", "");
		return versionCode;
	}

	/**
	 * 记录版本号
	 *
	 * @param context
	 */
	public static void updateVersionCode(Context context, String versionCode) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("versionCode", versionCode);
		edit.commit();
	}

	/**
	 * Stores a section id and title together, replacing the previous pair. A null context skips
	 * the write.
	 */
	public static void saveForumMessage(Context context, String sectionId, String sectionTitle) {
		if(context != null){
			SharedPreferences sp = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("sectionId", sectionId);
			edit.putString("sectionTitle", sectionTitle);
			edit.commit();
		}
	}

	/**
	 * Returns the id stored by saveForumMessage, or "" when nothing is stored or the context is
	 * null.
	 */
	public static String getSectionId(Context context) {
		String guid = "";
		if(context != null){
			SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
			guid = sp.getString("sectionId", "");
		}
		return guid;
	}

	/**
	 * Returns "" for a null context or an unset title.
	 */
	public static String getSectionTitle(Context context) {
		String sectionTitle = "";
		if(context != null){
			SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
			sectionTitle = sp.getString("sectionTitle", "");
		}
		return sectionTitle;
	}

	/**
	 * Writes only userId, leaving userName and platform as they were.
	 */
	public static void saveUid(Context context, long userId) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putLong("userId", userId);
		edit.commit();
	}

	/**
	 * Stores one id, and each call replaces the previous one.
	 */
	public static void saveFriendUserId(Context context, String FriendUserId) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString("FriendUserId", FriendUserId);
		edit.commit();
	}

	/**
	 * Returns "" when the context is null or no id has been saved.
	 */
	public static String getFriendUserId(Context context) {
		String friendUserId = "";
		if(context != null){
			SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
			friendUserId = sp.getString("FriendUserId", "");
		}
		return friendUserId;
	}

	/**
	 * Stores the flag that getIsDel reads, which is false until set.
	 */
	public static void saveIsDel(Context context, boolean isDel){
		SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putBoolean("isDel", isDel);
		edit.commit();
	}
	/**
	 * A null context returns false, the same value as an unset flag.
	 */
	public static boolean getIsDel(Context context){
		boolean isDel = false;
		if(context != null){
			SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
			isDel = sp.getBoolean("isDel", false);
		}
		return isDel;
	}

	/**
	 * isBlacks and isBlacks2 are separate keys, so this pair of methods and the pair below do not
	 * affect each other.
	 */
	public static void saveIsBlacks(Context context, boolean isBlacks){
		SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putBoolean("isBlacks", isBlacks);
		edit.commit();
	}
	/**
	 * Returns false for a null context or an unset flag.
	 */
	public static boolean getIsBlacks(Context context){
		boolean isBlacks = false;
		if(context != null){
			SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
			isBlacks = sp.getBoolean("isBlacks", false);
		}
		return isBlacks;
	}

	/**
	 * Writes the key isBlacks2, which only getIsBlacks2 reads.
	 */
	public static void saveIsBlacks2(Context context, boolean isBlacks){
		SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putBoolean("isBlacks2", isBlacks);
		edit.commit();
	}

	public static boolean getIsBlacks2(Context context){
		boolean isBlacks = false;
		if(context != null){
			SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
			isBlacks = sp.getBoolean("isBlacks2", false);
		}
		return isBlacks;
	}

	/**
	 * UserHeadImg is a separate key from the headerLogo written by saveUserLogoAndIntro.
	 */
	public static void saveUserHeadImg(Context context, String UserHeadImg) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString("UserHeadImg", UserHeadImg);
		edit.commit();
	}

	/**
	 * Returns "" for a null context or when no image path is stored.
	 */
	public static String getUserHeadImg(Context context) {
		String UserHeadImg = "";
		if(context != null){
			SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
			UserHeadImg = sp.getString("UserHeadImg", "");
		}
		return UserHeadImg;
	}

	/**
	 * Stores the detail text as one string, whose format is up to the caller.
	 */
	public static void saveUserDetailInfo(Context context, String detailInfo) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString("UserDetailInfo", detailInfo);
		edit.commit();
	}

	/**
	 * Returns "" when the context is null or nothing was stored.
	 */
	public static String getUserDetailInfo(Context context) {
		String userDetailInfo = "";
		if(context != null){
			SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
			userDetailInfo = sp.getString("UserDetailInfo", "");
		}
		return userDetailInfo;
	}

	/**
	 * Generic setter that picks the typed put from the runtime class of value. It handles String,
	 * Integer, Long, Float and Boolean, and any other type or null stages nothing, leaving the key
	 * unchanged.
	 */
	public static void save(Context context, String key, Object value) {  
        SharedPreferences sp = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);  
        SharedPreferences.Editor edit = sp.edit();
        try {  
            if (value instanceof String)  
                edit.putString(key, (String) value);  
            else if (value instanceof Integer)  
                edit.putInt(key, (Integer) value);  
            else if (value instanceof Long)  
                edit.putLong(key, (Long) value);  
            else if (value instanceof Float)  
                edit.putFloat(key, (Float) value);  
            else if (value instanceof Boolean)  
                edit.putBoolean(key, (Boolean) value);  
        } catch (Exception e) {  
            // Any exception from staging is replaced by a RuntimeException, and the original cause
            // is not attached.
            throw new RuntimeException("There is something wrong with the data type!!!");  
        } finally {
            // apply runs in finally, before any exception leaves, so puts staged before a failure
            // are still written. It writes in the background, unlike the commit used by the typed
            // setters.
            edit.apply();
        }  
    }

	/**
	 * Writes every entry of map as a string in one apply, so all entries land together. Existing
	 * keys not in the map are kept.
	 */
	public static void saveMap(Context context, Map<String,String> map){
		SharedPreferences sp = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();

		Set<String> set = map.keySet();
		for (String key : set) {
			String value = map.get(key);
			edit.putString(key, value);
		}
		edit.apply();
	}
	  
    public static String getString(Context context, String key, String defValue) {  
        // Starts as "", so a null context returns "" rather than defValue.
        String save="";
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
            // defValue is returned when the key is absent.
            save = sp.getString(key, defValue);
        }
        return save;  
    }

	/**
	 * defValue is unboxed on the next line, so a null defValue throws NullPointerException. A null
	 * context returns defValue.
	 */
	public static boolean getBoolean(Context context, String key, Boolean defValue) {
		boolean save=defValue;
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
			save = sp.getBoolean(key, defValue);
		}
		return save;
	}

	public static long getLong(Context context, String key, long defValue) {
		// A null context returns defValue without opening the file. getLong throws
		// ClassCastException if the key holds a value of another type, e.g. an Integer written
		// through save.
		long save=defValue;
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
			save = sp.getLong(key, defValue);
		}
		return save;
	}
}
