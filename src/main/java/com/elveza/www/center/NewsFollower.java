/*
 * Holds one new follower: user id, user name, avatar address and date. All are plain strings with
 * matching getters and setters and no validation; date is stored as given, unparsed.
 */
package com.elveza.www.center;

/**
 * 新的关注者。
 */
public class NewsFollower {

	private String uid;
	private String userName;
	private String userPic;	// 头像
	private String date;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
