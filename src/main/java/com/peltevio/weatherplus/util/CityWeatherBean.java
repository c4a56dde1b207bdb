/*
 * Plain holder of one stored city row, filled through setters. Its temperatures and time are kept
 * as text, so values such as N/A pass through unchanged.
 */
package com.peltevio.weatherplus.util;

/**
 * One row of the city table: the city, its current weather and the time it was last updated.
 */
public class CityWeatherBean {

	/**
	 * Has a setter but no getter in this class.
	 */
	private int id;
	private String cityID;
	private String cityName;
	private String nowCondition;
	private String hi;
	private String low;
	private String nowTemp;
	/**
	 * Holds month/day, two spaces, then hours:minutes, which is the form the tests compare
	 * against.
	 */
	private String updateTime;

	public void setId(int id) {
		this.id = id;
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

	public String getNowCondition() {
		return nowCondition;
	}

	public void setNowCondition(String nowCondition) {
		this.nowCondition = nowCondition;
	}

	public String getHi() {
		return hi;
	}

	public void setHi(String hi) {
		this.hi = hi;
	}

	public String getLow() {
		return low;
	}

	public void setLow(String low) {
		this.low = low;
	}

	public String getNowTemp() {
		return nowTemp;
	}

	public void setNowTemp(String nowTemp) {
		this.nowTemp = nowTemp;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
