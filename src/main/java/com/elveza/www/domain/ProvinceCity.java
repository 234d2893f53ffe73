/*
 * Wraps one province's city list; the list is stored as given and stays null until set.
 */
package com.elveza.www.domain;

import java.util.List;

/**
 * 一个省的城市列表（city.json 与 getCity 的一项，顺序同 province_array）。
 */
public class ProvinceCity {

	private List<City> cityList;

	public List<City> getCityList() {
		return cityList;
	}

	public void setCityList(List<City> cityList) {
		this.cityList = cityList;
	}
}
