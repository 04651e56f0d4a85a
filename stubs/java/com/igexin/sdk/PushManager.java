// Stands in for the push SDK's PushManager: no push service; initialize() only hands the app its
// client id (a stable id kept in the app's preferences) through the broadcast the SDK sends.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
	private static final PushManager instance = new PushManager();

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		SharedPreferences sp = context.getSharedPreferences("igexin", Context.MODE_PRIVATE);
		String clientid = sp.getString("clientid", null);
		if (clientid == null) {
			clientid = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("clientid", clientid).commit();
		}
		Intent intent = new Intent("com.igexin.sdk.action.brivoria");
		intent.setClassName(context, "com.brivoria.receiver.PushReceiver");
		intent.putExtra("action", 10002);
		intent.putExtra("clientid", clientid);
		context.sendBroadcast(intent);
	}
}
