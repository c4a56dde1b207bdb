/*
 * Starts from an empty database: launch alone must open the add-city popup. A search then has to
 * fill both tables, set the default city and draw the main view and the first tile. An empty name,
 * or a missing network, must leave the tables empty.
 */
package com.peltevio.weatherplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.peltevio.weatherplus.ui.lc.MainActivity;
import com.peltevio.weatherplus.ui.lc.R;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The first start and adding a city by name. */
public class FirstRunTest extends AppTestBase {

	@Test
	public void firstRunOpensTheAddCityPopup() throws Exception {
		launch();
		assertTrue(popup().isShowing());
		assertNotNull(popup().getContentView().findViewById(R.id.pw_EditText));
	}

	@Test
	public void searchStoresTheCityAndShowsItsForecast() throws Exception {
		launch();
		// Typed in lower case, yet the stored id and name read Boston, so they come from the
		// server reply rather than from the typed text.
		searchCity("boston");

		assertEquals(1, MainActivity.db.QueryAllFromCityTable().size());
		// The six rows are the current conditions plus five days.
		assertEquals(6, MainActivity.db.QueryFromWeatherTableByCityID("Boston").size());
		String stored = MainActivity.db.QueryFromWeatherTableByCityID("Boston").get(0).getDateTime();
		// The stored row date is expected to start with the year and a dash.
		assertTrue(stored, stored.startsWith(LocalDate.now().getYear() + "-"));
		assertEquals("Boston", MainActivity.settings.getString("morenCityId", null));
		assertEquals("Boston", text(R.id.tv_city_name));
		assertEquals("Partly Cloudy", text(R.id.tv_condition));
		// The main view adds the unit sign to the stored Fahrenheit values, and the high-low line
		// reads low~high.
		assertEquals("64°F", text(R.id.tv_wendu));
		assertEquals("50~68°F", text(R.id.tv_gao_di_wendu));
		assertEquals("Wind: NW at 9 mph", text(R.id.tv_wind));
		assertEquals("Humidity: 55%", text(R.id.tv_himd));
		assertNotNull(activity.findViewById(R.id.image0).getBackground());
		assertEquals("45~58°F", text(R.id.hi_low2));
		assertEquals("Showers", text(R.id.top_condition_3));
		assertEquals("Boston", text(R.id.rl_cityName1));
		// The first tile's city name is expected in Orange2.
		assertEquals(activity.getResources().getColor(R.color.Orange2),
				((TextView) activity.findViewById(R.id.rl_cityName1)).getCurrentTextColor());
		// A successful search closes the popup.
		assertFalse(popup().isShowing());
	}

	@Test
	public void emptyNameIsNotFound() throws Exception {
		launch();
		searchCity("");
		assertEquals("Not found the city !", ShadowToast.getTextOfLatestToast());
		assertTrue(MainActivity.db.QueryAllFromCityTable().isEmpty());
		assertTrue(MainActivity.db.QueryAllFromWeatherTable().isEmpty());
	}

	@Test
	public void searchWithoutNetworkShowsTheNetworkError() throws Exception {
		launch();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is removed only after launch, so the start still runs and only the search
		// meets the missing network.
		shadowOf(cm).setActiveNetworkInfo(null);
		searchCity("Boston");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.NetErrorMessage), shadowOf(dialog).getMessage());
		assertTrue(MainActivity.db.QueryAllFromCityTable().isEmpty());
	}
}
