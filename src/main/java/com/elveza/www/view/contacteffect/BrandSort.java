package com.elveza.www.view.contacteffect;

/**
 * 按首字母排序的品牌
 */
public class BrandSort {
	private String tipID; // 品牌ID
	private String name; // 品牌名
	private String sortLetters; // 首字母, 非字母为"#"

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
