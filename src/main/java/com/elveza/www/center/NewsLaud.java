/*
 * Plain data holder for one like entry shown by NewsLaudAdapter. Fields are read and written only
 * through the getters and setters, and setUsermgUrl stores its userImgUrl argument into usermgUrl.
 */
package com.elveza.www.center;

/**
 * @explain 新的点赞 点赞详情信息
 */
public class NewsLaud {
	private String userName;//用户昵称
	/**
	 * Id of the user who liked; NewsLaudAdapter passes it as the "uid" extra when the avatar or
	 * name is tapped.
	 */
	private String userID;//用户id
	private String usermgUrl;// 头像地址
	private String date;// 日期
	private String contentPicUrl;// 帖子图片
	/**
	 * NewsLaudActivity passes this as the "sid" extra to CircleDetailActivity.
	 */
	private String circleDetailID;// 当前贴子id
	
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
	public String getUsermgUrl() {
		return usermgUrl;
	}
	public void setUsermgUrl(String userImgUrl) {
		this.usermgUrl = userImgUrl;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getContentPicUrl() {
		return contentPicUrl;
	}
	public void setContentPicUrl(String contentPicUrl) {
		this.contentPicUrl = contentPicUrl;
	}
	public String getCircleDetailID() {
		return circleDetailID;
	}
	public void setCircleDetailID(String circleDetailID) {
		this.circleDetailID = circleDetailID;
	}
}
