/*
 * Reports connectivity from the active network. Any connected network counts as available, and
 * Wi-Fi counts only when that network is Wi-Fi.
 */
package com.brivoria.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetStatus {
	private static NetworkInfo GetActive(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no connectivity service or no active network, both checks give false.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context ctx) {
		NetworkInfo info = GetActive(ctx);
		return info != null && info.isConnected();
	}

	public static boolean isWiFiActive(Context ctx) {
		NetworkInfo info = GetActive(ctx);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
