/*
 * Holds one post image URL with its Tip marks; since it is Serializable, writing it with Java
 * serialization also requires every Tip in tipArray to be serializable.
 */
package com.elveza.www.circle;

import java.io.Serializable;
import java.util.List;

public class CirclePic implements Serializable {
	private static final long serialVersionUID = 1L;
	private String imgUrl;// 图片路径
	private List<Tip> tipArray;// 打标数组

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public List<Tip> getTipArray() {
		return tipArray;
	}

	public void setTipArray(List<Tip> tipArray) {
		this.tipArray = tipArray;
	}
}
