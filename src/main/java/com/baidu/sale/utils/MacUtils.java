package com.baidu.sale.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class MacUtils {
	
	/**
	  * 获取无线局域网mac地址
	 */
	public static String getMacAddress(Context context) {
		// 获取mac地址：
		// Needs the ACCESS_WIFI_STATE permission. The result may be null, and newer Android
		// versions do not expose the real hardware address.
		WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		return wifiInfo.getMacAddress();
	}
}
