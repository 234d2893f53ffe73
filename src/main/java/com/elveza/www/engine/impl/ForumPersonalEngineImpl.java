package com.elveza.www.engine.impl;

import com.alibaba.fastjson.JSONObject;
import com.elveza.www.common.ConstantValue;
import com.elveza.www.domain.BanUser;
import com.elveza.www.domain.CollectArticle;
import com.elveza.www.domain.OwnDynamic;
import com.elveza.www.domain.PersonalInfo;
import com.elveza.www.engine.ForumPersonalEngine;
import com.elveza.www.http.HttpUtils;
import com.elveza.www.util.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 个人信息、收藏、黑名单与我的帖子/动态。<br>
 * 每个方法返回的 map 在响应可解析时有 "code"、"msg"；code 为 "1" 时另有各自的结果键。
 */
public class ForumPersonalEngineImpl implements ForumPersonalEngine {

	/**
	 * GET 地址，解析 code、msg，返回 content 字符串（code 不是 "1" 时为 null）
	 */
	private String getContent(String url, Map<String, Object> map) {
		String jsonString = HttpUtils.get(url);
		if (StringUtils.isNotBlank(jsonString)) {
			JSONObject jsonObject = JsonUtils.getJSONObject(jsonString);
			if (jsonObject != null) {
				String code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				map.put("code", code);
				map.put("msg", msg);
				if ("1".equals(code)) {
					return jsonObject.getString("content");
				}
			}
		}
		return null;
	}

	/**
	 * 个人信息：content 为 PersonalInfo 对象，放在 "personalInfo"
	 */
	@Override
	public Map<String, Object> getPersonalInfo(String url) {
		Map<String, Object> map = new HashMap<String, Object>();
		String content = getContent(url, map);
		if (content != null) {
			PersonalInfo personalInfo = JsonUtils.parseObject(content, PersonalInfo.class);
			map.put("personalInfo", personalInfo);
		}
		return map;
	}

	/**
	 * 添加收藏：只有 code、msg
	 */
	@Override
	public Map<String, Object> addFavoriteThread(String url) {
		Map<String, Object> map = new HashMap<String, Object>();
		getContent(url, map);
		return map;
	}

	/**
	 * 黑名单：url 为 POST 参数（uid=..），content 为 BanUser 数组，放在 "banUsers"
	 */
	@Override
	public Map<String, Object> getBanUserList(String url, String userID) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonObject = JsonUtils.getPostJsonObject(ConstantValue.BANUSERLIST, url,
				"banUserList", userID, map);
		if (jsonObject != null && "1".equals(jsonObject.getString("code"))) {
			List<BanUser> banUsers = JsonUtils.pareseContent(jsonObject.getString("content"), BanUser.class);
			map.put("banUsers", banUsers);
		}
		return map;
	}

	/**
	 * 解除黑名单：url 为 POST 参数（uid=..^otheruid=..），只有 code、msg
	 */
	@Override
	public Map<String, Object> delBanUser(String url, String userID) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		JsonUtils.getPostJsonObject(ConstantValue.DELBANUSER, url, "delBanuser", userID, map);
		return map;
	}

	/**
	 * 收藏的帖子：content 为 CollectArticle 数组，放在 "collectArticles"
	 */
	@Override
	public Map<String, Object> getCollectArticleList(String url) {
		Map<String, Object> map = new HashMap<String, Object>();
		String content = getContent(url, map);
		if (content != null) {
			List<CollectArticle> articles = JsonUtils.pareseContent(content, CollectArticle.class);
			map.put("collectArticles", articles);
		}
		return map;
	}

	/**
	 * 删除收藏：只有 code、msg
	 */
	@Override
	public Map<String, Object> delCollectArticle(String url) {
		Map<String, Object> map = new HashMap<String, Object>();
		getContent(url, map);
		return map;
	}

	/**
	 * 我的动态：content 为 OwnDynamic 数组，放在 "ownDynamics"
	 */
	@Override
	public Map<String, Object> getMyAction(String url) {
		Map<String, Object> map = new HashMap<String, Object>();
		String content = getContent(url, map);
		if (content != null) {
			List<OwnDynamic> ownDynamics = JsonUtils.pareseContent(content, OwnDynamic.class);
			map.put("ownDynamics", ownDynamics);
		}
		return map;
	}

	/**
	 * 我的帖子：同 getMyAction，放在 "ownDynamics"
	 */
	@Override
	public Map<String, Object> getMyArticleList(String url) {
		return getMyAction(url);
	}
}
