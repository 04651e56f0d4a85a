package com.brivoria.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.Timer;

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
	}

	@Override
	public void onStart(Intent intent, int startId) {
		lastintent = intent;
		StartNotify();
	}

	private void StartNotify() {

	}

	@Override
	public boolean stopService(Intent name) {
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
