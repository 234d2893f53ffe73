/*
 * Holds a user's id, image and name, where the id and the image each exist under two field
 * spellings. Each setter for one spelling also writes the other, so either getter returns the last
 * value set under either name.
 */
package com.elveza.www.domain;

public class NiceUser {

	private String userId;
	private String userImg;
	private String uid;
	private String userimg;
	private String username;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		// Keeps uid in step with userId; for example, setUserId("7") makes both getUserId() and
		// getUid() return "7".
		this.uid = userId;
		this.userId = userId;
	}

	public String getUserImg() {
		return userImg;
	}

	public void setUserImg(String userImg) {
		// Keeps userimg in step with userImg, so getUserimg() returns the same value.
		this.userimg = userImg;
		this.userImg = userImg;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		// Mirrors setUserId in reverse, so setUid("7") also makes getUserId() return "7".
		this.uid = uid;
		this.userId = uid;
	}

	public String getUserimg() {
		return userimg;
	}

	public void setUserimg(String userimg) {
		// Mirrors setUserImg in reverse, so getUserImg() sees the value set here.
		this.userimg = userimg;
		this.userImg = userimg;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
