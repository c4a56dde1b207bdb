/*
 * Runs a background service whose single worker thread drains a static queue of Task objects,
 * doing each one against the weather database, the network helpers and the two home-screen widget
 * sizes. Callers enqueue work through newTask. The worker takes the head of allTask, and doTask
 * fills a Message whose what is the task id and whose obj is the result, then removes the task.
 * The Handler forwards that result to the registered main activity. Between tasks the loop sleeps
 * for one second and may queue an auto update for the default city stored under morenCityId. A
 * receiver registered in onCreate queues a widget clock refresh whenever the time ticks or the
 * time or timezone changes.
 */
package com.peltevio.weatherplus.logic;

import android.app.Activity;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.widget.Toast;

import com.peltevio.tool.Tool;
import com.peltevio.weatherplus.db.DBHelper;
import com.peltevio.weatherplus.db.SavePreferencesParam;
import com.peltevio.weatherplus.ui.lc.MainActivity;
import com.peltevio.weatherplus.ui.lc.R;
import com.peltevio.weatherplus.ui.lc.WPWidget4x1;
import com.peltevio.weatherplus.ui.lc.WPWidget4x2;
import com.peltevio.weatherplus.util.CityWeatherBean;
import com.peltevio.weatherplus.util.NetUtil;
import com.peltevio.weatherplus.util.WeatherBean;
import com.peltevio.weatherplus.util.WeatherPlusUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Runnable body is run(), started on a new thread from onCreate; the Handler below carries
 * results back from that thread.
 */
public class WeatherService extends Service implements Runnable {

	/**
	 * Set to the application context in onCreate; every widget update call uses it.
	 */
	public Context myContext;
	/**
	 * Static and shared with callers outside the service. run() reads index 0 while holding this
	 * list's lock; the list is copy-on-write, since other threads add to it meanwhile.
	 */
	public static CopyOnWriteArrayList<Task> allTask = new CopyOnWriteArrayList<Task>();
	/**
	 * Handler cases find the entry whose class name contains MainActivity and call refresh on it,
	 * so such an activity is expected to be registered here when those results arrive.
	 */
	public static ArrayList<Activity> allActivity = new ArrayList<Activity>();

	private AppWidgetManager appWidgetManager;
	private ComponentName compName4x2;
	private ComponentName compName4x1;

