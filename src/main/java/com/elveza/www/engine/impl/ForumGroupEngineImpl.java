/*
 * Fetches the forum's section list with a GET and returns it decoded as ForumGroup entries under
 * "sectionArr", alongside the reply's code and msg. The list is added only when code is "1"; a
 * blank or unparseable body returns an empty map.
 */
package com.elveza.www.engine.impl;

import com.alibaba.fastjson.JSONObject;
import com.elveza.www.domain.ForumGroup;
import com.elveza.www.engine.ForumGroupEngine;
import com.elveza.www.http.HttpUtils;
import com.elveza.www.util.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ForumGroupEngineImpl implements ForumGroupEngine {

	@Override
	public Map<String, Object> getForumGroup(String url) {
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
					// The decoded list is stored under the same key name as the raw sectionArr
					// field it came from.
					String sectionArr = jsonObject.getJSONObject("content").getString("sectionArr");
					List<ForumGroup> forumGroupList = JsonUtils.pareseContent(sectionArr, ForumGroup.class);
					map.put("sectionArr", forumGroupList);
				}
			}
		}
		return map;
	}

}
