package com.elveza.www.center;

import java.util.Map;

/**
 * Every method returns a map; the keys each implementation fills decide what a caller can read,
 * and a key is missing when that part of the response was absent.
 */
public interface CenterEngine {
	/**
	 * 用户中心 我的导航
	 * @param params
	 * @param uId 当前用户ID
	 * @return map 中 userInfo 为用户信息，centers 为分享列表
	 */
	Map<String, Object> getUserCenterDetail(String params,
			String uId);
	/**
	 * 个人信息详情
	 * @param params
	 * @param uId
	 * @return
	 */
	Map<String, Object> getMyCenterList(String params, String uId);
	/**
	 * 本社区最新消息 返回
	 * @param params
	 * @param uId
	 * @return
	 */
	Map<String, Object> getNewAction(String params, String uId);
	/**
	 *  最新消息 返回
	 * @param params
	 * @param uId
	 * @return
	 */
	Map<String, Object> getNews(String params, String uId);
	/**
	 *  我的关注 返回
	 * @param params
	 * @param uId
	 * @return
	 */
	Map<String, Object> getMyFollowers(String params, String uId);
	/**
	 *  皆赞 返回
	 * @param params
	 * @param uId
	 * @return
	 */
	Map<String, Object> getLaud(String params, String uId);
	/**
	 *  评论 返回
	 * @param params
	 * @param uId
	 * @return
	 */
	Map<String, Object> getShareComment(String params, String uId);
	/**
	 * 我的圈子返回
	 * @param params
	 * @param uId
	 * @return
	 */
	Map<String, Object> getMyCircle(String params, String uId);
	/**
	 * 用户关注接口
	 * @param params
	 * @param uId
	 * @return
	 */
	Map<String, Object> addFollowing(String params, String uId);
	/**
	 * 取消用户关注接口
	 * @param params
	 * @param uId
	 * @return
	 */
	Map<String, Object> delFollowing(String params, String uId);
	
	/**
	 * 添加变黑
	 * @param params
	 * @param uId
	 * @return
	 */
	Map<String, Object> addBanuser(String params, String uId);
	/**
	 * 删除变黑
	 * @param params
	 * @param uId
	 * @return
	 */
	Map<String, Object> delBanuser(String params, String uId);
	/**
	 * 删除私信内容
	 * @param params
	 * @param uId
	 * @return
	 */
	Map<String, Object> delPm(String params, String uId);
	/**
	 * 私信内容
	 * @param params
	 * @param uId
	 * @return
	 */
	Map<String, Object> getPm(String params, String uId);
	/**
	 * 添加私信内容
	 * @param params
	 * @param uId
	 * @return
	 */
	Map<String, Object> addPm(String params, String uId);
	/**
	 * 获取电话本
	 * @param params
	 * @return
	 */
	Map<String, Object> getMyTelphones(String params);
	/**
	 * 删除私信话题
	 * @param params
	 * @return
	 */
	Map<String, Object> delPmConversation(String params);
	/**
	 * 新收到的消息
	 * @param params
	 * @param uId
	 * @return
	 */
	Map<String, Object> pmNew(String params, String uId);
}
