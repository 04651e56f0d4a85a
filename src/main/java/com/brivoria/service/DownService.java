/*
 * Downloads files through the system DownloadManager for clients that bind to the service.
 * DownBinder.AddDownTask hands the DownInfo to GetFileNameToDown. That method resolves the real
 * file name on an AsyncTask background thread, then posts message 10000453 to the callback
 * handler, which calls AddDownTaskToService. AddDownTaskToService lazily creates one FileObserver
 * and one ACTION_DOWNLOAD_COMPLETE receiver that live as long as the service; onDestroy
 * unregisters the receiver.
 */
package com.brivoria.service;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.brivoria.entity.DownInfo;
import com.brivoria.receiver.DownloadReceiver;
import com.brivoria.utility.CustomToAst;
import com.brivoria.utility.LeDuUtil;

import java.io.File;

public class DownService extends Service {
	private Context ctx=null;
    private DownloadFileChangeObserver fileobserver=null;
    private DownloadReceiver broadcastreceiver=null;
	@Override
	public IBinder onBind(Intent arg0) {
		// Each bind gets a fresh binder, but every binder feeds the same service fields.
		return new DownBinder();
	}
	@Override
	public void onCreate() {
		super.onCreate();
		ctx=this;
	}
	@Override
	public void onDestroy() {
		// The receiver is registered only after a first enqueue reaches that step, so the null
		// check avoids unregistering one that was never registered, which Android rejects with
		// IllegalArgumentException.
		if(broadcastreceiver!=null)
		{
			unregisterReceiver(broadcastreceiver);
		}
		super.onDestroy();
	}
	
	/**
	 * Enqueues the file with the system DownloadManager as ledu/down/NAME in the external
	 * Downloads folder, then marks the task started and saves it. Any exception ends the call silently,
	 * with no toast.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD) 
	public  void AddDownTaskToService(DownInfo di)
	{
	try
	{
		 DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		 String destinationDir = "ledu/down/";
		 File folder = new File(destinationDir);
		 
		 folder.mkdirs();
		 Uri uri = Uri.parse(di.getFileurl());
		 Uri bookpath=Uri.parse(LeDuUtil.GetAppFold(ctx)+"down/");
	     DownloadManager.Request request = new DownloadManager.Request(uri);
	     request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE|DownloadManager.Request.NETWORK_WIFI);
	     request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, destinationDir + di.getName());
	     request.setTitle("正在下载"+di.getName());
	     
	     // Created once and held in a field, since a FileObserver that is garbage collected stops
	     // delivering events.
	     if(fileobserver==null)
	     { 
	        fileobserver= new DownloadFileChangeObserver(LeDuUtil.GetAppFold(ctx)+"down/");   
	     	fileobserver.startWatching();
	     }
	     
	     // The DownloadManager id is stored as a string on the DownInfo and saved by UpdateElement
	     // together with the status and file type.
	     long did=dm.enqueue(request);   
	     di.setDowntaskid(String.valueOf(did));
	     // download started
	     di.setStatus(10000401);
	     di.setFiletype(LeDuUtil.getFileExtFromName(di.getName()));
	     di.UpdateElement(ctx);

		 if(broadcastreceiver==null)
		 {
		 IntentFilter filter = new IntentFilter();
		 filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		 broadcastreceiver = new DownloadReceiver();
		 registerReceiver(broadcastreceiver, filter);
		 }
		 if(!di.getQuietmode())
		 {
		    CustomToAst.ShowToast(ctx, "开始下载"+di.getName());  
		 }
	}
	catch (Exception ex) {
		
	   }
	}
	
	private class DownloadFileChangeObserver extends FileObserver{
		public DownloadFileChangeObserver(String path) {
			super(path);
		}

		@Override
		public void onEvent(int event, String path) {
	    	// Every event of any kind in the watched folder sends the same status-update
	    	// broadcast; the event type and path are ignored.
	    	Intent intent = new Intent("android.intent.action.down_downstatusupdate");    
			ctx.sendBroadcast(intent);
		}  
	}

	
   public void GetFileNameToDown(final DownInfo dii)
	{
		new AsyncTask<Object, Object, DownInfo>()
		{
			protected DownInfo doInBackground(Object... params) {
				// The name lookup runs off the main thread; the DownInfo is changed in place and
				// also returned.
				String filename = LeDuUtil.getReallyDownloadFileName(dii.getFileurl());
				dii.setName(filename);
				return dii;
			}

			protected void onPostExecute(DownInfo result) 
			{
				Message msg = new Message();
				// start-download message
				msg.what = 10000453;
				msg.obj=result;
				callback.sendMessage(msg);
			}
		}.execute();
	}
	

	 
	/**
	 * Bound to the looper of the thread that constructs the service. Only code 10000453 is
	 * handled, and a null payload is dropped.
	 */
	public Handler callback = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10000453:
				DownInfo info=(DownInfo)msg.obj;
				if(info!=null)
				{
				   AddDownTaskToService(info);
	    		}
				break;
			}
		}
	};
	 
	public class DownBinder extends Binder
	{  
		public void AddDownTask(DownInfo di)
		{
			GetFileNameToDown(di);
		}
	}

}
