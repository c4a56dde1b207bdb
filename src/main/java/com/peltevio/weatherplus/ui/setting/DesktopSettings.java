/*
 * Shows the display preferences and queues a widget update task on WeatherService whenever the
 * temperature unit entry is clicked.
 */
package com.peltevio.weatherplus.ui.setting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.peltevio.weatherplus.logic.Task;
import com.peltevio.weatherplus.logic.WeatherService;
import com.peltevio.weatherplus.ui.lc.R;

/**
 * 功能描述：桌面显示设置界面
 */
public class DesktopSettings extends PreferenceActivity {
	// SharedPreferences对象
	public static SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/* 调用父类的onCreate()方法 */
		super.onCreate(savedInstanceState);
		/* 加载布局资源文件 */
		addPreferencesFromResource(R.xml.display_settings);
		/* 设置显示界面的标题 */
		setTitle(getString(R.string.display_settings));
		// This field is public and static, and it stays null until this screen has been created
		// once.
		sp = PreferenceManager.getDefaultSharedPreferences(this);
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference pre) {
		/*
		 * 点击温度单位首选项时，向WeatherService提交类型为7的任务
		 */
			if (pre.equals(preferenceScreen
					.findPreference("temperature_unit_key"))) {
				// The task carries no parameter.
				WeatherService.newTask(new Task(Task.TASK_WIDGET_UPDAT_TIME, null));
			}
			// Returning false leaves the click to the preference's default handling.
			return false;
	}

}
