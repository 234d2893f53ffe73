/*
 * Wraps a list of ArticleGroup items. The list starts empty, and the setter stores the caller's
 * list as it is.
 */
package com.elveza.www.domain;

import java.util.ArrayList;
import java.util.List;

public class ArticleGroups {

	private List<ArticleGroup> titleArray = new ArrayList<ArticleGroup>();

	public List<ArticleGroup> getTitleArray() {
		return titleArray;
	}

	public void setTitleArray(List<ArticleGroup> titleArray) {
		this.titleArray = titleArray;
	}
}
