/*
 * A tag made of an id and a name, both kept as strings, with the same shape as SquareHotLabel.
 */
package com.elveza.www.domain;

public class HotBrand {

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
