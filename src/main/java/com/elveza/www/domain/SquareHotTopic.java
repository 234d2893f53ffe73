/*
 * Topic entry holding type, detail, image and statue strings behind plain accessors.
 */
package com.elveza.www.domain;

/**
 * 广场页的热门话题。
 */
public class SquareHotTopic {

	/**
	 * Free text; no fixed set of type values is enforced here, so each caller decides how to read
	 * it.
	 */
	private String type;	// 类型
	private String detail;
	private String imgUrl;
	private String statue;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getStatue() {
		return statue;
	}

	public void setStatue(String statue) {
		this.statue = statue;
	}
}
