/*
 * Shows the auto-positioning preferences from atuo_position_settings under their own title;
 * PreferenceActivity stores edits in the default shared preferences.
 */
package com.peltevio.weatherplus.ui.setting;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.peltevio.weatherplus.ui.lc.R;

/**
 * 功能描述：自动定位设置界面
 */
public class AutoPositioningSettings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/* 调用父类的onCreate()方法 */
		super.onCreate(savedInstanceState);
		/* 加载xml资源文件 */
		addPreferencesFromResource(R.xml.atuo_position_settings);
		/* 设置界面标题 */
		setTitle(getString(R.string.automatic_positioning_settingd));
	}

}
