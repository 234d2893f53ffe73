/*
 * Sends user feedback as a signed POST and fetches version-update info with a GET, turning each
 * JSON reply into a string-keyed map. Both methods return an empty map when the reply is blank or
 * does not parse, so callers must handle missing "code" and "msg" keys. A "code" of "1" marks
 * success, and only then does checkVersion add the download fields.
 */
package com.elveza.www.engine.impl;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.elveza.www.application.MyApplication;
import com.elveza.www.common.ConstantValue;
import com.elveza.www.engine.ForumSettingEngine;
import com.elveza.www.http.HttpUtils;
import com.elveza.www.util.JsonUtils;
import com.elveza.www.util.MD5Utils;
import com.elveza.www.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 意见反馈
 * 
 */
public class ForumSettingEngineImpl implements ForumSettingEngine{
	
	/***
	 * 发送意见反馈
	 * 
	 * @return
	 * */
	@Override
	public  Map<String, Object> sendFeedbakc(String params,String uId,Context context) {

		Map<String, Object> map = new HashMap<String, Object>();
		
		long mCurrentTimeMillis = System.currentTimeMillis();
		// Seconds since the epoch as decimal text, e.g. 12345678 ms gives "12345". The signature
		// is MD5 of this text followed by an inner MD5 of the platform, appVersionCode, the action
		// "feedback", the stored login user id and a fixed suffix. The same date is sent in the
		// query string, so the two must stay in step. If the stored id comes back null, string
		// concatenation writes the text null into the hash input.
		String date = mCurrentTimeMillis / 1000 + "";
		//请求签名
		String CODE = MD5Utils.getMD5(date
				+ MD5Utils.getMD5("android" + MyApplication.appVersionCode + "feedback" + SharedPreferencesHelper.getString("login_user_id", null) + "55BBS"));
		NameValuePair nameValuePair = new BasicNameValuePair("param", params);
		NameValuePair nameValuePair1 = new BasicNameValuePair("uid", uId);
		
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		
		list.add(nameValuePair);
		list.add(nameValuePair1);
		
		// The param and uid pairs go in the POST body, while code and date are appended to
		// FEEDBACK_URL with "&" rather than "?".
		String jsonString = HttpUtils.post(ConstantValue.FEEDBACK_URL + "&code=" + CODE + "&date=" + date +"", list);
		if (StringUtils.isNotBlank(jsonString)) {
			JSONObject jsonObject = JsonUtils.getJSONObject(jsonString);
			
			if(jsonObject!=null){
				
				// The casts require msg and code to arrive as JSON strings; fastjson returns
				// numbers as Integer, which would fail the cast.
				String msg = (String) jsonObject.get("msg");
				String code = (String) jsonObject.get("code");
				map.put("msg", msg);
				map.put("code", code);
			}
		}
		
		return map;
	}
	
	
	 /**
     * 检查版本更新
     * @param url
     * @return
     */
	@Override
	public  Map<String, Object> checkVersion(String url) {

		Map<String, Object> map = new HashMap<String, Object>();
		String jsonString = HttpUtils.get(url);
		if (StringUtils.isNotBlank(jsonString)) {
			JSONObject jsonObject = JsonUtils.getJSONObject(jsonString);
			
			if(jsonObject!=null){
				
				String msg = (String) jsonObject.get("msg");
				String code = (String) jsonObject.get("code");
				map.put("code", code);
				map.put("msg", msg);
				// Only for code "1" are downloadUrl, isForce and message copied from content;
				// other codes leave just code and msg in the map.
				if("1".equals(code)){  //数据正常时包装对象
					JSONObject content = jsonObject.getJSONObject("content");//content
					String downloadUrl=content.getString("downloadUrl");  //下载路径
					String isForce=content.getString("isForce");  //是否强制更新
					String message=content.getString("message");  //提示文本
					
					map.put("downloadUrl", downloadUrl);
					map.put("isForce", isForce);
					map.put("message", message);
				}
			}
		}
		
		return map;
		
	
	}
	
}
