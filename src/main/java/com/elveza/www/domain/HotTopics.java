/*
 * Wraps a list of HotTopic items. The list starts empty, and the setter stores the given list.
 */
package com.elveza.www.domain;

import java.util.ArrayList;
import java.util.List;

public class HotTopics {

	private List<HotTopic> hotTopicArr = new ArrayList<HotTopic>();

	public List<HotTopic> getHotTopicArr() {
		return hotTopicArr;
	}

	public void setHotTopicArr(List<HotTopic> hotTopicArr) {
		this.hotTopicArr = hotTopicArr;
	}

}
