/*
 * Province with a string id and a string name.
 */
package com.elveza.www.domain;

/**
 * 省份（滚轮选择中的一项）。
 */
public class Province {

	private String provinceID;
	private String provinceName;

	public Province() {
	}

	public String getProvinceID() {
		return provinceID;
	}

	public void setProvinceID(String provinceID) {
		this.provinceID = provinceID;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	/**
	 * 滚轮显示的文字
	 */
	@Override
	public String toString() {
		// Returns null when no name was set, so callers of toString must allow for a null result.
		return provinceName;
	}
}
