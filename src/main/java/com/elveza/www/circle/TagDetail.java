/*
 * Plain holder for one share under a tag: a name, a user's id and avatar, and like and share
 * counts kept as strings.
 */
package com.elveza.www.circle;

/**
 * 标签下的一条分享。
 */
public class TagDetail {

	private String name;
	private String userID;
	private String userImg;	// 头像
	private String niceNum;	// 赞数
	/**
	 * Counts are strings, so parse before arithmetic.
	 */
	private String sharedNum;	// 分享数

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserImg() {
		return userImg;
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}

	public String getNiceNum() {
		return niceNum;
	}

	public void setNiceNum(String niceNum) {
		this.niceNum = niceNum;
	}

	public String getSharedNum() {
		return sharedNum;
	}

	public void setSharedNum(String sharedNum) {
		this.sharedNum = sharedNum;
	}
}
