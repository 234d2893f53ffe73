/*
 * Plain holder for one comment on a share; CircleDetailActivity reads its id to reply or delete,
 * and its userName for the reply hint.
 */
package com.elveza.www.circle;

/**
 * 分享的一条评论。
 */
public class CircleComment {

	private String id;	// 评论id（回复、删除用）
	/**
	 * Compared with the logged-in uid to decide whether a long-press may delete this comment.
	 */
	private String userID;
	private String userName;
	private String userImgUrl;	// 头像
	private String content;
	private String date;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getUserImgUrl() {
		return userImgUrl;
	}

	public void setUserImgUrl(String userImgUrl) {
		this.userImgUrl = userImgUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
