/*
 * Fills and clears the ten city rows of the main screen, which are static fields imported from
 * MainActivity, so every method here writes shared UI state and needs those views, mContext and
 * the colour fields set before it runs. setDataInView3 walks a list of CityWeatherBean and writes
 * the first ten into rows 1 to 10, picking a day or night icon from the update hour.
 * setNullDataInView3 blanks one row, setRLBg paints row backgrounds, and setCityNameTextColor
 * resets the name colours that setDataInView3 only ever turns orange. Row positions are zero-based
 * in setDataInView3 and setRLBg(int, int) but one-based in setNullDataInView3.
 */
package com.peltevio.weatherplus.util;

import android.util.Log;

import static com.peltevio.weatherplus.ui.lc.MainActivity.*;
import com.peltevio.weatherplus.ui.lc.R;

import java.util.List;

/**
 * Has no state of its own; each method acts on MainActivity's static view and colour fields.
 */
public class ControlUtil {
	
	// 设置数据
	public static void setDataInView3(List<CityWeatherBean> cwbList, String morenId) {
		int listSize = cwbList.size();
		// An empty list writes nothing and leaves every row as it was, including any old text and
		// icons.
		if (listSize > 0) {
			for (int i = 0; i < listSize; i++) {
				CityWeatherBean cwb = cwbList.get(i);
				String cityId = cwb.getCityID();
				
				// 天气图标 白天图标, 晚上图标
				String updateTime = cwb.getUpdateTime();
				// -1 marks an unknown time; it falls outside both night ranges below, so a bean
				// whose update time is the text "null" gets the day icon.
				int int_hour = -1;
				// Compares against the four-letter text "null", not a null reference; a null from
				// getUpdateTime() would throw here.
				if (!updateTime.equals("null")) {
					// Expects the hour after a two-space separator, e.g. "<date>  19:05" splits to
					// "19:05", then to "19", giving 19; without that separator index 1 does not
					// exist and an ArrayIndexOutOfBoundsException is thrown, and a non-numeric
					// hour makes parseInt throw NumberFormatException.
					String str_hour = updateTime.split("  ")[1];
					String str_hour2 = str_hour.split(":")[0];
					int_hour = Integer.parseInt(str_hour2);
				}
				
				String dOrN;
				// Night is hours 0 to 5 and 18 to 24, day is 6 to 17: hour 5 gives "n", 6 gives
				// "d", 18 gives "n".
				if ((int_hour >= 0 && int_hour < 6) || (int_hour >= 18 && int_hour <= 24)) {
					dOrN = "n";
				} else {
					dOrN = "d";
				}
				
				Log.i("MainActivity", "dOrN:" + dOrN);
				
				// List index i fills row i + 1, so the list order is the on-screen order; every
				// case makes the same writes on its own row's views.
				switch (i) {
				// Only the part of the city name before the first comma is shown, e.g.
				// "Name,Region" shows "Name"; a name with no comma is shown whole.
				case 0:
					// 城市名
					rl_cityName1.setText(cwb.getCityName().split(",")[0]);
					
					// 当地天气
					rl_cityCon1.setText(cwb.getNowCondition());
					
					// 更新时间
					rl_UpdateTime1.setText(updateTime);
					
					// 当地温度
					// The temperature goes through temperatureUnitConversion with mContext before
					// display, so the row never shows the raw value.
					rl_nowTemp1.setText(WeatherPlusUtil.temperatureUnitConversion(cwb.getNowTemp(), mContext));
					
					// 更新图标
					rl_upImage1.setBackgroundResource(R.drawable.refresh);
					
					// 天气图标
					rl_Image1.setBackgroundResource(WeatherPlusUtil.getWeatherPic(cwb.getNowCondition(), dOrN, mContext.getResources()));
					
					// Only ever sets orange, never white, so a row that was highlighted earlier
					// stays orange unless setCityNameTextColor runs first.
					if (cityId.equals(morenId)) {
						rl_cityName1.setTextColor(textColorOrange);
					}
					break;
				case 1:
					// 城市名
					rl_cityName2.setText(cwb.getCityName().split(",")[0]);
					
					// 当地天气
					rl_cityCon2.setText(cwb.getNowCondition());
					Log.i("MainActivity", "cwb.getNowCondition():" + cwb.getNowCondition());
					
					// 更新时间
					rl_UpdateTime2.setText(updateTime);
					
					// 当地温度
					rl_nowTemp2.setText(WeatherPlusUtil.temperatureUnitConversion(cwb.getNowTemp(), mContext));
					// 更新图标
					rl_upImage2.setBackgroundResource(R.drawable.refresh);
					rl_Image2.setBackgroundResource(WeatherPlusUtil.getWeatherPic(cwb.getNowCondition(), dOrN, mContext.getResources()));
					if (cityId.equals(morenId)) {
						rl_cityName2.setTextColor(textColorOrange);
					}
					break;
				case 2:
					rl_cityName3.setText(cwb.getCityName().split(",")[0]);

					// 当地天气
					rl_cityCon3.setText(cwb.getNowCondition());

					// 更新时间
					rl_UpdateTime3.setText(updateTime);

					// 当地温度
					rl_nowTemp3.setText(WeatherPlusUtil.temperatureUnitConversion(cwb.getNowTemp(), mContext));
					// 更新图标
					rl_upImage3.setBackgroundResource(R.drawable.refresh);
					rl_Image3.setBackgroundResource(WeatherPlusUtil.getWeatherPic(cwb.getNowCondition(), dOrN, mContext.getResources()));
					if (cityId.equals(morenId)) {
						rl_cityName3.setTextColor(textColorOrange);
					}
					break;
				case 3:
					rl_cityName4.setText(cwb.getCityName().split(",")[0]);

					// 当地天气
					rl_cityCon4.setText(cwb.getNowCondition());

					// 更新时间
					rl_UpdateTime4.setText(updateTime);

					// 当地温度
					rl_nowTemp4.setText(WeatherPlusUtil.temperatureUnitConversion(cwb.getNowTemp(), mContext));
					// 更新图标
					rl_upImage4.setBackgroundResource(R.drawable.refresh);
					rl_Image4.setBackgroundResource(WeatherPlusUtil.getWeatherPic(cwb.getNowCondition(), dOrN, mContext.getResources()));
					if (cityId.equals(morenId)) {
						rl_cityName4.setTextColor(textColorOrange);
					}
					break;
				case 4:
					rl_cityName5.setText(cwb.getCityName().split(",")[0]);

					// 当地天气
					rl_cityCon5.setText(cwb.getNowCondition());

					// 更新时间
					rl_UpdateTime5.setText(updateTime);

					// 当地温度
					rl_nowTemp5.setText(WeatherPlusUtil.temperatureUnitConversion(cwb.getNowTemp(), mContext));
					// 更新图标
					rl_upImage5.setBackgroundResource(R.drawable.refresh);
					rl_Image5.setBackgroundResource(WeatherPlusUtil.getWeatherPic(cwb.getNowCondition(), dOrN, mContext.getResources()));
					if (cityId.equals(morenId)) {
						rl_cityName5.setTextColor(textColorOrange);
					}
					break;
				case 5:
					rl_cityName6.setText(cwb.getCityName().split(",")[0]);

					// 当地天气
					rl_cityCon6.setText(cwb.getNowCondition());

					// 更新时间
					rl_UpdateTime6.setText(updateTime);

					// 当地温度
					rl_nowTemp6.setText(WeatherPlusUtil.temperatureUnitConversion(cwb.getNowTemp(), mContext));
					// 更新图标
					rl_upImage6.setBackgroundResource(R.drawable.refresh);
					rl_Image6.setBackgroundResource(WeatherPlusUtil.getWeatherPic(cwb.getNowCondition(), dOrN, mContext.getResources()));
					if (cityId.equals(morenId)) {
						rl_cityName6.setTextColor(textColorOrange);
					}
					break;
				case 6:
					rl_cityName7.setText(cwb.getCityName().split(",")[0]);

					// 当地天气
					rl_cityCon7.setText(cwb.getNowCondition());

					// 更新时间
					rl_UpdateTime7.setText(updateTime);

					// 当地温度
					rl_nowTemp7.setText(WeatherPlusUtil.temperatureUnitConversion(cwb.getNowTemp(), mContext));	
					// 更新图标
					rl_upImage7.setBackgroundResource(R.drawable.refresh);
					rl_Image7.setBackgroundResource(WeatherPlusUtil.getWeatherPic(cwb.getNowCondition(), dOrN, mContext.getResources()));
					if (cityId.equals(morenId)) {
						rl_cityName7.setTextColor(textColorOrange);
					}
					break;
				case 7:
					rl_cityName8.setText(cwb.getCityName().split(",")[0]);

					// 当地天气
					rl_cityCon8.setText(cwb.getNowCondition());

					// 更新时间
					rl_UpdateTime8.setText(updateTime);

					// 当地温度
					rl_nowTemp8.setText(WeatherPlusUtil.temperatureUnitConversion(cwb.getNowTemp(), mContext));
					// 更新图标
					rl_upImage8.setBackgroundResource(R.drawable.refresh);
					rl_Image8.setBackgroundResource(WeatherPlusUtil.getWeatherPic(cwb.getNowCondition(), dOrN, mContext.getResources()));
					if (cityId.equals(morenId)) {
						rl_cityName8.setTextColor(textColorOrange);
					}
					break;
				case 8:
					rl_cityName9.setText(cwb.getCityName().split(",")[0]);

					// 当地天气
					rl_cityCon9.setText(cwb.getNowCondition());

					// 更新时间
					rl_UpdateTime9.setText(updateTime);

					// 当地温度
					rl_nowTemp9.setText(WeatherPlusUtil.temperatureUnitConversion(cwb.getNowTemp(), mContext));
					// 更新图标
					rl_upImage9.setBackgroundResource(R.drawable.refresh);
					rl_Image9.setBackgroundResource(WeatherPlusUtil.getWeatherPic(cwb.getNowCondition(), dOrN, mContext.getResources()));
					if (cityId.equals(morenId)) {
						rl_cityName9.setTextColor(textColorOrange);
					}
					break;
				case 9:
					rl_cityName10.setText(cwb.getCityName().split(",")[0]);

					// 当地天气
					rl_cityCon10.setText(cwb.getNowCondition());

					// 更新时间
					rl_UpdateTime10.setText(updateTime);

					// 当地温度
					rl_nowTemp10.setText(WeatherPlusUtil.temperatureUnitConversion(cwb.getNowTemp(), mContext));
					// 更新图标
					rl_upImage10.setBackgroundResource(R.drawable.refresh);
					rl_Image10.setBackgroundResource(WeatherPlusUtil.getWeatherPic(cwb.getNowCondition(), dOrN, mContext.getResources()));
					if (cityId.equals(morenId)) {
						rl_cityName10.setTextColor(textColorOrange);
					}
					break;

				// Lists longer than ten reach here from index 10 on, and those cities are not
				// drawn.
				default:
					break;
				}
			}
		}
	}

