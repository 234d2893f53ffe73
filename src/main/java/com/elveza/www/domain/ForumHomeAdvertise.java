/*
 * Holds an ad's article id, title, summary, image, ad type and link, all strings with one getter
 * and setter each and only the default constructor.
 */
package com.elveza.www.domain;

/**
 * 推荐页的广告（"articleAdArr" 中的一项）。
 */
public class ForumHomeAdvertise {

	private String articleId;
	private String title;
	private String subContent;
	private String imgUrl;
	/**
	 * adType and url are stored separately; any choice between opening the article and opening the
	 * link is left to callers.
	 */
	private String adType;
	private String url;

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

	public String getSubContent() {
		return subContent;
	}

	public void setSubContent(String subContent) {
		this.subContent = subContent;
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
