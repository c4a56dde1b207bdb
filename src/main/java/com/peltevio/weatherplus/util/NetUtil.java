/*
 * Network checks and dialogs for the main screen. checkNet reports whether an active connection is
 * up; the Alert methods build and show dialogs from string resources, one of which can open the
 * wireless settings and one of which deletes the last stored city and queues an auto-positioning
 * task. showDialogWhenLongClick turns a long-pressed row into a one-based position, and if a city
 * sits there myShowDialog offers delete or set-as-default, each sent to WeatherService as a Task
 * with a parameter map. Methods without a Context argument use MainActivity's static mContext,
 * cityWeatherList, progressDialog and db.
 */
package com.peltevio.weatherplus.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.peltevio.weatherplus.logic.Task;
import com.peltevio.weatherplus.logic.WeatherService;
import static com.peltevio.weatherplus.ui.lc.MainActivity.*;
import com.peltevio.weatherplus.ui.lc.R;

import java.util.HashMap;
import java.util.List;

public class NetUtil {
	/**
	 * Returns true only when a ConnectivityManager is available, there is an active network, and
	 * it is both connected and in state CONNECTED; a missing service, no active network or any
	 * exception gives false.
	 */
	public static boolean checkNet(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo ni = cm.getActiveNetworkInfo();
				if (ni != null && ni.isConnected()
						&& ni.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * con is final because the positive button's listener uses it to open the wireless settings
	 * screen; Cancel only dismisses.
	 */
	public static void AlertNetError(final Context con) {
		AlertDialog.Builder ab = new AlertDialog.Builder(con);
		ab.setTitle(R.string.DialogTitle);
		ab.setMessage(R.string.NetErrorMessage);
		ab.setNegativeButton(R.string.Cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		ab.setPositiveButton(R.string.SetNetwork,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						con.startActivity(new Intent(
								Settings.ACTION_WIRELESS_SETTINGS));
					}
				});
		ab.create().show();
	}

	/**
	 * One OK button that only dismisses; nothing is retried from here.
	 */
	public static void AlertNetRequestFailed(Context con) {
		AlertDialog.Builder ab = new AlertDialog.Builder(con);
		ab.setTitle(R.string.DialogTitle);
		ab.setMessage(R.string.NetErrorMessage2);
		ab.setNegativeButton(R.string.OK, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		ab.create().show();
	}

	public static void AlertCanNotAdd(Context con) {
		AlertDialog.Builder ab = new AlertDialog.Builder(con);
		ab.setTitle(R.string.DialogTitle);
		ab.setMessage(R.string.FullListOfCities);
		ab.setNegativeButton(R.string.OK, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		ab.create().show();
	}

	public static void AlertCityIsExists(Context con) {
		AlertDialog.Builder ab = new AlertDialog.Builder(con);
		ab.setTitle(R.string.DialogTitle);
		ab.setMessage(R.string.CanNotAddCity);
		ab.setNegativeButton(R.string.OK, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		ab.create().show();
	}

	// 当长按城市时，弹出对话框
	public static void myShowDialog(int i) {
		// i is one-based, so position 1 reads list index 0; callers must keep i within the list
		// size, which showDialogWhenLongClick checks.
		CityWeatherBean cwb = cityWeatherList.get(i - 1);
		final String cityId = cwb.getCityID();
		String cityName = cwb.getCityName();
		new AlertDialog.Builder(mContext)
				.setTitle(cityName)
				.setItems(R.array.select_dialog_item_values,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialoginterface, int which) {
								// which is the tapped item's index in select_dialog_item_values: 0
								// deletes, 1 sets as default, and any other index does nothing.
								if (which == 0) {
									// 删除
									HashMap<String, String> paramMap = new HashMap<String, String>();
									// Delete passes the city under "CityID", set as default under
									// "CityName", the keys tasks 5 and 1 read.
									paramMap.put("CityID", cityId);
									WeatherService.newTask(new Task(Task.TASK_DELETE_CITY, paramMap));
								} else if (which == 1) {
									// 设置为默认
									progressDialog.show();
									// The city ID, not its name, goes under the "CityName" key;
									// progressDialog is shown before the task is queued and is not
									// dismissed here.
									HashMap<String, String> paramMap = new HashMap<String, String>();
									paramMap.put("CityName", cityId);
									WeatherService.newTask(new Task(Task.TASK_GET_FOUR_FIVE_FORECAST, paramMap));
								}
							}
						}).show();
	}
	
	// 长按时，弹出的对话框
	public static void showDialogWhenLongClick(int listSize, int parentId) {
		// Maps the pressed row's layout id to its one-based position and opens the dialog only if
		// the list reaches it, e.g. with 3 cities a long press on rl_city_4 does nothing, so
		// myShowDialog never calls get(3) on a three-item list.
		switch (parentId) {
		case R.id.rl_city_1:
			if (listSize >= 1) {
				myShowDialog(1);
			}
			break;
		case R.id.rl_city_2:
			if (listSize >= 2) {
				myShowDialog(2);
			}
			break;
		case R.id.rl_city_3:
			if (listSize >= 3) {
				myShowDialog(3);
			}
			break;
		case R.id.rl_city_4:
			if (listSize >= 4) {
				myShowDialog(4);
			}
			break;
		case R.id.rl_city_5:
			if (listSize >= 5) {
				myShowDialog(5);
			}
			break;
		case R.id.rl_city_6:
			if (listSize >= 6) {
				myShowDialog(6);
			}
			break;
		case R.id.rl_city_7:
			if (listSize >= 7) {
				myShowDialog(7);
			}
			break;
		case R.id.rl_city_8:
			if (listSize >= 8) {
				myShowDialog(8);
			}
			break;
		case R.id.rl_city_9:
			if (listSize >= 9) {
				myShowDialog(9);
			}
			break;
		case R.id.rl_city_10:
			if (listSize >= 10) {
				myShowDialog(10);
			}
			break;

		default:
			break;
		}
	}

	// 提示城市列表已满的对话框
	public static void AlertCityListFull(final Context con) {
		AlertDialog.Builder ab = new AlertDialog.Builder(con);
		ab.setTitle(R.string.DialogTitle);
		ab.setMessage(R.string.FullListOfCities2);
		ab.setNegativeButton(R.string.Cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		ab.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 删除列表中最后一个城市后重新加载
				List<String> cityIdList = db.QueryAllCityIDFromCityTable();
				// Assumes at least one stored city: an empty list makes get(-1) throw before
				// anything is deleted.
				int idListSize = cityIdList.size();
				// The last ID returned by QueryAllCityIDFromCityTable is removed from both the
				// city and weather tables before the positioning task is queued.
				String endID = cityIdList.get(idListSize - 1);
				db.DeleteFromCityTable(endID);
				db.DeleteFromWeatherTable(endID);
				// A failure to show the progress dialog or queue the task is only printed; the
				// deletions above stay done and the dialog still closes.
				try {
					progressDialog.show();
					WeatherService.newTask(new Task(Task.TASK_AUTO_POSITIONING, null));
				} catch (Exception e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});
		ab.create().show();
	}

	// 判断城市ID是否已存在
	public static boolean isIdExists(List<CityWeatherBean> cwbList, String realId) {
		// Matches by suffix, not equality: realId "ab123" counts as existing when some bean's ID
		// is "123"; an empty list gives false.
		boolean b = false;
		int listSize = cwbList.size();
		for (int i = 0; i < listSize; i++) {
			String cityId = cwbList.get(i).getCityID();
			if (realId.endsWith(cityId)) {
				b = true;
				break;
			}
		}
		return b;
	}
	
	
	
}
