/*
 * Hosts the book reader: onCreate takes the book queued on the application object, loads the
 * reading settings into the application if they are absent, picks a page provider by book type and
 * hands it to a ReadView that becomes the content view. The application object is shared state
 * here, carrying the book to open, the reading settings and a saved ring volume. Settings
 * broadcasts, login broadcasts and battery changes reach the view or provider through one
 * receiver, and the volume keys can turn pages. onDestroy clears the queued book, saves the last
 * position and the settings, restores the ring volume and reports reading time.
 */
package com.brivoria.read;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.brivoria.base.CommandHelper;
import com.brivoria.base.CustumApplication;
import com.brivoria.db.LocalData;
import com.brivoria.entity.BookInfo;
import com.brivoria.entity.BookMark;
import com.brivoria.webservice.BookDataService;
import com.umeng.analytics.MobclickAgent;

public class ReadActivity extends Activity {
	private Context ctx;
	private BookInfo bookinfo;
	private ReadView mReadView;
	private ReadPageProvider provider;
	private CommandHelper helper;
	private PowerManager pm;
	private PowerManager.WakeLock mWakeLock;
	/**
	 * Set again at the end of onCreate; onDestroy subtracts it from the current time to get the
	 * seconds spent reading.
	 */
	private Long beginreadtime = System.currentTimeMillis();
	public AudioManager mAudioManager;
	private CustumApplication application = null;
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		boolean needupdate = false;
		// Request 10000072 is the one whose result may carry a bookmark; every other request is
		// passed to the view untouched.
		switch (requestCode) {
		case 10000072:
			needupdate = true;
			break;
		default:
			mReadView.onActivityResult(requestCode, resultCode, intent);
			break;
		}
		if (needupdate) {

			switch (resultCode) {
			case 10000073:
				// Result 10000073 carries a BookMark extra; a missing or unreadable extra is
				// swallowed, so the reader stays where it is.
				try {
					BookMark bml = (BookMark) intent
							.getSerializableExtra("BookMark");
					mReadView.JumpToBookMark(bml);
				} catch (Exception e) {
				}
				break;
			}
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		application = (CustumApplication) ctx.getApplicationContext();
		((CustumApplication) getApplication()).addActivity(this);
		bookinfo = application.getToopenbookinfo();
		helper = new CommandHelper(ctx, null, callback);
		
		//先看看application是否有readsetting，如果没有，则去localdata获取
		if (application.getReadsetting() == null) {
			// The second check below rereads the application's settings, so if this load leaves
			// them null the window and wake-lock setup is skipped.
			LocalData.getInstance(ctx).GetReadSetting(ctx);			
		}
		//如果有
		if (application.getReadsetting() != null) {
			if (application.getReadsetting()
					.getFullscreenwhenread()) {
				// Window features must be requested before setContentView, which is why fullscreen
				// is decided here rather than after the view is built.
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			if (application.getReadsetting()
					.getIsBrightWhenRead()) {
				pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
				// The lock is only created here; onResume acquires it and onPause releases it.
				mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
						"My Tag");
			}
		}
		if (bookinfo == null) {
			// With no queued book the activity closes at once, and none of the view, provider or
			// receiver is created.
			finish();
		} else {
			// 初始化ReadView
			mReadView = new ReadView(ctx, callback);
			// 初始化信息提供者
			switch (bookinfo.getBookType()) {
			case 1:
				provider = new TXTReadPageProvider(ctx, bookinfo, helper);
				break;
			case 2:
				provider = new ChapterReadPageProvider(ctx, bookinfo, helper,
						mReadView);
				break;
			case 2000:
				provider = new KKReadPageProvider(ctx, bookinfo, helper);
				break;
			default:
				provider = new ChapterReadPageProvider(ctx, bookinfo, helper,
						mReadView);
				break;
			}
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_BATTERY_CHANGED);
			// The two read_ actions are sent by ReadMoreSettingActivity when it closes after
			// changes.
			filter.addAction("android.intent.action.user_userloginsuccess");
			filter.addAction("android.intent.action.read_updatereadsetting");
			filter.addAction("android.intent.action.read_settingsetdefault");
			registerReceiver(mReceiver, filter);
			mReadView.setPageProvider(provider);
			mReadView.setBackgroundColor(0xFFF7F7F7);
			setContentView(mReadView);
			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// Saves the current ring volume so that onKeyDown and onDestroy can put it back after
			// volume-key paging mutes the ring stream.
			application.setSystemVolume(mAudioManager
					.getStreamVolume(AudioManager.STREAM_RING));
			beginreadtime = System.currentTimeMillis();
		}
	}


	@Override
	public void onDestroy() {
		// Cleared first, so a later launch without a newly queued book finishes at once.
		application.setToopenbookinfo(null);
		if (provider != null)
			provider.LogBookLastReadInfo();
		try {
			unregisterReceiver(mReceiver);
		} catch (Exception ex) {
		} ;
		try {
			if (application.getReadsetting() != null)
				LocalData.getInstance(ctx).SetReadSetting(ctx,
						application.getReadsetting());
		} catch (Exception e) {
		}
		try {
			mAudioManager.setStreamVolume(AudioManager.STREAM_RING,
					application.getSystemVolume(),
					AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		} catch (Exception e) {}
		try {
			// Elapsed seconds: for example, 200000 ms gives 200, which is above the 180-second
			// threshold, so a report is sent; type 2000 books are never reported.
			final int readtime = (int) ((System.currentTimeMillis() - beginreadtime) / 1000);
			// 阅读时间超过3分钟
			if (((System.currentTimeMillis() - beginreadtime) / 1000) > 180
					&& bookinfo.getBookType() < 2000) {
				// The network report runs off the UI thread, and its result is discarded.
				new AsyncTask<Object, Object, Object>() {
					@Override
					protected Object doInBackground(Object... params) {
						return BookDataService.UserReportReadTime(ctx,
								bookinfo.getBookID(), readtime);
					}
				}.execute();
			}
		} catch (Exception ex) {
		}
		super.onDestroy();

	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// The lock exists only if the setting was on at creation; the setting is rechecked so
			// that turning it off stops later acquires.
			if (application.getReadsetting() != null && pm != null
					&& mWakeLock != null
					&& application.getReadsetting()
							.getIsBrightWhenRead()) {
				mWakeLock.acquire();
			}
		} catch (Exception ex) {
		}
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Released whenever it is held, even if the setting was turned off while reading.
			if (pm != null && mWakeLock != null && mWakeLock.isHeld()) {
				mWakeLock.release();
			}
		} catch (Exception ex) {
		}
		MobclickAgent.onPause(this);

	}

	/**
	 * Messages 10000025 and 10000043 both close the reader; the others (buy results) go to the ReadView.
	 */
	public Handler callback = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 10000025:
				ReadActivity.this.finish();
				break;
			case 10000043:
				ReadActivity.this.finish();
				break;
			default:
				mReadView.HandleMessage(msg);
			}
		}
	};
	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Actions are compared case-insensitively; read_settingsetdefault and any unmatched
			// action fall through to the view's HandleBroadCast.
			if (intent.getAction().equalsIgnoreCase(
					"android.intent.action.read_updatereadsetting"))
				mReadView.UpdateReadSetting();
			else if (intent
					.getAction()
					.equalsIgnoreCase(
							"android.intent.action.user_userloginsuccess"))
				mReadView.HandleBroadCast(intent);
			else if (intent.getAction().equalsIgnoreCase(
					Intent.ACTION_BATTERY_CHANGED)) {
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				// The integer division happens before the float conversion, so level 57 of scale
				// 100 gives 57.0 and level 1 of scale 3 gives 33.0.
				float batterylevel = (level * 100) / scale;
				if (provider != null)
					provider.SetBatteryProgress(batterylevel);
			} else {
				mReadView.HandleBroadCast(intent);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Records the ring volume before any change, but only when it is non-zero, so the 0 set by
		// a paging key press never overwrites the saved level.
		int cur = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
		if (cur > 0)
			application.setSystemVolume(cur);
		if (application.getReadsetting() != null && application
				.getReadsetting().getIsTurnPageByVolume()) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				// The ring stream is muted while paging, and returning true consumes the key so
				// the system does not change the volume.
				mAudioManager.setStreamVolume(AudioManager.STREAM_RING, 0,
						AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				if (mReadView != null){
					// Volume up passes 1 and volume down passes 2 to TurnPage.
					mReadView.TurnPage(1);
                }
				return true;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				mAudioManager.setStreamVolume(AudioManager.STREAM_RING, 0,
						AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				if (mReadView != null){
                    mReadView.TurnPage(2);
                }
				return true;
			default:
				break;
			}
		} else {
			// With volume paging off, the saved ring volume is restored before the key is handled
			// normally.
			mAudioManager.setStreamVolume(AudioManager.STREAM_RING,
					application.getSystemVolume(),
					AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		}
		return super.onKeyDown(keyCode, event);
	}

}
