/*
 * Holds a city name and its district list. The setter stores the list reference as given.
 */
package com.ixletra.yihuiqianbao.models;

import java.util.List;

/**
 * 市, with its districts. Built by AddressXmlHandler from province_data.xml.
 */
public class CityModel {
	private String name;
	private List<DistrictModel> districtList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns null until setDistrictList has been called.
	 */
	public List<DistrictModel> getDistrictList() {
		return districtList;
	}

	public void setDistrictList(List<DistrictModel> districtList) {
		this.districtList = districtList;
	}
}
