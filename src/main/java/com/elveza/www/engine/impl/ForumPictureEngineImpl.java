/*
 * Reads picture data from a remote JSON service over GET: the menu of picture sections, a list of
 * picture sets, and one gallery with its details. Each method copies "code" and "msg" into a new
 * HashMap and reads "content" only when code is "1" and content is present. Nested arrays that
 * arrive as JSON text (titleArray, imgUrl, locationArr) are handed to JsonUtils.pareseContent. The
 * outer imgArr arrays are walked element by element. The class keeps no state between calls.
 */
package com.elveza.www.engine.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elveza.www.domain.PictureDetail;
import com.elveza.www.domain.PictureImage;
import com.elveza.www.domain.PictureList;
import com.elveza.www.domain.PictureMenu;
import com.elveza.www.domain.PictureTab;
import com.elveza.www.engine.ForumPictureEngine;
import com.elveza.www.http.HttpUtils;
import com.elveza.www.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ForumPictureEngineImpl implements ForumPictureEngine{

	/**
	 * Returns code, msg and, on success, pictureMenus parsed from the titleArray text in content.
	 */
	@Override
	public Map<String, Object> getPictureMenu(String requestUrl){
		Map<String, Object> map = new HashMap<String, Object>();
		String jsonString = HttpUtils.get(requestUrl);
		// Blank replies or replies getJSONObject cannot parse leave the map empty.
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
						// titleArray is read as JSON text so pareseContent can build PictureMenu
						// objects from it.
						String titleArray = content.getString("titleArray");
						List<PictureMenu> pictureMenus = JsonUtils.pareseContent(titleArray, PictureMenu.class);
						
						map.put("pictureMenus", pictureMenus);
					}
				}
			}
		}
		return map;
	}

	/**
	 * Builds one PictureList for each element of content.imgArr, with that element's images parsed
	 * into PictureImage objects.
	 */
	@Override
	public Map<String, Object> getPictureList(String requestUrl){
		Map<String, Object> map = new HashMap<String, Object>();
		String jsonString = HttpUtils.get(requestUrl);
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
						JSONObject obj = new JSONObject(content);
						JSONArray array = obj.getJSONArray("imgArr");
						List<PictureList> pictureLists = new ArrayList<PictureList>();
						// Requires content to contain imgArr; each element becomes one
						// PictureList, kept in server order.
						for(int i=0; i<array.size(); i++){
							PictureList pictureList = new PictureList();
							JSONObject jsonObject1 = (JSONObject)array.get(i);
							// getIntValue yields 0 when board_id or imgNum is absent or null, so a
							// missing count reads as zero.
							int board_id = jsonObject1.getIntValue("board_id");
							int imgNum = jsonObject1.getIntValue("imgNum");
							String title = jsonObject1.getString("title");
							String description = jsonObject1.getString("description");
							String imgUrl = jsonObject1.getString("imgUrl");
							
							// The element's imgUrl holds a nested JSON array of images rather than
							// a single address.
							List<PictureImage> pictureImages = JsonUtils.pareseContent(imgUrl, PictureImage.class);
							
							pictureList.setBoard_id(board_id);
							pictureList.setImgNum(imgNum);
							pictureList.setTitle(title);
							pictureList.setDescription(description);
							pictureList.setPictureImages(pictureImages);
							
							pictureLists.add(pictureList);
							
						}
						// pictureLists is put under its key even when imgArr is empty.
						map.put("pictureLists", pictureLists);
					}
				}
			}
		}
		return map;
	}

	@Override
	public Map<String, Object> getPictureGallery(String requestUrl){
		Map<String, Object> map = new HashMap<String, Object>();
		String jsonString = HttpUtils.get(requestUrl);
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
						JSONObject obj = new JSONObject(content);
						JSONArray array = obj.getJSONArray("imgArr");
						// The list exists before the null and size check, so a successful reply
						// always yields pictureDetails, empty when imgArr is absent or has no
						// elements.
						List<PictureDetail> pictureDetails = new ArrayList<PictureDetail>();
						if(array != null && array.size() > 0){
							for(int i=0; i<array.size(); i++){
								PictureDetail pictureDetail = new PictureDetail();
								JSONObject jsonObject1 = (JSONObject)array.get(i);
								// The element's "content" goes into content_pic because a local
								// named content already holds the outer object in this method.
								String content_pic = jsonObject1.getString("content");
								String title = jsonObject1.getString("title");
								String imgUrl = jsonObject1.getString("imgUrl");
								
								String locationArr = jsonObject1.getString("locationArr");
								
								// locationArr is JSON text turned into PictureTab entries for this
								// one picture.
								List<PictureTab> pictureTabs = JsonUtils.pareseContent(locationArr, PictureTab.class);
								
								pictureDetail.setContent(content_pic);
								pictureDetail.setImgUrl(imgUrl);
								pictureDetail.setTitle(title);
								pictureDetail.setPictureTabs(pictureTabs);
								
								pictureDetails.add(pictureDetail);
							}
						}
						map.put("pictureDetails", pictureDetails);
					}
				}
			}
		}
		return map;
	}
}
