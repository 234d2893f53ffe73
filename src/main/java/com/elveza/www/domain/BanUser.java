/*
 * A plain holder for a user's id, nickname and avatar, filled and read through setters and getters
 * with no checks.
 */
package com.elveza.www.domain;

/**
 * 黑名单中的一个用户。
 */
public class BanUser {

	private String userID;
	private String userName;	// 昵称
	private String headImg;	// 头像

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

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
}
