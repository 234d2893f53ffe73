/*
 * Plain data holder that pairs a circle's display name with its list ID, with a getter and setter
 * for each.
 */
package com.elveza.www.circle;

public class SearchBrand {

	private String circleName;  
	private String circleListID; 

	public String getCircleListID() {
		return circleListID;
	}
	public void setCircleListID(String circleListID) {
		this.circleListID = circleListID;
	}
	public String getCircleName() {
		return circleName;
	}
	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}  

}
