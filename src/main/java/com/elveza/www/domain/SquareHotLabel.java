package com.elveza.www.domain;

/**
 * A tag made of an id and a name, laid out exactly like HotBrand.
 */
public class SquareHotLabel {
	private String tipID;
	private String tipName;

	public String getTipID() {
		return tipID;
	}

	public void setTipID(String tipID) {
		this.tipID = tipID;
	}

	public String getTipName() {
		return tipName;
	}

	public void setTipName(String tipName) {
		this.tipName = tipName;
	}

}
