/*
 * Wraps fastjson so that blank or malformed text yields null instead of an exception. It also
 * sends signed requests through HttpUtils. Each signed call takes the current time in seconds,
 * appends code and date query parameters, and passes the response body to fill. fill copies code,
 * msg and the parsed object into the caller's map.
 */
package com.elveza.www.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elveza.www.application.MyApplication;
import com.elveza.www.http.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * JSON 解析（fastjson），以及“请求 + 解析”的通用方法。<br>
 * 结果 Map：解析成功时放 "code"、"msg"（字符串）和 "result"（整个响应的 JSONObject）；
 * 无响应或不是 JSON 对象时没有这些键。
 */
public class JsonUtils {

	/** 解析 JSON 数组为列表；空串或格式不对返回 null */
	public static <T> List<T> pareseContent(String json, Class<T> clazz) {
		if (StringUtils.isBlank(json)) {
			return null;
		}
		try {
			return JSON.parseArray(json, clazz);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** 解析 JSON 对象为实体；空串或格式不对返回 null */
	public static <T> T parseObject(String json, Class<T> clazz) {
		if (StringUtils.isBlank(json)) {
			return null;
		}
		try {
			return JSON.parseObject(json, clazz);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** 字符串转 JSONObject；不是 JSON 对象返回 null */
	public static JSONObject getJSONObject(String json) {
		if (StringUtils.isBlank(json)) {
			return null;
		}
		try {
			Object obj = JSON.parse(json);
			// A JSON array or a bare value parses without error but is not an object, so it is
			// mapped to null as well.
			return obj instanceof JSONObject ? (JSONObject) obj : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** 签名：MD5(秒数 + MD5("android" + 版本 + 方法名 + uid + "55BBS")) */
	private static String code(long date, String action, String uid) {
		// The outer hash takes the seconds value, so the code changes with the date. The inner
		// hash binds the app version, the action and the uid, where an empty uid stands for calls
		// made without one.
		return MD5Utils.getMD5(String.valueOf(date)
				+ MD5Utils.getMD5("android" + MyApplication.appVersionCode + action + uid + "55BBS"));
	}

	/** 把响应的 code、msg 和整个对象放进 map，返回解析出的对象 */
	private static JSONObject fill(String jsonString, Map<String, Object> map) {
		JSONObject jsonObject = getJSONObject(jsonString);
		if (jsonObject != null) {
			// getString gives null when a key is absent, so the map can hold code or msg with null
			// values.
			map.put("code", jsonObject.getString("code"));
			map.put("msg", jsonObject.getString("msg"));
			map.put("result", jsonObject);
		}
		return jsonObject;
	}

	/** GET 地址（地址已带参数，不签名） */
	public static HashMap<String, Object> GetMapResult(String url) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// When there is no response or it is not an object, fill adds nothing and the caller gets
		// an empty map, not null.
		fill(HttpUtils.get(url), map);
		return map;
	}

	/** 签名的 POST：表单字段 param */
	public static HashMap<String, Object> getMapResult(String url, String params, String action) {
		// The date is in seconds. The same value feeds both code and the date parameter, so the
		// two always match.
		long date = System.currentTimeMillis() / 1000;
		HashMap<String, Object> map = new HashMap<String, Object>();
		NameValuePair param = new BasicNameValuePair("param", params);
		// The extra parameters begin with "&", so the url must already carry a query string.
		fill(HttpUtils.post(url + "&code=" + code(date, action, "") + "&date=" + date, param), map);
		return map;
	}

	/** 签名的 GET，无参数 */
	public static HashMap<String, Object> getMapResult(String url, String action) {
		long date = System.currentTimeMillis() / 1000;
		HashMap<String, Object> map = new HashMap<String, Object>();
		fill(HttpUtils.get(url + "&code=" + code(date, action, "") + "&date=" + date), map);
		return map;
	}

	/**
	 * 签名（含 uid）的 POST：表单字段 param、uid；code、msg、result 放进 resultMap，返回响应对象（无则 null）
	 */
	public static JSONObject getPostJsonObject(String url, String params, String action, String uid,
			Map<String, Object> resultMap) {
		long date = System.currentTimeMillis() / 1000;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("param", params));
		list.add(new BasicNameValuePair("uid", uid));
		// The uid goes both into the signature and into the form body. The parsed object is
		// returned so the caller can read more than code and msg.
		return fill(HttpUtils.post(url + "&code=" + code(date, action, uid) + "&date=" + date, list), resultMap);
	}
}
