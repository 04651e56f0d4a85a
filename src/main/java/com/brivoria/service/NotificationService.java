/*
 * Shows server-sent notices in the status bar while the app is in the background. StartNotify
 * creates one Timer per service instance, ticking first after 10*60*1000 = 600000 ms (10 minutes)
 * and then every 1800000 ms (30 minutes). Each tick with network up and the app not in the
 * foreground runs an AsyncTask that fetches a UserNotification and posts it in onPostExecute.
 * Start requests return START_STICKY, and onDestroy cancels the timer.
 */
package com.brivoria.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.SystemClock;

import com.brivoria.activity.SplashActivity;
import com.brivoria.entity.BookInfo;
import com.brivoria.entity.UserNotification;
import com.brivoria.utility.LeDuUtil;
import com.brivoria.utility.NetStatus;
import com.brivoria.webservice.BookDataService;
import com.ishugui.R;

import java.util.Timer;
import java.util.TimerTask;

public class NotificationService  extends Service 
{
		private Context ctx=null;
		private Timer checktimer=null;
		private Intent lastintent=null;
		private void StartNotify()
		{
			if(checktimer==null)
			{
				checktimer=new Timer();
				checktimer.schedule(new TimerTask() {
					public void run() {
						try
						{
							if(NetStatus.isNetworkAvailable(ctx)&&!LeDuUtil.isRunningForeground(ctx))
							{
								new AsyncTask<Object, Object, UserNotification>()
								{
                                   protected UserNotification  doInBackground(Object... arg0)
                                   {
                                      return BookDataService.getUserNotification(ctx);
                            
                                   }
                                   
                                   @Override
                                   protected void onPostExecute(UserNotification result) 
                                   {
                            		super.onPostExecute(result);
                            		// A null result or type none shows nothing; type bookupdate
                            		// also records the update through BookInfo.SetBookUpdate
                            		// before the notice is shown.
                            		if(result!=null&&!result.getNotificationType().equalsIgnoreCase("none"))
                            		{
                            			if(result.getNotificationType().equalsIgnoreCase("bookupdate"))
                            			{
                            			   BookInfo.SetBookUpdate(ctx, result.getNotificationPara());
                            			}
                            			NotificationManager notificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        		    					Notification n=new Notification(R.drawable.notificationicon, result.getNotificationTitle(), System.currentTimeMillis());
        		    					Intent intent=new Intent(ctx,SplashActivity.class);
        		    					// The whole notice object travels to SplashActivity under
        		    					// the extra key notice.
        		    					intent.putExtra("notice", result);
        		    					// Uptime in milliseconds gives each PendingIntent its own
        		    					// request code, so FLAG_UPDATE_CURRENT does not rewrite an
        		    					// earlier one's extras. Past 2147483647 ms the cast wraps,
        		    					// e.g. 2147483648 becomes -2147483648, which is still a
        		    					// usable code.
        		    					int requestcode=(int) SystemClock.uptimeMillis();
        		    					PendingIntent pendingIntent=PendingIntent.getActivity(ctx, requestcode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        		    					n.setLatestEventInfo(ctx, result.getNotificationTitle(), result.getNotificationContent(), pendingIntent);
        		    					n.defaults=Notification.DEFAULT_SOUND;
        		    					n.defaults|=Notification.DEFAULT_VIBRATE;
        		    					// Plain assignment clears any other flags; auto-cancel
        		    					// removes the notice once tapped.
        		    					n.flags=Notification.FLAG_AUTO_CANCEL;
        		    					// The fixed id means a new notice replaces one still
        		    					// showing.
        		    					notificationManager.notify(R.drawable.icon, n);
                            		}
                                   }
								}.execute();
							}
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
						}
					}
				},10*60*1000,30*60*1000);
			}
		}
		
		@Override
		public IBinder onBind(Intent arg0) {
			return null;
		}
		@Override
		public void onCreate() {
			super.onCreate();
			ctx=this;
		}
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			if(checktimer!=null)
			{
				checktimer.cancel();
				checktimer=null;
			}
		}
		
		@Override
		public void onStart(Intent intent, int startId) {
			lastintent=intent;
			StartNotify();
		}

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			lastintent=intent;
			StartNotify();
			return Service.START_STICKY;
		}
		
		@Override
		public boolean stopService(Intent name) {
			// Calling stopService on this object restarts the service with the last start intent
			// and reports false.
			startService(lastintent);
			return false;
		};
}
