/*
 * Covers the popup's locate button, which asks for the city of the current cell tower and adds it.
 * With positioning on, it adds Boston and makes it the default; with positioning off, it shows a
 * toast. When the list is full, it first asks to delete the last city.
 */
package com.peltevio.weatherplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;

import com.peltevio.weatherplus.ui.lc.MainActivity;
import com.peltevio.weatherplus.ui.lc.R;
import com.peltevio.weatherplus.ui.setting.AutoPositioningSettings;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** "Locate me" in the add-city popup. */
public class LocateTest extends AppTestBase {

	/** The phone is on Boston's tower 1002 of the data file. */
	@Before
	public void onBostonsTower() {
		onTower(20, 1002);
	}

	private void tapLocateMe() throws InterruptedException {
		popup().getContentView().findViewById(R.id.pw_autodingwei).performClick();
		settle();
	}

	@Test
	public void locateMeAddsTheTowersCityAsTheDefault() throws Exception {
		// Positioning is switched on by clicking the setting on its own screen, so the preference
		// key and the screen that writes it are exercised too.
		AutoPositioningSettings screen = Robolectric.buildActivity(AutoPositioningSettings.class).setup().get();
		clickPreference(screen, "allows_automatic_positioning_key");
		launch();
		tapLocateMe();

		// morenCityId in MainActivity.settings holds the id the test expects as the default city.
		assertEquals("Boston", MainActivity.settings.getString("morenCityId", null));
		assertEquals(6, MainActivity.db.QueryFromWeatherTableByCityID("Boston").size());
		assertEquals("Boston", text(R.id.tv_city_name));
		assertEquals("Boston", text(R.id.rl_cityName1));
		assertFalse(popup().isShowing());
	}

	@Test
	public void locateMeOnACdmaTower() throws Exception {
		settings().edit().putBoolean("allows_automatic_positioning_key", true).commit();
		CdmaCellLocation cell = new CdmaCellLocation();
		// base station 1001 of network 20, at 42.36 N, 71.06 W in quarter seconds
		cell.setCellLocationData(1001, 610000, -1023000, 7, 20);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCellLocation(cell);
		launch();
		tapLocateMe();
		assertEquals("Boston", MainActivity.settings.getString("morenCityId", null));
	}

	@Test
	public void positioningOffAsksToTurnItOn() throws Exception {
		settings().edit().putBoolean("allows_automatic_positioning_key", false).commit();
		launch();
		tapLocateMe();
		assertEquals("Please set auto position on in setting!", ShadowToast.getTextOfLatestToast());
		// Nothing is stored when positioning is off.
		assertTrue(MainActivity.db.QueryAllFromCityTable().isEmpty());
	}

	@Test
	public void fullListDeletesTheLastCityAndLocatesAgain() throws Exception {
		settings().edit().putBoolean("allows_automatic_positioning_key", true).commit();
		// Ten stored cities fill the list, so locating has no room and shows the dialog.
		for (int i = 0; i < 10; i++) {
			storeCity("City" + i, "60", "06/01  09:00");
		}
		launch();
		tapLocateMe();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.FullListOfCities2), shadowOf(dialog).getMessage());
		// Agreeing deletes City9, the last one stored. The located city takes the freed last
		// place, so the table keeps ten rows.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();

		List<String> names = MainActivity.db.QueryAllCityIDFromCityTable();
		assertEquals(10, names.size());
		assertFalse(names.contains("City9"));
		assertEquals("Boston", names.get(9));
	}
}
