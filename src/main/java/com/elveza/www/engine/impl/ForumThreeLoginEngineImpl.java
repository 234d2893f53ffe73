/*
 * Handles third-party account binding: one GET checks whether a user name is already taken, and
 * three signed POSTs bind a QQ, Sina or WeChat account. Each bind method builds the same kind of
 * signature from the current time and its own action name, then posts the caller's param string.
 * On code "1" it parses content into a BindUser stored under "bindUser". Every method returns an
 * empty map when the reply is blank or not JSON, and otherwise a map with code and msg.
 */
package com.elveza.www.engine.impl;

import com.alibaba.fastjson.JSONObject;
import com.elveza.www.application.MyApplication;
import com.elveza.www.common.ConstantValue;
import com.elveza.www.domain.BindUser;
import com.elveza.www.engine.ForumThreeLoginEngine;
import com.elveza.www.http.HttpUtils;
import com.elveza.www.util.JsonUtils;
import com.elveza.www.util.MD5Utils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 三方登录
 * 
 */
public class ForumThreeLoginEngineImpl implements ForumThreeLoginEngine{

	
	
	/***
	 * 当绑定第三方时判断用户名是否已经存在
	 * 
	 * @return
	 * */
	@Override
	public  Map<String, Object> checkUserName(String url) {

		Map<String, Object> map = new HashMap<String, Object>();
		String jsonString = HttpUtils.get(url);
		if (StringUtils.isNotBlank(jsonString)) {
			JSONObject jsonObject = JsonUtils.getJSONObject(jsonString);
			if(jsonObject!=null){
				String code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				
				map.put("code", code);
				map.put("msg", msg);
				// Checkresult is read only for a success code; a missing content object leaves the
				// key absent rather than mapped to null.
				if("1".equals(code)){
					JSONObject content = jsonObject.getJSONObject("content");
					if(content!=null){
						String Checkresult=content.getString("Checkresult");
						map.put("Checkresult", Checkresult);
					}
				}
			}
		}
		return map;
	}

	
	
	/***
	 * 点击绑定后
	 * 
	 * @return
	 * */
	@Override
	public  Map<String, Object> bindQQUser(String params) {

		long mCurrentTimeMillis = System.currentTimeMillis();
		// Seconds timestamp, e.g. 12345678 ms becomes "12345". The signature is MD5 of this text
		// followed by an inner MD5 of the platform, appVersionCode, the action "bindQQUser" and a
		// fixed suffix. The date in the URL must be the one hashed here.
		String date = mCurrentTimeMillis / 1000 + "";
		String CODE = MD5Utils.getMD5(date
				+ MD5Utils.getMD5("android" + MyApplication.appVersionCode + "bindQQUser" + "55BBS"));
		Map<String, Object> map = new HashMap<String, Object>();
		NameValuePair nameValuePair = new BasicNameValuePair("param", params);
		
		// Only one form pair is posted, through the HttpUtils.post overload that takes a single
		// NameValuePair, unlike the list used for feedback.
		String jsonString = HttpUtils.post(ConstantValue.BINDQQUSER_URL + "&code=" + CODE + "&date=" + date +"", nameValuePair);
		if (StringUtils.isNotBlank(jsonString)) {
			JSONObject jsonObject = JsonUtils.getJSONObject(jsonString);
			if(jsonObject!=null){
				String code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				
				map.put("code", code);
				map.put("msg", msg);
				if("1".equals(code)){
					// content is read as raw JSON text and mapped to BindUser by
					// JsonUtils.parseObject; getString gives null for a missing key, which skips
					// the parse.
					String content=jsonObject.getString("content");
					if(content!=null){
						BindUser bindUser = JsonUtils.parseObject(content, BindUser.class);
						map.put("bindUser", bindUser);
					}
				}
				
			}
		}
		
		return map;
	}


	
	
	/***
	 * 点击绑定后
	 * 
	 * @return
	 * */
	@Override
	public  Map<String, Object> bindSinaUser(String params) {

		long mCurrentTimeMillis = System.currentTimeMillis();
		String date = mCurrentTimeMillis / 1000 + "";
		// Same signing scheme as bindQQUser, with the action "bindSinaUser"; changing this text
		// changes the digest sent to the endpoint.
		String CODE = MD5Utils.getMD5(date
				+ MD5Utils.getMD5("android" + MyApplication.appVersionCode + "bindSinaUser" + "55BBS"));
		Map<String, Object> map = new HashMap<String, Object>();
		NameValuePair nameValuePair = new BasicNameValuePair("param", params);
		
		String jsonString = HttpUtils.post(ConstantValue.BINDSINAUSER_URL + "&code=" + CODE + "&date=" + date +"", nameValuePair);
		if (StringUtils.isNotBlank(jsonString)) {
			JSONObject jsonObject = JsonUtils.getJSONObject(jsonString);
			if(jsonObject!=null){
				String code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				
				map.put("code", code);
				map.put("msg", msg);
				if("1".equals(code)){
					String content=jsonObject.getString("content");
					if(content!=null){
						BindUser bindUser = JsonUtils.parseObject(content, BindUser.class);
						map.put("bindUser", bindUser);
					}
				}
				
			}
		}
		
		return map;
	}


	
	
	/***
	 * 点击绑定后
	 * 
	 * @return
	 * */
	@Override
	public  Map<String, Object> bindWeiXinUser(String params) {

		long mCurrentTimeMillis = System.currentTimeMillis();
		String date = mCurrentTimeMillis / 1000 + "";
		// The signed action here is "bindWeChatUser", which is spelled differently from the method
		// name; the hash input uses this exact text.
		String CODE = MD5Utils.getMD5(date
				+ MD5Utils.getMD5("android" + MyApplication.appVersionCode + "bindWeChatUser" + "55BBS"));
		Map<String, Object> map = new HashMap<String, Object>();
		NameValuePair nameValuePair = new BasicNameValuePair("param", params);
		
		String jsonString = HttpUtils.post(ConstantValue.BINDWEIXINUSER_URL + "&code=" + CODE + "&date=" + date +"", nameValuePair);
		if (StringUtils.isNotBlank(jsonString)) {
			JSONObject jsonObject = JsonUtils.getJSONObject(jsonString);
			if(jsonObject!=null){
				String code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				
				map.put("code", code);
				map.put("msg", msg);
				if("1".equals(code)){
					String content=jsonObject.getString("content");
					// Only success with content present yields a BindUser; otherwise the map holds
					// just code and msg.
					if(content!=null){
						BindUser bindUser = JsonUtils.parseObject(content, BindUser.class);
						map.put("bindUser", bindUser);
					}
				}
				
			}
		}
		
		return map;
	}

}