	// 设置布局的背景图片
	public static void setRLBg(int bgId) {
		// Applies the same drawable to all ten rows whether or not a city is loaded in them.
		rl_city_1.setBackgroundResource(bgId);
		rl_city_2.setBackgroundResource(bgId);
		rl_city_3.setBackgroundResource(bgId);
		rl_city_4.setBackgroundResource(bgId);
		rl_city_5.setBackgroundResource(bgId);
		rl_city_6.setBackgroundResource(bgId);
		rl_city_7.setBackgroundResource(bgId);
		rl_city_8.setBackgroundResource(bgId);
		rl_city_9.setBackgroundResource(bgId);
		rl_city_10.setBackgroundResource(bgId);
	}

	// 设置布局的背景图片
	public static void setRLBg(int bgId, int i) {
		// i is zero-based here, matching setDataInView3: 0 is rl_city_1, 9 is rl_city_10, and any
		// other value changes nothing.
		switch (i) {
		case 0:
			rl_city_1.setBackgroundResource(bgId);
			break;
		case 1:
			rl_city_2.setBackgroundResource(bgId);
			break;
		case 2:
			rl_city_3.setBackgroundResource(bgId);
			break;
		case 3:
			rl_city_4.setBackgroundResource(bgId);
			break;
		case 4:
			rl_city_5.setBackgroundResource(bgId);
			break;
		case 5:
			rl_city_6.setBackgroundResource(bgId);
			break;
		case 6:
			rl_city_7.setBackgroundResource(bgId);
			break;
		case 7:
			rl_city_8.setBackgroundResource(bgId);
			break;
		case 8:
			rl_city_9.setBackgroundResource(bgId);
			break;
		case 9:
			rl_city_10.setBackgroundResource(bgId);
			break;
		default:
			break;
		}
	}

