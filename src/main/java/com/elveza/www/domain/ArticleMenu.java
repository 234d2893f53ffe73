/*
 * Pairs a menu title with its integer id; titleId is 0 until it is set.
 */
package com.elveza.www.domain;

/**
 * 资讯栏目菜单：标题和栏目id。
 */
public class ArticleMenu {

	private String title;
	private int titleId;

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
}
