package com.elveza.www.domain;

/**
 * Holds an image url and the id of the shared detail it belongs to. Both fields are plain strings
 * that start as null.
 */
public class SharedDetail {

	private String imgUrl;
	private String sharedDetailID;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getSharedDetailID() {
		return sharedDetailID;
	}

	public void setSharedDetailID(String sharedDetailID) {
		this.sharedDetailID = sharedDetailID;
	}

}
