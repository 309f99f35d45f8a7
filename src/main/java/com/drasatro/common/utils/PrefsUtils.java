/*
 * Reads and writes typed values in two private preference files, one for system settings and one
 * for user data, both opened through App.getInstance(). The system-info helpers are shorthands
 * over a fixed key in the system file. Every call reopens the file by name, so no state is held
 * here, but App must be initialised before any method is used.
 */
package com.drasatro.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preference帮助类
 *
 */
@SuppressLint("WorldWriteableFiles")
public class PrefsUtils {

	/**
	 * 属性名称（System）
	 */
	private static final String systemPrefsName = "pref_system";

	/**
	 * 属性名称（UserData）
	 */
	private static final String userDataPrefsName = "pref_user_data";

	/**
	 * 系统信息的key
	 */
	private static final String systemInfoKey = "key_system_info";

	/**
	 * 获取常规属性值
	 */
	public static String getSystemString(String key, String def) {
		return App.getInstance().getSharedPreferences(systemPrefsName, Context.MODE_PRIVATE)
				.getString(key, def);
	}

	public static boolean getSystemBoolean(String key, boolean def) {
		return App.getInstance().getSharedPreferences(systemPrefsName, Context.MODE_PRIVATE)
				.getBoolean(key, def);
	}

	/**
	 * Reading a key stored with a different type, such as getSystemInt on a key written by
	 * putSystemString, throws ClassCastException rather than returning def.
	 */
	public static int getSystemInt(String key, int def) {
		return App.getInstance().getSharedPreferences(systemPrefsName, Context.MODE_PRIVATE)
				.getInt(key, def);
	}

	public static long getSystemLong(String key, long def) {
		return App.getInstance().getSharedPreferences(systemPrefsName, Context.MODE_PRIVATE)
				.getLong(key, def);
	}

	/**
	 * Defaults to an empty string, so a missing entry never gives null; putSystemInfo(null)
	 * removes the key and brings back that default.
	 */
	public static String getSystemInfo() {
		return getSystemString(systemInfoKey, "");
	}

	public static String getUserDataString(String key, String def) {
		return App.getInstance().getSharedPreferences(userDataPrefsName, Context.MODE_PRIVATE)
				.getString(key, def);
	}

	/**
	 * 写入常规属性值
	 */
	public static void putSystemString(String key, String value) {
		SharedPreferences.Editor editor = App.getInstance().getSharedPreferences(systemPrefsName,
				Context.MODE_PRIVATE).edit();

		editor.putString(key, value);
		// commit writes to disk synchronously and blocks the caller until it is done; its success
		// flag is ignored.
		editor.commit();
	}

	public static void putSystemBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = App.getInstance().getSharedPreferences(systemPrefsName,
				Context.MODE_PRIVATE).edit();

		editor.putBoolean(key, value);
		editor.commit();
	}

	public static void putSystemInt(String key, int value) {
		SharedPreferences.Editor editor = App.getInstance().getSharedPreferences(systemPrefsName,
				Context.MODE_PRIVATE).edit();

		editor.putInt(key, value);
		editor.commit();
	}

	public static void putSystemLong(String key, long value) {
		SharedPreferences.Editor editor = App.getInstance().getSharedPreferences(systemPrefsName,
				Context.MODE_PRIVATE).edit();

		editor.putLong(key, value);
		editor.commit();
	}

	public static void putSystemInfo(String info) {
		putSystemString(systemInfoKey, info);
	}

	public static void putUserDataString(String key, String value) {
		SharedPreferences.Editor editor = App.getInstance().getSharedPreferences(userDataPrefsName,
				Context.MODE_PRIVATE).edit();

		editor.putString(key, value);
		editor.commit();
	}
}
