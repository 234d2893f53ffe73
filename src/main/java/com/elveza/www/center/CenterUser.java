/*
 * Plain data holder for a user's profile summary, with ten string fields that mirror the keys of
 * the JSON "user" object shown in the class comment, plus a list of picture items and a list of
 * circle entries. Each field has a bare getter and setter with no checks, so nulls and empty
 * strings pass through unchanged. Counts such as fans, friends and likes are kept as strings, as
 * in the sample, so callers must parse them before doing arithmetic with them.
 */
package com.elveza.www.center;

import java.util.List;

/**
 *	"user": {
    "detail_info": "",
    "fans_num": "",
    "friends_num": "",
    "head_img": "",
    "my_new_friends": "",
    "my_news_num": "",
    "nice_num": "3",
    "shared_num": "",
    "user_id": "1",
    "user_name": ""
	},
 *
 */
public class CenterUser {

	private String detailInfo;	//描述
	private String fansNum;	//粉丝数
	private String friendsNum;	//好友
	private String headImg;
	private String myNewFriends;	//好友
	private String myNewsNum; //我的消息数
	private String niceNum;	//赞数
	private String sharedNum;	//共享
	private String userId;	//id
	private String userName;	//姓名
	
	
	/**
	 * Both lists are kept by reference: the setters store the caller's own list and the getters
	 * return that same list, so a change made through either side is seen by both.
	 */
	private List<PicItem> picArray;	//图片列表
	private List<CenterCircle> circleArray;
	
	
	public String getDetailInfo() {
		return detailInfo;
	}
	public void setDetailInfo(String detailInfo) {
		this.detailInfo = detailInfo;
	}
	public String getFansNum() {
		return fansNum;
	}
	public void setFansNum(String fansNum) {
		this.fansNum = fansNum;
	}
	public String getFriendsNum() {
		return friendsNum;
	}
	public void setFriendsNum(String friendsNum) {
		this.friendsNum = friendsNum;
	}
	public String getHeadImg() {
		return headImg;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public String getMyNewFriends() {
		return myNewFriends;
	}
	public void setMyNewFriends(String myNewFriends) {
		this.myNewFriends = myNewFriends;
	}
	public String getMyNewsNum() {
		return myNewsNum;
	}
	public void setMyNewsNum(String myNewsNum) {
		this.myNewsNum = myNewsNum;
	}
	public String getNiceNum() {
		return niceNum;
	}
	public void setNiceNum(String niceNum) {
		this.niceNum = niceNum;
	}
	public String getSharedNum() {
		return sharedNum;
	}
	public void setSharedNum(String sharedNum) {
		this.sharedNum = sharedNum;
	}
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
	public List<PicItem> getPicArray() {
		return picArray;
	}
	public void setPicArray(List<PicItem> picArray) {
		this.picArray = picArray;
	}
	public List<CenterCircle> getCircleArray() {
		return circleArray;
	}
	public void setCircleArray(List<CenterCircle> circleArray) {
		this.circleArray = circleArray;
	}
	
	
	
}
