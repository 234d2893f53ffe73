/*
 * Event-post theme with six String fields: the actid, tipId and sectionId ids plus a section name,
 * content and image. All are plain values read and written through accessors.
 */
package com.elveza.www.domain;

/**
 * 活动帖的主题（topModel）。
 */
public class PostsEventsTheme {

	private String actid;
	private String tipId;
	private String sectionId;
	private String sectionName;
	private String content;
	private String imgUrl;

	/**
	 * Every field starts null, and the setters accept any value, including null or empty text.
	 */
	public PostsEventsTheme() {
	}

	public String getActid() {
		return actid;
	}

	public void setActid(String actid) {
		this.actid = actid;
	}

	public String getTipId() {
		return tipId;
	}

	public void setTipId(String tipId) {
		this.tipId = tipId;
	}

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
