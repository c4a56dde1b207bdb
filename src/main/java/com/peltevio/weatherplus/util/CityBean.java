/*
 * Immutable pair of strings, set only by its constructor; CityListHandler builds one for each city
 * in the search reply.
 */
package com.peltevio.weatherplus.util;

/**
 * One result of the city search: the weather server's id of the city and its display name.
 */
public class CityBean {

	private String cityId;
	private String cityName;

	public CityBean(String cityId, String cityName) {
		this.cityId = cityId;
		this.cityName = cityName;
	}

	public String getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}
}
