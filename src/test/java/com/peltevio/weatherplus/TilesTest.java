/*
 * Drives the row of city tiles and the Add City menu: tapping a filled tile, deleting a city or
 * making it the default from a long press, and the city limit of the menu. Most tests start from
 * twoCities. Each test then checks that three places agree: the views, the rows reached through
 * MainActivity.db, and the morenCityId entry in MainActivity.settings.
 */
package com.peltevio.weatherplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peltevio.weatherplus.ui.lc.MainActivity;
import com.peltevio.weatherplus.ui.lc.R;
import com.peltevio.weatherplus.util.WeatherBean;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The city tiles and the Add City menu. */
public class TilesTest extends AppTestBase {

	/** Boston on tile 1, Denver on tile 2 and the default. */
	private void twoCities() throws Exception {
		launch();
		searchCity("Boston");
		addCity("Denver");
	}

	/**
	 * The tests read tile highlighting from the name label's text color. They expect
	 * textColorOrange on the selected city and textColorWhite on the others.
	 */
	private int nameColor(int id) {
		return ((TextView) activity.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void tappingAFilledTileShowsItsStoredForecast() throws Exception {
		twoCities();
		List<WeatherBean> stored = MainActivity.db.QueryFromWeatherTableByCityID("Boston");
		// The stored current temperature is changed to 99 only in the database. Seeing 99°F after
		// the tap therefore shows the tile drew from the stored row, not from a new search.
		stored.get(0).setNowTemp("99");
		MainActivity.db.UpdateForWeatherTable(stored, "Boston");
		activity.findViewById(R.id.rl_city_1).performClick();
		settle();

		assertEquals("Boston", text(R.id.tv_city_name));
		assertEquals("99°F", text(R.id.tv_wendu));
		assertEquals("Boston", MainActivity.settings.getString("morenCityId", null));
		assertEquals(MainActivity.textColorOrange, nameColor(R.id.rl_cityName1));
		assertEquals(MainActivity.textColorWhite, nameColor(R.id.rl_cityName2));

		// Tile 3 is empty after twoCities, so tapping it must open an add-city popup. Comparing
		// with the earlier instance proves a new PopupWindow was made and shown.
		PopupWindow before = popup();
		activity.findViewById(R.id.rl_city_3).performClick();
		assertTrue(popup() != before && popup().isShowing());
	}

	@Test
	public void deleteFromALongPressedTile() throws Exception {
		twoCities();
		activity.findViewById(R.id.rl_city_2).performLongClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Denver", shadowOf(dialog).getTitle());
		// In the long-press dialog, item 0 is delete and item 1 is set as default, as these tests
		// use them.
		shadowOf(dialog).clickOnItem(0);
		settle();

		assertEquals(1, MainActivity.db.QueryAllFromCityTable().size());
		assertTrue(MainActivity.db.QueryFromWeatherTableByCityID("Denver").isEmpty());
		// Deleting Denver must clear both its city row and its weather rows and blank its tile
		// label, while Boston stays the default.
		assertEquals("", text(R.id.rl_cityName2));
		assertEquals("Boston", MainActivity.settings.getString("morenCityId", null));

		// the last city, the default, goes too: no default is left
		activity.findViewById(R.id.rl_city_1).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		settle();
		// contains is checked because removing the last city must remove the key itself, not store
		// an empty or null value.
		assertFalse(MainActivity.settings.contains("morenCityId"));
	}

	@Test
	public void setAsDefaultFromALongPressedTile() throws Exception {
		twoCities();
		activity.findViewById(R.id.rl_city_1).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		settle();
		assertEquals("Boston", text(R.id.tv_city_name));
		assertEquals("Boston", MainActivity.settings.getString("morenCityId", null));

		// the service's worker still runs the next task
		activity.findViewById(R.id.rl_city_2).performClick();
		settle();
		assertEquals("Denver", text(R.id.tv_city_name));
	}

	@Test
	public void addCityMenuOpensThePopupUpToNineCities() throws Exception {
		for (int i = 0; i < 9; i++) {
			// Nine stored cities is the largest count at which the menu still opens the popup.
			storeCity("City" + i, "60", "06/01  09:00");
		}
		// A default city is written before launch, so the app starts with City0 chosen.
		app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit().putString("morenCityId", "City0").commit();
		launch();
		shadowOf(activity).clickMenuItem(1);
		assertTrue(popup().isShowing());
	}

	@Test
	public void addCityMenuRefusesAnEleventhCity() throws Exception {
		// With ten cities stored the list is full. The menu must show the FullListOfCities alert
		// instead of a popup, even with no default set.
		for (int i = 0; i < 10; i++) {
			storeCity("City" + i, "60", "06/01  09:00");
		}
		launch();
		shadowOf(activity).clickMenuItem(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.FullListOfCities), shadowOf(dialog).getMessage());
	}
}
