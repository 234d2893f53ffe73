/*
 * Picked image kept mostly as public fields, with accessors for only some of them; both flags
 * start false and change through setSelected, setEdited or direct field writes.
 */
package com.elveza.www.domain;

import java.io.Serializable;

/**
 * 相册中选中的一张图片；以 List<ImageItem> 在 Intent 中传递，所以可序列化。
 */
public class ImageItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Public and without a setter, so callers assign it directly.
	 */
	public String imageId;
	public String thumbnailPath;	// 缩略图，可为空
	public String sourcePath;	// 原图
	public boolean isSelected = false;
	public boolean isEdited = false;	// 已编辑（贴纸、标签）

	public ImageItem() {
	}

	public String getSourcePath() {
		return sourcePath;
	}

	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setEdited(boolean isEdited) {
		this.isEdited = isEdited;
	}
}
