/*
 * Reads and writes boolean flags in one private SharedPreferences file whose name comes from
 * Constant.
 */
package com.baidu.sale.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags kept in the "config" preferences, such as the read mark stored under an item id.
 */
public class ConfigManagerUtils {

	private static SharedPreferences getConfig(Context context) {
		return context.getSharedPreferences(Constant.File.FILE_SHARE_PREFERENCES_CONFIG, Context.MODE_PRIVATE);
	}

	public static void writeConfig(Context context, String key, boolean value) {
		// commit() writes synchronously, so a readConfig straight after sees the value; its
		// success result is ignored.
		getConfig(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * defValue is returned when the key was never written.
	 */
	public static boolean readConfig(Context context, String key, boolean defValue) {
		return getConfig(context).getBoolean(key, defValue);
	}
}
