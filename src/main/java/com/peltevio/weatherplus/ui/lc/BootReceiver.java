/*
 * BootReceiver redraws every placed 4x1 and 4x2 widget, whatever broadcast it receives, and then
 * starts the service named by SERVICE_NAME.
 */
package com.peltevio.weatherplus.ui.lc;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

	/**
	 * This string is used as an intent action, not as a class reference, so the service's manifest
	 * entry must declare it.
	 */
	private static final String SERVICE_NAME = "com.peltevio.weatherplus.logic.WeatherService";
	
	private AppWidgetManager appWidgetManager;

	private ComponentName compName4x1;

	private ComponentName compName4x2;

	private int[] appWidgetIds4x1;

	private int[] appWidgetIds4x2;

	@Override
	public void onReceive(Context context, Intent intent) {
		
		appWidgetManager = AppWidgetManager.getInstance(context);
		
		compName4x1 = new ComponentName(context, WPWidget4x1.class);
		compName4x2 = new ComponentName(context, WPWidget4x2.class);
		
		// getAppWidgetIds returns the ids of the instances currently placed on screen, and an
		// empty array if there are none. The fields are reassigned on every broadcast.
		appWidgetIds4x1 = appWidgetManager.getAppWidgetIds(compName4x1);
		appWidgetIds4x2 = appWidgetManager.getAppWidgetIds(compName4x2);
		
		
		// Both sizes are refreshed before the service starts, so the widgets show content right
		// away.
		WPWidget4x1.updateAppWidget(context, appWidgetManager, appWidgetIds4x1);
		WPWidget4x2.updateAppWidget(context, appWidgetManager, appWidgetIds4x2);
		
		// The service is found by this action among this package's services.
		Intent it = new Intent(BootReceiver.SERVICE_NAME).setPackage(context.getPackageName());
		context.startService(it);
	}
}
