/*
 * Holds the source link of one picture. It is Serializable so it can travel inside a serialized
 * post.
 */
package com.elveza.www.domain;

import java.io.Serializable;

/**
 * 帖子的一张配图。
 */
public class ForumGroupPictureImages implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imgsrc;

	public String getImgsrc() {
		return imgsrc;
	}

	public void setImgsrc(String imgsrc) {
		this.imgsrc = imgsrc;
	}
}
