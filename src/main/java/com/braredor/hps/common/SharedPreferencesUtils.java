/*
 * Static helpers that read and write values in one private SharedPreferences file,
 * "SettingConfig". Each call fetches the preferences again, and every write uses commit(), which
 * saves synchronously on the caller's thread; its success result is ignored. The device-address
 * and session pairs take the key from the caller, so they behave the same as getStringValue and
 * setStringValue.
 */
package com.braredor.hps.common;

import android.content.Context;
import android.content.SharedPreferences;

/** 
 * 
 * 类描述：存储在SharedPreferences中对数据进行设置和获取的相关操作。
 */
public class SharedPreferencesUtils {
	/**
	 * 取得SharedPreferences文件中deviceAddress的键的值
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getDeviceMacAddressSetting(Context context,
			String key) {
		SharedPreferences sp = context.getSharedPreferences(
				"SettingConfig", Context.MODE_PRIVATE);

		// A missing key reads as "".
		return sp.getString(key, "");
	}

	/**
	 * 在SharedPreferences文件中设置deviceAddress键的值
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void setDeviceMacAddressSetting(Context context, String key,
			String value) {
		SharedPreferences sp = context.getSharedPreferences(
				"SettingConfig", Context.MODE_PRIVATE);
		// commit() blocks until the value is written to disk.
		sp.edit().putString(key, value).commit();
	}

	/**
	 * 取得SharedPreferences文件中session的键的值
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getSessionSetting(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(
				"SettingConfig", Context.MODE_PRIVATE);

		return sp.getString(key, "");
	}

	/**
	 * 在SharedPreferences文件中设置session键的值
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void setSessionSetting(Context context, String key, String value ) {
		SharedPreferences sp = context.getSharedPreferences(
				"SettingConfig", Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}

	public static Boolean getBoolValue(Context context, String in_settingName) {
		SharedPreferences sp = context.getSharedPreferences(
				"SettingConfig", Context.MODE_PRIVATE);

		// A flag that was never set reads as true.
		return sp.getBoolean(in_settingName, true);
	}

	public static void setBooleanValue(Context context, String in_settingName,
			boolean in_val) {
		SharedPreferences sp = context.getSharedPreferences(
				"SettingConfig", Context.MODE_PRIVATE);

		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean(in_settingName, in_val);
		// commit() writes synchronously, so this call blocks on disk I/O.
		ed.commit();
	}

	/**
	 * 取得SharedPreferences文件中指定键的字符串值
	 * 
	 * @param context
	 * @return
	 */
	public static String getStringValue(Context context, String in_settingName) {
		SharedPreferences sp = context.getSharedPreferences(
				"SettingConfig", Context.MODE_PRIVATE);

		// A missing key reads as "".
		return sp.getString(in_settingName, "");

	}

	/**
	 * 在SharedPreferences文件中设置指定键的字符串值
	 * 
	 * @param context
	 * @param in_val
	 */
	public static void setStringValue(Context context, String in_settingName,
			String in_val) {
		SharedPreferences sp = context.getSharedPreferences(
				"SettingConfig", Context.MODE_PRIVATE);

		SharedPreferences.Editor ed = sp.edit();
		ed.putString(in_settingName, in_val);
		ed.commit();
	}

}
