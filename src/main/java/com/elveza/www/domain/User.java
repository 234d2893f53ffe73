/*
 * Account data with a long id and name, password, phone and head-image strings, each behind a
 * plain getter and setter.
 */
package com.elveza.www.domain;

import java.io.Serializable;

/**
 * 登录、注册后服务器返回的用户；放进 Bundle，所以可序列化。
 */
public class User implements Serializable {

	/**
	 * Fixed so that serialized copies stay readable while the field layout does not change.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A long that defaults to 0 when never set, so an unset id looks the same as an id of 0.
	 */
	private long userId;
	private String userName;
	private String userPwd;
	private String phone;
	private String headImg;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
}