	/**
	 * Re-read from AppWidgetManager before each redraw, so widgets added or removed since the last
	 * redraw are included.
	 */
	private int[] appWidgetIds4x1, appWidgetIds4x2;
	public static int lastActivity;
	/**
	 * Loop condition of run(); onDestroy clears it, and the worker then stops after finishing its
	 * current pass, including the one-second sleep.
	 */
	public boolean isrun = true;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the service, the
	 * main thread, so handleMessage may touch activities and show Toasts.
	 */
	private Handler hand = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// msg.what is the task id that doTask copied in; arg1 values 33 and 22 are codes set
			// by doTask for failures.
			switch (msg.what) {
			case Task.TASK_GET_CITYID: {
				MyWeatherActivity ac = (MyWeatherActivity) getActivityByName("MainActivity");
				ac.refresh(MainActivity.REFRESH_POPUP, msg.obj);
				break;
			}
			case Task.TASK_GET_FOUR_FIVE_FORECAST: {
				MyWeatherActivity ac = (MyWeatherActivity) getActivityByName("MainActivity");
				Log.v("kkkkkkkkkkkk", "" + msg.obj);
				// obj is null when the fetch did not return six entries or when the parameterless
				// path found nothing; only the named-city failure sets arg1 to 33, so the other
				// null cases just hide the dialog without a Toast.
				if (msg.obj != null) {
					ac.refresh(MainActivity.REFRESH_AUTO_POSITIONING, msg.obj);
				} else {
					MainActivity.progressDialog.hide();
					if (msg.arg1 == 33) {
						Toast.makeText(WeatherService.this
								.getApplicationContext(), "Not found the city !", Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;
			}
			case Task.TASK_GET_CITY_LIST: {
				MyWeatherActivity ac = (MyWeatherActivity) getActivityByName("MainActivity");
				ac.refresh(MainActivity.REFRESH_CITYLIST, msg.obj);
				break;
			}
			case Task.TASK_GET_FORECAST_FROM_DATEBASE: {
				MyWeatherActivity ac = (MyWeatherActivity) getActivityByName("MainActivity");
				ac.refresh(MainActivity.REFRESH_WEATHER, msg.obj);
				break;
			}
			// Refresh and delete both hand back the updated city list, so the activity redraws its
			// list the same way it does for a plain read.
			case Task.TASK_REFRESH_CITY_LIST: {
				MyWeatherActivity ac = (MyWeatherActivity) getActivityByName("MainActivity");
				ac.refresh(MainActivity.REFRESH_CITYLIST, msg.obj);
				break;
			}
			case Task.TASK_DELETE_CITY: {
				MyWeatherActivity ac = (MyWeatherActivity) getActivityByName("MainActivity");
				ac.refresh(MainActivity.REFRESH_CITYLIST, msg.obj);
				break;
			}
			case Task.TASK_SHOW_PUPOWINDOWS: {
				MyWeatherActivity ac = (MyWeatherActivity) getActivityByName("MainActivity");
				// This task carries no payload; doTask leaves obj null for it.
				ac.refresh(MainActivity.REFRESH_SHOW_PUPOWINDOWS, null);
				break;
			}
			case Task.TASK_AUTO_POSITIONING: {
				// 22 means the positioning preference exists and is off; if the key is missing,
				// arg1 stays 0 and obj null, so the else branch refreshes with a null payload.
				if (msg.arg1 == 22) {
					MainActivity.progressDialog.hide();
					Toast.makeText(WeatherService.this
							.getApplicationContext(), "Please set auto position on in setting!", Toast.LENGTH_SHORT)
							.show();
				} else {
					MyWeatherActivity ac = (MyWeatherActivity) getActivityByName("MainActivity");
					ac.refresh(MainActivity.REFRESH_AUTO_POSITIONING, msg.obj);
				}
				break;
			}

			}
		}
	};

	/**
	 * Appends to the tail; the worker reaches it within about a second, after the tasks already
	 * queued ahead of it.
	 */
	public static void newTask(Task task) {
		WeatherService.allTask.add(task);
	}

	/**
	 * Matches by substring of the fully qualified class name and returns the first hit in
	 * registration order, or null when nothing matches.
	 */
	public static Activity getActivityByName(String name) {
		Activity ac = null;
		Iterator<Activity> iterator = allActivity.iterator();
		while (iterator.hasNext()) {
			ac = iterator.next();
			if (ac.getClass().getName().indexOf(name) >= 0) {
				return ac;
			}
		}
		return null;
	}

	/**
	 * Returning null means the service can only be started, not bound.
	 */
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Widgets are redrawn after a configuration change so their layouts pick up resources for the
	 * new configuration.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		appWidgetIds4x1 = appWidgetManager.getAppWidgetIds(compName4x1);
		appWidgetIds4x2 = appWidgetManager.getAppWidgetIds(compName4x2);
		WPWidget4x1.updateAppWidget(myContext, appWidgetManager,
				appWidgetIds4x1);
		WPWidget4x2.updateAppWidget(myContext, appWidgetManager,
				appWidgetIds4x2);
	}

