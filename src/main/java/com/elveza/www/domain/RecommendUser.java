/*
 * Recommended user with id, name, image, like and share counts, follow status and recent shares,
 * all plain fields with accessors. Counts stay as strings, and the share list is kept by
 * reference.
 */
package com.elveza.www.domain;

import java.util.List;

/**
 * 推荐关注的用户；status 表示是否已关注。
 */
public class RecommendUser {

	private String userID;
	private String userName;
	private String userImg;
	private String niceNum;	// 赞数
	private String shareNum;	// 分享数
	/**
	 * Kept as text; callers decide which values mean followed, and nothing here checks them.
	 */
	private String status;	// 关注状态
	/**
	 * Null until set; the setter keeps the caller's list object rather than a copy.
	 */
	private List<SharedDetail> shareArray;	// 最近分享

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

	public String getShareNum() {
		return shareNum;
	}

	public void setShareNum(String shareNum) {
		this.shareNum = shareNum;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<SharedDetail> getShareArray() {
		return shareArray;
	}

	public void setShareArray(List<SharedDetail> shareArray) {
		this.shareArray = shareArray;
	}
}
