/*
 * Holds one comment: the author's name, ID and avatar URL, the time it was made, its response
 * text, an optional text and picture, and the circle-detail ID it belongs to. Replies nest through
 * the content field, a list of this same type, so a thread can form a tree of any depth. Each
 * field stays null until its setter is called.
 */
package com.elveza.www.center;

import java.util.List;

public class CenterCommentEntity {
	//用户名称
	private String userName;
	//用户ID
	private String userID;
	//用户头像
	private String userImgUrl;
	//评论的时间
	private String date;
	//用户响应的内容
	private String responseContent;
	//内容说明
	private String contentText;
	//内容图片
	private String contentPic;
	//对应的圈子详情ID
	private String circleDetailID;
	//嵌套的评论列表
	private List<CenterCommentEntity> content;
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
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
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getResponseContent() {
		return responseContent;
	}
	public void setResponseContent(String responseContent) {
		this.responseContent = responseContent;
	}
	public String getContentText() {
		return contentText;
	}
	public void setContentText(String contentText) {
		this.contentText = contentText;
	}
	public String getContentPic() {
		return contentPic;
	}
	public void setContentPic(String contentPic) {
		this.contentPic = contentPic;
	}
	public String getCircleDetailID() {
		return circleDetailID;
	}
	public void setCircleDetailID(String circleDetailID) {
		this.circleDetailID = circleDetailID;
	}
	/**
	 * Returns the stored reply list itself, not a copy, so changes made through it show up in this
	 * entity. It is null when no replies were set, so iterating it needs a null check.
	 */
	public List<CenterCommentEntity> getContent() {
		return content;
	}
	/**
	 * The list is stored as given. Nested entries may carry their own content lists in turn.
	 */
	public void setContent(List<CenterCommentEntity> content) {
		this.content = content;
	}
}
