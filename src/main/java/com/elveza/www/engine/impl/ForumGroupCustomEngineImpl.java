/*
 * Loads forum section customisation data in one GET: the category titles, the default sections and
 * the section list, each decoded from the same content object. code and msg are copied once the
 * body parses, and the three lists are added together only when code is "1". Otherwise the map
 * holds just code and msg, or nothing when the body is blank or unparseable.
 */
package com.elveza.www.engine.impl;

import com.alibaba.fastjson.JSONObject;
import com.elveza.www.domain.ForumAllPlatesCateTitle;
import com.elveza.www.domain.ForumGroupCustom;
import com.elveza.www.engine.ForumGroupCustomEngine;
import com.elveza.www.http.HttpUtils;
import com.elveza.www.util.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ForumGroupCustomEngineImpl implements ForumGroupCustomEngine {

	@Override
	public Map<String, Object> getForumGroupCustom(String url) {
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
					String defaultSectionArrStr = content.getString("defaultSectionArr");
					String sectionArrStr = content.getString("sectionArr");
					String cateInfoStr = content.getString("cateInfo");
					// cateInfo is decoded as ForumAllPlatesCateTitle while both section arrays
					// share the ForumGroupCustom type, so callers can handle defaultSectionArr and
					// sectionArr alike.
					List<ForumAllPlatesCateTitle> cateInfo = JsonUtils.pareseContent(cateInfoStr, ForumAllPlatesCateTitle.class);
					List<ForumGroupCustom> defaultSectionArr = JsonUtils.pareseContent(defaultSectionArrStr, ForumGroupCustom.class);
					List<ForumGroupCustom> sectionArr = JsonUtils.pareseContent(sectionArrStr, ForumGroupCustom.class);
					map.put("cateInfo",cateInfo);
					map.put("defaultSectionArr", defaultSectionArr);
					map.put("sectionArr", sectionArr);
				}
			}
		}
		return map;
	}
}
