/*
 * Fills a 4x1 home-screen widget with the city, date and weekday, a condition icon, the current
 * temperature, the day's range, and a clock made of digit images. updateAppWidget reads the
 * default city id and name from the "MainActivity" preferences and loads that city's weather rows
 * from DBHelper. It fills a fresh RemoteViews kept in the static rviews, and timeUpdate then
 * writes the clock digits into that same object. Tapping the icon sends GOTO_MAINACTIVITY_ACTION
 * as a broadcast, and onReceive turns it into a launch of the app.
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

/**
 * app4x1 widget
 * 
 */
public class WPWidget4x1 extends AppWidgetProvider {

	/**
	 * Shared by every method here and replaced on each updateAppWidget. timeUpdate writes into
	 * whichever instance is current, so it must be assigned first.
	 */
	private static RemoteViews rviews;
	private static final String GOTO_MAINACTIVITY_ACTION = "com.peltevio.weatherplus.ui.lc.gotomainactivity";

	@Override
	public void onReceive(Context context, Intent intent) {
		// The superclass turns standard widget broadcasts into calls such as onUpdate; only the
		// custom click action is handled below.
		super.onReceive(context, intent);
		String action = intent.getAction();
		if (null == rviews)
			rviews = new RemoteViews(context.getPackageName(),
					R.layout.widget_4x1);
		if (GOTO_MAINACTIVITY_ACTION.equals(action)) {
			PackageManager packageManager = context.getPackageManager();
			Intent myIntent = new Intent();
			try {
				// If the lookup throws, the exception is swallowed and myIntent stays the empty
				// Intent created above.
				myIntent = packageManager.getLaunchIntentForPackage("com.peltevio.weatherplus.ui.lc");
			} catch (Exception e) {
			}
			context.startActivity(myIntent);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		updateAppWidget(context, appWidgetManager, appWidgetIds);
	}

	public static void updateAppWidget(Context context,
			AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// 每添加一次实例化一次rview
		DBHelper db = new DBHelper(context, DBHelper.DB_NAME, null, 5);
		SharedPreferences preferences = context.getSharedPreferences(
				"MainActivity", Context.MODE_PRIVATE);
		String cityId = preferences.getString("morenCityId", null);
		String cityName = preferences.getString("morenCityName", null);
		// cityId is null when no default city has been saved.
		ArrayList<WeatherBean> weatherList = db.QueryFromWeatherTableByCityID(cityId);
		rviews = new RemoteViews(context.getPackageName(), R.layout.widget_4x1);
		// Text and icon are filled only for exactly six rows. Otherwise those views keep their
		// layout defaults, and only the clock and the click handler are set.
		if (weatherList.size() == 6) {
			// Row 0 supplies the date, condition and current temperature; row 1 supplies the
			// weekday, low and high.
			WeatherBean wb = weatherList.get(0);
			WeatherBean wb1 = weatherList.get(1);
			DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			StringBuilder sb = new StringBuilder();
			try {
				Date myDate = sdf.parse(wb.getDateTime());
				// Month gets +1 because Date.getMonth counts from 0, and getDate is the day of the
				// month. If parsing fails, sb stays empty and only the weekday shows.
				sb.append(
						WeatherPlusUtil.getTwoString(myDate.getMonth() + 1))
						.append("/")
						.append(WeatherPlusUtil.getTwoString(myDate
								.getDate()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			rviews.setTextViewText(R.id.widget_cityName,
					cityName.split(",")[0]);
			rviews.setTextViewText(R.id.widget_datetime,
					sb + "  " + wb1.getDay_of_week());
			rviews.setTextViewText(R.id.widget_condition, wb.getCondition_d());

			String upTime = db.QueryFromCityTableByCityID(cityId)
					.getUpdateTime();
			if (null != upTime) {
				// Date and time in upTime are separated by two spaces, and the hour is the text
				// before the colon. A time part of "19:30" gives 19 and the night icon "n";
				// "07:15" gives 7 and "d". When upTime is null, the icon is left unchanged.
				int int_hour = Integer.parseInt(upTime.split("  ")[1]
						.split(":")[0]);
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

			String nowTemp = wb.getNowTemp();
			String low = wb1.getLow();
			String high = wb1.getHigh();

			// 判断是否为"华摄氏度"
			if (SavePreferencesParam.isFahrenheit(context)) {
				rviews.setTextViewText(R.id.widget_gaodiWenDu, low + "~" + high
						+ "°");
				rviews.setTextViewText(R.id.widget_nowTemp, nowTemp + "°");
			} else {
				// "N/A" is shown as text; any other value is converted with integer math, so 68
				// becomes 20.
				if (nowTemp.equals("N/A")) {
					rviews.setTextViewText(R.id.widget_nowTemp, nowTemp + "°");
				} else
					rviews.setTextViewText(R.id.widget_nowTemp,
							((Integer.parseInt(nowTemp) - 32) * 5 / 9) + "°");

				// Each bound is converted only when it is not "N/A", so a missing bound shows as
				// "N/A" in its place. The four branches cover every combination.
				if (low.equals("N/A") && high.equals("N/A")) {
					rviews.setTextViewText(R.id.widget_gaodiWenDu, low + "~"
							+ high + "°");
				} else if (!low.equals("N/A") && high.equals("N/A")) {
					rviews.setTextViewText(R.id.widget_gaodiWenDu,
							((Integer.parseInt(low) - 32) * 5 / 9) + "~" + high
									+ "°");
				} else if (low.equals("N/A") && !high.equals("N/A")) {
					rviews.setTextViewText(R.id.widget_gaodiWenDu, low + "~"
							+ ((Integer.parseInt(high) - 32) * 5 / 9) + "°");
				} else if (!low.equals("N/A") && !high.equals("N/A")) {
					rviews.setTextViewText(R.id.widget_gaodiWenDu,
							((Integer.parseInt(low) - 32) * 5 / 9) + "~"
									+ ((Integer.parseInt(high) - 32) * 5 / 9)
									+ "°");
				}
			}

		}
		// Runs after rviews was replaced above, so the clock digits land in the same views that
		// are pushed below.
		timeUpdate();
		Intent intentClick = new Intent(GOTO_MAINACTIVITY_ACTION);
		// The broadcast carries only the custom action, with request code 0 and no flags. It comes
		// back through onReceive.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intentClick, 0);
		rviews.setOnClickPendingIntent(R.id.weatherIconView, pendingIntent);
		// The same RemoteViews is applied to every widget id passed in.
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
	 * 时间更新
	 */
	private static void timeUpdate() {
		Time t = new Time();
		t.setToNow();
		// 获取小时和分钟
		String hour = String.valueOf(t.hour);
		String minute = String.valueOf(t.minute);
		int hourLeftNumber, hourRightNumber;
		int minuteLeftNumber, minuteRightNumber;
		// 小时
		if (hour.length() == 1) {// 小时分钟为个位数的时候
			hourLeftNumber = 0;
			hourRightNumber = t.hour;
		} else {
			hourLeftNumber = Integer.parseInt(hour.substring(0, 1));
			hourRightNumber = Integer.parseInt(hour.substring(1));
		}

		// 分钟
		if (minute.length() == 1) {
			minuteLeftNumber = 0;
			minuteRightNumber = t.minute;
		} else {
			minuteLeftNumber = Integer.parseInt(minute.substring(0, 1));
			minuteRightNumber = Integer.parseInt(minute.substring(1));
		}

		// Each digit is turned into an image resource by getNumberPic.
		rviews.setImageViewResource(R.id.HourLeftNumber, WeatherPlusUtil.getNumberPic(hourLeftNumber));
		rviews.setImageViewResource(R.id.HourRightNumber, WeatherPlusUtil.getNumberPic(hourRightNumber));
		rviews.setImageViewResource(R.id.MinuteLeftNumber, WeatherPlusUtil.getNumberPic(minuteLeftNumber));
		rviews.setImageViewResource(R.id.MinuteRightNumber, WeatherPlusUtil.getNumberPic(minuteRightNumber));
	}

}
