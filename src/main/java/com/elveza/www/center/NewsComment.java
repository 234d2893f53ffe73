/*
 * A plain data holder for one received comment: who wrote it (name, id, avatar URL), when, the
 * reply text, and the text and picture of the content it answers. NewsCommentAdapter renders these
 * fields, and NewsCommentActivity uses circleDetailID to open the circle detail screen.
 */
package com.elveza.www.center;

/**
 * 收到的评论
 *
 */
public class NewsComment {

	private String userName;
	/**
	 * Passed as the "uid" extra to PersonCenterActivity when the row's avatar or name is tapped.
	 */
	private String userID;
	private String userImgUrl;
	private String date;
	private String responseContent;
	private String contentText;
	private String contentPic;
	/**
	 * Passed as the "sid" extra to CircleDetailActivity when the row is tapped.
	 */
	private String circleDetailID;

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
	
	
}
