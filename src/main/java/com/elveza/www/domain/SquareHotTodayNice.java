/*
 * A shared item's image url and detail id, plus a num value that is kept as a string rather than a
 * number, so any ordering or arithmetic on it needs parsing first.
 */
package com.elveza.www.domain;

public class SquareHotTodayNice {

	private String num;
	private String shareDetailID;
	private String imgUrl;

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getShareDetailID() {
		return shareDetailID;
	}

	public void setShareDetailID(String shareDetailID) {
		this.shareDetailID = shareDetailID;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

}
