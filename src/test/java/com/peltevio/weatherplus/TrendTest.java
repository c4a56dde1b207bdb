/*
 * Draws the main screen's trend chart onto a shadow canvas and checks its text labels for the
 * Boston forecast. It does this once in the default Fahrenheit and once with the unit preference
 * set to Celsius before launch.
 */
package com.peltevio.weatherplus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;

import com.peltevio.weatherplus.ui.lc.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The trend chart on the main screen, in Fahrenheit and in Celsius. */
public class TrendTest extends AppTestBase {

	/** Draws the main screen's chart and returns its labels. */
	private List<String> drawChart() {
		Canvas canvas = new Canvas();
		activity.findViewById(R.id.trendsView).draw(canvas);
		// Eight lines and ten labels are the expected chart shape. A change in either count fails
		// here, before any label value is compared.
		assertEquals(8, shadowOf(canvas).getLinePaintHistoryCount());
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
			labels.add(shadowOf(canvas).getDrawnTextEvent(i).text);
		}
		assertEquals(10, labels.size());
		return labels;
	}

	@Test
	public void chartLabelsFiveDaysHighsAndLows() throws Exception {
		launch();
		searchCity("Boston");
		List<String> labels = drawChart();
		// The first seven labels alternate each day's high and low: 68/50, 61/48, 58/45, then 63.
		assertEquals(List.of("68°", "50°", "61°", "48°", "58°", "45°", "63°"), labels.subList(0, 7));
		assertEquals("47°", labels.get(8));
	}

	@Test
	public void chartInCelsius() throws Exception {
		// The unit is written before launch, so the first chart drawn already uses Celsius.
		settings().edit().putString("temperature_unit_key", "Celsius").commit();
		launch();
		searchCity("Boston");
		List<String> labels = drawChart();
		// (68 - 32) * 5 / 9 = 20, (50 - 32) * 5 / 9 = 10
		assertEquals(List.of("20°", "10°", "16°", "8°", "14°", "7°", "17°"), labels.subList(0, 7));
		// Label 8 follows the same integer rule: (47 - 32) * 5 / 9 = 75 / 9, truncated to 8.
		assertEquals("8°", labels.get(8));
	}
}
