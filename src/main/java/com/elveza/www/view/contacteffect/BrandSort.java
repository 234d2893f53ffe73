/*
 * Plain holder for a brand entry: an id, a display name, and the sort letter used for ordering and
 * for the group headers in SortAdapter. All fields start null.
 */
package com.elveza.www.view.contacteffect;

/**
 * 按拼音首字母排序的品牌（热门品牌页的一项）。
 */
public class BrandSort {

	private String tipID;	// 品牌id
	private String name;	// 品牌名
	private String sortLetters;	// 拼音首字母，非字母为 #

	public BrandSort() {
	}

	public String getTipID() {
		return tipID;
	}

	public void setTipID(String tipID) {
		this.tipID = tipID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
