/*
 * Holds a news item's image, title, summary text and id. It can be built empty and filled through
 * the setters, or built in one step with the four-argument constructor.
 */
package com.elveza.www.domain;

/**
 * 收藏的资讯（表 forum_artilce 的一行）。
 */
public class CollectInformation {

	private String imgUrl;
	private String title;
	private String subContent;
	private String articleId;

	public CollectInformation() {
	}

	/**
	 * The argument order is imgUrl, title, subContent, articleId. All four are strings, so swapped
	 * arguments still compile.
	 */
	public CollectInformation(String imgUrl, String title, String subContent, String articleId) {
		this.imgUrl = imgUrl;
		this.title = title;
		this.subContent = subContent;
		this.articleId = articleId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubContent() {
		return subContent;
	}

	public void setSubContent(String subContent) {
		this.subContent = subContent;
	}

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}
}
