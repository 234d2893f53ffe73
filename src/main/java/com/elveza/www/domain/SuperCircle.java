/*
 * One share in the circle: its id, name, owning user and image, like and share counts as text, and
 * a list of HotLabel tags. All fields use plain accessors and stay null until set.
 */
package com.elveza.www.domain;

import java.util.List;

/**
 * 达人圈的一条分享。
 */
public class SuperCircle {

	private String sharedDetailID;
	private String name;
	private String userID;
	private String userImgUrl;
	private String niceNum;
	private String sharedNum;
	/**
	 * Stored as the given list, not a copy; it stays null when no tags were set, so callers must
	 * check before iterating.
	 */
	private List<HotLabel> tipArray;	// 标签

	public SuperCircle() {
	}

	public String getSharedDetailID() {
		return sharedDetailID;
	}

	public void setSharedDetailID(String sharedDetailID) {
		this.sharedDetailID = sharedDetailID;
	}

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

	public String getUserImgUrl() {
		return userImgUrl;
	}

	public void setUserImgUrl(String userImgUrl) {
		this.userImgUrl = userImgUrl;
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

	public List<HotLabel> getTipArray() {
		return tipArray;
	}

	public void setTipArray(List<HotLabel> tipArray) {
		this.tipArray = tipArray;
	}
}
