/*
 * Sends post replies, new posts and shares to a remote JSON service and reads post details back,
 * unpacking each reply into a new HashMap. Replies and new posts use POST with a connect timeout.
 * Details and shares use GET on requestUrl alone. Every method stores "code" and "msg" first. Code
 * "1" adds the result fields, while code "0" in the reply and publish methods can add an emailAdd
 * value from content. The class holds no state.
 */
package com.elveza.www.engine.impl;

import com.alibaba.fastjson.JSONObject;
import com.elveza.www.domain.ForumPosts;
import com.elveza.www.engine.ForumPostEngine;
import com.elveza.www.http.HttpUtils;
import com.elveza.www.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.util.TextUtils;

/**
 * No fields; each call stands alone.
 */
public class ForumPostEngineImpl implements ForumPostEngine{

	/**
	 * 回复主体帖
	 */
	@Override
	public Map<String, Object> replyForumPosts(String requestUrl, Map<String, Object> paramMap, int connectTime){
		Map<String, Object> map = new HashMap<String, Object>();
		
		// 解析JSON
		String jsonString = HttpUtils.post(requestUrl, paramMap, connectTime);
		// isEmpty lets whitespace-only text through to the parser, unlike the isNotBlank check in
		// publishForumPosts.
		if(!TextUtils.isEmpty(jsonString)){
			
			JSONObject jsonObject = JsonUtils.getJSONObject(jsonString);
			
			if(jsonObject != null){
				// 解析code,msg
				String msg = (String) jsonObject.get("msg");
				String code = (String) jsonObject.get("code");
				
				map.put("code", code);
				map.put("msg", msg);
				
				// A ClassCastException while reading content is swallowed; the map then keeps
				// code, msg and any keys already added.
				try{
					// 解析content
					JSONObject content = jsonObject.getJSONObject("content");
					if("1".equals(code)){
						// pageNum and anchor are each optional, so the map may hold either, both
						// or neither.
						if(content.containsKey("pageNum")){
							// 解析pageNum
							String pageNum = content.getString("pageNum");							
							map.put("pageNum", pageNum);
						}
						if(content.containsKey("anchor")){
							// 解析anchor
							String anchor = content.getString("anchor");							
							map.put("anchor", anchor);
						}
					}else if("0".equals(code)){
						// For code "0", content is used only when its string form is not blank,
						// and emailAdd is added only when that key exists.
						if(StringUtils.isNotBlank(jsonObject.getString("content"))){
							if(content.containsKey("emailAdd")){
								String emailAdd = content.getString("emailAdd");
								map.put("emailAdd", emailAdd);
							}
						}
					}
				}catch(ClassCastException e){
					
				}
				
			}
		}
		return map;
	}
	
	/**
	 * 发布主体帖
	 */
	@Override
	public Map<String, Object> publishForumPosts(String requestUrl, Map<String, Object> paramMap, int connectTime){
		Map<String, Object> map = new HashMap<String, Object>();
		
		// 解析JSON
		String jsonString = HttpUtils.post(requestUrl, paramMap, connectTime);
		if(StringUtils.isNotBlank(jsonString)){
			
			JSONObject jsonObject = JsonUtils.getJSONObject(jsonString);
			
			if(jsonObject != null){
				// 解析code,msg
				String msg = (String) jsonObject.get("msg");
				String code = (String) jsonObject.get("code");
				
				map.put("code", code);
				map.put("msg", msg);
				if("1".equals(code)){
					// 解析content
					JSONObject content = jsonObject.getJSONObject("content");
					
					// 解析articleId
					String articleId = content.getString("articleId");
					
					map.put("articleId", articleId);
					
				}else if("0".equals(code)){
					// Unlike replyForumPosts, a "0" reply always puts emailAdd, as "" when content
					// is blank or lacks the key.
					String emailAdd = "";
					if(StringUtils.isNotBlank(jsonObject.getString("content"))){
						// content is fetched from jsonObject twice here, once to test for the key
						// and once to read it.
						if(jsonObject.getJSONObject("content").containsKey("emailAdd")){
						 emailAdd = jsonObject.getJSONObject("content").getString("emailAdd");
						}
					}
					
					map.put("emailAdd", emailAdd);
				}
			}
		}
		return map;
	}
	
	/**
	 * 获取帖子详情列表
	 */
	@Override
	public Map<String, Object> getForumPostList(String requestUrl){
		Map<String, Object> map = new HashMap<String, Object>();
		String jsonString = HttpUtils.get(requestUrl);
		if(!TextUtils.isEmpty(jsonString)){
			JSONObject jsonObject = JsonUtils.getJSONObject(jsonString);
			if(jsonObject != null){
				String code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				
				map.put("code", code);
				map.put("msg", msg);
				if("1".equals(code)){
					// The whole content object is bound to ForumPosts by JsonUtils.parseObject,
					// which maps fields by the class's own layout.
					ForumPosts forumPosts = JsonUtils.parseObject(jsonObject.getString("content"), ForumPosts.class);
					
					map.put("forumPosts", forumPosts);
				}
			}
		}
		return map;
	}
	
	/**
	 * 转发分享帖
	 */
	@Override
	public Map<String, Object> publishShare(String requestUrl, Map<String, Object> paramMap, int connectTime){
		Map<String, Object> map = new HashMap<String, Object>();
		
		// This method issues a plain GET on requestUrl; paramMap and connectTime are not passed to
		// HttpUtils.
		String jsonString = HttpUtils.get(requestUrl);
		if(!TextUtils.isEmpty(jsonString)){
			JSONObject jsonObject = JsonUtils.getJSONObject(jsonString);
			if(jsonObject != null){
				String code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				
				map.put("code", code);
				map.put("msg", msg);
				
				if("1".equals(code)){
					JSONObject content = jsonObject.getJSONObject("content");
					// isSuccess is returned as the server's string, not turned into a boolean.
					String isSuccess = content.getString("isSuccess");
					
					map.put("isSuccess", isSuccess);
				}
			}
		}
		return map;
	}
}
