/*
 * Shows the auto-update preferences and keeps the update-interval entry enabled only while auto
 * update is allowed. onCreate sets the starting state from the stored flag, and
 * onPreferenceTreeClick flips it each time the allow-auto-update entry is clicked.
 */
package com.peltevio.weatherplus.ui.setting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.peltevio.weatherplus.ui.lc.R;

/**
 * 功能描述：自动更新设置界面
 */
public class AtuoUpdateSettings extends PreferenceActivity {
	/* 变量定义 */
	// 首选项管理器
	private PreferenceManager pm;
	// 共享首选项
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/* 调用父类的onCreate()方法 */
		super.onCreate(savedInstanceState);
		/* 添加首选项的资源文件 */
		addPreferencesFromResource(R.xml.atuo_update_settings);
		/* 设置进入此界面时显示的标题 */
		setTitle(getString(R.string.automatic_update_settings));
		pm = getPreferenceManager();
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		Preference preference = pm
				.findPreference("automatic_update_time_interval_key");
		// A missing flag counts as not allowed, so on first use the interval entry stays disabled.
		if (sp.contains("allows_auto_update_key")) {
			// 根据allows_auto_update_key中的value决定automatic_update_time_interval_key这个首选项的可用性
			if (sp.getBoolean("allows_auto_update_key", false)) {
				preference.setEnabled(true);
			} else {
				preference.setEnabled(false);
			}
		} else {
			preference.setEnabled(false);
		}
	}

	/**
	 * 功能描述：首选项点击事件处理 被继承的方法：onPreferenceTreeClick 返回类型：boolean
	 * 参数描述：preferenceScreen:父首选项 参数描述：pre:子首选项
	 */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference pre) {
		
		// Flips the enabled state instead of reading the stored flag, so it relies on that state
		// matching the checkbox from onCreate onward.
		if (pre.equals(preferenceScreen.findPreference("allows_auto_update_key"))) {//触发事件为自动刷新按钮
			Preference pre1 = preferenceScreen
					.findPreference("automatic_update_time_interval_key");
			/*如果自动刷新时间间隔设置处于可用状态，则把其设置为不可用状态，
			 * 反之则把其设置为可用状态
			 */
			if (pre1.isEnabled()) {
				pre1.setEnabled(false);
			} else {
				pre1.setEnabled(true);
			}
		}
		// Returning false lets the framework carry on with its normal handling of the click.
		return false;
	}
}
