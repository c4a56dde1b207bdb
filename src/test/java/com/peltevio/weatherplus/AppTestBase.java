package com.peltevio.weatherplus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peltevio.tool.Tool;
import com.peltevio.weatherplus.logic.WeatherService;
import com.peltevio.weatherplus.ui.lc.MainActivity;
import com.peltevio.weatherplus.util.CityWeatherBean;
import com.peltevio.weatherplus.util.WeatherPlusUtil;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import weatherstub.StubServer;

/**
 * Runs the app as its users do: MainActivity from the launcher intent, the WeatherService that
 * its Intent resolves to, and the stand-in servers of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected Application app;
	protected MainActivity activity;
	protected ServiceController<WeatherService> service;

	@BeforeClass
	public static void startServers() throws Exception {
		StubServer.start();
	}

	@Before
	public void resetStatics() {
		app = RuntimeEnvironment.getApplication();
		WeatherService.allTask.clear();
		WeatherService.allActivity.clear();
		MainActivity.weatherList = null;
		MainActivity.cityWeatherList = new ArrayList<CityWeatherBean>();
		Tool.currentSearchCityName = null;
		WeatherPlusUtil.myCityId = null;
		// 2026-12-16 10:30 UTC: a day hour
		SystemClock.setCurrentTimeMillis(1797417000000L);
	}

	@After
	public void stopService() {
		if (service != null) {
			service.destroy();
		}
	}

	/** Opens the launcher activity and does the host's part for the service it asks for. */
	protected MainActivity launch() throws Exception {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher);
		activity = controller.setup().get();
		Intent started = shadowOf(app).getNextStartedService();
		ResolveInfo info = app.getPackageManager().resolveService(started, 0);
		assertTrue(info.serviceInfo.name.equals(WeatherService.class.getName()));
		if (service == null) {
			service = Robolectric.buildService(WeatherService.class, started).create().startCommand(0, 1);
		}
		settle();
		return activity;
	}

	/** Waits until the service's worker has run every queued task, then delivers its answers. */
	protected void settle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			synchronized (WeatherService.allTask) {
				if (WeatherService.allTask.isEmpty()) {
					break;
				}
			}
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected SharedPreferences settings() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	protected PopupWindow popup() {
		return shadowOf(app).getLatestPopupWindow();
	}

	/** Types a name into the add-city popup and taps its search button. */
	protected void searchCity(String name) throws InterruptedException {
		View content = popup().getContentView();
		((TextView) content.findViewById(com.peltevio.weatherplus.ui.lc.R.id.pw_EditText)).setText(name);
		content.findViewById(com.peltevio.weatherplus.ui.lc.R.id.pw_searchCity).performClick();
		settle();
	}

	protected String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
