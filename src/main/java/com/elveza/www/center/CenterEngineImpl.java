/*
 * Implements each CenterEngine call as one POST to a ConstantValue endpoint through JsonUtils,
 * then unpacks the reply's "content" field into typed objects. These go into a fresh HashMap under
 * fixed keys. Most methods also hand that map to getPostJsonObject, together with a tag and the
 * user ID, so anything it records there comes back with the parsed results. getMyTelphones and
 * delPmConversation instead use the map that getMapResult returns and read the reply from its
 * "result" key. When the reply or its content is null or empty, the map comes back without the
 * parsed key, so callers must test whether that key is present.
 */
package com.elveza.www.center;

import com.alibaba.fastjson.JSONObject;
import com.elveza.www.common.ConstantValue;
import com.elveza.www.domain.NiceUser;
import com.elveza.www.util.JsonUtils;
import com.elveza.www.util.TextUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CenterEngineImpl implements CenterEngine{

	@Override
	public Map<String, Object> getUserCenterDetail(String params, String uId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonObject = JsonUtils.getPostJsonObject(ConstantValue.USERCENTERDETAIL, params, "userCenterDetail", uId, map);
		if(jsonObject != null){
			// Here "content" is read as a JSON object, not a string, because it holds two parts.
			// userInfo becomes one CenterUserInfo, and shareArray becomes a list of Center.
			JSONObject jsonObjectTemp = jsonObject.getJSONObject("content");
			if(jsonObjectTemp != null){
				String userInfo = jsonObjectTemp.getString("userInfo");
				CenterUserInfo centerUserInfo = JsonUtils.parseObject(userInfo, CenterUserInfo.class);
				map.put("userInfo", centerUserInfo);
				
				//list 信息解析
				String shareArray = jsonObjectTemp.getString("shareArray");
				List<Center> centers = JsonUtils.pareseContent(shareArray, Center.class);
				map.put("centers", centers);
			}
		}
		return map;
	}

	@Override
	public Map<String, Object> getMyCenterList(String params, String uId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonObject = JsonUtils.getPostJsonObject(ConstantValue.MYCENTERLIST, params, "myCenterList", uId, map);
		if(jsonObject != null){
			String content = jsonObject.getString("content");
			// An empty or missing content skips parsing, leaving "centerUser" out of the map.
			// Otherwise the whole content string becomes a single CenterUser.
			if(!TextUtil.isEmpty(content)){
				CenterUser centerUser = JsonUtils.parseObject(content, CenterUser.class);
				map.put("centerUser", centerUser);
			}
		}
		return map;
	}

	@Override
	public Map<String, Object> getNewAction(String params, String uId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonObject = JsonUtils.getPostJsonObject(ConstantValue.NEWACTION, params, "newAction", uId, map);
		if(jsonObject != null){
			String content = jsonObject.getString("content");
			if(!TextUtil.isEmpty(content)){
				// content is parsed as an array of Center and stored under "centers", the same key
				// getUserCenterDetail uses.
				List<Center> centers = JsonUtils.pareseContent(content, Center.class);
				map.put("centers", centers);
			}
		}
		return map;
	}

	@Override
	public Map<String, Object> getNews(String params, String uId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonObject = JsonUtils.getPostJsonObject(ConstantValue.NEWS, params, "news", uId, map);
		if(jsonObject != null){
			String content = jsonObject.getString("content");
			if(!TextUtil.isEmpty(content)){
				// content is one object holding counters and secretArray, which is parsed whole
				// into CenterNews.
				CenterNews centerNews = JsonUtils.parseObject(content, CenterNews.class);
				map.put("centerNews", centerNews);
			}
		}
		return map;
	}

	@Override
	public Map<String, Object> getMyFollowers(String params, String uId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonObject = JsonUtils.getPostJsonObject(ConstantValue.MYFOLLOWERS, params, "myFollowers", uId, map);
		if(jsonObject != null){
			String content = jsonObject.getString("content");
			if(!TextUtil.isEmpty(content)){
				// Each array entry becomes a NewsFollower under "newsFollowers". The key is absent
				// when content is empty.
				List<NewsFollower> newsFollowers = JsonUtils.pareseContent(content, NewsFollower.class);
				map.put("newsFollowers", newsFollowers);
			}
		}
		return map;
	}

	@Override
	public Map<String, Object> getLaud(String params, String uId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonObject = JsonUtils.getPostJsonObject(ConstantValue.LAUD, params, "laud", uId, map);
		if(jsonObject != null){
			String content = jsonObject.getString("content");
			if(!TextUtil.isEmpty(content)){
				// Each entry becomes a NewsLaud under "newsLauds".
				List<NewsLaud> newsLauds = JsonUtils.pareseContent(content, NewsLaud.class);
				map.put("newsLauds", newsLauds);
			}
		}
		return map;
	}

	@Override
	public Map<String, Object> getShareComment(String params, String uId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonObject = JsonUtils.getPostJsonObject(ConstantValue.SHARECOMMENT, params, "shareComment", uId, map);
		if(jsonObject != null){
			String content = jsonObject.getString("content");
			if(!TextUtil.isEmpty(content)){
				// Each entry becomes a NewsComment under "newsComments".
				List<NewsComment> newsComments = JsonUtils.pareseContent(content, NewsComment.class);
				map.put("newsComments", newsComments);
			}
		}
		return map;
	}

	@Override
	public Map<String, Object> getMyCircle(String params, String uId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonObject = JsonUtils.getPostJsonObject(ConstantValue.MYCIRCLE, params, "myCircle", uId, map);
		if(jsonObject != null){
			String content = jsonObject.getString("content");
			if(!TextUtil.isEmpty(content)){
				// Each entry becomes a CenterCircle, title plus ID, under "centerCircles".
				List<CenterCircle> centerCircles = JsonUtils.pareseContent(content, CenterCircle.class);
				map.put("centerCircles", centerCircles);
			}
		}
		return map;
	}

	@Override
	public Map<String, Object> addFollowing(String params, String uId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The returned JSON is ignored, so the map holds only what getPostJsonObject itself put
		// into it.
		JsonUtils.getPostJsonObject(ConstantValue.ADDFOLLOWING_URL, params, "addFollowing", uId, map);
		return map;
	}

	@Override
	public Map<String, Object> delFollowing(String params, String uId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Same as addFollowing: no reply field is parsed here.
		JsonUtils.getPostJsonObject(ConstantValue.DELFOLLOWING_URL, params, "delFollowing", uId, map);
		return map;
	}

	@Override
	public Map<String, Object> addBanuser(String params, String uId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonObject = JsonUtils.getPostJsonObject(ConstantValue.POSTADDBANUSER, params, "addBanuser", uId, map);
		if(jsonObject != null){
			JSONObject jsonObjectTemp = jsonObject.getJSONObject("content");
			if(jsonObjectTemp != null){
				// isSuccess is kept as the raw string from content, not converted to a boolean. It
				// is absent when content is missing.
				String isSuccess = jsonObjectTemp.getString("isSuccess");
				map.put("isSuccess", isSuccess);
			}
		}
		return map;
	}

	@Override
	public Map<String, Object> delBanuser(String params, String uId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonObject = JsonUtils.getPostJsonObject(ConstantValue.DELBANUSER, params, "delBanuser", uId, map);
		if(jsonObject != null){
			JSONObject jsonObjectTemp = jsonObject.getJSONObject("content");
			if(jsonObjectTemp != null){
				// Same isSuccess handling as addBanuser.
				String isSuccess = jsonObjectTemp.getString("isSuccess");
				map.put("isSuccess", isSuccess);
			}
		}
		return map;
	}

	@Override
	public Map<String, Object> delPm(String params, String uId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonObject = JsonUtils.getPostJsonObject(ConstantValue.POSTDELSECRET, params, "delPm", uId, map);
		if(jsonObject != null){
			JSONObject jsonObjectTemp = jsonObject.getJSONObject("content");
			if(jsonObjectTemp != null){
				// Same isSuccess handling as addBanuser.
				String isSuccess = jsonObjectTemp.getString("isSuccess");
				map.put("isSuccess", isSuccess);
			}
		}
		return map;
	}

	/**
	 * 获取私信内容
	 */
	@Override
	public Map<String, Object> getPm(String params, String uId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonObject = JsonUtils.getPostJsonObject(ConstantValue.PM, params, "pm", uId, map);
		if(jsonObject != null){
			JSONObject jsonObjectTemp = jsonObject.getJSONObject("content");
			if(jsonObjectTemp != null){
				// The key here is lowercase "userinfo", unlike "userInfo" in getUserCenterDetail.
				// It is parsed as NiceUser and stored under "user".
				String userinfo = jsonObjectTemp.getString("userinfo");
				NiceUser nUser = JsonUtils.parseObject(userinfo, NiceUser.class);
				map.put("user", nUser);
				
				// isBan is passed on as the raw string without interpretation.
				String isBan = jsonObjectTemp.getString("isBan");
				map.put("isBan", isBan);
				
				//私信
				String pm = jsonObjectTemp.getString("pm");
				// The message list is parsed only when pm is non-empty, so "secretEntities" can be
				// missing even when "user" and "isBan" are present.
				if(!TextUtil.isEmpty(pm)){
					List<SecretEntity> secretEntities = JsonUtils.pareseContent(pm, SecretEntity.class);
					map.put("secretEntities", secretEntities);
				}
			}
		}
		return map;
	}

	@Override
	public Map<String, Object> addPm(String params, String uId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonObject = JsonUtils.getPostJsonObject(ConstantValue.ADDPM, params, "addPm", uId, map);
		if(jsonObject != null){
			JSONObject jsonObjectTemp = jsonObject.getJSONObject("content");
			if(jsonObjectTemp != null){
				// Same isSuccess handling as addBanuser.
				String isSuccess = jsonObjectTemp.getString("isSuccess");
				map.put("isSuccess", isSuccess);
			}
		}
		return map;
	}

	@Override
	public Map<String, Object> getMyTelphones(String params) {
		// No user ID is sent, and getMapResult builds the map itself. Whatever is stored under
		// "result" is cast to JSONObject, so a value of another type there throws
		// ClassCastException.
		HashMap<String, Object> map = JsonUtils.getMapResult(ConstantValue.SYNC_PHONE_BOOK, params, "getMyTelphones");
		JSONObject jsonObject = (JSONObject) map.get("result");
		if(jsonObject != null){
			String content = jsonObject.getString("content");
			if(!TextUtil.isEmpty(content)){
				// Each entry becomes a Friend under "friends". The key is absent when content is
				// empty.
				List<Friend> friends = JsonUtils.pareseContent(content, Friend.class);
				map.put("friends", friends);
			}
		}
		return map;
	}

	@Override
	public Map<String, Object> delPmConversation(String params) {
		HashMap<String, Object> map = JsonUtils.getMapResult(ConstantValue.DELPMCONVERSATION, params, "delPmConversation");
		// Same "result" lookup and cast as getMyTelphones, then the same isSuccess handling as
		// addBanuser.
		JSONObject jsonObject = (JSONObject) map.get("result");
		if(jsonObject != null){
			JSONObject jsonObjectTemp = jsonObject.getJSONObject("content");
			if(jsonObjectTemp != null){
				String isSuccess = jsonObjectTemp.getString("isSuccess");
				map.put("isSuccess", isSuccess);
			}
		}
		return map;
	}

	@Override
	public Map<String, Object> pmNew(String params, String uId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonObject = JsonUtils.getPostJsonObject(ConstantValue.PMNEW, params, "pmNew", uId, map);
		if(jsonObject != null){
			String content = jsonObject.getString("content");
			if(!TextUtil.isEmpty(content)){
				// content is parsed directly as a SecretEntity array under "secretEntities", the
				// same key getPm uses for its pm list.
				List<SecretEntity> secretEntities = JsonUtils.pareseContent(content, SecretEntity.class);
				map.put("secretEntities", secretEntities);
			}
		}
		return map;
	}

}
