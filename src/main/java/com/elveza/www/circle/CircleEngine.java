package com.elveza.www.circle;

import java.util.Map;

/**
 * 圈子相关事件
 */
public interface CircleEngine {

	// 1.获取圈子列表
	public abstract Map<String, Object> getCircleList(String cid, String uid);

	// 2.获取热门圈子
	public abstract Map<String, Object> getHotCircles(String uid);

	// 3.关注或取关闭此圈子
	public abstract Map<String, Object> followCircle(String cid, String uid);

	// 4.搜索某一圈子
	public abstract Map<String, Object> findCircle(String keyword);

	// 5.搜索圈子(点击某个分类或某一圈子获取新的页面数据)
	public abstract Map<String, Object> findOneCircle(String cid);

	// 6.获取分享详情页面
	public abstract Map<String, Object> getShareDetail(String sid, String uid);

	// 7.发表分享评论
	public abstract Map<String, Object> postShareComment(String sid, String uid);

	// 8.回复分享评论
	public abstract Map<String, Object> replyShareComment(String pid, String uid);

	// 9.删除分享评论
	public abstract Map<String, Object> deleteShareComment(String pid, String uid);

	// 10.点赞
	public abstract Map<String, Object> doLaud(String sid, String uid);

	// 11.删除分享
	public abstract Map<String, Object> deleteShare(String sid, String uid);

	// 12.获取标签详情
	public abstract Map<String, Object> getTagDetail(String tid);

	// 13.获取分享的大图
	public abstract Map<String, Object> shareImages(String pid);

	// 14.发布分享的信息
	public abstract Map<String, Object> addShare(String imgUrl, Map<String, Object> parameters, int imgWidth);

	// 15.发布分享后页面刷新获取推送圈子,标签分类信息
	public abstract Map<String, Object> afterShareInfo(String sid);
	
	// 16.获取导购品牌列表
	public abstract Map<String, Object> getShareBrandList(String cid);
	
	// 17.获取大图
	public abstract Map<String, Object> getShareBigPic(String sid);
	
}
