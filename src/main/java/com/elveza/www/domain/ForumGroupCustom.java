/*
 * Holds a forum section's id, name, category, description and three counts, all strings, with an
 * empty constructor and a getter and setter for each field.
 */
package com.elveza.www.domain;

import java.io.Serializable;

/**
 * 论坛版块（服务器的 sectionArr 与本地的版块表共用）；在界面之间作为 Serializable 传递。
 */
public class ForumGroupCustom implements Serializable {

	/**
	 * A fixed serial version lets a serialized section be read back as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String sectionId;	// 版块id
	private String sectionTitle;	// 版块名
	private String sectionType;	// 分类
	private String content;	// 简介
	/**
	 * The three counts stay strings as received and are never parsed here, so a missing count is
	 * null rather than 0.
	 */
	private String topicCounts;	// 主题数
	private String articleCounts;	// 帖子数
	private String formatCounts;	// 今日数

	public ForumGroupCustom() {
	}

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public String getSectionTitle() {
		return sectionTitle;
	}

	public void setSectionTitle(String sectionTitle) {
		this.sectionTitle = sectionTitle;
	}

	public String getSectionType() {
		return sectionType;
	}

	public void setSectionType(String sectionType) {
		this.sectionType = sectionType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTopicCounts() {
		return topicCounts;
	}

	public void setTopicCounts(String topicCounts) {
		this.topicCounts = topicCounts;
	}

	public String getArticleCounts() {
		return articleCounts;
	}

	public void setArticleCounts(String articleCounts) {
		this.articleCounts = articleCounts;
	}

	public String getFormatCounts() {
		return formatCounts;
	}

	public void setFormatCounts(String formatCounts) {
		this.formatCounts = formatCounts;
	}
}
