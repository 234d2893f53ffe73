/*
 * Holds a forum's article and topic counts as strings together with its list of
 * ForumGroupOthersItems. The list starts empty. Java serialization of an instance also writes
 * every list element, so those elements must be serializable themselves.
 */
package com.elveza.www.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ForumGroupOthersPosts implements Serializable {

	String articleCounts;
	String topicCounts;
	List<ForumGroupOthersItems> othersItemsList = new ArrayList<ForumGroupOthersItems>();

	public String getArticleCounts() {
		return articleCounts;
	}

	public void setArticleCounts(String articleCounts) {
		this.articleCounts = articleCounts;
	}

	public String getTopicCounts() {
		return topicCounts;
	}

	public void setTopicCounts(String topicCounts) {
		this.topicCounts = topicCounts;
	}

	public List<ForumGroupOthersItems> getOthersItemsList() {
		return othersItemsList;
	}

	public void setOthersItemsList(List<ForumGroupOthersItems> othersItemsList) {
		this.othersItemsList = othersItemsList;
	}
}
