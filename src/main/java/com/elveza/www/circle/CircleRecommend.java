/*
 * Plain holder for one recommended circle: its name, a user's id, name and avatar, and like and
 * share counts kept as strings.
 */
package com.elveza.www.circle;

/**
 * 推荐的圈子；statue 是关注状态。
 */
public class CircleRecommend {

	private String circleName;
	private String userId;
	private String userName;
	private String userImg;	// 头像
	/**
	 * A string, so callers must parse it before doing arithmetic.
	 */
	private String laudNum;	// 赞数
	private String shareNum;	// 分享数
	/**
	 * Unlike the counts, kept as an int; this class defines no meanings for its values.
	 */
	private int statue;	// 关注状态

	public String getCircleName() {
		return circleName;
	}

	public void setCircleName(String circleName) {
		this.circleName = circleName;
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

	public String getUserImg() {
		return userImg;
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}

	public String getLaudNum() {
		return laudNum;
	}

	public void setLaudNum(String laudNum) {
		this.laudNum = laudNum;
	}

	public String getShareNum() {
		return shareNum;
	}

	public void setShareNum(String shareNum) {
		this.shareNum = shareNum;
	}

	public int getStatue() {
		return statue;
	}

	public void setStatue(int statue) {
		this.statue = statue;
	}
}
