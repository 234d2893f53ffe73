/*
 * A plain holder for a post's ids, title, author, date and counters, with an empty constructor and
 * a getter and setter for each field.
 */
package com.elveza.www.domain;

/**
 * 收藏或关注的帖子（表 watch_post 的一行，或服务器的收藏列表中的一项）。
 */
public class CollectArticle {

	private String articleId;	// 帖子id
	private String title;
	private String userID;	// 作者id
	private String userName;	// 作者
	/**
	 * date keeps the string it arrived as; nothing here parses it.
	 */
	private String date;
	/**
	 * The counters are ints and read 0 until set.
	 */
	private int pageViews;	// 浏览数
	private int replyCounts;	// 回复数
	/**
	 * Stored as a string, like the other ids in this class.
	 */
	private String sectionId;	// 版块id

	public CollectArticle() {
	}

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

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getPageViews() {
		return pageViews;
	}

	public void setPageViews(int pageViews) {
		this.pageViews = pageViews;
	}

	public int getReplyCounts() {
		return replyCounts;
	}

	public void setReplyCounts(int replyCounts) {
		this.replyCounts = replyCounts;
	}

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}
}
