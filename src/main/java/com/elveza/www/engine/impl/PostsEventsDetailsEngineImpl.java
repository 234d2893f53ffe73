/*
 * Fetches post and event listings and turns them into domain objects stored in a result map.
 * getPostsEventsDetailsContent walks the content object by hand, building PostsEventsTheme entries
 * from topModel and ForumGroupOthersItems from otherArray. getPostsEventsDetails reads the digest
 * menu, and getEventList parses pinned and ordinary events through JsonUtils.pareseContent. Each
 * method adds code and msg only when the reply parses, and adds data keys only for code "1".
 */
package com.elveza.www.engine.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elveza.www.common.ConstantValue;
import com.elveza.www.domain.ForumDigest;
import com.elveza.www.domain.ForumEvent;
import com.elveza.www.domain.ForumGroupOthersItems;
import com.elveza.www.domain.ForumGroupOthersPosts;
import com.elveza.www.domain.ForumGroupPictureImages;
import com.elveza.www.domain.PostsEventsTheme;
import com.elveza.www.engine.PostsEventsDetailsEngine;
import com.elveza.www.http.HttpUtils;
import com.elveza.www.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 帖子活动详情
 * 
 */
public class PostsEventsDetailsEngineImpl implements PostsEventsDetailsEngine{
	
