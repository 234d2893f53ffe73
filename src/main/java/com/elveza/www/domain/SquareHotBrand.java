/*
 * Brand entry on the square page holding an id, name and image as strings. Each is set and read
 * back unchanged, without validation, and stays null until set.
 */
package com.elveza.www.domain;

/**
 * 广场页的热门品牌。
 */
public class SquareHotBrand {

	private String brandID;
	private String brandName;
	private String brandImg;

	public String getBrandID() {
		return brandID;
	}

	public void setBrandID(String brandID) {
		this.brandID = brandID;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getBrandImg() {
		return brandImg;
	}

	public void setBrandImg(String brandImg) {
		this.brandImg = brandImg;
	}
}
