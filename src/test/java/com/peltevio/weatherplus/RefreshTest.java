/*
 * Exercises the refresh button and the Refresh All menu. Each test stores Boston by search, makes
 * rows stale so that a new fetch shows as 64, and moves the clock so the new update time differs.
 * With positioning on, refresh first locates the phone and may add and switch to a new city. A
 * failed location or fetch must leave stored cities and the task queue as they were.
 */
package com.peltevio.weatherplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.peltevio.weatherplus.logic.WeatherService;
import com.peltevio.weatherplus.ui.lc.MainActivity;
import com.peltevio.weatherplus.ui.lc.R;
import com.peltevio.weatherplus.util.CityWeatherBean;
import com.peltevio.weatherplus.util.WeatherBean;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The refresh button and the Refresh All menu. */
public class RefreshTest extends AppTestBase {

	/** Overwrites a city's stored temperature and update time, as if fetched long ago. */
	private void makeStale(String city) {
		// The zero temperatures and the early time are values no fetch gives, so any later 64 or
		// new time proves a refetch.
		CityWeatherBean row = MainActivity.db.QueryFromCityTableByCityID(city);
		row.setNowTemp("0");
		row.setUpdateTime("06/01  09:00");
		MainActivity.db.UpdateForCityTable(row);
		List<WeatherBean> weather = MainActivity.db.QueryFromWeatherTableByCityID(city);
		weather.get(0).setNowTemp("0");
		MainActivity.db.UpdateForWeatherTable(weather, city);
	}

	@Test
	public void refreshFetchesTheDefaultCityAgain() throws Exception {
		launch();
		searchCity("Boston");
		makeStale("Boston");
		// Moves the clock from 10:30 to 11:30, so the refreshed update time differs from the one
		// the search wrote.
		advanceClock(60);
		activity.findViewById(R.id.view1_btn_refresh).performClick();
		settle();

		assertEquals("64", MainActivity.db.QueryFromWeatherTableByCityID("Boston").get(0).getNowTemp());
		assertEquals(6, MainActivity.db.QueryFromWeatherTableByCityID("Boston").size());
		assertEquals("06/01  11:30", MainActivity.db.QueryFromCityTableByCityID("Boston").getUpdateTime());
		assertEquals("64°F", text(R.id.tv_wendu));
		assertEquals("06/01  11:30", text(R.id.v1_tv_update_time));
	}

	@Test
	public void refreshAddsANewLocatedCity() throws Exception {
		settings().edit().putBoolean("allows_automatic_positioning_key", true).commit();
		// The tower the test expects to resolve to Denver.
		onTower(31, 2001);
		launch();
		// The search itself doesn't locate, so Boston is stored first and the refresh adds the
		// second city.
		searchCity("Boston");
		activity.findViewById(R.id.view1_btn_refresh).performClick();
		settle();

		assertEquals(2, MainActivity.db.QueryAllFromCityTable().size());
		assertEquals("Denver", MainActivity.settings.getString("morenCityId", null));
		assertEquals("Denver", text(R.id.tv_city_name));
		// The newly located city becomes the second tile.
		assertEquals("Denver", text(R.id.rl_cityName2));
	}

	@Test
	public void refreshAllFetchesEveryCity() throws Exception {
		launch();
		searchCity("Boston");
		// addCity reopens the popup through menu item 1, after launch showed it for the first
		// search.
		addCity("Denver");
		makeStale("Boston");
		makeStale("Denver");
		advanceClock(60);
		// Menu item 2 is Refresh All.
		shadowOf(activity).clickMenuItem(2);
		settle();

		assertEquals("64", MainActivity.db.QueryFromCityTableByCityID("Boston").getNowTemp());
		assertEquals("75", MainActivity.db.QueryFromCityTableByCityID("Denver").getNowTemp());
		// Each tile shows its city's update time, and both are expected at 11:30.
		assertEquals("06/01  11:30", text(R.id.rl_UpdateTime1));
		assertEquals("06/01  11:30", text(R.id.rl_UpdateTime2));
	}

	@Test
	public void refreshWhenLocatingGivesNoCity() throws Exception {
		settings().edit().putBoolean("allows_automatic_positioning_key", true).commit();
		launch();
		searchCity("Boston");
		makeStale("Boston");
		// no network operator: the location lookup throws, so the default city is fetched again
		activity.findViewById(R.id.view1_btn_refresh).performClick();
		settle();
		assertEquals("64", MainActivity.db.QueryFromCityTableByCityID("Boston").getNowTemp());

		// a tower the location server doesn't know: no weather for it, and the worker goes on
		onTower(99, 9999);
		activity.findViewById(R.id.view1_btn_refresh).performClick();
		settle();
		assertEquals(app.getString(R.string.UngetWeatherInfo), ShadowToast.getTextOfLatestToast());
		// An empty queue shows the worker finished the failing task rather than stalling on it.
		assertTrue(WeatherService.allTask.isEmpty());
	}

	@Test
	public void refreshAllKeepsACityWhoseFetchFails() throws Exception {
		// Stored before launch so that Refresh All finds it next to Boston; the test expects its
		// fetch to fail.
		storeCity("Atlantis", "60", "06/01  09:00");
		launch();
		searchCity("Boston");
		makeStale("Boston");
		shadowOf(activity).clickMenuItem(2);
		settle();

		assertEquals("64", MainActivity.db.QueryFromCityTableByCityID("Boston").getNowTemp());
		// An unchanged update time shows the failed city kept its row as it was.
		assertEquals("06/01  09:00", MainActivity.db.QueryFromCityTableByCityID("Atlantis").getUpdateTime());
	}
}
