/*
 * Reads reminder data from a remote JSON service over GET: a list of comment reminders and a flag
 * for new reminders. Both methods store "code" and "msg" in a new HashMap and read "content" only
 * when code is "1" and content exists.
 */
package com.elveza.www.engine.impl;

import com.alibaba.fastjson.JSONObject;
import com.elveza.www.domain.ForumReview;
import com.elveza.www.engine.ForumRemindEngine;
import com.elveza.www.http.HttpUtils;
import com.elveza.www.util.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ForumRemindEngineImpl implements ForumRemindEngine{

	/**
	 * On success, parses the remindArr text from content into ForumReview objects under the
	 * forumReviews key.
	 */
	@Override
	public Map<String, Object> getCommentList(String requestUrl){
		Map<String, Object> map = new HashMap<String, Object>();
		String jsonString = HttpUtils.get(requestUrl);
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
						// remindArr is taken as JSON text so JsonUtils.pareseContent can build the
						// typed list from it.
						String remindArr = content.getString("remindArr");
						List<ForumReview> forumReviews = JsonUtils.pareseContent(remindArr, ForumReview.class);
						
						map.put("forumReviews", forumReviews);
					}
				}
			}
		}
		
		return map;
	}
	
	/**
	 * On success, returns the server's remindType string as is.
	 */
	@Override
	public Map<String, Object> getIsNewRemind(String requestUrl){
		Map<String, Object> map = new HashMap<String, Object>();
		String jsonString = HttpUtils.get(requestUrl);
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
						// remindType is put into the map even when the key is absent, in which
						// case its value is null.
						String remindType = content.getString("remindType");
						map.put("remindType", remindType);
					}
				}
			}
		}
		return map;
	}
}
