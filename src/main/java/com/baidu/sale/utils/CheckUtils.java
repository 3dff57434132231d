/*
 * Two static checks: one on strings, one on whether the device has a connected network.
 */
package com.baidu.sale.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckUtils {

	/**
	 * 字符串非空: null, "" and blank text all count as empty.
	 */
	public static boolean isNotNull(String str) {
		// Trim makes whitespace-only text count as empty: "   " gives false.
		return str != null && str.trim().length() > 0;
	}

	/**
	 * 是否有可用网络
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, which the null test
		// covers.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
