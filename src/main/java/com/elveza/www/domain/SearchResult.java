/*
 * Post search hit as an article id and a title, both strings with plain accessors that stay null
 * until set.
 */
package com.elveza.www.domain;

/**
 * 帖子搜索结果。
 */
public class SearchResult {

	private String articleId;
	private String title;

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
