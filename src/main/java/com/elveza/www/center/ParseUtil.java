/*
 * Static helpers that each build a fresh Gson and map a JSON string onto one response class. Gson
 * returns null for a null string and throws JsonSyntaxException for malformed JSON; neither case
 * is caught here, so callers must handle both.
 */
package com.elveza.www.center;

import com.elveza.www.circle.CircleItem;
import com.google.gson.Gson;

/**
 * @explain 解析json数据类
 */
public class ParseUtil {
	/**
	 * 获取用户信息
	 */
	public static CenterEntity parseCenter(String jsonStr) {
		Gson gsonParse = new Gson();
		CenterEntity centerEntity = gsonParse.fromJson(jsonStr,
				CenterEntity.class);
		return centerEntity;
	}
	
	
	/**
	 * @explain 获取用户我的收藏、我的帖子...
	 */
	public static CenterListEntity parseCenterList(String jsonStr){
		Gson gsonParse = new Gson();
		CenterListEntity centerListEntity =gsonParse.fromJson(jsonStr, CenterListEntity.class);

		return centerListEntity;		
	}
	
	/**
	 * @explain 获取帖子详情
	 */
	public static CircleItem parseCenterCircle(String jsonStr){
		Gson gsonParse = new Gson();
		CircleItem centerCircleEntity =gsonParse.fromJson(jsonStr, CircleItem.class);
		return centerCircleEntity;		
	}
	
	/**
	 * @explain 获取用户个人信息
	 */
	public static MyInformationEntity parseCenterInfo(String jsonStr){
		Gson gsonParse = new Gson();
		MyInformationEntity centerInfoEntity =gsonParse.fromJson(jsonStr, MyInformationEntity.class);

		return centerInfoEntity;		
	}
	
	/**
	 * @explain 获取帖子评论和楼层
	 */
	public static CenterCommentEntity parseCenterComment(String jsonStr){
		Gson gsonParse = new Gson();
		CenterCommentEntity centerCommentEntity =gsonParse.fromJson(jsonStr, CenterCommentEntity.class);

		return centerCommentEntity;		
	}
}
