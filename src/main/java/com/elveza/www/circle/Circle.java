/*
 * Serializable bean for one circle: a name plus one id kept in two fields, circleListID and
 * circleId; each id setter writes both fields, so either getter returns the last id set.
 */
package com.elveza.www.circle;

import java.io.Serializable;

/**
 * 圈子
 * 
 */
public class Circle implements Serializable{

	private static final long serialVersionUID = 2l;
	
	private String circleName;
	
	private String circleListID;
	private String circleId;
	
	public String getCircleName() {
		return circleName;
	}
	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}
	public String getCircleListID() {
		return circleListID;
	}
	public void setCircleListID(String circleListID) {
		this.circleListID = circleListID;
		this.circleId = circleListID;
	}

	public String getCircleId() {
		return circleId;
	}

	public void setCircleId(String circleId) {
		this.circleId = circleId;
		this.circleListID = circleId;
	}
}
