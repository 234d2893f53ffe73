package com.elveza.www.domain;

import java.io.Serializable;

/**
 * Holds up to three PictureImage entries plus a description. Slots that are not set stay null.
 * Serializing an instance also writes each non-null PictureImage, so that type must be
 * serializable too.
 */
public class PictureImgUrl implements Serializable {

	private PictureImage first;
	private PictureImage second;
	private PictureImage third;
	private String description;

	public PictureImage getFirst() {
		return first;
	}

	public void setFirst(PictureImage first) {
		this.first = first;
	}

	public PictureImage getSecond() {
		return second;
	}

	public void setSecond(PictureImage second) {
		this.second = second;
	}

	public PictureImage getThird() {
		return third;
	}

	public void setThird(PictureImage third) {
		this.third = third;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
