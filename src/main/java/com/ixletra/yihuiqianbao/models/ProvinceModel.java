package com.ixletra.yihuiqianbao.models;

import java.util.List;

/**
 * 省, with its cities. Built by AddressXmlHandler from province_data.xml.
 */
public class ProvinceModel {
	private String name;
	private List<CityModel> cityList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<CityModel> getCityList() {
		return cityList;
	}

	public void setCityList(List<CityModel> cityList) {
		this.cityList = cityList;
	}
}
