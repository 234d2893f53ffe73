/*
 * Holds one private-message conversation row: the other user's id, name and avatar, the last
 * content, its date, and the unread count.
 */
package com.elveza.www.center;

/**
 * 私信会话的预览（CenterNews.secretArray 中的一项）；responseNum 是未读数。
 */
public class NewsSecret {

	private String userID;
	private String userName;
	private String userImgUrl;	// 头像
	private String content;	// 最后一条内容
	private String date;
	/**
	 * An int, so it is 0 until set. The date beside it stays an unparsed string.
	 */
	private int responseNum;	// 未读数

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getResponseNum() {
		return responseNum;
	}

	public void setResponseNum(int responseNum) {
		this.responseNum = responseNum;
	}
}
