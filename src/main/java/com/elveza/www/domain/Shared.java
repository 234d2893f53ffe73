/*
 * A shared item made of an id and a name, both strings that stay null until set.
 */
package com.elveza.www.domain;

public class Shared {
private String sharedID;
private String sharedName;
public String getSharedID() {
	return sharedID;
}
public void setSharedID(String sharedID) {
	this.sharedID = sharedID;
}
public String getSharedName() {
	return sharedName;
}
public void setSharedName(String sharedName) {
	this.sharedName = sharedName;
}

}