	// 设置空数据,
	public static void setNullDataInView3(int i) {
		// i is one-based here, unlike setRLBg(int, int): 1 clears row 1, 10 clears row 10, and 0
		// or anything above 10 does nothing; for list index k pass k + 1.
		switch (i) {
		case 1:
			rl_cityName1.setText(null);
			rl_cityCon1.setText(null);
			rl_UpdateTime1.setText(null);
			rl_nowTemp1.setText(null);
			// Resource id 0 removes the background drawable, clearing both the refresh and the
			// weather icon; the row layout background and the name colour are left as they are.
			rl_upImage1.setBackgroundResource(0);
			rl_Image1.setBackgroundResource(0);
			break;
		case 2:
			rl_cityName2.setText(null);
			rl_cityCon2.setText(null);
			rl_UpdateTime2.setText(null);
			rl_nowTemp2.setText(null);
			rl_upImage2.setBackgroundResource(0);
			rl_Image2.setBackgroundResource(0);
			break;
		case 3:
			rl_cityName3.setText(null);
			rl_cityCon3.setText(null);
			rl_UpdateTime3.setText(null);
			rl_nowTemp3.setText(null);
			rl_upImage3.setBackgroundResource(0);
			rl_Image3.setBackgroundResource(0);
			break;
		case 4:
			rl_cityName4.setText(null);
			rl_cityCon4.setText(null);
			rl_UpdateTime4.setText(null);
			rl_nowTemp4.setText(null);
			rl_upImage4.setBackgroundResource(0);
			rl_Image4.setBackgroundResource(0);
			break;
		case 5:
			rl_cityName5.setText(null);
			rl_cityCon5.setText(null);
			rl_UpdateTime5.setText(null);
			rl_nowTemp5.setText(null);
			rl_upImage5.setBackgroundResource(0);
			rl_Image5.setBackgroundResource(0);
			break;
		case 6:
			rl_cityName6.setText(null);
			rl_cityCon6.setText(null);
			rl_UpdateTime6.setText(null);
			rl_nowTemp6.setText(null);
			rl_upImage6.setBackgroundResource(0);
			rl_Image6.setBackgroundResource(0);
			break;
		case 7:
			rl_cityName7.setText(null);
			rl_cityCon7.setText(null);
			rl_UpdateTime7.setText(null);
			rl_nowTemp7.setText(null);
			rl_upImage7.setBackgroundResource(0);
			rl_Image7.setBackgroundResource(0);
			break;
		case 8:
			rl_cityName8.setText(null);
			rl_cityCon8.setText(null);
			rl_UpdateTime8.setText(null);
			rl_nowTemp8.setText(null);
			rl_upImage8.setBackgroundResource(0);
			rl_Image8.setBackgroundResource(0);
			break;
		case 9:
			rl_cityName9.setText(null);
			rl_cityCon9.setText(null);
			rl_UpdateTime9.setText(null);
			rl_nowTemp9.setText(null);
			rl_upImage9.setBackgroundResource(0);
			rl_Image9.setBackgroundResource(0);
			break;
		case 10:
			rl_cityName10.setText(null);
			rl_cityCon10.setText(null);
			rl_UpdateTime10.setText(null);
			rl_nowTemp10.setText(null);
			rl_upImage10.setBackgroundResource(0);
			rl_Image10.setBackgroundResource(0);
			break;
		default:
			break;
		}
	}	
	
	// 城市名字体颜色恢复为白色
	public static void setCityNameTextColor() {
		// Clears the orange default-city highlight from every row, including rows with no city.
		rl_cityName1.setTextColor(textColorWhite);
		rl_cityName2.setTextColor(textColorWhite);
		rl_cityName3.setTextColor(textColorWhite);
		rl_cityName4.setTextColor(textColorWhite);
		rl_cityName5.setTextColor(textColorWhite);
		rl_cityName6.setTextColor(textColorWhite);
		rl_cityName7.setTextColor(textColorWhite);
		rl_cityName8.setTextColor(textColorWhite);
		rl_cityName9.setTextColor(textColorWhite);
		rl_cityName10.setTextColor(textColorWhite);
	}
}
