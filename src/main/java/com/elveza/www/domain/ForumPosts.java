/*
 * Holds a page of ForumPost entries together with article and topic counts kept as strings.
 * articleArr starts as an empty list, and setArticleArr stores the given list without copying it.
 */
package com.elveza.www.domain;

import java.util.ArrayList;
import java.util.List;

public class ForumPosts {
	private String articleCounts;
	private String topicCounts;
	private List<ForumPost> articleArr = new ArrayList<ForumPost>();
	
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
	public List<ForumPost> getArticleArr() {
		return articleArr;
	}
	public void setArticleArr(List<ForumPost> articleArr) {
		this.articleArr = articleArr;
	}

}
