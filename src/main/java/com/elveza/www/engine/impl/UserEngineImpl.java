/*
 * Sends account, profile, tag and interest requests to the server and turns each JSON reply into a
 * string-keyed map for the caller. Most methods sign the request URL. They take the current Unix
 * time in seconds and MD5-hash "android", the app version code, an action word and "55BBS". They
 * then hash the time string followed by that digest, and append both values as the code and date
 * query parameters. A reply that parses gives "code" and "msg" keys. When code is "1", parsed
 * content is added under method-specific keys, while a blank or unparseable reply leaves the map
 * empty. The methods near the end hand fetching and parsing to JsonUtils and read the parsed
 * object it stores under "result".
 */
package com.elveza.www.engine.impl;

import com.alibaba.fastjson.JSONObject;
import com.elveza.www.application.MyApplication;
import com.elveza.www.common.ConstantValue;
import com.elveza.www.domain.HotLabel;
import com.elveza.www.domain.ProvinceCity;
import com.elveza.www.domain.RecommendUser;
import com.elveza.www.domain.Shared;
import com.elveza.www.domain.User;
import com.elveza.www.engine.UserEngine;
import com.elveza.www.http.HttpUtils;
import com.elveza.www.util.JsonUtils;
import com.elveza.www.util.MD5Utils;
import com.elveza.www.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.TextUtils;

/**
 * Keeps no fields, so calls share no state. Each method returns only after its HTTP call has
 * produced a body or failed.
 */
public class UserEngineImpl implements UserEngine {

	@Override
	public Map<String, Object> loginUser(String param) {

		// The timestamp is read once in seconds and used both as the date parameter and inside the
		// hash. Reading the clock twice could give two different seconds and a code that no longer
		// matches the date sent.
		long date = System.currentTimeMillis() / 1000;
		// With version code 12, the inner digest is MD5 of "android12login55BBS". The outer digest
		// is MD5 of the date's decimal string with that 32-character digest appended.
		String code = MD5Utils.getMD5(String.valueOf(date)
				+ MD5Utils.getMD5("android"
						+ MyApplication.appVersionCode+"login55BBS"));

		// Stays empty when the reply is blank or JsonUtils returns no object, so callers must
		// check for "code" before reading "msg" or "user".
		Map<String, Object> map = new HashMap<String, Object>();
		// The whole login payload travels as a single form field named param.
		NameValuePair paramData = new BasicNameValuePair("param", param);
		String jsonString = HttpUtils.post(ConstantValue.LOGIN_URL + "&code="
				+ code + "&date=" + String.valueOf(date), paramData);
		if (StringUtils.isNotBlank(jsonString)) {

			JSONObject jsonObject = JsonUtils.getJSONObject(jsonString);
			if (jsonObject != null) {
				String result_code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				map.put("code", result_code);
				map.put("msg", msg);
				// Unlike the other user-returning methods, this stores "user" without first
				// checking that code is "1".
				User user = JsonUtils.parseObject(jsonObject
						.getString("content"), User.class);
				map.put("user", user);

			}
		}
		return map;
	}

	/**
	 * 手机注册
	 */
	@Override
	public Map<String, Object> registUser(Map<String, Object> param) {


		long date = System.currentTimeMillis() / 1000;
		// Same signing scheme as login, with "registerByPhone" as the action word.
		String code = MD5Utils.getMD5(String.valueOf(date)
				+ MD5Utils.getMD5("android"
						+ MyApplication.appVersionCode+"registerByPhone55BBS"));

		Map<String, Object> map = new HashMap<String, Object>();
		// Sends the param map through the map-taking post overload with the extra arguments 1 and
		// false, not as a single form field.
		String jsonString = HttpUtils.post(
				ConstantValue.REGISTER_BY_PHONE + "&code=" + code + "&date="
						+ String.valueOf(date), param, 1, false);
		if (StringUtils.isNotBlank(jsonString)) {

			JSONObject jsonObject = JsonUtils.getJSONObject(jsonString);
			if (jsonObject != null) {
				String result_code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				map.put("code", result_code);
				map.put("msg", msg);
				// A user object is parsed and stored only when the server reports code "1".
				if (result_code.equals("1")) {
					User u = JsonUtils.parseObject(
							jsonObject.getString("content"), User.class);
					map.put("user", u);
				}

			}
		}
		return map;
	}

