/*
 * Newcomer entry holding a share detail id, a name and an image address. All are strings passed
 * through plain accessors without checks, and each stays null until set.
 */
package com.elveza.www.domain;

/**
 * 广场页的新人。
 */
public class SquareHotNewMember {

	private String shareDetailID;
	private String name;
	private String imgUrl;

	public String getShareDetailID() {
		return shareDetailID;
	}

	public void setShareDetailID(String shareDetailID) {
		this.shareDetailID = shareDetailID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
