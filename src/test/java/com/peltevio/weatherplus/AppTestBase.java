/*
 * Every test class extends this base. The stub servers start once per class, and each test begins
 * with cleared static state and a fixed clock. launch then drives the app through its manifest,
 * and the helpers act on the screen as a user would. Work runs on the service's own thread and
 * reaches the screen through the main looper, so settle is what lets a test read results. After
 * each test the service is destroyed and its thread joined, which keeps tests apart.
 */
package com.peltevio.weatherplus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peltevio.tool.Tool;
import com.peltevio.weatherplus.db.DBHelper;
import com.peltevio.weatherplus.logic.WeatherService;
import com.peltevio.weatherplus.ui.lc.MainActivity;
import com.peltevio.weatherplus.util.CityWeatherBean;
import com.peltevio.weatherplus.util.WeatherPlusUtil;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;

import weatherstub.StubServer;

/**
 * Runs the app as its users do: MainActivity from the launcher intent, the WeatherService that
 * its Intent resolves to, and the stand-in servers of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Set by resetStatics before each test.
	 */
	protected Application app;
	protected MainActivity activity;
	/**
	 * JUnit makes a new instance for each test, so this starts null every time. launch builds the
	 * service at most once, and stopService destroys it only when it was set.
	 */
	protected ServiceController<WeatherService> service;

	@BeforeClass
	public static void startServers() throws Exception {
		// Runs once per test class, before any of its tests.
		StubServer.start();
	}

	@Before
	public void resetStatics() {
		app = RuntimeEnvironment.getApplication();
		// Static fields outlive a test within one JVM run. The task queue, registered activities,
		// cached lists and found city ids are cleared here, or the next test would see them.
		WeatherService.allTask.clear();
		WeatherService.allActivity.clear();
		MainActivity.weatherList = null;
		MainActivity.cityWeatherList = new ArrayList<CityWeatherBean>();
		Tool.currentSearchCityName = null;
		WeatherPlusUtil.myCityId = null;
		// 2026-06-01 10:30 here, a day hour, and before the machine's time, which the start sets
		SystemClock.setCurrentTimeMillis(LocalDateTime.of(2026, 6, 1, 10, 30)
				.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
	}

	/** Stops the service and waits for its worker thread to end, so no test sees another's. */
	@After
	public void stopService() throws InterruptedException {
		// A test that never launched has no service to destroy.
		if (service != null) {
			service.destroy();
		}
		// The worker is found by any stack frame belonging to WeatherService. Each join waits at
		// most five seconds, so a stuck thread cannot hang the run.
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				if (frame.getClassName().equals(WeatherService.class.getName())) {
					thread.getKey().join(5000);
				}
			}
		}
	}

	/** Opens the launcher activity and does the host's part for the service it asks for. */
	protected MainActivity launch() throws Exception {
		// Taking the intent from the package manager checks that the manifest marks MainActivity
		// as the launcher.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher);
		activity = controller.setup().get();
		// The activity's start must have asked for a service. Resolving that intent checks that
		// the manifest maps it to WeatherService.
		Intent started = shadowOf(app).getNextStartedService();
		ResolveInfo info = app.getPackageManager().resolveService(started, 0);
		assertTrue(info.serviceInfo.name.equals(WeatherService.class.getName()));
		// A second launch in the same test reuses the running service instead of building another.
		if (service == null) {
			// create followed by startCommand with flags 0 and start id 1 does the system's part
			// of startService.
			service = Robolectric.buildService(WeatherService.class, started).create().startCommand(0, 1);
		}
		settle();
		return activity;
	}

	/** Waits until the service's worker has run every queued task, then delivers its answers. */
	protected void settle() throws InterruptedException {
		// Runs posted work first, because a click may queue its task only from a main-thread
		// message.
		shadowOf(Looper.getMainLooper()).idle();
		// Polls up to 600 times at 50 ms, about 30 seconds. On timeout it carries on without
		// failing, so a later assertion reports the problem.
		for (int wait = 0; wait < 600; wait++) {
			// The list is read while holding its own lock.
			synchronized (WeatherService.allTask) {
				if (WeatherService.allTask.isEmpty()) {
					break;
				}
			}
			Thread.sleep(50);
		}
		// Runs the looper again so the answers the worker posted to the main thread reach the
		// views.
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

	/** Opens the popup from the Add City menu and searches for the name. */
	protected void addCity(String name) throws InterruptedException {
		// Menu item 1 is the Add City entry.
		shadowOf(activity).clickMenuItem(1);
		searchCity(name);
	}

	/** Moves Robolectric's clock on by the given minutes. */
	protected void advanceClock(int minutes) {
		ShadowSystemClock.advanceBy(Duration.ofMinutes(minutes));
	}

	/** Taps the preference with the key in a settings screen's list. */
	protected static void clickPreference(PreferenceActivity screen, String key) {
		// Idles first so the list adapter reflects the screen. Every item whose key matches is
		// clicked, by its position in the root adapter.
		shadowOf(Looper.getMainLooper()).idle();
		ListAdapter items = screen.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (key.equals(((Preference) items.getItem(i)).getKey())) {
				screen.getListView().performItemClick(null, i, i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Puts the phone on a cell tower of operator 460/00. */
	protected void onTower(int lac, int cid) {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(lac, cid);
		shadowOf(tm).setCellLocation(cell);
		shadowOf(tm).setNetworkOperator("46000");
	}

	/** Stores a city row as the service does, without its weather rows. */
	protected void storeCity(String name, String nowTemp, String updateTime) {
		CityWeatherBean city = new CityWeatherBean();
		city.setCityID(name);
		city.setCityName(name);
		city.setNowCondition("Sunny");
		city.setHi("70");
		city.setLow("50");
		city.setNowTemp(nowTemp);
		city.setUpdateTime(updateTime);
		// Opens its own helper on DBHelper.DB_NAME, the same database MainActivity.db reads after
		// launch, so rows stored before launch are seen by the app.
		new DBHelper(app, DBHelper.DB_NAME, null, 5).InsertToCityTable(city);
	}

	/** The drawable resource an ImageView shows. */
	protected static int imageOf(View root, int id) {
		// getCreatedFromResId gives the resource the drawable was loaded from, so tests can
		// compare it with R.drawable ids.
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The text a TextView under root shows. */
	protected static String textOf(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Reads from the launched activity, so launch must have run first.
	 */
	protected String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
