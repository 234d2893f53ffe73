package com.elveza.www.domain;

/**
 * 黑名单中的一个用户。
 */
public class BanUser {

	private String userID;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}
}
