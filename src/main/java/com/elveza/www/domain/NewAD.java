/*
 * Advertisement holding a picture address and a link, both Strings that stay null until set.
 */
package com.elveza.www.domain;

/**
 * 广场页的广告。
 */
public class NewAD {

	private String picture;	// 图片地址
	private String url;	// 链接

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
