/*
 * Drives the settings screens. The menu entry opens SettingActivity, and each of its entries
 * starts its own screen. The temperature unit choice queues a widget redraw and turns later
 * readings into Celsius, and the auto-update switch enables its interval setting. Screens are
 * built with Robolectric, either alone or from the intent the previous screen started.
 */
package com.peltevio.weatherplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;

import com.peltevio.weatherplus.logic.WeatherService;
import com.peltevio.weatherplus.ui.lc.AboutActivity;
import com.peltevio.weatherplus.ui.lc.R;
import com.peltevio.weatherplus.ui.lc.WPWidget4x1;
import com.peltevio.weatherplus.ui.lc.WPWidget4x2;
import com.peltevio.weatherplus.ui.setting.AtuoShareSettings;
import com.peltevio.weatherplus.ui.setting.AtuoUpdateSettings;
import com.peltevio.weatherplus.ui.setting.AutoPositioningSettings;
import com.peltevio.weatherplus.ui.setting.DesktopSettings;
import com.peltevio.weatherplus.ui.setting.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings screens and the temperature unit. */
public class SettingsTest extends AppTestBase {

	@Test
	public void eachSettingsEntryOpensItsScreen() throws Exception {
		launch();
		// Menu item 4 starts SettingActivity, and the started intent is then used to build it, as
		// the system would.
		shadowOf(activity).clickMenuItem(4);
		Intent settings = shadowOf(app).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
		SettingActivity screen = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();

		// Parallel to screens: the key at i must open the class at i.
		String[] keys = { "DesktopView", "AutoUpdate", "AutoPositioning", "AutoShare", "About" };
		Class<?>[] screens = { DesktopSettings.class, AtuoUpdateSettings.class, AutoPositioningSettings.class,
				AtuoShareSettings.class, AboutActivity.class };
		for (int i = 0; i < keys.length; i++) {
			clickPreference(screen, keys[i]);
			Intent next = shadowOf(app).getNextStartedActivity();
			assertEquals(keys[i], screens[i].getName(), next.getComponent().getClassName());
			// Building each opened screen checks that it starts without finishing itself at once.
			Activity opened = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup().get();
			assertFalse(opened.isFinishing());
		}
	}

	@Test
	public void temperatureUnitClickQueuesTheWidgetRedraw() {
		DesktopSettings screen = Robolectric.buildActivity(DesktopSettings.class).setup().get();
		// Run without launch, so the only task in the queue is the one this click adds.
		clickPreference(screen, "temperature_unit_key");
		assertEquals(1, WeatherService.allTask.size());
		// The click is expected to queue task 7 and nothing else.
		assertEquals(7, WeatherService.allTask.get(0).getTaskID());
	}

	@Test
	public void celsiusShowsOnMainScreenTilesAndWidgets() throws Exception {
		launch();
		AppWidgetManager widgets = AppWidgetManager.getInstance(app);
		int id4x1 = shadowOf(widgets).createWidget(WPWidget4x1.class, R.layout.widget_4x1);
		int id4x2 = shadowOf(widgets).createWidget(WPWidget4x2.class, R.layout.widget_4x2);
		// The widgets exist before the unit changes, so the redraw after the search fills them.
		DesktopSettings display = Robolectric.buildActivity(DesktopSettings.class).setup().get();
		clickPreference(display, "temperature_unit_key");
		// Item 1 of the unit dialog is Celsius, as the stored value checked next shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Celsius", settings().getString("temperature_unit_key", null));
		searchCity("Boston");

		// 64°F and 50~68°F
		assertEquals("17°C", text(R.id.tv_wendu));
		// 64 F is 17.8 C and shown as 17, so the fraction is dropped; 50 and 68 give 10 and 20.
		assertEquals("10~20°C", text(R.id.tv_gao_di_wendu));
		assertEquals("17°", text(R.id.rl_nowTemp1));
		assertEquals("17°", textOf(shadowOf(widgets).getViewFor(id4x1), R.id.widget_nowTemp));
		assertEquals("10~20°", textOf(shadowOf(widgets).getViewFor(id4x1), R.id.widget_gaodiWenDu));
		// The 4x2 widget joins the condition and the temperature with two spaces.
		assertEquals("Partly Cloudy  17°", textOf(shadowOf(widgets).getViewFor(id4x2), R.id.widget_condition));
		assertEquals("10~20°", textOf(shadowOf(widgets).getViewFor(id4x2), R.id.widget_gaodiWenDu));
	}

	@Test
	public void autoUpdateToggleEnablesTheInterval() {
		AtuoUpdateSettings screen = Robolectric.buildActivity(AtuoUpdateSettings.class).setup().get();
		// The interval stays disabled until automatic update is on.
		assertFalse(screen.findPreference("automatic_update_time_interval_key").isEnabled());
		clickPreference(screen, "allows_auto_update_key");
		assertTrue(screen.findPreference("automatic_update_time_interval_key").isEnabled());
		assertTrue(settings().getBoolean("allows_auto_update_key", false));
		// A second click turns automatic update off and disables the interval again.
		clickPreference(screen, "allows_auto_update_key");
		assertFalse(screen.findPreference("automatic_update_time_interval_key").isEnabled());
	}
}
