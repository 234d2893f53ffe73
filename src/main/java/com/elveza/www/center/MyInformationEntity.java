/*
 * Plain data holder of string fields with matching getters and setters and no logic, validation or
 * defaults beyond null. secretArray holds further objects of this same type, so one instance can
 * carry the four count fields, the user and content fields and a nested list at once; which of
 * them are filled depends entirely on whoever builds the object. Every value, counts and
 * identifiers included, is a String.
 */
package com.elveza.www.center;

import java.util.List;

public class MyInformationEntity {
	/**
	 * The counts are strings, not numbers: callers must parse them before comparing or adding, and
	 * handle null when a value was never set.
	 */
	private String niceNum;
	private String responseNum;
	private String attentionNum;
	private String sysMessageNum;
	/**
	 * A list of the same type, so entries can nest to any depth; nothing here stops an entry from
	 * containing itself.
	 */
	private List<MyInformationEntity> secretArray;

	/**
	 * uid and userID are separate fields; nothing keeps them in step.
	 */
	private String uid;
	private String date;
	private String usermgUrl;
	private String userPic;
	private String userName;
	private String userID;
	private String content;

	private String secretID;
	private String contentPicUrl;
	private String circleDetailID;

	public String getNiceNum() {
		return niceNum;
	}
	public void setNiceNum(String niceNum) {
		this.niceNum = niceNum;
	}
	public String getResponseNum() {
		return responseNum;
	}
	public void setResponseNum(String responseNum) {
		this.responseNum = responseNum;
	}
	public String getAttentionNum() {
		return attentionNum;
	}
	public void setAttentionNum(String attentionNum) {
		this.attentionNum = attentionNum;
	}
	public String getSysMessageNum() {
		return sysMessageNum;
	}
	public void setSysMessageNum(String sysMessageNum) {
		this.sysMessageNum = sysMessageNum;
	}
	/**
	 * Returns the stored list itself, so changes made through it change this object.
	 */
	public List<MyInformationEntity> getSecretArray() {
		return secretArray;
	}
	public void setSecretArray(List<MyInformationEntity> secretArray) {
		this.secretArray = secretArray;
	}
	public String getUsermgUrl() {
		return usermgUrl;
	}
	public void setUsermgUrl(String usermgUrl) {
		this.usermgUrl = usermgUrl;
	}
	public String getUserPic() {
		return userPic;
	}
	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}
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
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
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
	/**
	 * secretID, contentPicUrl and circleDetailID are plain strings with no format check; a null
	 * means the value was never set.
	 */
	public String getSecretID() {
		return secretID;
	}
	public void setSecretID(String secretID) {
		this.secretID = secretID;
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
