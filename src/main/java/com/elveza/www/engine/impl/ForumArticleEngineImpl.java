/*
 * Loads forum article data over HTTP GET: getArticleGroup returns the article group menu and
 * getArticleList returns a list of articles. Both put "code" and "msg" in the map once the body
 * parses, and add their list only when code is "1" and a "content" object exists. A blank or
 * unparseable reply gives an empty map.
 */
package com.elveza.www.engine.impl;

import com.alibaba.fastjson.JSONObject;
import com.elveza.www.domain.ArticleList;
import com.elveza.www.domain.ArticleMenu;
import com.elveza.www.engine.ForumArticleEngine;
import com.elveza.www.http.HttpUtils;
import com.elveza.www.util.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ForumArticleEngineImpl implements ForumArticleEngine  {

	@Override
	public Map<String, Object> getArticleGroup(String url) {
		Map<String, Object> map = new HashMap<String, Object>();
		String jsonString = HttpUtils.get(url);
		if(StringUtils.isNotBlank(jsonString)){
			JSONObject jsonObject = JsonUtils.getJSONObject(jsonString);
			if(jsonObject != null ){
				String code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				map.put("code", code);
				map.put("msg", msg);
				if("1".equals(code)){
					// Without a content object the list is skipped, so "articleMenu" may be absent
					// even when code is "1".
					JSONObject content = jsonObject.getJSONObject("content");
					if(content != null){
						String titleArray = content.getString("titleArray");
						List<ArticleMenu> articleMenu = JsonUtils.pareseContent(titleArray, ArticleMenu.class);
						map.put("articleMenu", articleMenu);
					}
				}
			}
		}
		return map;
	}

	@Override
	public Map<String, Object> getArticleList(String url) {
		Map<String, Object> map = new HashMap<String, Object>();
		String jsonString = HttpUtils.get(url);
		if(StringUtils.isNotBlank(jsonString)){
			JSONObject jsonObject = JsonUtils.getJSONObject(jsonString);
			if(jsonObject != null ){
				String code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				map.put("code", code);
				map.put("msg", msg);
				if("1".equals(code)){
					JSONObject content = jsonObject.getJSONObject("content");
					if(content != null){
						// The result key "infoArr" keeps the JSON field name, whereas
						// getArticleGroup stores titleArray under "articleMenu".
						String infoArr = content.getString("infoArr");
						List<ArticleList> articleList = JsonUtils.pareseContent(infoArr, ArticleList.class);
						map.put("infoArr", articleList);
					}
				}
			}
		}
		return map;
	}
	
}
