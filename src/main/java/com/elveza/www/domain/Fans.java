/*
 * Holds a user's id, name and avatar link together with a follow flag.
 */
package com.elveza.www.domain;

/**
 * 粉丝或关注的人；hasFollow 表示我是否已关注他。
 */
public class Fans {

	private String userId;
	private String userName;
	private String headUrl;	// 头像
	/**
	 * The follow flag is a string, not a boolean; nothing here converts or checks its value.
	 */
	private String hasFollow;	// 是否已关注

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getHasFollow() {
		return hasFollow;
	}

	public void setHasFollow(String hasFollow) {
		this.hasFollow = hasFollow;
	}
}