	@Override
	public Map<String, Object> LogoutUser(String URL) {

		Map<String, Object> map = new HashMap<String, Object>();
		// Takes a complete URL from the caller and adds no signature, so any code or date
		// parameters must already be in it. Only "code" and "msg" are returned.
		String jsonString = HttpUtils.get(URL);
		if (StringUtils.isNotBlank(jsonString)) {

			JSONObject jsonObject = JsonUtils.getJSONObject(jsonString);
			if (jsonObject != null) {
				String code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				map.put("code", code);
				map.put("msg", msg);

			}
		}
		return map;
	}

	/**
	 * 找回密码
	 */
	@Override
	public Map<String, Object> RetrievePassword(String param) {

		long date = System.currentTimeMillis() / 1000;
		// Signed with the action word "lostPasswd".
		String code = MD5Utils.getMD5(String.valueOf(date)
				+ MD5Utils.getMD5("android"
						+ MyApplication.appVersionCode+"lostPasswd55BBS"));

		Map<String, Object> map = new HashMap<String, Object>();
		NameValuePair paramData = new BasicNameValuePair("param", param);
		String jsonString = HttpUtils.post(ConstantValue.FIND_PASSWORD_BACK
				+ "&code=" + code + "&date=" + String.valueOf(date), paramData);
		if (StringUtils.isNotBlank(jsonString)) {

			JSONObject jsonObject = JsonUtils.getJSONObject(jsonString);
			if (jsonObject != null) {
				String result_code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				map.put("code", result_code);
				map.put("msg", msg);
				if (result_code.equals("1")) {

					JSONObject jsonObject2 = jsonObject
							.getJSONObject("content");
					if (jsonObject2 != null) {
						// The isExist value is passed on as a raw string under the key "str" and
						// is not converted to a boolean.
						String str = jsonObject2.getString("isExist");
						map.put("str", str);
					}
				}

			}
		}
		return map;
	}

	
	/**
	 * 执行用户操作，返回是否成功（isSuccess）
	 */
	@Override
	public Map<String, Object> userOperatesSucess(String urlx, String type,
			String param) {

		long date = System.currentTimeMillis() / 1000;
		// The action word comes from the caller's type argument, so one method can serve any
		// endpoint urlx whose signature follows this pattern. For example, type "x" hashes
		// "android", the version code, "x" and "55BBS".
		String code = MD5Utils.getMD5(String.valueOf(date)
				+ MD5Utils.getMD5("android"
						+ MyApplication.appVersionCode+type+"55BBS"));

		Map<String, Object> map = new HashMap<String, Object>();
		NameValuePair paramData = new BasicNameValuePair("param", param);
		String jsonString = HttpUtils.post(urlx + "&code=" + code + "&date="
				+ String.valueOf(date), paramData);
		if (StringUtils.isNotBlank(jsonString)) {

			JSONObject jsonObject = JsonUtils.getJSONObject(jsonString);
			if (jsonObject != null) {
				String result_code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				map.put("code", result_code);
				map.put("msg", msg);
				if (result_code.equals("1")) {
					JSONObject jsonObject2 = jsonObject
							.getJSONObject("content");
					if (jsonObject2 != null) {
						// "result" is set only when code is "1" and a content object exists. It
						// holds isSuccess as a string.
						String result = jsonObject2.getString("isSuccess");
						map.put("result", result);
					}
				}

			}
		}
		return map;
	}

	@Override
	public Map<String, Object> userRetrievePasswordByPhone(String param) {
		long date = System.currentTimeMillis() / 1000;
		// Signed with "findPwByPhone". On success it returns a parsed user, like registration
		// does.
		String code = MD5Utils.getMD5(String.valueOf(date)
				+ MD5Utils.getMD5("android"
						+ MyApplication.appVersionCode + "findPwByPhone55BBS"));

		Map<String, Object> map = new HashMap<String, Object>();
		NameValuePair paramData = new BasicNameValuePair("param", param);
		String jsonString = HttpUtils.post(ConstantValue.FIND_PW_BY_PHONE 
				+ "&code=" + code + "&date=" + String.valueOf(date), paramData);
		if (StringUtils.isNotBlank(jsonString)) {

			JSONObject jsonObject = JsonUtils.getJSONObject(jsonString);
			if (jsonObject != null) {
				String result_code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				map.put("code", result_code);
				map.put("msg", msg);
				if (result_code.equals("1")) {

					User u = JsonUtils.parseObject(
							jsonObject.getString("content"), User.class);
					map.put("user", u);

				}

			}
		}
		return map;
	}

