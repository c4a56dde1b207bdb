/*
 * SAX callbacks turn the city search reply into a list of CityBean in document order. A loc start
 * opens a text buffer, character events fill it, and the matching end adds the city and closes the
 * buffer.
 */
package com.peltevio.weatherplus.util;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the city search reply: each loc element gives one city, its id attribute the city id and
 * its text the city name.
 */
public class CityListHandler extends DefaultHandler {

	private List<CityBean> cityList = new ArrayList<CityBean>();
	private String cityId;
	private StringBuilder cityName;

	public List<CityBean> getCityList() {
		return cityList;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// A parser that isn't namespace aware passes an empty localName, so the qualified name is
		// used instead; the match ignores case.
		String tagName = localName.length() == 0 ? qName : localName;
		if ("loc".equalsIgnoreCase(tagName)) {
			// A loc element without an id attribute gives a city with a null id.
			cityId = attributes.getValue("id");
			cityName = new StringBuilder();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// The buffer is null outside a loc element, so text between cities is dropped. One text
		// can arrive over several calls, which is why it is appended.
		if (cityName != null) {
			cityName.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		String tagName = localName.length() == 0 ? qName : localName;
		if ("loc".equalsIgnoreCase(tagName)) {
			// Trimming removes the whitespace around the name.
			cityList.add(new CityBean(cityId, cityName.toString().trim()));
			cityName = null;
		}
	}
}
