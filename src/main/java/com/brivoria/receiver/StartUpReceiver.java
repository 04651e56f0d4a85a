/*
 * Starts the book update check, notification and read-notification services for any broadcast it
 * receives, since the intent's action is never checked.
 */
package com.brivoria.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivoria.service.BookUpdateCheckService;
import com.brivoria.service.NotificationService;
import com.brivoria.service.ReadNotificationService;

public class StartUpReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, BookUpdateCheckService.class));
		context.startService(new Intent(context, NotificationService.class));
		context.startService(new Intent(context, ReadNotificationService.class));
	}

}
