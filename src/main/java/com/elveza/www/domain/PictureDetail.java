/*
 * One picture's title, content, image address and list of tag positions. The setter keeps the
 * given list object, so changes made to it elsewhere show up here.
 */
package com.elveza.www.domain;

import java.util.List;

/**
 * 图片详情中的一张图；pictureTabs 是图上的标签位置。
 */
public class PictureDetail {

	private String title;
	private String content;
	private String imgUrl;
	/**
	 * Null until setPictureTabs runs; an empty list and null stay distinct states.
	 */
	private List<PictureTab> pictureTabs;

	public PictureDetail() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public List<PictureTab> getPictureTabs() {
		return pictureTabs;
	}

	public void setPictureTabs(List<PictureTab> pictureTabs) {
		this.pictureTabs = pictureTabs;
	}
}
