/*
 * Routes messages to android.util.Log at a chosen Level and drops null or empty text; ENABLE turns
 * all output off at once.
 */
package com.baidu.sale.utils;

import android.text.TextUtils;
import android.util.Log;

public class Logger {
	
	private static final boolean ENABLE = true;

	public static void log(String TAG, Level level, String text) {
		if (ENABLE && !TextUtils.isEmpty(text)) {
			switch (level) {
			case DEBUG:
				Log.d(TAG, text);
				break;
			case INFO:
				Log.i(TAG, text);
				break;
			case WARN:
				Log.w(TAG, text);
				break;
			case ERROR:
				Log.e(TAG, text);
				break;
			default:
				break;
			}
		}
	}

	public static void logInfo(String TAG, String text) {
		log(TAG, Level.INFO, text);
	}

	public static void logError(String TAG, String text) {
		log(TAG, Level.ERROR, text);
	}

	public static void logError(String TAG, Throwable e) {
		// A null throwable, or one with a null message, gives empty text, so nothing is logged.
		log(TAG, Level.ERROR, e == null ? "" : e.getMessage());
	}

	public enum Level {
		DEBUG, INFO, WARN, ERROR,
	}
}
