/*
 * Picture collection with an int id, title, description, declared image count and a list of
 * PictureImage items. The class and its items are Serializable, so the whole set serializes
 * together.
 */
package com.elveza.www.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 图集；以 List<PictureList> 在 Intent 中传递，所以可序列化。
 */
public class PictureList implements Serializable {

	private static final long serialVersionUID = 1L;

	private int board_id;	// 图集id
	private String title;
	private String description;
	/**
	 * Set independently of pictureImages; nothing keeps it equal to that list's size, so a count
	 * of 5 can sit beside a list of 3.
	 */
	private int imgNum;	// 图片数
	private List<PictureImage> pictureImages;

	public PictureList() {
	}

	public int getBoard_id() {
		return board_id;
	}

	public void setBoard_id(int board_id) {
		this.board_id = board_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getImgNum() {
		return imgNum;
	}

	public void setImgNum(int imgNum) {
		this.imgNum = imgNum;
	}

	public List<PictureImage> getPictureImages() {
		return pictureImages;
	}

	public void setPictureImages(List<PictureImage> pictureImages) {
		this.pictureImages = pictureImages;
	}
}
