/*
 * User search hit holding id, name, image and status strings behind plain accessors.
 */
package com.elveza.www.domain;

/**
 * 用户搜索结果；status 表示是否已关注。
 */
public class SearchUser {

	private String userID;
	private String userName;
	private String userImage;
	/**
	 * Text flag set by whoever fills this object; no value check happens here, so callers must
	 * compare its text exactly.
	 */
	private String status;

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

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
