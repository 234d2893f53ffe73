/*
 * Holds a city id and name. toString returns the name, so any widget that draws items by toString
 * shows the name, or null if it was never set.
 */
package com.elveza.www.domain;

/**
 * 城市（滚轮选择中的一项）。
 */
public class City {

	private String cityID;
	private String cityName;

	public City() {
	}

	public String getCityID() {
		return cityID;
	}

	public void setCityID(String cityID) {
		this.cityID = cityID;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	/**
	 * 滚轮显示的文字
	 */
	@Override
	public String toString() {
		return cityName;
	}
}
