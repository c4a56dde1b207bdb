/*
 * Checks the Share menu item. With a searched city, it must start a chooser that wraps an
 * ACTION_SEND intent whose text lists the forecast. With no forecast, it must show the
 * NoWeatherShare toast instead.
 */
package com.peltevio.weatherplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.peltevio.weatherplus.ui.lc.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The Share menu. */
public class ShareTest extends AppTestBase {

	@Test
	public void shareSendsTheForecastThroughAChooser() throws Exception {
		launch();
		searchCity("Boston");
		// Both tests treat menu item 3 as Share, so a change in the menu order makes them click a
		// different item.
		shadowOf(activity).clickMenuItem(3);

		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the actual send intent in EXTRA_INTENT, so the checks look inside it
		// rather than at the chooser itself.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// The whole shared text is the assertion message, so a failure prints all of it. The first
		// line is the city, then the first day's weekday as shown in day_of_week1, then low~high
		// and the condition.
		assertTrue(text, text.startsWith("Boston,\n" + text(R.id.day_of_week1) + "48~61°F,Rain;\n"));
		assertTrue(text, text.contains("45~58°F,Showers;\n"));
		assertTrue(text, text.endsWith("Weather Plus  updated: 06/01  10:30"));
	}

	@Test
	public void shareWithoutAForecastSaysSo() throws Exception {
		launch();
		shadowOf(activity).clickMenuItem(3);
		assertEquals(app.getString(R.string.NoWeatherShare), ShadowToast.getTextOfLatestToast());
	}
}
