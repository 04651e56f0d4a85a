/*
 * Starts five background services and stores any notification carried by the launch intent as the
 * op and para that MainActivity picks up from the application. It then opens MainActivity after a
 * delay: 1000 ms normally, or 3000 ms when a stored splash picture is shown. Tapping a picture
 * that has a recommendation replaces the op with the recommendation's and opens MainActivity at
 * once. Because everything passes through the shared application object, op and oppara must be set
 * before gomain runs.
 */
package com.brivoria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.brivoria.base.CustumApplication;
import com.brivoria.db.LocalData;
import com.brivoria.entity.SplashInfo;
import com.brivoria.entity.UserNotification;
import com.brivoria.ledu.MainActivity;
import com.brivoria.service.BackGroundDataService;
import com.brivoria.service.BookUpdateCheckService;
import com.brivoria.service.FontDownloadService;
import com.brivoria.service.NotificationService;
import com.brivoria.service.ReadNotificationService;
import com.brivoria.utility.imageloader.ImageLoader;
import com.ishugui.R;

import java.util.Date;

/**
 * Launcher. Starts the background services, shows the stored splash picture while it is in date,
 * then opens MainActivity. A notification's type and para become the app op that MainActivity runs.
 */
public class SplashActivity extends Activity {

	private CustumApplication application = null;
	private Handler handler = new Handler();
	/**
	 * Shared by the delayed post and the image tap. finish() takes the splash screen off the back
	 * stack.
	 */
	private Runnable gomain = new Runnable() {
		@Override
		public void run() {
			startActivity(new Intent(SplashActivity.this, MainActivity.class));
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		application = (CustumApplication) getApplicationContext();
		startService(new Intent(this, BackGroundDataService.class));
		startService(new Intent(this, FontDownloadService.class));
		startService(new Intent(this, BookUpdateCheckService.class));
		startService(new Intent(this, NotificationService.class));
		startService(new Intent(this, ReadNotificationService.class));
		UserNotification notice = (UserNotification) getIntent().getSerializableExtra("notice");
		if (notice != null) {
			application.setLastUserNotification(notice);
			// 书籍更新的通知打开书架
			application.setOp(notice.getNotificationType().equalsIgnoreCase("bookupdate") ? "openbookshelf" : notice.getNotificationType());
			application.setOppara(notice.getNotificationPara());
		}
		int delay = 1000;
		final SplashInfo si = LocalData.getInstance(this).GetSplashInfo();
		Date now = new Date();
		// The picture shows only when now is strictly after the begin time and strictly before the
		// end time, and either the user allowed splash pictures or the info forces it with
		// mustShow.
		if (si != null && si.getHasSplash() && now.after(si.getBeginTime()) && now.before(si.getEndTime())
				&& (application.getUsepictosplash() || si.getMustShow())) {
			ImageView img = (ImageView) findViewById(R.id.splash_img);
			img.setVisibility(View.VISIBLE);
			new ImageLoader(this, true).loadImage(si.getSplashImg(), img);
			if (si.getSplashRecom() != null) {
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						application.setOp(si.getSplashRecom().getRecomOp());
						application.setOppara(si.getSplashRecom().getOpPara());
						// The pending post is removed first, so MainActivity is not started a
						// second time when the delay runs out.
						handler.removeCallbacks(gomain);
						gomain.run();
					}
				});
			}
			// A shown picture keeps the screen up for 3000 ms instead of 1000 ms unless it is
			// tapped.
			delay = 3000;
		}
		handler.postDelayed(gomain, delay);
	}
}
