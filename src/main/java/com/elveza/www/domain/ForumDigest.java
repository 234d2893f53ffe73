/*
 * Holds a column title with an int id and an int type. Both ints are 0 until set, and nothing here
 * checks their values.
 */
package com.elveza.www.domain;

/**
 * 精华栏目：标题、栏目id和类型。
 */
public class ForumDigest {

	private String title;
	private int titleId;
	private int type;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTitleId() {
		return titleId;
	}

	public void setTitleId(int titleId) {
		this.titleId = titleId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
