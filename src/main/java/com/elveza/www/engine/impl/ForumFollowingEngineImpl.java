/*
 * Talks to the forum follow endpoints: it lists followed users, checks whether one is followed,
 * and adds or removes a follow. The two read methods GET a URL and decode "content". The two write
 * methods POST form fields to a fixed endpoint, with a seconds timestamp and an MD5 signature in
 * the query string. Every method returns code and msg once the reply parses, and an empty map when
 * the body is blank or does not parse.
 */
package com.elveza.www.engine.impl;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.elveza.www.application.MyApplication;
import com.elveza.www.common.ConstantValue;
import com.elveza.www.domain.Fans;
import com.elveza.www.engine.ForumFollowingEngine;
import com.elveza.www.http.HttpUtils;
import com.elveza.www.util.JsonUtils;
import com.elveza.www.util.MD5Utils;
import com.elveza.www.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ForumFollowingEngineImpl implements ForumFollowingEngine {

	@Override
	public Map<String, Object> getFollowingList(String url) {
		Map<String, Object> map = new HashMap<String, Object>();
		String jsonString = HttpUtils.get(url);
		if(StringUtils.isNotBlank(jsonString)){
			JSONObject jsonObject = JsonUtils.getJSONObject(jsonString);
			if(jsonObject != null){
				String code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				map.put("code", code);
				map.put("msg", msg);
				if("1".equals(code)){
					JSONObject content = jsonObject.getJSONObject("content");
					if(content != null){
						String attentionArr = content.getString("attentionArr");
						// Followed users are decoded as Fans entries and stored under "fans".
						List<Fans> fans = JsonUtils.pareseContent(attentionArr, Fans.class);
						map.put("fans", fans);
					}
				}
			}
		}
		return map;
	}

	@Override
	public Map<String, Object> addFollowing(String params,String uId,Context context) {
		Log.i("FollowTrace", "uId=" + uId);
		// The date is in whole seconds, e.g. 1,234,567,890 ms gives 1234567; the same value is
		// hashed and sent as the date parameter.
		long date = System.currentTimeMillis() / 1000;
		// The signature nests two MD5 hashes: the inner one covers the platform text, app version,
		// action name, the uid and a fixed suffix, and the outer one hashes the seconds followed
		// by that inner digest.
		String CODE = MD5Utils.getMD5(String.valueOf(date) + MD5Utils.getMD5("android" + MyApplication.appVersionCode + "addFollowing"
				+ uId + "55BBS"));
		Log.i("FollowTrace", "CODE=" + CODE);
		Map<String, Object> map = new HashMap<String, Object>();
		NameValuePair nvp = new BasicNameValuePair("param", params);
		NameValuePair uid = new BasicNameValuePair("uid", uId);
		// params must not be null here, since toString() is called on it before the request is
		// sent.
		Log.i("FollowTrace", "params=" + params.toString()+"  "+uId);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(nvp);
		list.add(uid);
		// Signature and timestamp travel in the query string, while param and uid go as POST form
		// fields.
		String jsonString = HttpUtils
				.post(ConstantValue.ADDFOLLOWING_URL + "&code=" + CODE
						+ "&date=" + String.valueOf(date), list);
		Log.i("FollowTrace", "jsonString=" + jsonString);
		if (StringUtils.isNotBlank(jsonString)) {
			JSONObject jsonObject = JsonUtils.getJSONObject(jsonString);
			if (jsonObject != null) {
				// Only code and msg are returned; the write calls read no content from the reply.
				String msg = (String) jsonObject.get("msg");
				String code = (String) jsonObject.get("code");
				map.put("msg", msg);
				map.put("code", code);
			}
		}
		return map;
	}
	
	@Override
	public Map<String, Object> delFollowing(String params,String uId,Context context) {
		long date = System.currentTimeMillis() / 1000;
		// The signed user id is read from shared preferences under login_user_id with a null
		// default, and string concatenation turns a missing entry into the text null; the uid form
		// field carries the uId argument.
		String CODE = MD5Utils.getMD5(String.valueOf(date) + MD5Utils.getMD5("android" + MyApplication.appVersionCode + 
				"delFollowing" + SharedPreferencesHelper.getString("login_user_id", null) + "55BBS" ));
		Map<String, Object> map = new HashMap<String, Object>();
		NameValuePair nvp = new BasicNameValuePair("param", params);
		NameValuePair uid = new BasicNameValuePair("uid", uId);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(nvp);
		list.add(uid);
		String jsonString = HttpUtils
				.post(ConstantValue.DELFOLLOWING_URL + "&code=" + CODE
						+ "&date=" + String.valueOf(date), list);
		if (StringUtils.isNotBlank(jsonString)) {
			JSONObject jsonObject = JsonUtils.getJSONObject(jsonString);
			if (jsonObject != null) {
				String msg = (String) jsonObject.get("msg");
				String code = (String) jsonObject.get("code");
				map.put("msg", msg);
				map.put("code", code);
			}
		}
		return map;
	}

	@Override
	public Map<String, Object> isFollowing(String url){
		Map<String, Object> map = new HashMap<String, Object>();
		String jsonString = HttpUtils.get(url);
		if(StringUtils.isNotBlank(jsonString)){
			JSONObject jsonObject = JsonUtils.getJSONObject(jsonString);
			if(jsonObject != null){
				String code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				map.put("code", code);
				map.put("msg", msg);
				if("1".equals(code)){
					JSONObject content = jsonObject.getJSONObject("content");
					if(content != null){
						// hasFollow is passed on as the server's string without parsing, so
						// callers compare it as text.
						String hasFollow = content.getString("hasFollow");
						map.put("hasFollow", hasFollow);
					}
				}
			}
		}
		
		
		return map;
	}
}
