/*
 * Tag with a string id and title, both null until their setters run.
 */
package com.elveza.www.domain;

import java.io.Serializable;

/**
 * 标签；以 ArrayList<HotLabel> 在 Intent 中传递，所以可序列化。
 */
public class HotLabel implements Serializable {

	/**
	 * A fixed version number keeps serialized copies readable while the field layout stays
	 * compatible; changing fields without reviewing it can break deserialization.
	 */
	private static final long serialVersionUID = 1L;

	private String tipID;	// 标签id
	private String tipTitle;	// 标签名

	public String getTipID() {
		return tipID;
	}

	public void setTipID(String tipID) {
		this.tipID = tipID;
	}

	public String getTipTitle() {
		return tipTitle;
	}

	public void setTipTitle(String tipTitle) {
		this.tipTitle = tipTitle;
	}
}
