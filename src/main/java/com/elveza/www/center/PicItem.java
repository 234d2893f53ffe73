/*
 * Holds a post id and the path of one of its images, with plain getters and setters.
 */
package com.elveza.www.center;

/**
 * @explain 帖子图片信息
 */
public class PicItem {
	private String circleID;//帖子ID
	private String circleImg;//帖子图片路径

	public String getCircleID() {
		return circleID;
	}

	public void setCircleID(String circleID) {
		this.circleID = circleID;
	}

	public String getCircleImg() {
		return circleImg;
	}

	public void setCircleImg(String circleImg) {
		this.circleImg = circleImg;
	}
}
