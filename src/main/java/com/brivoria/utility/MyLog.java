/*
 * Passes error logs to Android's Log.e unchanged.
 */
package com.brivoria.utility;

import android.util.Log;

public class MyLog {
	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
