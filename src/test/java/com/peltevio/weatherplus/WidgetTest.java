/*
 * Checks both home-screen widget sizes and the boot receiver through Robolectric's shadow
 * AppWidgetManager. It creates widgets from the provider classes and hands back the views they
 * currently show. The tests read text and image resources from those views and compare them with
 * the stored Boston forecast. They then send a time tick, a tap and the boot broadcast and read
 * the views again. Views are fetched anew after each update, because a host that recreates views
 * returns new objects.
 */
package com.peltevio.weatherplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.peltevio.weatherplus.logic.WeatherService;
import com.peltevio.weatherplus.ui.lc.MainActivity;
import com.peltevio.weatherplus.ui.lc.R;
import com.peltevio.weatherplus.ui.lc.WPWidget4x1;
import com.peltevio.weatherplus.ui.lc.WPWidget4x2;
import com.peltevio.weatherplus.util.WeatherBean;

import java.util.List;

import org.junit.Test;

/** The home-screen widgets and the boot receiver. */
public class WidgetTest extends AppTestBase {

	private AppWidgetManager widgets() {
		return AppWidgetManager.getInstance(app);
	}

	@Test
	public void widgetsOnAnEmptyDatabaseShowOnlyTheClock() {
		// With no city stored, the weather fields stay blank but the clock still draws. The
		// expected digits, hour-right 0 and minute-left 3, are those of 10:30, the same time the
		// next test reads.
		View small = shadowOf(widgets()).getViewFor(shadowOf(widgets()).createWidget(WPWidget4x1.class, R.layout.widget_4x1));
		View large = shadowOf(widgets()).getViewFor(shadowOf(widgets()).createWidget(WPWidget4x2.class, R.layout.widget_4x2));
		assertEquals("", textOf(small, R.id.widget_cityName));
		assertEquals("", textOf(large, R.id.widget_condition));
		assertEquals(R.drawable.big_number_0, imageOf(small, R.id.HourRightNumber));
		assertEquals(R.drawable.big_number_3, imageOf(large, R.id.MinuteLeftNumber));
	}

	@Test
	public void placedWidgetsShowTheDefaultCityAndTheClock() throws Exception {
		launch();
		searchCity("Boston");
		int id4x1 = shadowOf(widgets()).createWidget(WPWidget4x1.class, R.layout.widget_4x1);
		int id4x2 = shadowOf(widgets()).createWidget(WPWidget4x2.class, R.layout.widget_4x2);
		View small = shadowOf(widgets()).getViewFor(id4x1);
		View large = shadowOf(widgets()).getViewFor(id4x2);

		assertEquals("Boston", textOf(small, R.id.widget_cityName));
		// The date-time text must end with two spaces and the same weekday label the main screen
		// shows in top_week_1.
		assertTrue(textOf(small, R.id.widget_datetime).endsWith("  " + text(R.id.top_week_1)));
		assertEquals("Partly Cloudy", textOf(small, R.id.widget_condition));
		assertEquals("64°", textOf(small, R.id.widget_nowTemp));
		// The low~high pair is 50~68, the same day whose high 68 and low 50 lead the chart labels
		// in TrendTest.
		assertEquals("50~68°", textOf(small, R.id.widget_gaodiWenDu));
		assertEquals(R.drawable.w2, imageOf(small, R.id.weatherIconView));
		// The 4x2 widget puts condition and current temperature in one label, joined by two
		// spaces.
		assertEquals("Partly Cloudy  64°", textOf(large, R.id.widget_condition));
		// 10:30
		assertEquals(R.drawable.big_number_1, imageOf(large, R.id.HourLeftNumber));
		assertEquals(R.drawable.big_number_3, imageOf(large, R.id.MinuteLeftNumber));

		// the clock ticks: task 7 redraws the digits, and a host that rebuilds the views keeps the weather
		shadowOf(widgets()).setAlwaysRecreateViewsDuringUpdate(true);
		// The expected minute-left digit 5 on both widgets follows from 10:30 plus 25 minutes,
		// which is 10:55.
		advanceClock(25);
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		settle();
		small = shadowOf(widgets()).getViewFor(id4x1);
		large = shadowOf(widgets()).getViewFor(id4x2);
		assertEquals("Boston", textOf(small, R.id.widget_cityName));
		assertEquals("Partly Cloudy  64°", textOf(large, R.id.widget_condition));
		assertEquals(R.drawable.big_number_5, imageOf(small, R.id.MinuteLeftNumber));
		assertEquals(R.drawable.big_number_5, imageOf(large, R.id.MinuteLeftNumber));

		// a tap on the icon opens the app
		small.findViewById(R.id.weatherIconView).performClick();
		// The tap's resulting activity start is delivered through the main looper, so the looper
		// is idled before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void bootRedrawsTheWidgetsAndStartsTheService() throws Exception {
		launch();
		searchCity("Boston");
		int id = shadowOf(widgets()).createWidget(WPWidget4x1.class, R.layout.widget_4x1);
		List<WeatherBean> stored = MainActivity.db.QueryFromWeatherTableByCityID("Boston");
		// The temperature is changed only in the database. 70° on the widget after boot therefore
		// shows that the boot path redrew from storage.
		stored.get(0).setNowTemp("70");
		MainActivity.db.UpdateForWeatherTable(stored, "Boston");

		// setPackage makes the broadcast go only to this app's receivers.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("70°", textOf(shadowOf(widgets()).getViewFor(id), R.id.widget_nowTemp));
		// Resolving through the package manager accepts either an explicit or an implicit service
		// intent, as long as it resolves to WeatherService.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(WeatherService.class.getName(),
				app.getPackageManager().resolveService(started, 0).serviceInfo.name);
	}
}
