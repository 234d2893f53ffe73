/*
 * One post or activity entry as nine String fields with plain getters and setters, filled field by
 * field and read back unchanged. Counts and dates stay text, so nothing here sorts, sums or
 * formats them.
 */
package com.elveza.www.domain;

/**
 * 个人动态或我的帖子中的一条。
 */
public class OwnDynamic {

	private String articleId;
	private String authorId;
	private String userName;
	private String headImg;
	private String title;
	private String newsContent;	// 动态内容
	/**
	 * Date kept as text in whatever format it was set.
	 */
	private String date;
	/**
	 * View count kept as a String; callers that need a number must parse it and handle null or
	 * non-numeric text.
	 */
	private String pageViews;
	private String replyCounts;

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getAuthorId() {
		return authorId;
	}

	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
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

	public String getNewsContent() {
		return newsContent;
	}

	public void setNewsContent(String newsContent) {
		this.newsContent = newsContent;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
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
}
