/*
 * Runs forum searches and returns the results in a string-keyed map. doSearch and searchCircle
 * fetch with a GET and parse the reply themselves, reading the list from content.searchArr and
 * from content respectively, and both store it under "searchArr". getHotSearch, searchUser and
 * findLikeUserName rely on JsonUtils helpers that return a map whose "result" entry holds the
 * parsed reply. They add a "list" entry only when that result is present.
 */
package com.elveza.www.engine.impl;

import com.alibaba.fastjson.JSONObject;
import com.elveza.www.circle.Circle;
import com.elveza.www.common.ConstantValue;
import com.elveza.www.domain.SearchCircle;
import com.elveza.www.domain.SearchResult;
import com.elveza.www.domain.SearchUser;
import com.elveza.www.engine.SearchEngine;
import com.elveza.www.http.HttpUtils;
import com.elveza.www.util.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 论坛搜索
 * 
 */
public class SearchEngineImpl implements SearchEngine{
	
	
	/**
	 *  搜索帖子
	 * @return
	 */
	@Override
	public  Map<String, Object> doSearch(String url) {
		Map<String, Object> map = new HashMap<String, Object>();
		String jsonString = HttpUtils.get(url);
		if (StringUtils.isNotBlank(jsonString)) {
			JSONObject jsonObject = JsonUtils.getJSONObject(jsonString);
			
			if(jsonObject!=null){
				
				String code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				
				map.put("code", code);
				map.put("msg", msg);
				
				// Results are parsed only for code "1"; other codes leave just code and msg, and
				// an unreadable reply leaves the map empty.
				if("1".equals(code)){
					JSONObject content = jsonObject.getJSONObject("content");
					String strArr=content.getString("searchArr");
					
					List<SearchResult> list =JsonUtils.pareseContent(strArr, SearchResult.class);
					
					map.put("searchArr", list);
				}
			}
		}
		
		return map;
	}
	

	/**
	 * 搜索小组
	 * @param url
	 * @return 
	 */
	@Override
	public  Map<String, Object> searchCircle(String url) {
		Map<String, Object> map = new HashMap<String, Object>();
		String jsonString = HttpUtils.get(url);
		if (StringUtils.isNotBlank(jsonString)) {
			JSONObject jsonObject = JsonUtils.getJSONObject(jsonString);
			if(jsonObject!=null){
				
				String code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				
				map.put("code", code);
				map.put("msg", msg);
				
				if("1".equals(code)){
					// For circle search the whole content value is the array, not a nested
					// searchArr field, yet the list is stored under the same "searchArr" key as in
					// doSearch.
					String strArr=jsonObject.getString("content");
					List<SearchCircle> list =JsonUtils.pareseContent(strArr, SearchCircle.class);
					map.put("searchArr", list);
				}
			}
		}
		return map;
	}	
	

	/**
	 * 热门搜索
	 * @return
	 */
	@Override
	public Map<String, Object> getHotSearch(String url) {
		// GetMapResult takes only the URL; its map is returned directly, with "list" holding
		// Circle entries when result is not null.
		HashMap<String, Object> map = JsonUtils.GetMapResult(url);
		JSONObject jsonObject = (JSONObject) map.get("result");
		if (jsonObject != null) {
			String content = jsonObject.getString("content");
			List<Circle> list = JsonUtils.pareseContent(content, Circle.class);
			map.put("list", list);
		}
		return map;
	}
	

	/**
	 * 搜索用户
	 * @param params
	 * @return
	 */
	@Override
	public  Map<String, Object> searchUser(String params) {
		// getMapResult takes the endpoint, the caller's params and the label "findUserName";
		// "list" holds SearchUser entries parsed from result.content.
		HashMap<String, Object> map = JsonUtils.getMapResult(ConstantValue.FINDUSERNAME, params, "findUserName");
		JSONObject postJson = (JSONObject) map.get("result");
		if (postJson != null) {
			
			String content = postJson.getString("content");
			List<SearchUser> list = JsonUtils.pareseContent(content,
					SearchUser.class);
			map.put("list", list);
		}
		return map;
	}
	
	
	/**
	 *  方便查询用户名
	 * @param params
	 * @return
	 */
	@Override
	public  Map<String, Object> findLikeUserName(String params) {
		// Same flow as searchUser with FINDLIKEUSERNAME and the label "findLikeUserName", giving
		// the same SearchUser type under the same "list" key.
		HashMap<String, Object> map = JsonUtils.getMapResult(ConstantValue.FINDLIKEUSERNAME, 
				params, "findLikeUserName");
		JSONObject postJson = (JSONObject) map.get("result");
		if (postJson != null) {
			String content = postJson.getString("content");
			List<SearchUser> list =JsonUtils.pareseContent(content, SearchUser.class);
			map.put("list", list);
		}
		return map;
	}
}
