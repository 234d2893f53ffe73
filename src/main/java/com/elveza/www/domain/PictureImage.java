/*
 * Single picture of a collection, holding an int feed id and an image source string. It is
 * serializable, so it can be written out inside a serialized PictureList.
 */
package com.elveza.www.domain;

import java.io.Serializable;

/**
 * 图集中的一张图。
 */
public class PictureImage implements Serializable {

	private static final long serialVersionUID = 1L;

	private int feedid;
	private String imgsrc;

	public PictureImage() {
	}

	public int getFeedid() {
		return feedid;
	}

	public void setFeedid(int feedid) {
		this.feedid = feedid;
	}

	public String getImgsrc() {
		return imgsrc;
	}

	public void setImgsrc(String imgsrc) {
		this.imgsrc = imgsrc;
	}
}
