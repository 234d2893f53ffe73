/*
 * Holds a topic's id, title, image, info flag and link, all strings set and read through accessors
 * with no checks.
 */
package com.elveza.www.domain;

/**
 * 推荐页的热门话题（"hotTopicArr" 中的一项），isInfo 区分资讯与帖子。
 */
public class ForumGroupRemmendImages {

	private String articleId;
	private String title;
	private String imgUrl;
	/**
	 * isInfo is a string flag; nothing here interprets its value.
	 */
	private String isInfo;
	/**
	 * topicUrl is stored beside articleId; this class does not choose between them.
	 */
	private String topicUrl;

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getIsInfo() {
		return isInfo;
	}

	public void setIsInfo(String isInfo) {
		this.isInfo = isInfo;
	}

	public String getTopicUrl() {
		return topicUrl;
	}

	public void setTopicUrl(String topicUrl) {
		this.topicUrl = topicUrl;
	}
}