	@Override
	public Map<String, Object> updateUserHead(String uId, Map<String, Object> param) {
		Map<String, Object> map = new HashMap<String, Object>();
		String headImg;
		long date = System.currentTimeMillis() / 1000;
		// This signature puts the user id between the action word and the suffix. For uId "7" and
		// version 12, the inner text is "android12headImg755BBS".
		String code = MD5Utils.getMD5(String.valueOf(date)
				+ MD5Utils.getMD5("android"
						+ MyApplication.appVersionCode + "headImg" + uId + "55BBS"));

		// Uses the three-argument map overload, without the false flag that registration passes.
		String jsonString = HttpUtils.post(
				ConstantValue.UPDATE_HEAD + "&code="
						+ code + "&date=" + String.valueOf(date), param, 1);

		if (!TextUtils.isEmpty(jsonString)) {
			JSONObject jsonobject = JsonUtils.getJSONObject(jsonString);
			if (jsonobject != null) {
				String code2 = jsonobject.getString("code");
				String msg = jsonobject.getString("msg");
				map.put("code", code2);
				map.put("msg", msg);
				// The constant-first comparison means a missing code skips the branch. On code
				// "1", the new image path from content is returned under "headImg".
				if("1".equals(code2)){
					JSONObject jsonObject2 = jsonobject
							.getJSONObject("content");
					headImg = jsonObject2.getString("headImg");
					map.put("headImg", headImg);
				}
			}
		}
		return map;
	}

	@Override
	public Map<String, Object> updateUserBackground(String uId,
			Map<String, Object> param) {
		Map<String, Object> map = new HashMap<String, Object>();
		long date = System.currentTimeMillis() / 1000;
		// Signed like the head upload, with the action word "myBackground" followed by the user
		// id.
		String code = MD5Utils.getMD5(String.valueOf(date)
				+ MD5Utils.getMD5("android"
						+ MyApplication.appVersionCode + "myBackground" + uId + "55BBS"));

		String jsonString = HttpUtils.post(ConstantValue.UPDATE_BACKGROUND + "&code="
				+ code + "&date=" + String.valueOf(date), param, 1);

		// Only "code" and "msg" are returned. No image path is read back.
		if (!TextUtils.isEmpty(jsonString)) {
			JSONObject jsonobject = JsonUtils.getJSONObject(jsonString);
			if (jsonobject != null) {
				String code2 = jsonobject.getString("code");
				String msg = jsonobject.getString("msg");
				map.put("code", code2);
				map.put("msg", msg);
			}
		}
		return map;
	}

	@Override
	public Map<String, Object> updateMyIntroduction(String params,String uId) {

		long date = System.currentTimeMillis() / 1000;
		// Signed with "myIntroduction" plus the user id.
		String code = MD5Utils.getMD5(String.valueOf(date)
				+ MD5Utils.getMD5("android"
						+ MyApplication.appVersionCode+"myIntroduction" + uId + "55BBS"));

		Map<String, Object> map = new HashMap<String, Object>();
		NameValuePair paramData = new BasicNameValuePair("param", params);
		NameValuePair uid = new BasicNameValuePair("uid", uId);
		// The body carries two form fields, param and uid. The same uid is also hashed into the
		// code, so both must name the same user.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(paramData);
		list.add(uid);
		String jsonString = HttpUtils.post(ConstantValue.UPDATEINTRODUCTION + "&code=" + code + "&date=" + String.valueOf(date), list);
		
		if (StringUtils.isNotBlank(jsonString)) {

			JSONObject jsonObject = JsonUtils.getJSONObject(jsonString);
			if (jsonObject != null) {
				String result_code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				map.put("code", result_code);
				map.put("msg", msg);
				// On code "1", the updated user from content is stored under "user".
				if(result_code.equals("1")){
					User user = JsonUtils.parseObject(
							jsonObject.getString("content"), User.class);
					map.put("user", user);
				}

			}
		}
		return map;
	}

