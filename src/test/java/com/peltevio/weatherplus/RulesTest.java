/*
 * Tests the pieces the jobs rely on: the two database tables through DBHelper, Celsius conversion
 * and N/A handling on the main view, tiles and widgets, day or night tile icons chosen from the
 * update hour, the made-up sixth forecast day, and the matching of city ids. Most tests write data
 * straight into the database before launch instead of going through the servers.
 */
package com.peltevio.weatherplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;

import com.peltevio.weatherplus.db.DBHelper;
import com.peltevio.weatherplus.ui.lc.MainActivity;
import com.peltevio.weatherplus.ui.lc.R;
import com.peltevio.weatherplus.ui.lc.WPWidget4x1;
import com.peltevio.weatherplus.ui.lc.WPWidget4x2;
import com.peltevio.weatherplus.util.CityWeatherBean;
import com.peltevio.weatherplus.util.ControlUtil;
import com.peltevio.weatherplus.util.NetUtil;
import com.peltevio.weatherplus.util.WeatherBean;
import com.peltevio.weatherplus.util.WeatherPlusUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The rules the jobs rest on: the tables, the unit conversions, icons, the sixth day, city ids. */
public class RulesTest extends AppTestBase {

	/** Six rows as getWeather gives them: current conditions, then five days taking the low~high pairs in turn. */
	private static List<WeatherBean> forecast(String city, String nowTemp, String... lowHigh) {
		List<WeatherBean> rows = new ArrayList<WeatherBean>();
		for (int i = 0; i < 6; i++) {
			WeatherBean row = new WeatherBean();
			row.setCity_id(city);
			row.setDateTime("2026-6-1");
			row.setDay_of_week("Mon");
			row.setCondition_d("Sunny");
			row.setNowTemp(nowTemp);
			// Row 0 is the current conditions, with no low or high. Row i takes pair (i-1) modulo
			// the pair count. With one pair 50,68, every day gets 50~68. With the pairs (N/A,86)
			// and (50,N/A), rows 1, 3 and 5 get the first pair and rows 2 and 4 the second.
			row.setLow(i == 0 ? null : lowHigh[(i - 1) % (lowHigh.length / 2) * 2]);
			row.setHigh(i == 0 ? null : lowHigh[(i - 1) % (lowHigh.length / 2) * 2 + 1]);
			rows.add(row);
		}
		return rows;
	}

	private DBHelper db() {
		// Each call makes a new helper on the same database name, so every check goes through a
		// fresh helper.
		return new DBHelper(app, DBHelper.DB_NAME, null, 5);
	}

	@Test
	public void cityTableQueriesByNameUpdatesByIdDeletesById() {
		storeCity("Boston", "64", "06/01  10:30");
		storeCity("Denver", "75", "06/01  10:30");
		// storeCity uses the name as both id and name, so the lookup by name finds the row.
		CityWeatherBean boston = db().QueryFromCityTableByCityID("Boston");
		assertEquals("64", boston.getNowTemp());

		boston.setNowTemp("70");
		boston.setUpdateTime("06/01  11:00");
		// The update matches the row by its id, which leaves Denver untouched.
		db().UpdateForCityTable(boston);
		assertEquals("06/01  11:00", db().QueryFromCityTableByCityID("Boston").getUpdateTime());
		assertEquals("75", db().QueryFromCityTableByCityID("Denver").getNowTemp());

		db().DeleteFromCityTable("Boston");
		assertEquals(List.of("Denver"), db().QueryAllCityIDFromCityTable());
		// After the delete, the lookup returns a bean with a null id rather than null itself.
		assertNull(db().QueryFromCityTableByCityID("Boston").getCityID());
	}

	@Test
	public void weatherRowsAreReplacedAndDeletedPerCity() {
		for (WeatherBean row : forecast("Boston", "64", "50", "68")) {
			db().InsertToWeatherTable(row);
		}
		for (WeatherBean row : forecast("Denver", "75", "52", "79")) {
			db().InsertToWeatherTable(row);
		}
		db().UpdateForWeatherTable(forecast("Boston", "60", "40", "61"), "Boston");
		List<WeatherBean> boston = db().QueryFromWeatherTableByCityID("Boston");
		assertEquals(6, boston.size());
		assertEquals("60", boston.get(0).getNowTemp());
		// Row 5 takes pair (5-1) modulo 1 = 0, so its high is 61 from the replacement rows.
		assertEquals("61", boston.get(5).getHigh());
		assertEquals("75", db().QueryFromWeatherTableByCityID("Denver").get(0).getNowTemp());

		// Deleting by city removes only that city's rows.
		db().DeleteFromWeatherTable("Boston");
		assertTrue(db().QueryFromWeatherTableByCityID("Boston").isEmpty());
		assertEquals(6, db().QueryFromWeatherTableByCityID("Denver").size());
	}

