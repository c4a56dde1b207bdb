/*
 * Checks that, with automatic update on, moving the clock past the interval makes the service
 * refresh the default city by itself. The refresh must write the database and redraw a 4x1 widget
 * created beforehand.
 */
package com.peltevio.weatherplus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;

import com.peltevio.weatherplus.ui.lc.MainActivity;
import com.peltevio.weatherplus.ui.lc.R;
import com.peltevio.weatherplus.ui.lc.WPWidget4x1;
import com.peltevio.weatherplus.util.WeatherBean;

import java.util.List;

import org.junit.Test;

/** The service's automatic update of the default city. */
public class AutoUpdateTest extends AppTestBase {

	/**
	 * True once Boston's row carries the time 60 minutes after the clock set in resetStatics,
	 * 10:30 becoming 11:30.
	 */
	private boolean updated() {
		return "06/01  11:30".equals(MainActivity.db.QueryFromCityTableByCityID("Boston").getUpdateTime());
	}

	@Test
	public void intervalReachedRefreshesTheDefaultCity() throws Exception {
		settings().edit().putBoolean("allows_auto_update_key", true)
				.putString("automatic_update_time_interval_key", "1").commit();
		launch();
		searchCity("Boston");
		AppWidgetManager widgets = AppWidgetManager.getInstance(app);
		int id = shadowOf(widgets).createWidget(WPWidget4x1.class, R.layout.widget_4x1);
		List<WeatherBean> stored = MainActivity.db.QueryFromWeatherTableByCityID("Boston");
		// Setting the stored temperature to 0 means a later 64 can only come from a new fetch.
		stored.get(0).setNowTemp("0");
		MainActivity.db.UpdateForWeatherTable(stored, "Boston");

		// an hour after the update: the worker queues task 6 by itself and runs it
		advanceClock(60);
		// settle alone would return at once if the worker had not yet queued its own task, so the
		// database is polled first, up to 200 times at 50 ms.
		for (int wait = 0; wait < 200 && !updated(); wait++) {
			Thread.sleep(50);
		}
		settle();

		assertEquals("06/01  11:30", MainActivity.db.QueryFromCityTableByCityID("Boston").getUpdateTime());
		assertEquals("64", MainActivity.db.QueryFromWeatherTableByCityID("Boston").get(0).getNowTemp());
		assertEquals("64°", textOf(shadowOf(widgets).getViewFor(id), R.id.widget_nowTemp));
	}
}