	public void run() {

		while (isrun) {

			// The lock is held for the whole of doTask, network calls included, and only the head
			// task is handled per pass; doTask removes it at the end, so the next pass sees the
			// next task.
			synchronized (WeatherService.allTask) {

				if (WeatherService.allTask.size() > 0) {
					Task task = WeatherService.allTask.get(0);
					doTask(task);
				}
			}
			try {
				// One-second pause between passes; an interrupt is swallowed and the loop goes on.
				Thread.sleep(1000);
			} catch (Exception e) {

			}
			// The default city is read fresh from the MainActivity preferences file on every pass,
			// so a change made in the UI takes effect on the next loop.
			SharedPreferences preferences = getSharedPreferences("MainActivity",
					Activity.MODE_PRIVATE);
			String morenId = preferences.getString("morenCityId", null);
			if (morenId != null) {
				if(SavePreferencesParam.isAutoUpdate(myContext))
				{
					String interval=SavePreferencesParam.getUpdateTimeInterval(myContext);
					if (interval != null) {
						// The interval is a whole number of hours, since it is compared with an
						// hour difference below; a non-numeric value throws NumberFormatException
						// out of run and ends the worker.
						int upTI = Integer.parseInt(interval);
						// A separate DBHelper is opened here at schema version 5 on each pass that
						// reaches this point.
						DBHelper db = new DBHelper(getApplicationContext(), DBHelper.DB_NAME, null, 5);
						List<WeatherBean> wbList = db.QueryFromWeatherTableByCityID(morenId);
						if (wbList.size() > 0) {
								
								String lastUpdateTime =	db.QueryFromCityTableByCityID(morenId).getUpdateTime();
								// Expects two spaces between the date and time parts of the stored
								// update time, and takes the text before the first colon as the
								// hour: for "<date>  14:30" this yields 14.
								int int_hour = Integer.parseInt((lastUpdateTime.split("  ")[1]).split(":")[0]);
								Time t = new Time();
								t.setToNow();
								// flag becomes the absolute hour difference, or stays -1 when the
								// hours are equal; only hours are compared, so the day is ignored.
								// Example: last update at 9, now 15, interval 3 gives 6 % 3 == 0
								// and queues an update.
								int flag = -1;
								if (int_hour > t.hour) {
									flag = int_hour - t.hour;
								} else if (int_hour < t.hour) {
									flag = t.hour - int_hour;
								}
								if (lastUpdateTime != null && flag % upTI == 0 && flag != -1) {
									HashMap<String, Object> param = new HashMap<String, Object>();
									param.put("CityID", morenId);
									// The worker queues this task for itself; it runs on a later
									// pass of the same loop.
									WeatherService.newTask(new Task(Task.TASK_AUTO_UPDATE, param));
								}
						}
					}
					
				}

			}

		}
	}

