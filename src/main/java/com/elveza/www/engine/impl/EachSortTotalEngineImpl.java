/*
 * Fetches JSON from the server for several category screens and turns each reply into a map for
 * the caller. Each URL-taking method follows one path: GET the URL, parse the body, copy "code"
 * and "msg" into the map, and only when code is "1" decode the "content" part into domain lists
 * under a method-specific key. When the body is blank or does not parse, the map comes back empty.
 * The two methods that take no URL instead start from the map JsonUtils.getMapResult returns. The
 * only shared state is the fixed letter array read by parseHotBrand.
 */
package com.elveza.www.engine.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elveza.www.circle.CircleItem;
import com.elveza.www.common.ConstantValue;
import com.elveza.www.domain.HotBrand;
import com.elveza.www.domain.HotLabel;
import com.elveza.www.domain.SuperCircle;
import com.elveza.www.engine.EachSortTotalEngine;
import com.elveza.www.http.HttpUtils;
import com.elveza.www.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class EachSortTotalEngineImpl implements EachSortTotalEngine {
	
	/**
	 * Upper-case letters A to Z, in order; parseHotBrand reads one content key per letter, so the
	 * brands it returns are grouped by these keys alphabetically.
	 */
	private String[] strArray = new String[]{"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};

	@Override
	public Map<String, Object> parseHotLabel(String url) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		String jsonString = HttpUtils.get(url);
		if(StringUtils.isNotBlank(jsonString)){
			JSONObject jsonObject = JsonUtils.getJSONObject(jsonString);
			if(jsonObject != null){
				String code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				map.put("code", code);
				map.put("msg", msg);
				// Any code other than "1", including null when the field is absent, leaves only
				// code and msg in the map, so callers should check code before reading
				// "hotTipArrayArr".
				if("1".equals(code)){
					String dataArr = jsonObject.getJSONObject("content").getString("hotTipArray");
					List<HotLabel> list = JsonUtils.pareseContent(dataArr, HotLabel.class);
					map.put("hotTipArrayArr", list);
				}
			}
		}
		return map;
	}

	@Override
	public Map<String, Object> parseSuperCircle(String url) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		String jsonString = HttpUtils.get(url);
		if(StringUtils.isNotBlank(jsonString)){
			JSONObject jsonObject = JsonUtils.getJSONObject(jsonString);
			if(jsonObject != null){
				String code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				map.put("code", code);
				map.put("msg", msg);
				if("1".equals(code)){
					JSONArray jsonArray = jsonObject.getJSONArray("content");
					List<SuperCircle> list = new ArrayList<SuperCircle>();
					// A missing content array still leaves an empty list under "dataArr", so
					// whenever code is "1" callers get a list.
					if(jsonArray != null){
						for(int i = 0; i < jsonArray.size(); i++){
							SuperCircle item = new SuperCircle();
							// Each element is cast to JSONObject, so the array has to hold
							// objects; a bare value would throw ClassCastException.
							JSONObject object = (JSONObject) jsonArray.get(i);
							String userID = object.getString("userID");
							String userImgUrl = object.getString("userImg");
							String name = object.getString("name");
							String sharedNum = object.getString("sharedNum");
							String niceNum = object.getString("niceNum");
							String sharedDetailID = object.getString("sharedDetailID");
							String tipArray = object.getString("tipArray");
							// Tags are decoded only when present; for an item without them
							// setTipArray is not called.
							if(StringUtils.isNotBlank(tipArray)){
								List<HotLabel> tipList = JsonUtils.pareseContent(tipArray, HotLabel.class);
								item.setTipArray(tipList);
							}
							item.setUserID(userID);
							item.setName(name);
							item.setNiceNum(niceNum);
							item.setSharedDetailID(sharedDetailID);
							item.setSharedNum(sharedNum);
							item.setUserImgUrl(userImgUrl);
							
							list.add(item);
						}
					}
					map.put("dataArr", list);
				}
			}
		}
		return map;
	}

	@Override
	public Map<String, Object> parseTodayNice() {
		// The returned map becomes the result: its "result" entry is read as a JSONObject and
		// "circleItems" is added beside whatever else it already holds.
		HashMap<String, Object> map = JsonUtils.getMapResult(ConstantValue.TODAY_NICE, "getTodayNice");
		JSONObject jsonObject = (JSONObject) map.get("result");
		if(jsonObject != null){
			JSONObject content = jsonObject.getJSONObject("content");
			if(content != null){
				String otherArray = content.getString("circleModel");
				List<CircleItem> circleItems = JsonUtils.pareseContent(otherArray, CircleItem.class);
				map.put("circleItems", circleItems);
			}
		}
		return map;
	}

	@Override
	public Map<String, Object> parseNewMember() {
		// Same flow as parseTodayNice against the new-member endpoint, storing the circleModel
		// list under the same "circleItems" key so both results can be read alike.
		HashMap<String, Object> map = JsonUtils.getMapResult(ConstantValue.NEW_MEMBER, "getNewMember");

		JSONObject jsonObject = (JSONObject) map.get("result");
		if(jsonObject != null){
			JSONObject content = jsonObject.getJSONObject("content");
			if(content != null){
				String otherArray = content.getString("circleModel");
				List<CircleItem> circleItems = JsonUtils.pareseContent(otherArray, CircleItem.class);
				map.put("circleItems", circleItems);
			}
		}
		return map;
	}

	@Override
	public Map<String, Object> parseHotBrand(String url) {
		HashMap<String, Object> map = new HashMap<String, Object>();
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
						List<HotBrand> hotBrandList = new ArrayList<HotBrand>();
						// Letters are visited A to Z and each non-blank letter list is appended,
						// e.g. content {"A":[2 brands],"C":[1 brand]} yields 3 brands with A's
						// first and B skipped.
						for(int i = 0; i < strArray.length; i++){
							String otherArray = content.getString(strArray[i]);
							if(StringUtils.isNotBlank(otherArray)){
								List<HotBrand> items = JsonUtils.pareseContent(otherArray, HotBrand.class);
								hotBrandList.addAll(items);
							}
						}
						map.put("hotBrandList", hotBrandList);
					}
				}
			}
		}
		return map;
	}

	@Override
	public Map<String, Object> parsePasterSortTags(String url) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		String jsonString = HttpUtils.get(url);
		if(StringUtils.isNotBlank(jsonString)){
			JSONObject jsonObject = JsonUtils.getJSONObject(jsonString);
			if(jsonObject != null){
				String code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				map.put("code", code);
				map.put("msg", msg);
				if("1".equals(code)){
					// Here content is itself the array, read as a raw string and decoded into
					// plain strings; "tagsListArr" is left out when content is blank.
					String strArr = jsonObject.getString("content");
					if(StringUtils.isNotBlank(strArr)){
						List<String> list = JsonUtils.pareseContent(strArr,String.class);
						map.put("tagsListArr", list);
					}
				}
			}
		}
		return map;
	}
}
