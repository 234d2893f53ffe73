/*
 * Loads the recommended-post page and its navigation menu from a remote JSON service over GET and
 * returns the pieces in a HashMap. Both methods copy "code" and "msg" first and read "content"
 * only when code is "1". getForumGroupRemmend splits content into three lists: ads, hot topics and
 * articles. The articles are built field by field, while the ads and hot topics go to
 * JsonUtils.pareseContent as raw JSON text. getForumGroupRemmendMenu does not read its requestUrl
 * argument; it always fetches ConstantValue.DIGESTMENU_URL.
 */
package com.elveza.www.engine.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elveza.www.common.ConstantValue;
import com.elveza.www.domain.ForumDigest;
import com.elveza.www.domain.ForumGroupOthersItems;
import com.elveza.www.domain.ForumGroupPictureImages;
import com.elveza.www.domain.ForumGroupRemmendImages;
import com.elveza.www.domain.ForumHomeAdvertise;
import com.elveza.www.engine.ForumGroupRemmendEngine;
import com.elveza.www.http.HttpUtils;
import com.elveza.www.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Has no fields, so the two methods share nothing and can be called in any order.
 */
public class ForumGroupRemmendEngineImpl implements ForumGroupRemmendEngine{
	/**
	 * 获取主体帖推荐列表
	 */
	@Override
	public Map<String, Object> getForumGroupRemmend(String requestUrl){
		Map<String, Object> map = new HashMap<String, Object>();
		String jsonString = HttpUtils.get(requestUrl);
		// A blank reply, or one getJSONObject cannot turn into an object, returns an empty map.
		if(StringUtils.isNotBlank(jsonString)){
			JSONObject jsonObject = JsonUtils.getJSONObject(jsonString);
			if(jsonObject != null){
				String code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				
				map.put("code", code);
				map.put("msg", msg);
				// On success content is read without a null check, so it must be present.
				if("1".equals(code)){
					/**
					 * 获取广告，热门话题，主体帖子内容
					 */
					JSONObject content = jsonObject.getJSONObject("content");
					// Ads and hot topics are taken as JSON text and only turned into typed lists
					// after the article loop.
					String articleAdArrStr = content.getString("articleAdArr");
					String hotTopicArrStr = content.getString("hotTopicArr");
					
					/**
					 * 获取主体帖内容
					 */
					JSONObject obj = new JSONObject(content);
					JSONArray array = obj.getJSONArray("articleArr");
					// Unlike the same loop in ForumGroupOthersEngineImpl, the list is created
					// before the size check, so a successful reply always yields an articleArr
					// list, empty when the server sends none.
					List<ForumGroupOthersItems> articleArr = new ArrayList<ForumGroupOthersItems>();
					if(array != null && array.size() > 0){
						for(int i=0; i<array.size(); i++){
							ForumGroupOthersItems othersItems = new ForumGroupOthersItems();
							// Each element must be a JSON object, or the cast throws.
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
							// imgUrl is nested JSON text for the pictures; null or "" leaves
							// pictureImagesList unset on the item.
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
							articleArr.add(othersItems);
						}
					}
					
					// Each text is parsed into a list of the given class; what comes back for null
					// text is up to JsonUtils.pareseContent.
					List<ForumHomeAdvertise> articleAdArr = JsonUtils.pareseContent(articleAdArrStr, ForumHomeAdvertise.class);
					List<ForumGroupRemmendImages> hotTopicArr = JsonUtils.pareseContent(hotTopicArrStr, ForumGroupRemmendImages.class);

					map.put("articleAdArr", articleAdArr);
					map.put("hotTopicArr", hotTopicArr);
					// All three keys are set together, and only when code is "1".
					map.put("articleArr", articleArr);
				}
			}
		}
		return map;
	}
	

	/**
	 * 获取主体帖推荐列表导航栏
	 */
	@Override
	public Map<String, Object> getForumGroupRemmendMenu(String requestUrl){
		Map<String, Object> map = new HashMap<String, Object>();
		
		/**
		 * 先获取导航栏
		 */
		String jsonString = HttpUtils.get(ConstantValue.DIGESTMENU_URL);
		if(StringUtils.isNotBlank(jsonString)){
			
			JSONObject jsonObject = JsonUtils.getJSONObject(jsonString);
			
			if(jsonObject != null){
				String msg = jsonObject.getString("msg");
				String code = jsonObject.getString("code");
				
				map.put("code", code);
				map.put("msg", msg);
				
				if("1".equals(code)){
					JSONObject content = jsonObject.getJSONObject("content");
					// titleArray arrives as JSON text and becomes a list of ForumDigest entries.
					String titleArrayStr = content.getString("titleArray");
					List<ForumDigest> titleArray = JsonUtils.pareseContent(titleArrayStr, ForumDigest.class);
					
					// titleArray is the only content key copied; the menu map holds at most code,
					// msg and titleArray.
					map.put("titleArray", titleArray);
				}
			}
		}
		return map;
	}
}
