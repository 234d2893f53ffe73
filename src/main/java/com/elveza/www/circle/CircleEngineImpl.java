/*
 * Wraps the circle, post, comment and share endpoints behind CircleEngine and turns each server
 * JSON reply into a Map<String, Object> for the caller. Write requests go through getJsonString,
 * which signs the URL with a time-based MD5 code and posts the params and uid as form fields. Read
 * requests take a ready URL and use HttpUtils.get, and a few go through JsonUtils helpers instead.
 * Most methods copy the reply's code and msg into the map and parse content only when code equals
 * "1". The class keeps no fields between calls, and for methods that call HttpUtils directly, a
 * blank reply yields an empty map.
 */
package com.elveza.www.circle;

import com.alibaba.fastjson.JSONObject;
import com.elveza.www.application.MyApplication;
import com.elveza.www.common.ConstantValue;
import com.elveza.www.domain.SearchCircle;
import com.elveza.www.http.HttpUtils;
import com.elveza.www.util.JsonUtils;
import com.elveza.www.util.MD5Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 主页 首页 发现界面 引擎(全部接口)
 * 
 */
public class CircleEngineImpl implements CircleEngine {

	/**
	 * 获取返回的json字符串
	 * 
	 * @param host
	 *            接口的host部分
	 * @param params
	 *            参数
	 * @param function
	 *            方法
	 * @param uId
	 *            用户id
	 */
	private String getJsonString(String host, String params, String function,
			String uId) {
		// Seconds since the epoch, read once so the hash and the date query parameter hold the
		// same value; e.g. 1234567 ms gives date 1234.
		long date = System.currentTimeMillis() / 1000;
		// The code is MD5 of the date text followed by MD5 of "android" + app version code +
		// function + uId + a fixed suffix. With date 1234, function "doLaud" and uId "7", the
		// outer input is "1234" + MD5("android" + versionCode + "doLaud7" + suffix). The function
		// name is used only here, so each caller passes the name that pairs with its host
		// constant.
		String CODE = MD5Utils.getMD5(String.valueOf(date)
				+ MD5Utils.getMD5("android" + MyApplication.appVersionCode
						+ function + uId + "55BBS"));
		// The body carries the params string and the user id as form fields, so uid is sent both
		// here and inside the hash.
		NameValuePair param = new BasicNameValuePair("param", params);
		NameValuePair uid = new BasicNameValuePair("uid", uId);
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(param);
		list.add(uid);
		// Code and date are appended with "&", so the host constant must already contain a query
		// string.
		String url = host + "&code=" + CODE + "&date=" + String.valueOf(date);
		// Callers test the reply with StringUtils.isNotBlank, so a null or whitespace reply from
		// HttpUtils.post counts as no reply.
		String retStr = HttpUtils.post(url, list);
		return retStr;
	}

	/**
	 * 发现界面圈子列表
	 * */
	@Override
	public Map<String, Object> getCircleList(String params, String uId) {
		// The same map is passed into JsonUtils.getPostJsonObject with the "shareList" function
		// name, so any entries that helper adds are returned alongside circleItems and circleTop.
		Map<String, Object> resultMap = new HashMap<String, Object>();
		// 获取json串
		JSONObject jsonObject = JsonUtils.getPostJsonObject(
				ConstantValue.CIRCLEITEMLIST, params, "shareList", uId,
				resultMap);
		// No code check happens here: parsing runs whenever the reply has a content object, so
		// both keys are missing only when the reply or its content is absent.
		if (jsonObject != null) {
			JSONObject contentObject = jsonObject.getJSONObject("content");
			if (contentObject != null) {
				// otherArray holds the post list and topModel the header block; each is passed on
				// as JSON text and parsed into a CircleItem list and a CircleTop.
				String contentStr = contentObject.getString("otherArray");
				List<CircleItem> circleItems = JsonUtils.pareseContent(contentStr, CircleItem.class);
				resultMap.put("circleItems", circleItems);
				String circleTopStr = contentObject.getString("topModel");
				CircleTop circleTop = JsonUtils.parseObject(circleTopStr,
						CircleTop.class);
				resultMap.put("circleTop", circleTop);
			}
		}
		return resultMap;
	}

