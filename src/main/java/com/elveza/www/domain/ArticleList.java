package com.elveza.www.domain;

import java.io.Serializable;

/**
 * 资讯列表中的一条（ArticleLists.infoArr），adType 区分文章与广告；
 * 作为 Intent 的 "article" 附加数据传递，所以可序列化。
 */
public class ArticleList implements Serializable {

	private static final long serialVersionUID = 1L;

	private String articleId;	// 文章id
	private String articleUrl;	// 文章地址
	private String adType;	// 类型

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getArticleUrl() {
		return articleUrl;
	}

	public void setArticleUrl(String articleUrl) {
		this.articleUrl = articleUrl;
	}

	public String getAdType() {
		return adType;
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}
}
