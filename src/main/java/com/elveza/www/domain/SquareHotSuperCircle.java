/*
 * Entry linking a tag, by tipID and tipName, to a user, by userID and userImgUrl; all four are
 * strings with plain accessors.
 */
package com.elveza.www.domain;

/**
 * 广场页的达人圈。
 */
public class SquareHotSuperCircle {

	private String tipID;
	private String tipName;
	/**
	 * Stored independently of the tag fields; nothing here checks that the user and tag belong
	 * together.
	 */
	private String userID;
	private String userImgUrl;

	public String getTipID() {
		return tipID;
	}

	public void setTipID(String tipID) {
		this.tipID = tipID;
	}

	public String getTipName() {
		return tipName;
	}

	public void setTipName(String tipName) {
		this.tipName = tipName;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserImgUrl() {
		return userImgUrl;
	}

	public void setUserImgUrl(String userImgUrl) {
		this.userImgUrl = userImgUrl;
	}
}