	@Test
	public void celsiusLeavesNotAvailableAsItIs() throws Exception {
		// The unit is set before launch, so the first drawing already uses Celsius.
		settings().edit().putString("temperature_unit_key", "Celsius").commit();
		storeCity("Boston", "N/A", "06/01  10:30");
		// Gives row 1 low N/A and high 86, and row 2 low 50 and high N/A.
		for (WeatherBean row : forecast("Boston", "N/A", "N/A", "86", "50", "N/A")) {
			db().InsertToWeatherTable(row);
		}
		// Makes Boston the default city in the MainActivity preferences file, as a search would.
		app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit().putString("morenCityId", "Boston")
				.putString("morenCityName", "Boston").commit();
		AppWidgetManager widgets = AppWidgetManager.getInstance(app);
		// The widgets are created before launch, so the launch is what draws them.
		View small = shadowOf(widgets).getViewFor(shadowOf(widgets).createWidget(WPWidget4x1.class, R.layout.widget_4x1));
		View large = shadowOf(widgets).getViewFor(shadowOf(widgets).createWidget(WPWidget4x2.class, R.layout.widget_4x2));
		launch();

		assertEquals("N/A°C", text(R.id.tv_wendu));
		// 86 F becomes 30 C while N/A is shown unchanged; this line takes row 1.
		assertEquals("N/A~30°C", text(R.id.tv_gao_di_wendu));
		// hi_low1 shows row 2, where 50 F becomes 10 C.
		assertEquals("10~N/A°C", text(R.id.hi_low1));
		assertEquals("N/A", text(R.id.rl_nowTemp1));
		// The widgets show the degree sign without the unit letter.
		assertEquals("N/A°", textOf(small, R.id.widget_nowTemp));
		assertEquals("N/A~30°", textOf(small, R.id.widget_gaodiWenDu));
		assertEquals("Sunny  N/A°", textOf(large, R.id.widget_condition));
		assertEquals("N/A~30°", textOf(large, R.id.widget_gaodiWenDu));
	}

	@Test
	public void tileIconsAreNightFromEighteenToSixByUpdateHour() throws Exception {
		// Only the update hour differs. 05:59 and 18:00 are expected as night, and 06:00 and 17:59
		// as day, so day runs from 6 inclusive up to 18.
		storeCity("A", "60", "06/01  05:59");
		storeCity("B", "60", "06/01  06:00");
		storeCity("C", "60", "06/01  17:59");
		storeCity("D", "60", "06/01  18:00");
		launch();
		// Redraws the tiles from the stored rows, which fill the tiles in table order A to D.
		ControlUtil.setDataInView3(MainActivity.db.QueryAllFromCityTable(), null);
		int[] tiles = { R.id.rl_Image1, R.id.rl_Image2, R.id.rl_Image3, R.id.rl_Image4 };
		// For a Sunny row, w1 is the day icon and w13 the night one.
		int[] sunny = { R.drawable.w13, R.drawable.w1, R.drawable.w1, R.drawable.w13 };
		for (int i = 0; i < tiles.length; i++) {
			assertEquals(sunny[i], shadowOf(activity.findViewById(tiles[i]).getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void getWeatherMakesUpTheSixthDayFromTheFifth() throws Exception {
		launch();
		List<WeatherBean> denver = WeatherPlusUtil.getWeather("Denver");
		assertEquals(6, denver.size());
		List<String> days = List.of("Mon", "Tues", "Wed", "Thurs", "Fri", "Sat", "Sun");
		WeatherBean fifth = denver.get(4);
		WeatherBean sixth = denver.get(5);
		// The sixth day name must follow the fifth's, wrapping Sun round to Mon.
		assertEquals(days.get((days.indexOf(fifth.getDay_of_week()) + 1) % 7), sixth.getDay_of_week());
		assertEquals("Cloudy", sixth.getCondition_d());
		int high = Integer.parseInt(sixth.getHigh());
		int low = Integer.parseInt(sixth.getLow());
		// The made-up high and low must fall in these half-open ranges, and the condition must be
		// Cloudy.
		assertTrue(sixth.getHigh(), high >= 63 && high < 69);
		assertTrue(sixth.getLow(), low >= 41 && low < 47);
	}

	@Test
	public void cityIdExistsWhenItEndsWithAStoredId() {
		CityWeatherBean boston = new CityWeatherBean();
		boston.setCityID("Boston");
		List<CityWeatherBean> stored = List.of(boston);
		// True when the given id equals or ends with a stored id: USMA Boston ends with Boston,
		// Bosto doesn't, and an empty list matches nothing.
		assertTrue(NetUtil.isIdExists(stored, "Boston"));
		assertTrue(NetUtil.isIdExists(stored, "USMA Boston"));
		assertFalse(NetUtil.isIdExists(stored, "Bosto"));
		assertFalse(NetUtil.isIdExists(new ArrayList<CityWeatherBean>(), "Boston"));
	}
}
