/*
 * Holds one contact-book friend: account id and name, the name from the contacts, phone number,
 * avatar address and statue. All are plain strings with getters and setters.
 */
package com.elveza.www.center;

/**
 * 通讯录好友；statue 是邀请或关注的状态。
 */
public class Friend {

	private String userID;
	private String userName;
	private String trueName;	// 通讯录中的名字
	private String phone;	// 手机号
	private String userImgUrl;	// 头像
	/**
	 * Kept as a string; the code here attaches no meaning to its values.
	 */
	private String statue;	// 状态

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

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUserImgUrl() {
		return userImgUrl;
	}

	public void setUserImgUrl(String userImgUrl) {
		this.userImgUrl = userImgUrl;
	}

	public String getStatue() {
		return statue;
	}

	public void setStatue(String statue) {
		this.statue = statue;
	}
}
