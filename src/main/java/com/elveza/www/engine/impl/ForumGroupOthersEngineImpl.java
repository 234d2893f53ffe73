/*
 * Fetches forum post lists and sends replies and new posts to a remote JSON service through
 * HttpUtils, then unpacks each reply into a fresh HashMap for the caller. Every method takes the
 * same path: fetch the text, parse it with JsonUtils.getJSONObject, copy "code" and "msg" into the
 * map, and read "content" only when code is the string "1". No state is kept between calls. A
 * blank or missing reply, or one for which getJSONObject returns null, gives back an empty map, so
 * callers should check for "code" before reading any other key.
 */
package com.elveza.www.engine.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elveza.www.domain.ForumGroupOthersItems;
import com.elveza.www.domain.ForumGroupOthersPosts;
import com.elveza.www.domain.ForumGroupPictureImages;
import com.elveza.www.engine.ForumGroupOthersEngine;
import com.elveza.www.http.HttpUtils;
import com.elveza.www.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.util.TextUtils;

/**
 * Holds no fields, so each result depends only on the arguments and the server's reply.
 */
public class ForumGroupOthersEngineImpl implements ForumGroupOthersEngine{
	/**
	 * 获取其他系下主体帖列表
	 */
	@Override
	public Map<String, Object> getForumGroupOthersPosts(String requestUrl){
		// The map is returned on every path; its keys show how far parsing got.
		Map<String, Object> map = new HashMap<String, Object>();
		String jsonString = HttpUtils.get(requestUrl);
		// isNotBlank rejects null, empty and whitespace-only replies before parsing.
		if(StringUtils.isNotBlank(jsonString)){
			JSONObject jsonObject = JsonUtils.getJSONObject(jsonString);
			
			if(jsonObject != null){
				String code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				
				map.put("code", code);
				map.put("msg", msg);
				
				// Comparing from the literal side keeps a missing code (null) from throwing; any
				// other code, "0" included, leaves only code and msg in the map.
				if("1".equals(code)){
					ForumGroupOthersPosts forumPosts = new ForumGroupOthersPosts();
					// 解析content数据(articleCounts, topicCounts)
					JSONObject content = jsonObject.getJSONObject("content");
					// Without a content object the forumGroupOthersPosts key is never added, even
					// though code is "1".
					if(content != null){
						/**
						 * 获取帖子数量
						 */
						if(content.getString("articleCounts") != null){
							String articleCounts = content.getString("articleCounts");
							forumPosts.setArticleCounts(articleCounts);
						}
						/**
						 * 获取主题数量
						 */
						if(content.getString("topicCounts") != null){
							String topicCounts = content.getString("topicCounts");
							forumPosts.setTopicCounts(topicCounts);
						}
						/**
						 * 解析 articleArr 参数值
						 */
						JSONObject obj = new JSONObject(content);
						// articleArr is read from a copy of content wrapped in a new JSONObject,
						// not from content itself.
						JSONArray array = obj.getJSONArray("articleArr");
						// A missing or empty articleArr leaves othersItemsList unset on forumPosts
						// rather than set to an empty list.
						if(array != null && array.size() > 0){
							List<ForumGroupOthersItems> othersItemsList = new ArrayList<ForumGroupOthersItems>();
							for(int i=0; i<array.size(); i++){
								ForumGroupOthersItems othersItems = new ForumGroupOthersItems();
								// Each array element must be a JSON object, or the cast throws.
								JSONObject jsonObject1 = (JSONObject)array.get(i);
								String articleId = jsonObject1.getString("articleId"); //文章id
								String author = jsonObject1.getString("author"); // 作者
								String isPerfect = jsonObject1.getString("isPerfect"); // 是否精华帖 1 精华帖，0 非精华帖
								String pageViews = jsonObject1.getString("pageViews"); // 浏览人数
								String picTotal = jsonObject1.getString("picTotal"); // 图片数量
								String replyCounts = jsonObject1.getString("replyCounts"); // 回复数量
								String sectionId = jsonObject1.getString("sectionId"); // 版块id
								String subContent = jsonObject1.getString("subContent"); // 发帖内容
								String headImg = jsonObject1.getString("headImg"); // 作者头像
								String time = jsonObject1.getString("time"); // 时间
								String title = jsonObject1.getString("title"); // 标题
								String userId = jsonObject1.getString("userId"); // 用户id
								/**
								 * 判断配图是否为null，获取配图
								 */
								String imgUrl = jsonObject1.getString("imgUrl"); // 配图地址 1 张或多张
								// imgUrl holds nested JSON text, which JsonUtils.pareseContent
								// turns into picture entries; null or "" leaves pictureImagesList
								// unset.
								if(imgUrl != null && !imgUrl.equals("")){
									List<ForumGroupPictureImages> imagesList = JsonUtils.pareseContent(imgUrl, ForumGroupPictureImages.class);
									othersItems.setPictureImagesList(imagesList);
								}
								othersItems.setArticleId(articleId);
								othersItems.setAuthor(author);
								othersItems.setIsPerfect(isPerfect);
								othersItems.setPageViews(pageViews);
								othersItems.setPicTotal(picTotal);
								othersItems.setReplyCounts(replyCounts);
								othersItems.setHeadImg(headImg);
								othersItems.setSectionId(sectionId);
								othersItems.setSubContent(subContent);
								othersItems.setTime(time);
								othersItems.setTitle(title);
								othersItems.setUserId(userId);
								// Items are added in the server's array order.
								othersItemsList.add(othersItems);
							}
							forumPosts.setOthersItemsList(othersItemsList);
						}
						// forumPosts is added even when it carries no articles, so counts can
						// arrive without a list.
						map.put("forumGroupOthersPosts", forumPosts);
					}
				}
			}
		}
		return map;
	};
	
