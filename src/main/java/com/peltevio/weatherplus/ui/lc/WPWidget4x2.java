/*
 * Draws a 4x2 home-screen widget that shows the default city's stored weather and a four-digit
 * clock, and opens the app when the weather icon is tapped. onUpdate and updateAppWidgetForTime
 * both run updateAppWidget. It reads the default city from the MainActivity preferences, loads
 * that city's rows from the database, fills a fresh RemoteViews, adds the clock digits through
 * timeUpdate and pushes the whole view to every given widget id. The views object is a static
 * field shared by these methods, so timeUpdate only works after updateAppWidget has rebuilt it. A
 * tap sends a GOTO_MAINACTIVITY_ACTION broadcast, which onReceive turns into a launch of the app.
 */
package com.peltevio.weatherplus.ui.lc;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.format.Time;
import android.widget.RemoteViews;

import com.peltevio.weatherplus.db.DBHelper;
import com.peltevio.weatherplus.db.SavePreferencesParam;
import com.peltevio.weatherplus.util.WeatherBean;
import com.peltevio.weatherplus.util.WeatherPlusUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WPWidget4x2 extends AppWidgetProvider {
	/**
	 * Shared by onReceive, updateAppWidget and timeUpdate; updateAppWidget replaces it on every
	 * refresh.
	 */
	private static RemoteViews rviews;
	private static final String GOTO_MAINACTIVITY_ACTION = "com.peltevio.weatherplus.ui.lc.gotomainactivity";

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.appwidget.AppWidgetProvider#onReceive(android.content.Context,
	 *      android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		String action = intent.getAction();
		if (rviews == null) {
			rviews = new RemoteViews(context.getPackageName(),
					R.layout.widget_4x2);
		}
		// Reached when the weather icon's pending intent fires; it launches the package's launcher
		// activity.
		if (GOTO_MAINACTIVITY_ACTION.equals(action)) {
			PackageManager packageManager = context.getPackageManager();
			Intent myIntent = new Intent();
			try {
				myIntent = packageManager
						.getLaunchIntentForPackage("com.peltevio.weatherplus.ui.lc");
			} catch (Exception e) {
			}
			context.startActivity(myIntent);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.appwidget.AppWidgetProvider#onUpdate(android.content.Context,
	 * android.appwidget.AppWidgetManager, int[])
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		updateAppWidget(context, appWidgetManager, appWidgetIds);
	}

	public static void updateAppWidget(Context context,
			AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		DBHelper db = new DBHelper(context, DBHelper.DB_NAME, null, 5);
		// Default city id and name come from the "MainActivity" preferences file.
		SharedPreferences preferences = context.getSharedPreferences(
				"MainActivity", Context.MODE_PRIVATE);
		/* 获得默认城市的cityID */
		String cityId = preferences.getString("morenCityId", null);
		/* 获得默认城市的城市名称 */
		String cityName = preferences.getString("morenCityName", null);
		ArrayList<WeatherBean> weatherList = db
				.QueryFromWeatherTableByCityID(cityId);
		rviews = new RemoteViews(context.getPackageName(), R.layout.widget_4x2);
		// The view is filled only when exactly six rows come back; otherwise the widget keeps the
		// layout defaults and only the clock is drawn.
		if (weatherList.size() == 6) {
			// Row 0 supplies the date, the current temperature and the condition; row 1 supplies
			// the weekday and the low/high range.
			WeatherBean wb = weatherList.get(0);
			WeatherBean wb1 = weatherList.get(1);
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			StringBuilder sb = new StringBuilder();
			try {
				// Date.getMonth is zero-based, hence the +1. If the stored date fails to parse, sb
				// stays empty and the date line shows only the weekday.
				Date myDate = format.parse(wb.getDateTime());
				sb.append(WeatherPlusUtil.getTwoString(myDate.getMonth() + 1))
						.append("/")
						.append(WeatherPlusUtil.getTwoString(myDate.getDate()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Only the part of the stored name before the first comma is shown.
			rviews.setTextViewText(R.id.widget_cityName, cityName.split(",")[0]);
			rviews.setTextViewText(R.id.widget_datetime, sb + "  "
					+ wb1.getDay_of_week());
			String upTime = db.QueryFromCityTableByCityID(cityId)
					.getUpdateTime();
			if (upTime != null) {
				// Expects the update time as a date and a clock time separated by two spaces, and
				// reads the hour before the colon: 19:30 gives hour 19, a night hour, so the "n"
				// icon is used. When no update time is stored, the icon is left as in the layout.
				int int_hour = Integer.parseInt(upTime.split("  ")[1]
						.split(":")[0]);
				/*
				 * 如果更新时间在夜晚，则显示夜晚的天气图标
				 */
				if ((int_hour >= 0 && int_hour < 6)
						|| (int_hour >= 18 && int_hour <= 24)) {
					int picId = WeatherPlusUtil.getWeatherPic(wb
							.getCondition_d(), "n", context.getResources());
					rviews.setImageViewResource(R.id.weatherIconView, picId);

				} else {
					int picId = WeatherPlusUtil.getWeatherPic(wb
							.getCondition_d(), "d", context.getResources());
					rviews.setImageViewResource(R.id.weatherIconView, picId);
				}
			}
			/*
			 * 数据中的温度为华氏度，温度未知时为N/A
			 */
			String nowTemp = wb.getNowTemp();
			String low = wb1.getLow();
			String high = wb1.getHigh();
			/*
			 * 如果用户选择的是华氏度，则直接显示原值
			 */
			if (SavePreferencesParam.isFahrenheit(context)) {
				// Fahrenheit values, including N/A, are shown as stored.
				rviews.setTextViewText(R.id.widget_condition, wb
						.getCondition_d()
						+ "  " + wb.getNowTemp() + "°");
				rviews.setTextViewText(R.id.widget_gaodiWenDu, wb1.getLow()
						+ "~" + wb1.getHigh() + "°");
			} else {
				/*
				 * 如果数据为N/A，则直接就显示N/A.否则，先转化为摄氏度，再在后面加上“°”符号
				 */
				if (nowTemp.equals("N/A")) {
					rviews.setTextViewText(R.id.widget_condition, wb
							.getCondition_d()
							+ "  " + nowTemp + "°");
				} else {
					// Converts to Celsius with integer arithmetic, which truncates toward zero:
					// 50°F gives (18*5)/9 = 10, and 20°F gives (-60)/9 = -6.
					rviews.setTextViewText(R.id.widget_condition, wb
							.getCondition_d()
							+ "  "
							+ ((Integer.parseInt(nowTemp) - 32) * 5) / 9 + "°");
				}

				
					// Each bound is converted on its own, so an N/A side stays as text while a
					// numeric side is converted: N/A and 68 give N/A~20°.
					if (low.equals("N/A") && high.equals("N/A")) {
						rviews.setTextViewText(R.id.widget_gaodiWenDu, low
								+ "~" + high + "°");
					} else if (!low.equals("N/A") && high.equals("N/A")) {
						rviews.setTextViewText(R.id.widget_gaodiWenDu,
								((Integer.parseInt(low) - 32) * 5) / 9 + "~"
										+ high + "°");
					} else if (low.equals("N/A") && !high.equals("N/A")) {
						rviews.setTextViewText(R.id.widget_gaodiWenDu, low
								+ "~"
								+ ((Integer.parseInt(high) - 32) * 5) / 9
								+ "°");
					} else if (!low.equals("N/A") && !high.equals("N/A")) {
						rviews.setTextViewText(R.id.widget_gaodiWenDu,
								((Integer.parseInt(low) - 32) * 5) / 9 + "~"
										+ ((Integer.parseInt(high) - 32) * 5)
										/ 9 + "°");
					}
				
			}
		}

		// Draws the clock digits into the fresh view before it is pushed.
		timeUpdate();
		Intent intentClick = new Intent(GOTO_MAINACTIVITY_ACTION);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intentClick, 0);
		rviews.setOnClickPendingIntent(R.id.weatherIconView, pendingIntent);
		// Sends the same view to every widget id passed in, replacing their previous contents.
		appWidgetManager.updateAppWidget(appWidgetIds, rviews);
	}

	/**
	 * The clock refresh. An update replaces the whole widget, so the weather is drawn again with
	 * the digits.
	 */
	public static void updateAppWidgetForTime(Context context,
			AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		updateAppWidget(context, appWidgetManager, appWidgetIds);
	}

	/**
	 * Splits the current hour and minute into two digits each and sets one digit image per slot:
	 * 9:05 gives 0,9,0,5 and 14:30 gives 1,4,3,0. It writes into the shared rviews, so
	 * updateAppWidget must have created it first.
	 */
	private static void timeUpdate() {
		int hourLeftNumber;
		int hourRightNumber;
		int minuteLeftNumber;
		int minuteRightNumber;
		Time t = new Time();
		t.setToNow();
		String hour = String.valueOf(t.hour);
		String minute = String.valueOf(t.minute);
		if (hour.length() == 1) {
			hourLeftNumber = 0;
			hourRightNumber = t.hour;
		} else {
			hourLeftNumber = Integer.parseInt(hour.substring(0, 1));
			hourRightNumber = Integer.parseInt(hour.substring(1));
		}
		if (minute.length() == 1) {
			minuteLeftNumber = 0;
			minuteRightNumber = t.minute;
		} else {
			minuteLeftNumber = Integer.parseInt(minute.substring(0, 1));
			minuteRightNumber = Integer.parseInt(minute.substring(1));
		}
		rviews.setImageViewResource(R.id.HourLeftNumber, WeatherPlusUtil
				.getNumberPic(hourLeftNumber));
		rviews.setImageViewResource(R.id.HourRightNumber, WeatherPlusUtil
				.getNumberPic(hourRightNumber));
		rviews.setImageViewResource(R.id.MinuteLeftNumber, WeatherPlusUtil
				.getNumberPic(minuteLeftNumber));
		rviews.setImageViewResource(R.id.MinuteRightNumber, WeatherPlusUtil
				.getNumberPic(minuteRightNumber));
	}
}
