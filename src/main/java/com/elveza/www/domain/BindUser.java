/*
 * Holds the bound user's id as a long, plus the name; they are 0 and null until set.
 */
package com.elveza.www.domain;

/**
 * 第三方登录绑定后服务器返回的用户。
 */
public class BindUser {

	private long userId;
	private String userName;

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
}
