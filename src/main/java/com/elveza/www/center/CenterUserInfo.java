/*
 * Carries the profile-header data: name, avatar and background image addresses, follow status, fan
 * and friend counts, and a label list. Each is exposed through a plain getter and setter with no
 * checks.
 */
package com.elveza.www.center;

import com.elveza.www.domain.HotLabel;
import java.util.List;

/**
 * 个人中心头部的用户信息。
 */
public class CenterUserInfo {

	private String userName;	// 姓名
	private String headImg;	// 头像
	private String background;	// 背景图
	private String status;	// 关注状态
	/**
	 * The counts are kept as strings, so they display as received and need parsing before any
	 * arithmetic.
	 */
	private String fansNum;	// 粉丝数
	private String friendsNum;	// 好友数
	/**
	 * Null until setTipArray is called.
	 */
	private List<HotLabel> tipArray;	// 标签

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

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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

	public List<HotLabel> getTipArray() {
		return tipArray;
	}

	public void setTipArray(List<HotLabel> tipArray) {
		this.tipArray = tipArray;
	}
}
