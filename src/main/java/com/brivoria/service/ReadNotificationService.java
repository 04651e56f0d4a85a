/*
 * Runs a sticky background reminder that posts a notification about the first book on the shelf.
 * The first post comes one hour after the first start, then one every 24 hours. Both start
 * callbacks store the intent and call StartNotify, which builds the single Timer only when none
 * exists, so repeated starts add no extra schedules; onDestroy cancels it.
 */
package com.brivoria.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.brivoria.activity.SplashActivity;
import com.brivoria.entity.BookInfo;
import com.brivoria.entity.UserNotification;
import com.brivoria.utility.LeDuUtil;
import com.ishugui.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ReadNotificationService extends Service {

	private Context ctx = null;
	private Timer checktimer = null;
	private Intent lastintent = null;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.ctx = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (checktimer != null) {
			checktimer.cancel();
			checktimer = null;
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		lastintent = intent;
		StartNotify();
	}

	// 定时提醒继续阅读书架上最近读的书，只在应用不在前台时提醒
	private void StartNotify() {
		if (checktimer == null) {
			checktimer = new Timer();
			checktimer.schedule(new TimerTask() {
				public void run() {
					List<BookInfo> books = BookInfo.GetBookInfoList(ctx, 0);
					// Nothing is posted when the shelf is empty or the app is in the foreground;
					// that day's check is simply skipped.
					if (books.size() > 0 && !LeDuUtil.isRunningForeground(ctx)) {
						UserNotification notice = new UserNotification();
						notice.setNotificationType("openbookshelf");
						notice.setNotificationTitle(getString(R.string.read_notice_title));
						notice.setNotificationContent(getString(R.string.read_notice_content, books.get(0).getBookTitle()));
						Intent intent = new Intent(ctx, SplashActivity.class);
						intent.putExtra("notice", notice);
						// FLAG_UPDATE_CURRENT with request code 0 makes each new notice refresh
						// the extras of the same pending intent.
						PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
						Notification n = new Notification(R.drawable.notificationicon, notice.getNotificationTitle(), System.currentTimeMillis());
						n.setLatestEventInfo(ctx, notice.getNotificationTitle(), notice.getNotificationContent(), pendingIntent);
						// Auto-cancel removes the notice once tapped, and the fixed id below makes
						// each new notice replace the last.
						n.flags = Notification.FLAG_AUTO_CANCEL;
						((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(R.drawable.notificationicon, n);
					}
				}
			}, 60 * 60 * 1000, 24 * 60 * 60 * 1000);
		}
	}

	@Override
	public boolean stopService(Intent name) {
		// Any call to this object's stopService starts the service again with the last intent
		// received instead of stopping it, and returns false.
		this.startService(lastintent);
		return false;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		lastintent = intent;
		StartNotify();
		return Service.START_STICKY;
	}

}
