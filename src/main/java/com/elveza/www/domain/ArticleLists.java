/*
 * Wraps a list of ArticleList items. The list starts empty, and the setter replaces it with the
 * caller's list.
 */
package com.elveza.www.domain;

import java.util.ArrayList;
import java.util.List;

public class ArticleLists {

	private List<ArticleList> infoArr = new ArrayList<ArticleList>();

	public List<ArticleList> getInfoArr() {
		return infoArr;
	}

	public void setInfoArr(List<ArticleList> infoArr) {
		this.infoArr = infoArr;
	}
}
