/*
 * Plain data holder for one post, filled from server JSON through JsonUtils. CircleEngineImpl
 * builds a list of it from otherArray in the circle list and a single one from topModel in the
 * post detail. Counts, flags and dates are kept as strings exactly as received, and a repost
 * carries its source post in shareArray as nested CircleItem objects. It has no logic beyond
 * accessors and toString.
 */
package com.elveza.www.circle;

import com.elveza.www.domain.NiceUser;

import java.util.List;

/**
 * 发现也界面列表封装实体 发现圈子 or 关注列表 帖子实体类
 */
public class CircleItem {
	private List<Circle> circleArray; // 该帖子所在圈子数组
	private String circleDetailID; // 圈子详情id
	private String commentNum; // 评论数目
	private List<CirclePic> contentPicArray; // 帖子包含的图片数组
	private String contentText; // 帖子文本
	private String date; // 发帖时间
	private String isLaud; // 是否点赞
	private String status;
	private String isFollowing;
	private String userImgUrl;
	private List<CircleItem> shareArray; // 原帖实体类数组（如果作为转载帖，里面的内容从原帖中取）

	public String getIsLaud() {
		return isLaud;
	}

	public void setIsLaud(String isLaud) {
		this.isLaud = isLaud;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIsFollowing() {
		return isFollowing;
	}

	public void setIsFollowing(String isFollowing) {
		this.isFollowing = isFollowing;
	}

	public String getUserImgUrl() {
		return userImgUrl;
	}

	public void setUserImgUrl(String userImgUrl) {
		this.userImgUrl = userImgUrl;
	}

	public List<CircleItem> getShareArray() {
		return shareArray;
	}

	public void setShareArray(List<CircleItem> shareArray) {
		this.shareArray = shareArray;
	}

	public List<Circle> getCircleArray() {
		return circleArray;
	}

	public void setCircleArray(List<Circle> circleArray) {
		this.circleArray = circleArray;
	}

	public String getCircleDetailID() {
		return circleDetailID;
	}

	public void setCircleDetailID(String circleDetailID) {
		this.circleDetailID = circleDetailID;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public List<CirclePic> getContentPicArray() {
		return contentPicArray;
	}

	public void setContentPicArray(List<CirclePic> contentPicArray) {
		this.contentPicArray = contentPicArray;
	}

	public String getContentText() {
		return contentText;
	}

	public void setContentText(String contentText) {
		this.contentText = contentText;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getNiceNum() {
		return niceNum;
	}

	public void setNiceNum(String niceNum) {
		this.niceNum = niceNum;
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

	/**
	 * These fields are declared after the accessors that read them; their position has no effect
	 * on getNiceNum, getUserID or getUserName above.
	 */
	private String niceNum;// 赞数目
	private String userID; // 用户id
	private String userName; // 用户名
	private String location;// 帖子发布所在位置
	/**
	 * Holds NiceUser entries and, like every list field here, stays null until its setter is
	 * called.
	 */
	private List<NiceUser> nicedMemberArray;

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public List<NiceUser> getNicedMemberArray() {
		return nicedMemberArray;
	}

	public void setNicedMemberArray(List<NiceUser> nicedMemberArray) {
		this.nicedMemberArray = nicedMemberArray;
	}

	/**
	 * The text covers circleArray, circleDetailID, commentNum, contentPicArray, contentText, date,
	 * niceNum, userID and userName, and lists print through their own toString.
	 */
	@Override
	public String toString() {
		return "CircleItem [circleArray=" + circleArray + ", circleDetailID="
				+ circleDetailID + ", commentNum=" + commentNum
				+ ", contentPicArray=" + contentPicArray + ", contentText="
				+ contentText + ", date=" + date + ", niceNum=" + niceNum
				+ ", userID=" + userID + ", userName=" + userName + "]";
	}

}