	/**
	 * 关注/取消关注 圈子
	 * */
	@Override
	public Map<String, Object> followCircle(String params, String uId) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		// Signed POST with function "followCircle"; doLaud, deleteShareComment, postShareComment,
		// deleteShare and replyShareComment follow this same shape and differ only in host
		// constant and function name.
		String jsonStr = this.getJsonString(ConstantValue.FOLLOWCIRCLE,
				params, "followCircle", uId);
		if (StringUtils.isNotBlank(jsonStr)) {
			// json解析
			JSONObject jsonObject = JsonUtils.getJSONObject(jsonStr);
			if (jsonObject != null) {
				// code and msg are stored for every parsed reply so callers can show msg on
				// failure; isSuccess is added only when code is "1" and content is an object, and
				// all three stay strings as received.
				String code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				resultMap.put("code", code);
				resultMap.put("msg", msg);
				if ("1".equals(code)) {
					JSONObject contentObject = jsonObject
							.getJSONObject("content");
					if (contentObject != null) {
						String isSuccess = contentObject.getString("isSuccess");
						resultMap.put("isSuccess", isSuccess);
					}
				}
			}
		}
		return resultMap;
	}

	/**
	 * 热门圈子
	 * */
	@Override
	public Map<String, Object> getHotCircles(String url) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		// Unsigned GET on a URL the caller has fully built; a blank reply leaves the map empty, so
		// callers find no code key.
		String jsonStr = HttpUtils.get(url);
		if (StringUtils.isNotBlank(jsonStr)) {
			// json解析
			JSONObject jsonObject = JsonUtils.getJSONObject(jsonStr);
			if (jsonObject != null) {
				String code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				resultMap.put("code", code);
				resultMap.put("msg", msg);
				if ("1".equals(code)) {
					// content is read back as raw JSON text and parsed as a list of Circle.
					String contentStr = jsonObject.getString("content");
					List<Circle> hotCircles = JsonUtils.pareseContent(contentStr, Circle.class);
					resultMap.put("hotCircles", hotCircles);
				}
			}
		}
		return resultMap;
	}

	/**
	 * 标签
	 * */
	@Override
	public Map<String, Object> getTagDetail(String url) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		String jsonStr = HttpUtils.get(url);
		if (StringUtils.isNotBlank(jsonStr)) {
			// json解析
			JSONObject jsonObject = JsonUtils.getJSONObject(jsonStr);
			if (jsonObject != null) {
				String code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				resultMap.put("code", code);
				resultMap.put("msg", msg);
				if ("1".equals(code)) {
					String contentStr = jsonObject.getString("content");
					List<TagDetail> tagDetails = JsonUtils.pareseContent(contentStr, TagDetail.class);
					resultMap.put("tagDetails", tagDetails);
				}
			}
		}
		return resultMap;
	}

	/**
	 * 查找圈子
	 * */
	@Override
	public Map<String, Object> findCircle(String url) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		String data = HttpUtils.get(url);
		if (StringUtils.isNotBlank(data)) {
			JSONObject fromObject = JsonUtils.getJSONObject(data);
			if (fromObject != null) {
				String code = fromObject.getString("code");
				String msg = fromObject.getString("msg");
				resultMap.put("code", code);
				resultMap.put("msg", msg);
				if ("1".equals(code)) {
					String strArr = fromObject.getString("content");
					List<SearchCircle> list = JsonUtils.pareseContent(strArr, SearchCircle.class);
					// Results go under searchArr, the same key getShareBrandList uses for
					// SearchBrand items, so a caller must know which method filled the map before
					// casting the list.
					resultMap.put("searchArr", list);
				}
			}
		}
		return resultMap;
	}

	/**
	 * 单一圈子 获取圈子相关信息
	 * */
	@Override
	public Map<String, Object> findOneCircle(String url) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		String data = HttpUtils.get(url);
		if (StringUtils.isNotBlank(data)) {
			JSONObject fromObject = JsonUtils.getJSONObject(data);
			if (fromObject != null) {
				String code = fromObject.getString("code");
				String msg = fromObject.getString("msg");
				resultMap.put("code", code);
				resultMap.put("msg", msg);
				if ("1".equals(code)) {
					String contentStr = fromObject.getString("content");
					// Here content is a single object, not an array, so parseObject yields one
					// SearchCircle.
					SearchCircle circle = JsonUtils.parseObject(contentStr, SearchCircle.class);
					resultMap.put("circle", circle);
				}
			}
		}
		return resultMap;
	}

	/**
	 * 为帖子点赞 doLaud
	 * 
	 * */
	@Override
	public Map<String, Object> doLaud(String params, String uId) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		String jsonStr = this.getJsonString(ConstantValue.DOLAUD, params,
				"doLaud", uId);
		if (StringUtils.isNotBlank(jsonStr)) {
			// json解析
			JSONObject jsonObject = JsonUtils.getJSONObject(jsonStr);
			if (jsonObject != null) {
				String code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				resultMap.put("code", code);
				resultMap.put("msg", msg);
				if ("1".equals(code)) {
					JSONObject contentObject = jsonObject
							.getJSONObject("content");
					if (contentObject != null) {
						String isSuccess = contentObject.getString("isSuccess");
						resultMap.put("isSuccess", isSuccess);
					}
				}
			}
		}
		return resultMap;
	}

	/**
	 * 查看帖子 shareDetail
	 * */
	@Override
	public Map<String, Object> getShareDetail(String params, String uId) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		String jsonStr = this.getJsonString(ConstantValue.SHAREDETAIL, params,
				"shareDetail", uId);
		if (StringUtils.isNotBlank(jsonStr)) {
			// json解析
			JSONObject jsonObject = JsonUtils.getJSONObject(jsonStr);
			if (jsonObject != null) {
				String code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				resultMap.put("code", code);
				resultMap.put("msg", msg);
				if ("1".equals(code)) {
					JSONObject contentObject = jsonObject
							.getJSONObject("content");
					if (contentObject != null) {
						// The reply nests the comments under commentArray and the post under
						// topModel; topModel is parsed as CircleItem here, while getCircleList
						// parses its topModel as CircleTop.
						String contentStr = contentObject
								.getString("commentArray");
						List<CircleComment> comments = JsonUtils.pareseContent(contentStr, CircleComment.class);
						resultMap.put("comments", comments);
						String circleItemStr = contentObject
								.getString("topModel");
						CircleItem circleItem = JsonUtils.parseObject(
								circleItemStr, CircleItem.class);
						resultMap.put("circleItem", circleItem);
					}
				}
			}
		}
		return resultMap;
	}

	/**
	 * 删除评论 delShareComment
	 * */
	@Override
	public Map<String, Object> deleteShareComment(String params, String uId) {

		Map<String, Object> resultMap = new HashMap<String, Object>();
		String jsonStr = this.getJsonString(ConstantValue.DELSHARECOMMENT,
				params, "delShareComment", uId);
		if (StringUtils.isNotBlank(jsonStr)) {
			// json解析
			JSONObject jsonObject = JsonUtils.getJSONObject(jsonStr);
			if (jsonObject != null) {
				String code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				resultMap.put("code", code);
				resultMap.put("msg", msg);
				if ("1".equals(code)) {
					JSONObject contentObject = jsonObject
							.getJSONObject("content");
					if (contentObject != null) {
						String isSuccess = contentObject.getString("isSuccess");
						resultMap.put("isSuccess", isSuccess);
					}
				}
			}
		}
		return resultMap;
	}

	/**
	 * 发布帖子提交 addShare
	 * */
	@Override
	public Map<String, Object> addShare(String uid, Map<String, Object> param,
			int size) {
		// Repeats the signing of getJsonString inline with function "addShare", because the body
		// here is the param map plus size, sent through the other HttpUtils.post overload rather
		// than as param and uid form fields; this method puts uid only into the hash.
		long date = System.currentTimeMillis() / 1000;
		String CODE = MD5Utils.getMD5(String.valueOf(date)
				+ MD5Utils.getMD5("android" + MyApplication.appVersionCode
						+ "addShare" + uid + "55BBS"));
		String url = ConstantValue.ADDSHARE + "&code=" + CODE + "&date="
				+ String.valueOf(date);
		Map<String, Object> retMap = new HashMap<String, Object>();
		String jsonStr = HttpUtils.post(url, param, size);// 进行网络数据请求
		if (StringUtils.isNotBlank(jsonStr)) {
			JSONObject jsonObject = JsonUtils.getJSONObject(jsonStr);
			// json解析
			if (jsonObject != null) {
				String msg = (String) jsonObject.get("msg");
				String code = (String) jsonObject.get("code");
				// Only code and msg are returned; no content is parsed for a new post.
				retMap.put("code", code);
				retMap.put("msg", msg);
			}
		}
		return retMap;
	}

	/**
	 * 发表评论或回复 postShareComment
	 * */
	@Override
	public Map<String, Object> postShareComment(String params, String uId) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		String jsonStr = this.getJsonString(ConstantValue.POSTSHARECOMMENT,
				params, "postShareComment", uId);
		if (StringUtils.isNotBlank(jsonStr)) {
			// json解析
			JSONObject jsonObject = JsonUtils.getJSONObject(jsonStr);
			if (jsonObject != null) {
				String code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				resultMap.put("code", code);
				resultMap.put("msg", msg);
				if ("1".equals(code)) {
					JSONObject contentObject = jsonObject
							.getJSONObject("content");
					if (contentObject != null) {
						String isSuccess = contentObject.getString("isSuccess");
						resultMap.put("isSuccess", isSuccess);
					}
				}
			}
		}
		return resultMap;
	}

	/**
	 * 删除帖子 delShare
	 * */
	@Override
	public Map<String, Object> deleteShare(String params, String uId) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		String jsonStr = this.getJsonString(ConstantValue.DELSHARE, params,
				"delShare", uId);
		if (StringUtils.isNotBlank(jsonStr)) {
			// json解析
			JSONObject jsonObject = JsonUtils.getJSONObject(jsonStr);
			if (jsonObject != null) {
				String code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				resultMap.put("code", code);
				resultMap.put("msg", msg);
				if ("1".equals(code)) {
					JSONObject contentObject = jsonObject
							.getJSONObject("content");
					if (contentObject != null) {
						String isSuccess = contentObject.getString("isSuccess");
						resultMap.put("isSuccess", isSuccess);
					}
				}
			}
		}
		return resultMap;
	}

	/**
	 * 查看大图
	 * */
	@Override
	public Map<String, Object> getShareBigPic(String url) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		String jsonStr = HttpUtils.get(url);
		if (StringUtils.isNotBlank(jsonStr)) {
			// json解析
			JSONObject jsonObject = JsonUtils.getJSONObject(jsonStr);
			if (jsonObject != null) {
				String code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				resultMap.put("code", code);
				resultMap.put("msg", msg);
				if ("1".equals(code)) {
					String contentStr = jsonObject.getString("content");
					List<CirclePic> circlePics = JsonUtils.pareseContent(contentStr, CirclePic.class);
					// This key starts with a capital C, unlike the other list keys, so lookups
					// must use "CirclePics" exactly.
					resultMap.put("CirclePics", circlePics);
				}
			}
		}
		return resultMap;
	}

	/**
	 * 回复评论 replyShareComment
	 * */
	@Override
	public Map<String, Object> replyShareComment(String params, String uId) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		String jsonStr = this.getJsonString(ConstantValue.REPLYSHARECOMMENT,
				params, "replyShareComment", uId);
		if (StringUtils.isNotBlank(jsonStr)) {
			// json解析
			JSONObject jsonObject = JsonUtils.getJSONObject(jsonStr);
			if (jsonObject != null) {
				String code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				resultMap.put("code", code);
				resultMap.put("msg", msg);
				if ("1".equals(code)) {
					JSONObject contentObject = jsonObject
							.getJSONObject("content");
					if (contentObject != null) {
						String isSuccess = contentObject.getString("isSuccess");
						resultMap.put("isSuccess", isSuccess);
					}
				}
			}
		}
		return resultMap;
	}

	/**
	 * 获取分享图片及分享链接
	 */
	@Override
	public Map<String, Object> shareImages(String url) {
		// GetMapResult is given the URL and yields a map whose result entry is read as the parsed
		// reply; images and shareUrl are taken from its content object as strings and added to
		// that same map.
		HashMap<String, Object> resultMap = JsonUtils.GetMapResult(url);
		JSONObject object = (JSONObject) resultMap.get("result");
		if (object != null) {
			JSONObject contentObject = object.getJSONObject("content");
			String images = contentObject.getString("images");
			String shareUrl = contentObject.getString("shareUrl");
			resultMap.put("images", images);
			resultMap.put("shareUrl", shareUrl);
		}
		return resultMap;
	}

	/**
	 * 分享成功 获取推荐的圈子 afterShareInfo
	 */
	@Override
	public Map<String, Object> afterShareInfo(String params) {
		// Uses the lowercase getMapResult helper with host, params and function "afterShareInfo";
		// unlike the signed methods above, no uid is passed, and the content array becomes
		// CircleRecommend items under list.
		HashMap<String, Object> mapResult = JsonUtils.getMapResult(
				ConstantValue.AFTERSHAREINFO, params, "afterShareInfo");
		JSONObject jsonObject = (JSONObject) mapResult.get("result");
		if (jsonObject != null) {
			String contentStr = jsonObject.getString("content");
			List<CircleRecommend> list = JsonUtils.pareseContent(contentStr, CircleRecommend.class);
			mapResult.put("list", list);
		}
		return mapResult;
	}

	/**
	 * 搜索品牌
	 */
	@Override
	public Map<String, Object> getShareBrandList(String url) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		String data = HttpUtils.get(url);
		if (StringUtils.isNotBlank(data)) {
			JSONObject fromObject = JsonUtils.getJSONObject(data);
			if (fromObject != null) {
				String code = fromObject.getString("code");
				String msg = fromObject.getString("msg");
				resultMap.put("code", code);
				resultMap.put("msg", msg);
				if ("1".equals(code)) {
					String strArr = fromObject.getString("content");
					List<SearchBrand> list = JsonUtils.pareseContent(strArr, SearchBrand.class);
					resultMap.put("searchArr", list);
				}
			}
		}
		return resultMap;
	}

}
