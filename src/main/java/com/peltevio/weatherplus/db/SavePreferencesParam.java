/*
 * Reads app settings from one private SharedPreferences file, returning a default for each setting
 * that was never saved.
 */
package com.peltevio.weatherplus.db;

import android.content.Context;
import android.content.SharedPreferences;

public class SavePreferencesParam {
	
	public static boolean isFahrenheit(Context con){
		boolean fahrenheit;
		SharedPreferences sp=con.getSharedPreferences("com.peltevio.weatherplus.ui.lc_preferences",Context.MODE_PRIVATE);
		// A missing key counts as Fahrenheit; any stored string other than exactly Fahrenheit
		// gives false.
		if(!sp.contains("temperature_unit_key")||sp.getString("temperature_unit_key", null).equals("Fahrenheit")){
			fahrenheit=true;
		}else{
			fahrenheit=false;
		}
		return fahrenheit;
	}
	
	public static boolean isAutoUpdate(Context con){
		SharedPreferences sp=con.getSharedPreferences("com.peltevio.weatherplus.ui.lc_preferences",Context.MODE_PRIVATE);
		boolean isUp=false;
		// A missing key means auto update is off.
		if(sp.contains("allows_auto_update_key")){
			isUp= sp.getBoolean("allows_auto_update_key", false);
		}
		return isUp;
	}
	
	public static String getUpdateTimeInterval(Context con){
		String timeInterval=null;
		SharedPreferences sp=con.getSharedPreferences("com.peltevio.weatherplus.ui.lc_preferences",Context.MODE_PRIVATE);
		// Returns the stored text unparsed, or null when no interval was saved.
		if(sp.contains("automatic_update_time_interval_key")){
			timeInterval=sp.getString("automatic_update_time_interval_key", null);
		}
		return timeInterval;
		
	}

}