	/**
	 * 回复主体帖
	 */
	@Override
	public Map<String, Object> replyForumPosts(String requestUrl, Map<String, Object> paramMap, int connectTime){
		Map<String, Object> map = new HashMap<String, Object>();
		
		// 解析JSON
		String jsonString = HttpUtils.post(requestUrl, paramMap, connectTime);
		// TextUtils.isEmpty passes whitespace-only text to the parser, which the GET method above
		// stops with isNotBlank.
		if(!TextUtils.isEmpty(jsonString)){
			
			JSONObject jsonObject = JsonUtils.getJSONObject(jsonString);
			
			if(jsonObject != null){
				// 解析code,msg
				String msg = (String) jsonObject.get("msg");
				String code = (String) jsonObject.get("code");
				
				map.put("code", code);
				map.put("msg", msg);
				
				// On success only pageNum is read from content; it stays a string, for example
				// "3".
				if("1".equals(code)){
					// 解析content
					JSONObject content = jsonObject.getJSONObject("content");
					// 解析pageNum
					String pageNum = content.getString("pageNum");
					
					map.put("pageNum", pageNum);
				}
			}
		}
		return map;
	}
	
	/**
	 * 发布主体帖
	 */
	@Override
	public Map<String, Object> publishForumPosts(String requestUrl, Map<String, Object> paramMap, int connectTime){
		Map<String, Object> map = new HashMap<String, Object>();
		
		// 解析JSON
		String jsonString = HttpUtils.post(requestUrl, paramMap, connectTime);
		// Same flow as replyForumPosts, except that a successful reply yields the new post's
		// articleId instead of pageNum.
		if(StringUtils.isNotBlank(jsonString)){
			
			JSONObject jsonObject = JsonUtils.getJSONObject(jsonString);
			
			if(jsonObject != null){
				// 解析code,msg
				String msg = (String) jsonObject.get("msg");
				String code = (String) jsonObject.get("code");
				
				map.put("code", code);
				map.put("msg", msg);
				
				if("1".equals(code)){
					// 解析content
					JSONObject content = jsonObject.getJSONObject("content");
					// 解析articleId
					String articleId = content.getString("articleId");
					
					// articleId is returned as text and never converted to a number.
					map.put("articleId", articleId);
				}
			}
		}
		return map;
	}
}
