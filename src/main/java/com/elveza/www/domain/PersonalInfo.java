/*
 * Forum profile as six String fields with plain accessors; numeric-looking values such as level,
 * points and prestige are stored as text.
 */
package com.elveza.www.domain;

/**
 * 论坛个人资料。
 */
public class PersonalInfo {

	private String userName;
	private String headImg;
	private String level;	// 等级
	private String points;	// 积分
	private String prestige;	// 威望
	/**
	 * Flag kept as a String, not a boolean; its accepted values are not checked here, so callers
	 * compare the text themselves.
	 */
	private String isVip;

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

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getPrestige() {
		return prestige;
	}

	public void setPrestige(String prestige) {
		this.prestige = prestige;
	}

	public String getIsVip() {
		return isVip;
	}

	public void setIsVip(String isVip) {
		this.isVip = isVip;
	}
}
