package com.elveza.www.editImage.photosdk.operate;

import java.io.Serializable;

/**
 * @ClassName:ViewPoint
 * @Package com.elveza.www.editImage.photosdk.operate
 * @description 图片上一个标签的位置: 标签名, 在图片上的坐标(像素), 标签属性
 */
public class ViewPoint implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;	// 标签名
	private int x;			// 横坐标
	private int y;			// 纵坐标
	private int type;		// 标签属性, 同 Label.type

	public ViewPoint(String name, int x, int y, int type) {
		this.name = name;
		this.x = x;
		this.y = y;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getType() {
		return type;
	}
}
