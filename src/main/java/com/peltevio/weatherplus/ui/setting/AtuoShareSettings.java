/*
 * Shows the sharing preferences from auto_share_settings under the share-to title.
 */
package com.peltevio.weatherplus.ui.setting;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.peltevio.weatherplus.ui.lc.R;

/**
 * 功能描述：分享设置界面
 */
public class AtuoShareSettings extends PreferenceActivity {
	/* 变量定义 */
	// 首选项管理器
	private PreferenceManager pm;

	/**
	 * PreferenceActivity stores values edited here in the default shared preferences, which is
	 * where getDefaultSharedPreferences reads them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/* 调用父类的onCreate()方法 */
		super.onCreate(savedInstanceState);
		/* 加载xml资源文件 */
		addPreferencesFromResource(R.xml.auto_share_settings);
		/* 设置界面标题 */
		setTitle(getString(R.string.share_to));
		/* 初始化变量 */
		pm = getPreferenceManager();
		// 获得SharedPreferences实例
		PreferenceManager.getDefaultSharedPreferences(this);
	}

}
