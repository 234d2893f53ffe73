/*
 * Serializable data holder for one point: an id, display text, X and Y coordinates, and a type,
 * each kept as a String with a plain getter and setter.
 */
package com.elveza.www.circle;

import java.io.Serializable;

/**
 * 点的状态
 *
 */
public class Tip implements Serializable {
	/**
	 * Fixed at 1, so serialized forms keep matching this class's version id unless it is changed;
	 * the coordinates below are Strings that callers must parse.
	 */
	private static final long serialVersionUID = 1L;
	private String tipId;
	/** 点状态的文本 **/
	private String tipText;
	/** 点的X坐标 **/
	private String tipX;
	/** 点的Y坐标 **/
	private String tipY;
	/** 点的类型 **/
	private String type;
	
	public String getTipId() {
		return tipId;
	}
	public void setTipId(String tipId) {
		this.tipId = tipId;
	}
	public String getTipText() {
		return tipText;
	}
	public void setTipText(String tipText) {
		this.tipText = tipText;
	}
	public String getTipX() {
		return tipX;
	}
	public void setTipX(String tipX) {
		this.tipX = tipX;
	}
	public String getTipY() {
		return tipY;
	}
	public void setTipY(String tipY) {
		this.tipY = tipY;
	}
	

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
