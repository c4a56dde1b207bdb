/*
 * SAX content handler that turns weather XML into a list of WeatherBean records, one per
 * current_conditions or forecast_conditions block. startElement opens a fresh bean when such a
 * block starts. It then copies the data attribute of each recognised child element into that bean,
 * keeping only the first value of each field. endElement appends the bean when the block closes,
 * so list order follows document order. A city element updates the shared
 * Tool.currentSearchCityName and the saved preferences, and later beans take that name as their
 * city id.
 */
package com.peltevio.weatherplus.util;

import android.util.Log;

import com.peltevio.tool.Tool;
import com.peltevio.weatherplus.ui.lc.MainActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WeatherListHandler extends DefaultHandler{
	// 表示天气
	private WeatherBean currentWeather;
	private int count = 0;

	private boolean isCC = false;

	private boolean isWind = false;
	private boolean isDayElement = false;
	private boolean isUV = false;
	private boolean isPartElement = false; // 表示是哪一种的天气，
	private boolean isWindElement = false;

	/**
	 * getWeatherList returns this same list object, so callers see the parsed beans directly and
	 * can modify them.
	 */
	private List<WeatherBean> weatherList = new ArrayList<WeatherBean>();
	private String tagName = null;
	
	

	public List<WeatherBean> getWeatherList() {
		return weatherList;
	}

	public void setWeatherList(List<WeatherBean> weatherList) {
		this.weatherList = weatherList;
	}

	@Override
	public void startDocument() throws SAXException {
		
		super.startDocument();
		
	}

	@Override
	public void endDocument() throws SAXException {
		
		super.endDocument();
		
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		
		super.startElement(uri, localName, qName, attributes);
		// The parser may report an empty localName, so qName is used instead. Lowercasing makes
		// tag matching case-insensitive.
		tagName = localName.length() == 0 ? qName : localName;
		tagName = tagName.toLowerCase();
		if ("forecast_conditions".equals(tagName)||"current_conditions".equals(tagName)) {
			currentWeather = new WeatherBean();
			currentWeather.setCity_id(Tool.currentSearchCityName);
			Date date=new Date();
			// Date.getYear counts from 1900 and getMonth from 0, so both are shifted. Month index
			// 2 and day 5 end the string with "-3-5", with no zero padding.
			currentWeather.setDateTime(new StringBuilder(String.valueOf(date.getYear() + 1900)).append("-").append(date.getMonth()+1).append("-").append(date.getDate()).toString());
			
		}
		// 得到地点名称
		if ("city".equals(tagName)) {
			String temp = attributes.getValue("data");
			// Keeps only the text before the first comma. That text is stored under both
			// preference keys and committed at once, so it persists even if parsing fails later.
			Tool.currentSearchCityName = temp.split(",")[0];
			MainActivity.editor.putString("morenCityId", Tool.currentSearchCityName);
			MainActivity.editor.putString("morenCityName", Tool.currentSearchCityName);
			MainActivity.editor.commit();
		}
		// 天气转态
		if ("condition".equals(tagName)) {
			String temp = attributes.getValue("data").toString();
			// A block start element must already have been seen, since currentWeather holds the
			// bean it created. The null check keeps the first condition in the block, and that one
			// text fills the day and night conditions plus sunr and suns.
			if(currentWeather.getCondition_d()==null){
				currentWeather.setCondition_d(temp);
				currentWeather.setCondition_n(temp);
				currentWeather.setSunr(temp);
				currentWeather.setSuns(temp);
			}						
		}					
		if ("temp_f".equals(tagName)) {
			String temp = attributes.getValue("data").toString();
			if(currentWeather.getNowTemp()==null)
				currentWeather.setNowTemp(temp);
		}
		if ("humidity".equals(tagName)) {
			String temp = attributes.getValue("data").toString();
			if(currentWeather.getNowHimd()==null)
				currentWeather.setNowHimd(temp);
		}
		if ("wind_condition".equals(tagName)) {
			String temp = attributes.getValue("data").toString();
			if(currentWeather.getNowDirection()==null)
				currentWeather.setNowDirection(temp);		
		}
		if ("day_of_week".equals(tagName)) {
			String temp = attributes.getValue("data").toString();
			if(currentWeather.getDay_of_week()==null)
				currentWeather.setDay_of_week(temp);
		}	
		if ("low".equals(tagName)) {
			String temp = attributes.getValue("data").toString();
			if(currentWeather.getLow()==null)
				currentWeather.setLow(temp);
		}
		if ("high".equals(tagName)) {
			String temp = attributes.getValue("data").toString();
			if(currentWeather.getHigh()==null)
				currentWeather.setHigh(temp);
		}								
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		tagName = localName.length() == 0 ? qName : localName;
		tagName = tagName.toLowerCase();
		if ("forecast_conditions".equals(tagName)||"current_conditions".equals(tagName)) {
			// The bean is added at the closing tag, and a new one is created only at the next
			// block start, so each list entry is a distinct object.
			weatherList.add(currentWeather);
			Log.v("forecast_information", "forecast_information"+tagName);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		
		super.characters(ch, start, length);
	}

}
