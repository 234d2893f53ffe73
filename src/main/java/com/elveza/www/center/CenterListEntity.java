/*
 * One Serializable type is reused for every shape of user-center data: header fields, counters,
 * album, follower, circle, share, tip and like fields. It nests itself through shareArray,
 * tipArray, userInfo, circleModel, postedModel, content, contentPicArray and circleArray, so a
 * whole reply tree can be built from this one class. Any given node fills only some fields and the
 * rest stay null. Some fields are public with no accessors while others are private with getters
 * and setters, so code filling a node must handle both kinds. Java serialization succeeds only if
 * the stored List instances are themselves serializable.
 */
package com.elveza.www.center;

import java.io.Serializable;
import java.util.List;

public class CenterListEntity implements Serializable{
	
	//分享文章列表
	public List<CenterListEntity> shareArray;
	//本社区最新模块
	public List<CenterListEntity> tipArray;
	//userInfo
	public CenterListEntity userInfo;
	//circleModel
	public CenterListEntity circleModel;
	//用户头部字段
	private String headImg;
	private String userName;
	private String detailInfo;
	/**
	 * This field is separate from userID below. getUserId and getUserID read different fields, so
	 * which one holds a value depends on the key that filled the node.
	 */
	private String userId;
	/**
	 * The tip fields are public and have no accessors. tipX and tipY are kept as strings, so any
	 * numeric use needs parsing.
	 */
	public String tipID;
	public String tipTitle;
	public String tipText;
	public String tipX;
	public String tipY;
	//postModel、shareModel-》content
	public String modelType;
	/**
	 * This nested node is reached only through the public field.
	 */
	public CenterListEntity postedModel;
	
	//圈子分享对象
	public CenterListEntity content;
	
	//分享对象
	private String myNewsNum;
	/**
	 * These counters are kept as strings as received, so arithmetic on them needs parsing first.
	 */
	private String myNewFriends;
	private String friendsNum;
	private String fansNum;
	
	
	//相册对象
	private String albumName;
	private String albumDetail;
	/**
	 * picArray holds plain strings, whereas contentPicArray below holds whole nested entities.
	 */
	private List<String> picArray;
	private String sharedNum;
	
	//关注我的列表对象
	private String userID;
	private String userImgUrl;
	private String date;
	
	
	//自己圈子信息模块 以及 圈子分享中心
	private String circleTitle;
	private String circleID;
	
	
	//圈子分享中心
	private String circleDetailID;
	/**
	 * commentNum and niceNum are kept as strings, like the other counters.
	 */
	private String commentNum;
	private String niceNum;
	private String contentText;
	/**
	 * Each picture here is a full CenterListEntity node rather than a string.
	 */
	private List<CenterListEntity> contentPicArray;
	
	
	//自己圈子对象
	private List<CenterListEntity> circleArray;
	private String circleName;
	/**
	 * This field is distinct from circleID. Both can be set on the same node.
	 */
	private String circleListID;
	
	//皆赞对象
	private String contentTitle;
	private String contentImgUrl;
	private String contentID;
	
	//相册对象 
	public List<String> albumPicArray;
	/**
	 * albumNum is a string count that sits alongside the public albumPicArray.
	 */
	private String albumNum;
	
	private String imgUrl;
	/**
	 * isLaud is a string flag passed through unconverted.
	 */
	private String isLaud;
	public String getCircleTitle() {
		return circleTitle;
	}
	public void setCircleTitle(String circleTitle) {
		this.circleTitle = circleTitle;
	}
	public String getCircleID() {
		return circleID;
	}
	public void setCircleID(String circleID) {
		this.circleID = circleID;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getHeadImg() {
		return headImg;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public String getDetailInfo() {
		return detailInfo;
	}
	public void setDetailInfo(String detailInfo) {
		this.detailInfo = detailInfo;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getMyNewsNum() {
		return myNewsNum;
	}
	public void setMyNewsNum(String myNewsNum) {
		this.myNewsNum = myNewsNum;
	}
	public String getMyNewFriends() {
		return myNewFriends;
	}
	public void setMyNewFriends(String myNewFriends) {
		this.myNewFriends = myNewFriends;
	}
	public String getFriendsNum() {
		return friendsNum;
	}
	public void setFriendsNum(String friendsNum) {
		this.friendsNum = friendsNum;
	}
	public String getFansNum() {
		return fansNum;
	}
	public void setFansNum(String fansNum) {
		this.fansNum = fansNum;
	}
	public List<String> getPicArray() {
		return picArray;
	}
	public void setPicArray(List<String> picArray) {
		this.picArray = picArray;
	}
	public String getAlbumName() {
		return albumName;
	}
	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}
	public String getAlbumDetail() {
		return albumDetail;
	}
	public void setAlbumDetail(String albumDetail) {
		this.albumDetail = albumDetail;
	}
	public String getSharedNum() {
		return sharedNum;
	}
	public void setSharedNum(String sharedNum) {
		this.sharedNum = sharedNum;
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
	public String getNiceNum() {
		return niceNum;
	}
	public void setNiceNum(String niceNum) {
		this.niceNum = niceNum;
	}
	public String getContentText() {
		return contentText;
	}
	public void setContentText(String contentText) {
		this.contentText = contentText;
	}
	/**
	 * Returns the stored list itself, so edits through it change this node. It is null when the
	 * list was never set.
	 */
	public List<CenterListEntity> getContentPicArray() {
		return contentPicArray;
	}
	public void setContentPicArray(List<CenterListEntity> contentPicArray) {
		this.contentPicArray = contentPicArray;
	}
	/**
	 * The same applies here: the list is returned directly, with no copy.
	 */
	public List<CenterListEntity> getCircleArray() {
		return circleArray;
	}
	public void setCircleArray(List<CenterListEntity> circleArray) {
		this.circleArray = circleArray;
	}
	public String getCircleName() {
		return circleName;
	}
	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}
	public String getCircleListID() {
		return circleListID;
	}
	public void setCircleListID(String circleListID) {
		this.circleListID = circleListID;
	}
	public String getContentTitle() {
		return contentTitle;
	}
	public void setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
	}
	public String getContentImgUrl() {
		return contentImgUrl;
	}
	public void setContentImgUrl(String contentImgUrl) {
		this.contentImgUrl = contentImgUrl;
	}
	public String getContentID() {
		return contentID;
	}
	public void setContentID(String contentID) {
		this.contentID = contentID;
	}
	public String getAlbumNum() {
		return albumNum;
	}
	public void setAlbumNum(String albumNum) {
		this.albumNum = albumNum;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getIsLaud() {
		return isLaud;
	}
	public void setIsLaud(String isLaud) {
		this.isLaud = isLaud;
	}
}
