/*
 * Top settings screen. It registers itself as click listener on five entries from the settings
 * XML. On a click it compares the entry's key with the key constants and opens the matching
 * sub-screen for display, sharing, auto update, auto positioning or about.
 */
package com.peltevio.weatherplus.ui.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.peltevio.weatherplus.ui.lc.AboutActivity;
import com.peltevio.weatherplus.ui.lc.R;

/**
 * 功能描述：设置主界面Activity，继承PreferenceActivity并实现OnPreferenceClickListener接口
 */
public class SettingActivity extends PreferenceActivity implements
		Preference.OnPreferenceClickListener {

	/**
	 * Public static default preferences, null until this screen has been created.
	 */
	public static SharedPreferences sp;
	// 变量定义
	private PreferenceManager pm;
	private Preference pf_DesktopView;
	private Preference pf_AutoUpdate;
	private Preference pf_AutoPosition;
	private Preference pf_About;

	/**
	 * Each key must exist in R.xml.settings; findPreference returns null for an unknown key, and
	 * registering the listener on that null would throw.
	 */
	private static String DESKTOP_VIEW = "DesktopView";
	private static String AUTO_SHARE = "AutoShare";
	private static String AUTO_UPDATE = "AutoUpdate";
	private static String AUTO_POSITION = "AutoPositioning";
	private static String ABOUT = "About";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		/* 直接调用父类的onCreate()方法 */
		super.onCreate(savedInstanceState);

		/* 通过PreferenceScreen加载配置文件 */
		addPreferencesFromResource(R.xml.settings);

		/* 设置默认的标题 */
		setTitle(getString(R.string.weather_plues_settings));

		/* 初始化界面参数 */
		pm = getPreferenceManager();
		sp = PreferenceManager.getDefaultSharedPreferences(this);

		pf_DesktopView = pm.findPreference(DESKTOP_VIEW);
		pf_AutoUpdate = pm.findPreference(AUTO_UPDATE);
		pf_AutoPosition = pm.findPreference(AUTO_POSITION);
		pf_About = pm.findPreference(ABOUT);

		/* 注册监听函数 */
		pf_DesktopView.setOnPreferenceClickListener(this);
		pf_AutoUpdate.setOnPreferenceClickListener(this);
		pf_AutoPosition.setOnPreferenceClickListener(this);
		pf_About.setOnPreferenceClickListener(this);
		// The sharing entry is registered directly without a field; onPreferenceClick tells it
		// apart by its key.
		pm.findPreference(AUTO_SHARE).setOnPreferenceClickListener(this);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// An entry whose key matches none of the constants is ignored.
		String preferenceKey = preference.getKey();
		Intent it;

		/* 根据不同的触发按钮设置显示的界面 */
		if (preferenceKey.equals(DESKTOP_VIEW)) {
			it = new Intent(this, DesktopSettings.class);
			startActivity(it);
		} else if (preferenceKey.equals(AUTO_SHARE)) {
			it = new Intent(this, AtuoShareSettings.class);
			startActivity(it);
		} else if (preferenceKey.equals(AUTO_UPDATE)) {
			it = new Intent(this, AtuoUpdateSettings.class);
			startActivity(it);
		} else if (preferenceKey.equals(AUTO_POSITION)) {
			it = new Intent(this, AutoPositioningSettings.class);
			startActivity(it);
		} else if (preferenceKey.equals(ABOUT)) {
			/* 启动关于界面Activity */
			Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
		}
		// False reports the click as not consumed by this listener.
		return false;
	}
}
