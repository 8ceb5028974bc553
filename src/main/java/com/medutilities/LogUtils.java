/*
 * Writes info and error log lines; a null message is logged as the text null.
 */
package com.medutilities;

import android.util.Log;

public class LogUtils {

	public static void logInfo(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void logError(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
