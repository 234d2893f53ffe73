/*
 * Plain holder pairing a circle title with its ID, filled by getMyCircle's JSON parsing.
 */
package com.elveza.www.center;

public class CenterCircle {
	private String circleTitle;
	private String circleID;

	public String getCircleID() {
		return circleID;
	}

	public void setCircleID(String circleID) {
		this.circleID = circleID;
	}

	public String getCircleTitle() {
		return circleTitle;
	}

	public void setCircleTitle(String circleTitle) {
		this.circleTitle = circleTitle;
	}
}
