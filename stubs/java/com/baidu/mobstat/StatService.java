/*
 * Stand-in for the statistics SDK, which can't be had here: the members the app calls, each
 * doing nothing, so that the app runs without sending any statistics.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void setAppKey(String appKey) {
	}

	public static void setAppChannel(String channel) {
	}

	public static void setSessionTimeOut(int seconds) {
	}

	public static void setLogSenderDelayed(int seconds) {
	}

	public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval, boolean onlyWifi) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/**
	 * The real SDK records this event for upload, while this stub drops it.
	 */
	public static void onEvent(Context context, String eventId, String label) {
	}
}
