/*
 * Holds one post in a section: ids, author and avatar, title, text excerpt, time, a flag, counts
 * and a list of attached pictures. Every scalar field is a string. The picture list is whatever
 * the setter was given, so it is null until set.
 */
package com.elveza.www.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 版块中的一个帖子；imgUrl 解析为 pictureImagesList。
 */
public class ForumGroupOthersItems implements Serializable {

	/**
	 * Serializing an instance also serializes pictureImagesList, so its elements must stay
	 * Serializable, as ForumGroupPictureImages is.
	 */
	private static final long serialVersionUID = 1L;

	private String articleId;	// 文章id
	private String sectionId;	// 版块id
	private String userId;	// 用户id
	private String author;	// 作者
	private String headImg;	// 作者头像
	private String title;	// 标题
	private String subContent;	// 发帖内容
	private String time;	// 时间
	private String isPerfect;	// 是否精华帖 1 精华帖，0 非精华帖
	private String pageViews;	// 浏览人数
	private String replyCounts;	// 回复数量
	/**
	 * picTotal is a separate string and is not derived from the list size, so the two can
	 * disagree.
	 */
	private String picTotal;	// 图片数量
	private List<ForumGroupPictureImages> pictureImagesList;	// 配图

	public ForumGroupOthersItems() {
	}

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubContent() {
		return subContent;
	}

	public void setSubContent(String subContent) {
		this.subContent = subContent;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIsPerfect() {
		return isPerfect;
	}

	public void setIsPerfect(String isPerfect) {
		this.isPerfect = isPerfect;
	}

	public String getPageViews() {
		return pageViews;
	}

	public void setPageViews(String pageViews) {
		this.pageViews = pageViews;
	}

	public String getReplyCounts() {
		return replyCounts;
	}

	public void setReplyCounts(String replyCounts) {
		this.replyCounts = replyCounts;
	}

	public String getPicTotal() {
		return picTotal;
	}

	public void setPicTotal(String picTotal) {
		this.picTotal = picTotal;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes to it show up in this object.
	 */
	public List<ForumGroupPictureImages> getPictureImagesList() {
		return pictureImagesList;
	}

	/**
	 * Stores the caller's list without copying it; later changes to that list are seen here.
	 */
	public void setPictureImagesList(List<ForumGroupPictureImages> pictureImagesList) {
		this.pictureImagesList = pictureImagesList;
	}
}