	/**
	 * Uses the activity's static DBHelper. The Message is sent for every task id, even one with no
	 * case below, and obj stays null unless a case sets it.
	 */
	private void doTask(Task task) {
		DBHelper db = MainActivity.db;
		Message mess = hand.obtainMessage();
		mess.what = task.getTaskID();

		switch (task.getTaskID()) {
		case Task.TASK_GET_CITYID: {
				// The value under "CityName" is searched and the matching city list goes to the
				// popup.
				mess.obj = WeatherPlusUtil.getCityList(task.getTaskParam().get("CityName").toString());
			break;

		}
		case Task.TASK_GET_FOUR_FIVE_FORECAST: {
			if (task.getTaskParam() != null) {

				// The value stored under "CityName" is used as the city id for both the fetch and
				// the database update.
				String mycityid = task.getTaskParam().get("CityName").toString();
				// myCityId holds this id during the fetch and is set to Tool.currentSearchCityName
				// once it returns.
				WeatherPlusUtil.myCityId = mycityid;
				List<WeatherBean> wList = WeatherPlusUtil.getWeather(mycityid);
				WeatherPlusUtil.myCityId = Tool.currentSearchCityName;
				// Exactly six entries count as a complete result: entry 0 gives the current
				// temperature and condition, entry 1 the high and low.
				if (wList.size() == 6) {
					MainActivity.weatherList = wList;

					List<WeatherBean> list_weatherBean = MainActivity.weatherList;
					// Stored rows are looked up by Tool.currentSearchCityName; when none exist the
					// six rows and a city row are inserted, otherwise only the weather rows are
					// updated and the city table is left alone.
					List<WeatherBean> storedWeather = db.QueryFromWeatherTableByCityID(Tool.currentSearchCityName);
					if (storedWeather.size() <=0) {
						int count = list_weatherBean.size();
						for (int i = 0; i < count; i++) {
							db.InsertToWeatherTable(list_weatherBean.get(i));
						}

						CityWeatherBean cwb = new CityWeatherBean();
						WeatherBean wb0 = list_weatherBean.get(0);
						WeatherBean wb1 = list_weatherBean.get(1);
						cwb.setCityID(wb0.getCity_id());
						// The city name is filled with the id from entry 0 here.
						cwb.setCityName(wb0.getCity_id());
						cwb.setHi(wb1.getHigh());
						cwb.setLow(wb1.getLow());
						cwb.setNowCondition(wb0.getCondition_d());
						cwb.setNowTemp(wb0.getNowTemp());
						cwb.setUpdateTime(WeatherPlusUtil.getNowTime());
						db.InsertToCityTable(cwb);
						MainActivity.cityWeatherList = db.QueryAllFromCityTable();
					} else
						{
							// update
							db.UpdateForWeatherTable(list_weatherBean, mycityid);
						}
					mess.obj = wList;

				} else {
					mess.obj = null;
					mess.arg1 = 33;

				}
				// Widgets are redrawn whether the fetch succeeded or not.
				appWidgetIds4x1 = appWidgetManager.getAppWidgetIds(compName4x1);
				appWidgetIds4x2 = appWidgetManager.getAppWidgetIds(compName4x2);
				WPWidget4x1.updateAppWidget(myContext, appWidgetManager,
						appWidgetIds4x1);
				WPWidget4x2.updateAppWidget(myContext, appWidgetManager,
						appWidgetIds4x2);
			} else {
				// A task without parameters takes the auto-positioning path. myFlag stays true
				// only when positioning is allowed and a city is located that is not stored yet.
				// Otherwise the default city from morenCityId is refreshed instead.
				isAutoPosition = true;
				Log.v("here", "here");
				boolean myFlag = true;
				String auto_cityid = null;
				String cityName = null;
				mess.obj=null;
				// Reads the UI package's default preferences file; a missing key is treated like
				// positioning being off.
				SharedPreferences sp = getApplicationContext().getSharedPreferences("com.peltevio.weatherplus.ui.lc_preferences",Activity.MODE_PRIVATE);
				if (sp.contains("allows_automatic_positioning_key")) {
					if (sp.getBoolean("allows_automatic_positioning_key",
							false)) {

						try {
							cityName = WeatherPlusUtil
									.getStationLocation(getApplicationContext());

							// If the lookup throws, myFlag turns false and auto_cityid stays null,
							// which sends control to the default-city branch.
							auto_cityid = cityName;
							Log.i("Service", "cityName=" + cityName);

						} catch (Exception e) {
							Log.v("eeee", "" + e.toString());
							myFlag = false;
						}

						// Any stored id equal to the located one clears myFlag; a null auto_cityid
						// never matches.
						ArrayList<String> idList = db
								.QueryAllCityIDFromCityTable();
						int len = idList.size();
						for (int i = 0; i < len; i++)
							if (idList.get(i).equals(auto_cityid)) {
								myFlag = false;
							}

					} else {
						myFlag = false;
					}

				} else {
					Log.v("2222", "22222");
					myFlag = false;
				}
				if (!myFlag) {

					Log.v("333333", "3333");
					// Without a morenCityId entry nothing is fetched, obj stays null and the
					// widgets are not redrawn.
					if (MainActivity.settings.contains("morenCityId")) {
						List<WeatherBean> wList;
						String mycityid = MainActivity.settings.getString("morenCityId", null);
						WeatherPlusUtil.myCityId = mycityid;
						wList = WeatherPlusUtil.getWeather(mycityid);
						if (wList.size() == 6) {
							MainActivity.weatherList = wList;

							List<WeatherBean> list_weatherBean = MainActivity.weatherList;
							List<WeatherBean> storedWeather = db.QueryFromWeatherTableByCityID(WeatherPlusUtil.myCityId);
							if (storedWeather.size() > 0) {

								// update
								db.UpdateForWeatherTable(list_weatherBean, mycityid);

							} else

							{
								int count = list_weatherBean.size();
								for (int i = 0; i < count; i++) {
									db.InsertToWeatherTable(list_weatherBean.get(i));

								}
							}

							// Unlike the named-city path, the existing city row is updated, not
							// inserted, and its name is left unset.
							CityWeatherBean cwb = new CityWeatherBean();
							WeatherBean wb0 = list_weatherBean.get(0);
							WeatherBean wb1 = list_weatherBean.get(1);
							cwb.setCityID(wb0.getCity_id());
							cwb.setHi(wb1.getHigh());
							cwb.setLow(wb1.getLow());
							cwb.setNowCondition(wb0.getCondition_d());
							cwb.setNowTemp(wb0.getNowTemp());
							cwb.setUpdateTime(WeatherPlusUtil.getNowTime());
							db.UpdateForCityTable(cwb);
							MainActivity.cityWeatherList = db
									.QueryAllFromCityTable();

							mess.obj = wList;

						} else {
							mess.obj = null;
						}
						appWidgetIds4x1 = appWidgetManager
								.getAppWidgetIds(compName4x1);
						appWidgetIds4x2 = appWidgetManager
								.getAppWidgetIds(compName4x2);
						WPWidget4x1.updateAppWidget(myContext,
								appWidgetManager, appWidgetIds4x1);
						WPWidget4x2.updateAppWidget(myContext,
								appWidgetManager, appWidgetIds4x2);

					}
					Log.i("Service", "myFlag1=" + myFlag);
					Log.i("Service", "auto_cityid1=" + auto_cityid);
				} else {
					// myFlag is already true here; auto_cityid is null only if the lookup returned
					// null without throwing, and then nothing is fetched and obj stays null.
					if (myFlag && auto_cityid != null) {
						// Caps the list at ten: with exactly ten cities, the last id in query
						// order is deleted along with its weather rows before the located city is
						// added, so 10 becomes 9 and then 10 again.
						if (db.QueryAllFromCityTable().size() == 10) {
							ArrayList<String> list = db
									.QueryAllCityIDFromCityTable();
							db.DeleteFromCityTable(list.get(list.size() - 1));
							db.DeleteFromWeatherTable(list.get(list.size() - 1));
						}
						List<WeatherBean> wbList = WeatherPlusUtil.getWeather(auto_cityid);
						if (wbList.size() == 6) {
							MainActivity.weatherList = wbList;

							List<WeatherBean> list_weatherBean = MainActivity.weatherList;
							int mcount = list_weatherBean.size();
							for (int i = 0; i < mcount; i++) {
								db.InsertToWeatherTable(list_weatherBean.get(i));

							}

							CityWeatherBean cwb = new CityWeatherBean();
							WeatherBean wb0 = list_weatherBean.get(0);
							WeatherBean wb1 = list_weatherBean.get(1);
							cwb.setCityID(auto_cityid);
							cwb.setCityName(cityName);
							cwb.setHi(wb1.getHigh());
							cwb.setLow(wb1.getLow());
							cwb.setNowCondition(wb0.getCondition_d());
							cwb.setNowTemp(wb0.getNowTemp());
							cwb.setUpdateTime(WeatherPlusUtil.getNowTime());
							db.InsertToCityTable(cwb);
							MainActivity.cityWeatherList = db
									.QueryAllFromCityTable();

							mess.obj = wbList;

							// A successfully located city also becomes the default city and name.
							MainActivity.editor.putString("morenCityId",
									auto_cityid);
							MainActivity.editor.putString("morenCityName",
									cityName);
							MainActivity.editor.commit();

							appWidgetIds4x1 = appWidgetManager
									.getAppWidgetIds(compName4x1);
							appWidgetIds4x2 = appWidgetManager
									.getAppWidgetIds(compName4x2);
							WPWidget4x1.updateAppWidget(myContext,
									appWidgetManager, appWidgetIds4x1);
							WPWidget4x2.updateAppWidget(myContext,
									appWidgetManager, appWidgetIds4x2);
						} else {
							// Shown from the service's thread: the worker has no looper.
							hand.post(new Runnable() {
								public void run() {
									Toast.makeText(WeatherService.this.getApplicationContext(),
											R.string.UngetWeatherInfo,
											Toast.LENGTH_LONG).show();
								}
							});
						 mess.obj = null;
						}

					}

				}
			}
			break;
		}

		case Task.TASK_GET_CITY_LIST: {

			// Read from the database only, with no network call.
			mess.obj = db.QueryAllFromCityTable();
			break;
		}
		case Task.TASK_GET_FORECAST_FROM_DATEBASE: {

			// The key here is "cityId", while the other tasks use "CityID"; map keys are
			// case-sensitive, so callers must use this exact spelling.
			MainActivity.weatherList = db.QueryFromWeatherTableByCityID(task.getTaskParam().get("cityId").toString());
			mess.obj = MainActivity.weatherList;

			appWidgetIds4x1 = appWidgetManager.getAppWidgetIds(compName4x1);
			appWidgetIds4x2 = appWidgetManager.getAppWidgetIds(compName4x2);
			WPWidget4x1.updateAppWidget(myContext, appWidgetManager,
					appWidgetIds4x1);
			WPWidget4x2.updateAppWidget(myContext, appWidgetManager,
					appWidgetIds4x2);
			break;
		}
		case Task.TASK_REFRESH_CITY_LIST: {
				// Every stored city is fetched in turn; nowTime is taken once, so all cities
				// updated in this pass share one timestamp.
				ArrayList<String> listCityID = db
						.QueryAllCityIDFromCityTable();
				int count = listCityID.size();
				String nowTime = WeatherPlusUtil.getNowTime();
				for (int i = 0; i < count; i++) {
					String mycid = listCityID.get(i);
					List<WeatherBean> list_weatherBean = WeatherPlusUtil
							.getWeather(mycid);
					// A city whose fetch fails keeps its stored rows, and the others go on.
					if (list_weatherBean.size() != 6)
						continue;
					db.UpdateForWeatherTable(list_weatherBean, mycid);

					CityWeatherBean mycwb = new CityWeatherBean();
					WeatherBean mywb0 = list_weatherBean.get(0);
					WeatherBean mywb1 = list_weatherBean.get(1);
					mycwb.setCityID(mywb0.getCity_id());
					mycwb.setHi(mywb1.getHigh());
					mycwb.setLow(mywb1.getLow());
					mycwb.setNowCondition(mywb0.getCondition_d());
					mycwb.setNowTemp(mywb0.getNowTemp());
					mycwb.setUpdateTime(nowTime);
					db.UpdateForCityTable(mycwb);
				}
				// Re-queried after the loop so the result reflects what was actually stored,
				// including cities whose fetch failed.
				MainActivity.cityWeatherList = db.QueryAllFromCityTable();
				mess.obj = MainActivity.cityWeatherList;

				appWidgetIds4x1 = appWidgetManager
						.getAppWidgetIds(compName4x1);
				appWidgetIds4x2 = appWidgetManager
						.getAppWidgetIds(compName4x2);
				WPWidget4x1.updateAppWidget(myContext, appWidgetManager,
						appWidgetIds4x1);
				WPWidget4x2.updateAppWidget(myContext, appWidgetManager,
						appWidgetIds4x2);
			break;
		}

		case Task.TASK_DELETE_CITY: {

			// Both the city row and its weather rows are deleted before the remaining list is
			// read.
			String cid = task.getTaskParam().get("CityID").toString();
			 db.DeleteFromCityTable(cid);
			 db.DeleteFromWeatherTable(cid);
			List<CityWeatherBean> cwbList = db.QueryAllFromCityTable();
			appWidgetIds4x1 = appWidgetManager
					.getAppWidgetIds(compName4x1);
			appWidgetIds4x2 = appWidgetManager
					.getAppWidgetIds(compName4x2);
			// If the deleted city was the default, the first remaining city in query order becomes
			// the new default.
			if (cid.equals(MainActivity.settings.getString("morenCityId",
					null))) {

				// When no cities remain, this task does not redraw the widgets.
				if (cwbList.size() > 0) {
					CityWeatherBean CWB=cwbList.get(0);
					MainActivity.editor.putString(
							"morenCityId", CWB.getCityID());
					MainActivity.editor.putString("morenCityName", 
							CWB.getCityName());
					MainActivity.editor.commit();

					WPWidget4x1.updateAppWidget(myContext,
							appWidgetManager, appWidgetIds4x1);
					WPWidget4x2.updateAppWidget(myContext,
							appWidgetManager, appWidgetIds4x2);

				} else {
					// With no cities left, no default remains and the weather list is cleared.
					MainActivity.editor.remove("morenCityId");
					MainActivity.editor.commit();
					MainActivity.weatherList = null;
				}

			} else {

				WPWidget4x1.updateAppWidget(myContext,
						appWidgetManager, appWidgetIds4x1);
				WPWidget4x2.updateAppWidget(myContext,
						appWidgetManager, appWidgetIds4x2);
			}
			// cwbList was read after the deletes, so it already excludes the removed city.
			MainActivity.cityWeatherList = cwbList;
			mess.obj = cwbList;

			break;

		}
		case Task.TASK_AUTO_UPDATE: {
			// Offline, the fetch is skipped but the widgets are still redrawn from stored data.
			if (NetUtil.checkNet(getApplicationContext())) {
				// Uses its own DBHelper rather than the activity's; closeDB is reached only when
				// six entries arrive.
				DBHelper db1 = new DBHelper(getApplicationContext(), DBHelper.DB_NAME, null,5);
				String morenId = task.getTaskParam().get("CityID").toString();
				List<WeatherBean> wList = WeatherPlusUtil.getWeather(morenId);

				if (wList.size() == 6) {

					if (db1.QueryFromWeatherTableByCityID(morenId).size() > 0)

					{

						// update
						db1.UpdateForWeatherTable(wList, morenId);

					} else {

						int count = wList.size();
						for (int i = 0; i < count; i++) {
							db1.InsertToWeatherTable(wList.get(i));
						}

					}

					CityWeatherBean cwb = new CityWeatherBean();
					WeatherBean wb0 = wList.get(0);
					WeatherBean wb1 = wList.get(1);
					// The city id comes from the fetched entry, not from the task parameter.
					cwb.setCityID(wb0.getCity_id());
					cwb.setHi(wb1.getHigh());
					cwb.setLow(wb1.getLow());
					cwb.setNowCondition(wb0.getCondition_d());
					cwb.setNowTemp(wb0.getNowTemp());
					cwb.setUpdateTime(WeatherPlusUtil.getNowTime());
					db1.UpdateForCityTable(cwb);
					
					db1.closeDB();
				}
			}
			appWidgetIds4x1 = appWidgetManager.getAppWidgetIds(compName4x1);
			appWidgetIds4x2 = appWidgetManager.getAppWidgetIds(compName4x2);
			WPWidget4x1.updateAppWidget(myContext, appWidgetManager,
					appWidgetIds4x1);
			WPWidget4x2.updateAppWidget(myContext, appWidgetManager,
					appWidgetIds4x2);

			break;

		}
		// Sent once per time broadcast; it redraws only through updateAppWidgetForTime, with no
		// database or network work.
		case Task.TASK_WIDGET_UPDAT_TIME: {

			appWidgetIds4x1 = appWidgetManager.getAppWidgetIds(compName4x1);
			appWidgetIds4x2 = appWidgetManager.getAppWidgetIds(compName4x2);
			WPWidget4x1.updateAppWidgetForTime(myContext, appWidgetManager,
					appWidgetIds4x1);
			WPWidget4x2.updateAppWidgetForTime(myContext, appWidgetManager,
					appWidgetIds4x2);
			break;
		}
		// Unlike the parameterless forecast path, this one has no default-city fallback and no
		// ten-city cap; an already stored city triggers AlertCityIsExists, and any exception is
		// printed, leaving obj null.
		case Task.TASK_AUTO_POSITIONING: {

		
			//自动定位功能
			SharedPreferences sp = getApplicationContext().getSharedPreferences("com.peltevio.weatherplus.ui.lc_preferences",Activity.MODE_PRIVATE);
			if (sp.contains("allows_automatic_positioning_key")) {
				if (sp.getBoolean("allows_automatic_positioning_key",false)) {

					try {
						boolean flag = true;
						String cityName = WeatherPlusUtil
								.getStationLocation(getApplicationContext());
						String auto_cityid = cityName;

						ArrayList<String> cityIdList = db
								.QueryAllCityIDFromCityTable();
						int myCount = cityIdList.size();
						for (int i = 0; i < myCount; i++)
							if (cityIdList.get(i).equals(auto_cityid)) {
								flag = false;

							}
						if (flag) {
							List<WeatherBean> wbList = WeatherPlusUtil
									.getWeather(auto_cityid);
							if (wbList.size() == 6) {
								MainActivity.weatherList = wbList;
								List<WeatherBean> list_weatherBean = MainActivity.weatherList;
								int mcount = list_weatherBean.size();
								for (int i = 0; i < mcount; i++) {
									db.InsertToWeatherTable(list_weatherBean
											.get(i));

								}

								CityWeatherBean cwb = new CityWeatherBean();
								WeatherBean wb0 = list_weatherBean.get(0);
								WeatherBean wb1 = list_weatherBean.get(1);
								cwb.setCityID(auto_cityid);
								cwb.setCityName(cityName);
								cwb.setHi(wb1.getHigh());
								cwb.setLow(wb1.getLow());
								cwb.setNowCondition(wb0.getCondition_d());
								cwb.setNowTemp(wb0.getNowTemp());
								cwb.setUpdateTime(WeatherPlusUtil.getNowTime());
								db.InsertToCityTable(cwb);
								MainActivity.cityWeatherList = db
										.QueryAllFromCityTable();
								mess.obj = wbList;

								MainActivity.editor.putString("morenCityId",
										auto_cityid);
								MainActivity.editor.putString("morenCityName",
										cityName);
								MainActivity.editor.commit();
								appWidgetIds4x1 = appWidgetManager
										.getAppWidgetIds(compName4x1);
								appWidgetIds4x2 = appWidgetManager
										.getAppWidgetIds(compName4x2);
								WPWidget4x1.updateAppWidget(myContext,
										appWidgetManager, appWidgetIds4x1);
								WPWidget4x2.updateAppWidget(myContext,
										appWidgetManager, appWidgetIds4x2);
							} else {
								mess.obj = null;
							}
						} else
						{

							NetUtil
									.AlertCityIsExists(getApplicationContext());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					mess.arg1 = 22;
				}
			}
			break;

		}

		}

		// The result is sent before the task leaves the queue; the caller still holds the queue
		// lock, so the removal happens within the same pass.
		hand.sendMessage(mess);
		WeatherService.allTask.remove(task);
	}

	public void onCreate() {

		super.onCreate();

		this.myContext = this.getApplicationContext();
		// Component names for the two widget providers; getAppWidgetIds uses them to find every
		// placed instance of each size.
		appWidgetManager = AppWidgetManager.getInstance(myContext);
		compName4x1 = new ComponentName(myContext, WPWidget4x1.class);
		compName4x2 = new ComponentName(myContext, WPWidget4x2.class);
		IntentFilter commandFilter = new IntentFilter();
		commandFilter.addAction(Intent.ACTION_TIME_TICK);
		commandFilter.addAction(Intent.ACTION_TIME_CHANGED);
		commandFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		// ACTION_TIME_TICK arrives once a minute and is delivered only to receivers registered at
		// runtime, so the widget clock depends on this registration.
		getBaseContext().registerReceiver(mIntentReceiver, commandFilter);

		// Started last: the worker's first task may already be queued and uses the fields above.
		isrun = true;
		Thread t = new Thread(this);
		t.start();
	}

	public void onDestroy() {

		this.unregisterReceiver(mIntentReceiver);
		// Clearing the flag does not interrupt the worker; it exits only after it next checks the
		// loop condition.
		this.isrun = false;
		super.onDestroy();
	}

	boolean isAutoPosition = false;

	/**
	 * Each matching broadcast queues one widget time task, so a minute tick adds one task per
	 * minute.
	 */
	private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if (Intent.ACTION_TIMEZONE_CHANGED.equals(action)
					|| Intent.ACTION_TIME_TICK.equals(action)
					|| Intent.ACTION_TIME_CHANGED.equals(action)) {

				WeatherService.newTask(new Task(Task.TASK_WIDGET_UPDAT_TIME, null));
			}

		}

	};

}
