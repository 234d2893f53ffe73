/*
 * Holds one posted item: its id, title and image address, plus the author's id, name and avatar,
 * and a date. All are stored as plain strings behind getters and setters.
 */
package com.elveza.www.center;

/**
 * 个人中心中发表的帖子（Center.postedModel）。
 */
public class Post {

	private String contentID;	// 帖子id
	private String contentTitle;	// 标题
	/**
	 * May stay null when unset; nothing here checks or fills it in.
	 */
	private String contentImgUrl;	// 配图
	private String userID;
	private String userName;
	private String userImgUrl;
	/**
	 * Kept as text, so ordering or formatting it needs parsing elsewhere.
	 */
	private String date;

	public String getContentID() {
		return contentID;
	}

	public void setContentID(String contentID) {
		this.contentID = contentID;
	}

	public String getContentTitle() {
		return contentTitle;
	}

	public void setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
	}

	public String getContentImgUrl() {
		return contentImgUrl;
	}

	public void setContentImgUrl(String contentImgUrl) {
		this.contentImgUrl = contentImgUrl;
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

	public String getUserImgUrl() {
		return userImgUrl;
	}

	public void setUserImgUrl(String userImgUrl) {
		this.userImgUrl = userImgUrl;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
