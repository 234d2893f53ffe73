/*
 * List entry for a video: title, image address and play address strings. Each stays null until its
 * setter runs, and the accessors do no checks.
 */
package com.elveza.www.domain;

/**
 * 视频列表中的一项。
 */
public class Video {

	private String title;
	private String imgUrl;
	private String tvAddress;	// 播放地址

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getTvAddress() {
		return tvAddress;
	}

	public void setTvAddress(String tvAddress) {
		this.tvAddress = tvAddress;
	}
}
