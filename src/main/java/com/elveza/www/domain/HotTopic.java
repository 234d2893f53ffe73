/*
 * Featured-topic entry with five String fields and plain accessors; nothing here reads adType or
 * checks that the fields fit together, so that is left to callers.
 */
package com.elveza.www.domain;

/**
 * 精华页的热门话题（"hotTopicArr" 中的一项），adType 区分文章与广告。
 */
public class HotTopic {

	private String articleId;
	private String title;
	private String imgUrl;
	/**
	 * Free-form string; no set of allowed values is enforced here.
	 */
	private String adType;
	private String adUrl;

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

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getAdType() {
		return adType;
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}
}
