/*
 * Fetches forum digest data: getDigestsList decodes hot topics and digest articles from one reply,
 * and getDigestMenu decodes the digest menu titles. Each method fills "code" and "msg" once the
 * body parses and adds its lists only when code is "1". A blank or unparseable body yields an
 * empty map.
 */
package com.elveza.www.engine.impl;

import com.alibaba.fastjson.JSONObject;
import com.elveza.www.common.ConstantValue;
import com.elveza.www.domain.ForumDigest;
import com.elveza.www.domain.ForumDigests;
import com.elveza.www.domain.HotTopic;
import com.elveza.www.engine.ForumDigestEngine;
import com.elveza.www.http.HttpUtils;
import com.elveza.www.util.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ForumDigestEngineImpl implements ForumDigestEngine {

	@Override
	public Map<String, Object> getDigestsList(String url) {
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
					// Both lists come from the same content object, so when code is "1"
					// hotTopicArr and articleArr are added together.
					String hotTopicArrStr = content.getString("hotTopicArr");
					String articleArrStr = content.getString("articleArr");
					List<HotTopic> hotTopicArr = JsonUtils.pareseContent(hotTopicArrStr, HotTopic.class);
					List<ForumDigests> articleArr = JsonUtils.pareseContent(articleArrStr, ForumDigests.class);
					map.put("hotTopicArr", hotTopicArr);
					map.put("articleArr", articleArr);
				}
			}
		}
		return map;
	}

	@Override
	public Map<String, Object> getDigestMenu(String url) {
		Map<String, Object> map = new HashMap<String, Object>();
		String jsonString = HttpUtils.get(ConstantValue.DIGESTMENU_URL);
		if(StringUtils.isNotBlank(jsonString)){
			JSONObject jsonObject = JsonUtils.getJSONObject(jsonString);
			if(jsonObject != null){
				String msg = jsonObject.getString("msg");
				String code = jsonObject.getString("code");
				map.put("code", code);
				map.put("msg", msg);
				if("1".equals(code)){
					JSONObject jsonObject2 = jsonObject.getJSONObject("content");
					// The menu entries under "titleArray" are decoded as ForumDigest and stored
					// back under the same key name.
					String digestMenuHtml = jsonObject2.getString("titleArray");
					List<ForumDigest> digestList = JsonUtils.pareseContent(digestMenuHtml, ForumDigest.class);
					map.put("titleArray", digestList);
				}
			}
		}
		return map;
	}

}
