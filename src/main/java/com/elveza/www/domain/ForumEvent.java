/*
 * Holds an event's id, type, title, image and participant count as strings, and the remaining days
 * as an int.
 */
package com.elveza.www.domain;

/**
 * 活动；date 是剩余天数。
 */
public class ForumEvent {

	private String aId;	// 活动id
	private String aType;	// 活动类型
	private String title;
	private String imgUrl;
	/**
	 * memberNum is a string, so nothing here sums or compares it as a number.
	 */
	private String memberNum;	// 参与人数
	private int date;	// 剩余天数

	/**
	 * The accessor names capitalize the field name, so aId maps to getAId and setAId.
	 */
	public String getAId() {
		return aId;
	}

	public void setAId(String aId) {
		this.aId = aId;
	}

	public String getAType() {
		return aType;
	}

	public void setAType(String aType) {
		this.aType = aType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getMemberNum() {
		return memberNum;
	}

	public void setMemberNum(String memberNum) {
		this.memberNum = memberNum;
	}

	public int getDate() {
		return date;
	}

	public void setDate(int date) {
		this.date = date;
	}
}
