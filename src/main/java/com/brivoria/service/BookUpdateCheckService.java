/*
 * Polls for book chapter updates while the service runs. StartNotify creates one Timer per service
 * instance. On each tick with network up, the timer posts a check message to the handler. The
 * handler fetches update info on a new thread and, if the result is non-null, posts it back as an
 * update message, which is stored through BookInfo.SetBookUpdate on another thread. Start requests
 * return START_STICKY, and onDestroy cancels and clears the timer.
 */
package com.brivoria.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.brivoria.entity.BookInfo;
import com.brivoria.utility.NetStatus;
import com.brivoria.webservice.BookDataService;

import java.util.Timer;
import java.util.TimerTask;

public class BookUpdateCheckService extends Service {
	private Context ctx=null;
	private Timer checktimer=null;
	private Intent lastintent=null;
	private final int CallBack_BookUpdate=1;
	private final int CallBack_BookCheck=2;
	/**
	 * Only the first call builds the timer, so repeated start requests do not stack checks. The
	 * first tick comes after 5*60*1000 = 300000 ms (5 minutes), then every 1800000 ms (30
	 * minutes).
	 */
	private void StartNotify()
	{
		if(checktimer==null)
		{
			checktimer=new Timer();
			checktimer.schedule(new TimerTask() {
				public void run() {
					if(NetStatus.isNetworkAvailable(ctx))
					{
						try {
							Message msg = new Message();
							msg.what = CallBack_BookCheck;
							handle.sendMessage(msg);
						} catch (Exception e) {
						}	
					}
				}
			},5*60*1000,30*60*1000);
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
		// Calling stopService on this object starts the service again with the last start intent
		// and returns false.
		startService(lastintent);
		return false;
	};
	 
	 private Handler handle = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case CallBack_BookUpdate:
						final String para = (String) msg.obj;
						new Thread(new Runnable() {
							public void run() {
								BookInfo.SetBookUpdate(ctx,para);
							}
						}).start();
						break;
					case CallBack_BookCheck:
						new Thread(new Runnable() {
			    			 public void run(){
			    				 // The network fetch stays off the handler's thread; a null result
			    				 // means nothing is posted back.
			    				 String para=BookDataService.getBookChapterUpdateInfo(ctx);
			    			     if(para!=null)
			    			     {
			    			    	 Message msg = new Message();
				        	    	 msg.what=CallBack_BookUpdate;
				        	    	 msg.obj=para;
				        	    	 handle.sendMessage(msg);
			    			     }
			    			}
			    		}).start();
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
}