	@Override
	public Map<String, Object> getTagList(String params, String uId) {
		
		long date = System.currentTimeMillis() / 1000;
		// Splits the two-step hash into app_code and code. The result is the same as the nested
		// form in the other methods.
		String app_code = MD5Utils.getMD5("android"
				+ MyApplication.appVersionCode+"myTags" + uId + "55BBS");
		String code = MD5Utils.getMD5(String.valueOf(date)
				+ app_code);
		Map<String, Object> map = new HashMap<String, Object>();
		NameValuePair paramData = new BasicNameValuePair("param", params);
		NameValuePair uid = new BasicNameValuePair("uid", uId);
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(paramData);
		list.add(uid);
		String jsonString = HttpUtils.post(ConstantValue.TAGLIST + "&code=" + code + "&date=" + String.valueOf(date), list);
		
		if (StringUtils.isNotBlank(jsonString)) {

			JSONObject jsonObject = JsonUtils.getJSONObject(jsonString);
			if (jsonObject != null) {
				String result_code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				map.put("code", result_code);
				map.put("msg", msg);
				// The two tag arrays are read only when code is "1" and content is a JSON object.
				if ("1".equals(result_code)) {
					JSONObject jsonObject2 = jsonObject
							.getJSONObject("content");
					if (jsonObject2 != null) {
						String havedTipArray = jsonObject2.getString("havedTipArray");
						// Skips a blank havedTipArray, which includes whitespace-only text. The
						// list is stored under "hasLable" and its length under "lableSize".
						if (!TextUtils.isBlank(havedTipArray)) {
							List<HotLabel>list2 = JsonUtils.pareseContent(havedTipArray, HotLabel.class);
							map.put("hasLable", list2);

							// Stores 0 instead of a size when the parsed list is null or empty.
							// For example, a three-element array gives a lableSize of 3.
							map.put("lableSize", (list2!=null&&list2.size()>0)?list2.size():0);
						}
						String addedTipArray = jsonObject2.getString("addedTipArray");
						// This check skips only a null or empty addedTipArray, not whitespace. The
						// array's elements are parsed as plain strings under "addLable".
						if (!TextUtils.isEmpty(addedTipArray)) {
							List<String> addLables = JsonUtils.pareseContent(addedTipArray, String.class);
							map.put("addLable", addLables);
						}
					}
				}

			}
		}
		return map;
	}


	@Override
	public Map<String, Object> delTag(String params, String myuid) {
		long date = System.currentTimeMillis() / 1000;
		// delTag and addTag use the same two-field body and uid-bearing signature as getTagList,
		// with action words "delTag" and "addTag". Each returns only "code" and "msg".
		String code = MD5Utils.getMD5(String.valueOf(date)
				+ MD5Utils.getMD5("android"
						+ MyApplication.appVersionCode+"delTag" + myuid + "55BBS"));

		Map<String, Object> map = new HashMap<String, Object>();
		NameValuePair paramData = new BasicNameValuePair("param", params);
		NameValuePair uid = new BasicNameValuePair("uid", myuid);
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(paramData);
		list.add(uid);
		String jsonString = HttpUtils.post(ConstantValue.DELTAG + "&code=" + code + "&date=" + String.valueOf(date), list);
		
		if (StringUtils.isNotBlank(jsonString)) {

			JSONObject jsonObject = JsonUtils.getJSONObject(jsonString);
			if (jsonObject != null) {
				String result_code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				map.put("code", result_code);
				map.put("msg", msg);

			}
		}
		return map;
	}

	@Override
	public Map<String, Object> addTag(String params, String myuid) {
		long date = System.currentTimeMillis() / 1000;
		String code = MD5Utils.getMD5(String.valueOf(date)
				+ MD5Utils.getMD5("android"
						+ MyApplication.appVersionCode+"addTag" + myuid + "55BBS"));

		Map<String, Object> map = new HashMap<String, Object>();
		NameValuePair paramData = new BasicNameValuePair("param", params);
		NameValuePair uid = new BasicNameValuePair("uid", myuid);
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(paramData);
		list.add(uid);
		String jsonString = HttpUtils.post(ConstantValue.ADDTAG + "&code=" + code + "&date=" + String.valueOf(date), list);
		
		if (StringUtils.isNotBlank(jsonString)) {

			JSONObject jsonObject = JsonUtils.getJSONObject(jsonString);
			if (jsonObject != null) {
				String result_code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				map.put("code", result_code);
				map.put("msg", msg);

			}
		}
		return map;
	}

