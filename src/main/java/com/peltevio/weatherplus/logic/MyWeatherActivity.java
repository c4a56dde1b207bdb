/*
 * Contract for screens that set up once, then refresh from arguments.
 */
package com.peltevio.weatherplus.logic;

public interface MyWeatherActivity {
	
	public void init();
	
	public void refresh(Object... param);

}
