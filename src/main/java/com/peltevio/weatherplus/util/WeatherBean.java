/*
 * Holds one day's weather record as plain strings plus an Integer id. The SAX handler fills it
 * field by field through setters, and display code reads it back. Every value, temperatures
 * included, is kept as text exactly as received, so callers parse numbers themselves. The copy
 * constructor lets a caller derive a new record from an existing one and then change single fields
 * without touching the source.
 */
package com.peltevio.weatherplus.util;

public class WeatherBean {
	
	/**
	 * Integer rather than int, so it stays null until setId is called.
	 */
	private Integer id;
	/**
	 * Filled by WeatherListHandler with the city name held in Tool.currentSearchCityName at the
	 * time the record is opened.
	 */
	private String city_id;
	private String day_of_week;
	private String low;
	/**
	 * getWeather parses low and high with Integer.parseInt when it extends the list, so
	 * non-numeric text here stops that step.
	 */
	private String high;
	private String sunr;
	private String suns;
	private String condition_d;
	private String condition_n;
	private String icon_d;
	private String icon_n;
	private String nowTemp;
	private String nowT;
	private String nowHimd;
	private String nowUV;
	private String nowS;
	private String nowDirection;
	/**
	 * Parse date built by the handler as year-month-day with no zero padding.
	 */
	private String dateTime;
		
	public WeatherBean() {

	}
	
	/*
	 * 复制另一个对象的所有字段
	 */
	public WeatherBean(WeatherBean wd) {
		// Copies every field by reference. All fields are String or Integer, which are immutable,
		// so later setter calls on either object leave the other unchanged.
		this.id = wd.getId();
		this.city_id = wd.getCity_id();
		this.day_of_week = wd.getDay_of_week();
		this.low = wd.getLow();
		this.high = wd.getHigh();
		this.sunr = wd.getSunr();
		this.suns = wd.getSuns();
		this.condition_d = wd.getCondition_d();
		this.condition_n = wd.getCondition_n();
		this.icon_d = wd.getIcon_d();
		this.icon_n = wd.getIcon_n();
		this.nowTemp = wd.getNowTemp();
		this.nowT = wd.getNowT();
		this.nowHimd = wd.getNowHimd();
		this.nowUV = wd.getNowUV();
		this.nowS = wd.getNowS();
		this.nowDirection = wd.getNowDirection();
		this.dateTime = wd.getDateTime();
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String cityId) {
		city_id = cityId;
	}
	public String getDay_of_week() {
		return day_of_week;
	}


	public void setDay_of_week(String dayOfWeek) {
		day_of_week = dayOfWeek;
	}


	public String getLow() {
		return low;
	}


	public void setLow(String low) {
		this.low = low;
	}


	public String getHigh() {
		return high;
	}


	public void setHigh(String high) {
		this.high = high;
	}


	public String getSunr() {
		return sunr;
	}

	public void setSunr(String sunr) {
		this.sunr = sunr;
	}

	public String getSuns() {
		return suns;
	}


	public void setSuns(String suns) {
		this.suns = suns;
	}


	public String getCondition_d() {
		return condition_d;
	}


	public void setCondition_d(String conditionD) {
		condition_d = conditionD;
	}


	public String getCondition_n() {
		return condition_n;
	}


	public void setCondition_n(String conditionN) {
		condition_n = conditionN;
	}


	public String getIcon_d() {
		return icon_d;
	}


	public void setIcon_d(String iconD) {
		icon_d = iconD;
	}


	public String getIcon_n() {
		return icon_n;
	}


	public void setIcon_n(String iconN) {
		icon_n = iconN;
	}


	public String getNowTemp() {
		return nowTemp;
	}


	public void setNowTemp(String nowTemp) {
		this.nowTemp = nowTemp;
	}


	public String getNowT() {
		return nowT;
	}


	public void setNowT(String nowT) {
		this.nowT = nowT;
	}


	public String getNowHimd() {
		return nowHimd;
	}


	public void setNowHimd(String nowHimd) {
		this.nowHimd = nowHimd;
	}


	public String getNowUV() {
		return nowUV;
	}


	public void setNowUV(String nowUV) {
		this.nowUV = nowUV;
	}


	public String getNowS() {
		return nowS;
	}


	public void setNowS(String nowS) {
		this.nowS = nowS;
	}


	public String getNowDirection() {
		return nowDirection;
	}


	public void setNowDirection(String nowDirection) {
		this.nowDirection = nowDirection;
	}


	public String getDateTime() {
		return dateTime;
	}


	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
	
}