	@Override
	public Map<String, Object> getCity(String citURL) {
		Map<String, Object> map = new HashMap<String, Object>();

		// An unsigned GET to the caller's URL. When code is "1", the content's city array is
		// parsed into ProvinceCity items under "dataArr".
		String jsonString = HttpUtils.get(citURL);
		if (StringUtils.isNotBlank(jsonString)) {
			JSONObject jsonObject = JsonUtils.getJSONObject(jsonString);
			if (jsonObject != null) {
				String code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				map.put("code", code);
				map.put("msg", msg);
				if ("1".equals(code)) {
					JSONObject jsonObject2 = jsonObject
							.getJSONObject("content");
					String strArr = jsonObject2.getString("city");
					List<ProvinceCity> list = JsonUtils.pareseContent(strArr,
							ProvinceCity.class);
					map.put("dataArr", list);
				}

			}
		}
		return map;

	}

	@Override
	public Map<String, Object> getInterestList(String url) {
		// JsonUtils.GetMapResult performs the request from the URL alone. The cast assumes the
		// "result" entry is a JSONObject or absent, because any other type would throw
		// ClassCastException.
		HashMap<String, Object> map = JsonUtils.GetMapResult(url);
		JSONObject jsonObject = (JSONObject) map.get("result");
		if (jsonObject!=null) {
			String content = jsonObject.getString("content");
			// Reads content as text and parses it into Shared items under "shareds". Nothing is
			// added when content is empty.
			if (!TextUtil.isEmpty(content)) {
				List<Shared> shareds = JsonUtils.pareseContent(content, Shared.class);
				map.put("shareds", shareds);
			}
		}
		return map;
	}
	@Override
	public Map<String, Object> addInterest(String params) {
		// getMapResult takes the endpoint, the payload and the action word separately. Signing and
		// the request itself happen inside JsonUtils.
		HashMap<String, Object> map = JsonUtils.getMapResult(ConstantValue.ADD_INTEREST,
				params, "addInterest");
		JSONObject jsonObject = (JSONObject) map.get("result");
		if (jsonObject!=null) {
			// A result without a "content" object leaves "isSuccess" unset.
			JSONObject content = jsonObject.getJSONObject("content");
			if (content != null) {
				String isSuccess = content.getString("isSuccess");
				map.put("isSuccess", isSuccess);
			}
		}
		return map;
	}

	@Override
	public Map<String, Object> getRecommendList(String params) {
		
		// Returns two independent lists under their own JSON names. Either one is left out when
		// its array text is empty.
		HashMap<String, Object> map = JsonUtils.getMapResult(ConstantValue.GET_RECOMMEND_FRIENDS,
				params, "recommendList");
		JSONObject jsonObject = (JSONObject) map.get("result");
		if (jsonObject!=null) {
			JSONObject content = jsonObject.getJSONObject("content");
			if (content!=null) {
				String hadUArray = content.getString("hadUArray");
				if (!TextUtil.isEmpty(hadUArray)) {
					// Both arrays use the same RecommendUser type, so callers tell the groups
					// apart only by key.
					List<RecommendUser> hadList = JsonUtils.pareseContent(hadUArray, RecommendUser.class);
					map.put("hadUArray", hadList);
				}
				String intrestedArray = content.getString("intrestedArray");
				if (!TextUtil.isEmpty(intrestedArray)) {
					List<RecommendUser> intreList = JsonUtils.pareseContent(intrestedArray, RecommendUser.class);
					map.put("intrestedArray", intreList);
				}
			}
		}
		return map;
	}

	@Override
	public Map<String, Object> getGender(String url) {
		// The "man" and "woman" values are copied as strings exactly as the server sent them.
		HashMap<String, Object> map = JsonUtils.GetMapResult(url);
		JSONObject jsonObject = (JSONObject) map.get("result");
		if (jsonObject!=null) {
			JSONObject content = jsonObject.getJSONObject("content");
			// A result object lacking "content" leaves "man" and "woman" unset.
			if (content != null) {
				String man = content.getString("man");
				String woman = content.getString("woman");
				map.put("man", man);
				map.put("woman", woman);
			}
		}
		return map;
	}

	@Override
	public Map<String, Object> checkUser(String url) {
		// Returns the map from GetMapResult unchanged, including its "result" entry. No keys are
		// added here.
		HashMap<String, Object> map = JsonUtils.GetMapResult(url);
		JSONObject object = (JSONObject) map.get("result");
		
		return map;
	}

}