	/**
	 * 得到活动内容
	 * 
	 * @return
	 * */
	@Override
	public  Map<String, Object> getPostsEventsDetailsContent(String url) {

		Map<String, Object> map = new HashMap<String, Object>();
		String jsonString = HttpUtils.get(url);
		if (StringUtils.isNotBlank(jsonString)) {
			JSONObject jsonObject = JsonUtils.getJSONObject(jsonString);
			if(jsonObject!=null){
				
				String code =jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				
				map.put("code", code);
				map.put("msg", msg);
				
				if("1".equals(code)){
					// The wrapper is created before parsing and stored under
					// "forumGroupOthersPosts" whenever content exists. If otherArray is missing or
					// empty, its item list is never set.
					ForumGroupOthersPosts forumPosts = new ForumGroupOthersPosts();
					JSONObject content = jsonObject.getJSONObject("content");
					if(content!=null){
						// content is wrapped in a new fastjson JSONObject before the array lookup,
						// and the same wrapping is repeated below for otherArray.
						JSONObject js=new JSONObject(content);
						JSONArray array1 = js.getJSONArray("topModel");
						// topModel is optional; a missing or empty array leaves "postsEventsTheme"
						// out of the map.
						if(array1!=null&&array1.size()>0){
							List<PostsEventsTheme> eventsThemesList = new ArrayList<PostsEventsTheme>();
							for (int j = 0; j < array1.size(); j++) {
								JSONObject topModel = (JSONObject)array1.get(j);
								PostsEventsTheme eventsTheme = new PostsEventsTheme();
								
								String tipId=topModel.getString("tipId");
								String contents=topModel.getString("content");
								String imgUrl=topModel.getString("imgUrl");
								String sectionId=topModel.getString("sectionId");
								String sectionName=topModel.getString("sectionName");
								String actid=topModel.getString("actid");
								
								eventsTheme.setContent(contents);
								eventsTheme.setImgUrl(imgUrl);
								eventsTheme.setSectionId(sectionId);
								eventsTheme.setSectionName(sectionName);
								eventsTheme.setTipId(tipId);
								eventsTheme.setActid(actid);
								
								eventsThemesList.add(eventsTheme);
								
								// The same list is put on every pass, so after the loop the key
								// refers to a list holding all array1.size() themes.
								map.put("postsEventsTheme", eventsThemesList);
							}
						}
						
						JSONArray array = new JSONObject(content).getJSONArray("otherArray");
						if (array != null && array.size() > 0) {
							//获取集合
							List<ForumGroupOthersItems> othersItemsList = new ArrayList<ForumGroupOthersItems>();
							
							for (int i = 0; i < array.size(); i++) {
								ForumGroupOthersItems othersItems = new ForumGroupOthersItems();
								
								
								JSONObject jsonObject1 = (JSONObject)array.get(i);
								String articleId=jsonObject1.getString("articleId");
								String author=jsonObject1.getString("author");
								String isPerfect=jsonObject1.getString("isPerfect");
								String pageViews=jsonObject1.getString("pageViews");
								String picTotal=jsonObject1.getString("picTotal");
								String replyCounts=jsonObject1.getString("replyCounts");
								String sectionId=jsonObject1.getString("sectionId");
								String subContent=jsonObject1.getString("subContent");
								String headImg=jsonObject1.getString("headImg");
								String time=jsonObject1.getString("time");
								String title=jsonObject1.getString("title");
								String userId=jsonObject1.getString("userId");
								String imgUrl=jsonObject1.getString("imgUrl");
								// imgUrl holds nested JSON text that is parsed into picture
								// images; null or empty text leaves the item's picture list unset.
								if(imgUrl!=null&&!imgUrl.equals("")){
									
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
								//添加到集合
								othersItemsList.add(othersItems);
								
							}
							// Items keep the order of otherArray; for example, three entries give
							// a list of three in the same order.
							forumPosts.setOthersItemsList(othersItemsList);
						}
						
						map.put("forumGroupOthersPosts",forumPosts);
						
					}
					
				}
			}
		}
		return map;
	}
	
	
	/**
	 * 得到菜单
	 * 
	 * @return
	 * */
	@Override
	public  Map<String, Object> getPostsEventsDetails(String url) {

		Map<String, Object> map = new HashMap<String, Object>();
		String jsonString = HttpUtils.get(ConstantValue.DIGESTMENU_URL);
		if (StringUtils.isNotBlank(jsonString)) {
			JSONObject jsonObject = JsonUtils.getJSONObject(jsonString);
			if(jsonObject!=null){
				
				String msg = jsonObject.getString("msg");
				String code =jsonObject.getString("code");
				
				map.put("code", code);
				map.put("msg", msg);
				
				if("1".equals(code)){
					JSONObject content = jsonObject.getJSONObject("content");
					// titleArray is taken as JSON text and turned into ForumDigest entries, which
					// are stored under "titleArray".
					String titleArray=content.getString("titleArray");
					List<ForumDigest>  digestList =JsonUtils.pareseContent(titleArray, ForumDigest.class);
					map.put("titleArray", digestList);
				}
				
			}
		}
		
		return map;
	}

	
	
	/**
	 * 得到小组,特区，观点，活动,的帖子
	 * 
	 * @return
	 * */
	@Override
	public  Map<String, Object> getEventList(String url) {

		Map<String, Object> map = new HashMap<String, Object>();
		String jsonString = HttpUtils.get(url);
		if (StringUtils.isNotBlank(jsonString)) {
			JSONObject jsonObject = JsonUtils.getJSONObject(jsonString);
			
			if(jsonObject!=null){
				
				String code = jsonObject.getString("code");
				String msg =  jsonObject.getString("msg");
				
				map.put("code", code);
				map.put("msg", msg);
				
				if("1".equals(code)){
					JSONObject content = jsonObject.getJSONObject("content");
					
					//置顶帖子
					String topModelStr=content.getString("topModel");
					// topModel, the pinned posts, and otherArray are both read as raw JSON text
					// and parsed with the same ForumEvent class, giving "hotTopEvent" and
					// "eventLists".
					String otherArrStr=content.getString("otherArray");
					
					List<ForumEvent> hotTopEvent =JsonUtils.pareseContent(topModelStr, ForumEvent.class);
					List<ForumEvent> eventLists =JsonUtils.pareseContent(otherArrStr, ForumEvent.class);
					
					map.put("hotTopEvent", hotTopEvent);
					map.put("eventLists", eventLists);
					
				}
			}
		}
		return map;
	}
	
}
