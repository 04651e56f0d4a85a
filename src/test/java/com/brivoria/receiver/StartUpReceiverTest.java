/*
 * Checks what happens after a boot broadcast, which starts three background services: one marks
 * shelved books that have new chapters, one posts notices, and one posts reminders to keep
 * reading. Each service polls on its own timer, so the test cancels the timer and runs the task
 * directly, which makes every check synchronous. Notices are posted only when the app's process
 * looks like it is in the background. Tapping a notice opens SplashActivity, which stores an op on
 * the application, and MainActivity runs that op once it gains focus. The last test also covers a
 * recharge op that waits for a login and then resumes with its parameter.
 */
package com.brivoria.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.brivoria.AppTestBase;
import com.brivoria.activity.SplashActivity;
import com.brivoria.base.CustumApplication;
import com.brivoria.entity.BookInfo;
import com.brivoria.entity.UserNotification;
import com.brivoria.ledu.MainActivity;
import com.brivoria.pay.PayActivity;
import com.brivoria.service.NotificationService;
import com.brivoria.user.AccountTest;
import com.brivoria.user.UserLoginActivity;
import com.brivoria.utility.LeDuUtil;
import com.brivoria.webservice.UserDataService;
import com.ishugui.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

public class StartUpReceiverTest extends AppTestBase {
	private final CustumApplication app = (CustumApplication) RuntimeEnvironment.getApplication();
	/**
	 * Services started by boot(), keyed by simple class name, so fire() can find them.
	 */
	private final Map<String, Service> started = new HashMap<>();

	/** Runs the service's timer task (its first anonymous class) and stops its timer. */
	private void fire(String service) throws Exception {
		Service s = started.get(service);
		// The timer is cancelled first so the scheduled copy of the task cannot also run in the
		// middle of a test.
		Field f = s.getClass().getDeclaredField("checktimer");
		f.setAccessible(true);
		((Timer) f.get(s)).cancel();
		// The task class is looked up by name and built against the running service instance, so
		// it reads that service's own state when it runs on the test thread.
		Constructor<?> k = Class.forName(s.getClass().getName() + "$1").getDeclaredConstructor(s.getClass());
		k.setAccessible(true);
		((TimerTask) k.newInstance(s)).run();
		settle();
	}

	/**
	 * Saves book type 2 with the given id to the local database, which puts it on the shelf that
	 * the services check.
	 */
	private void shelve(String id) {
		BookInfo b = new BookInfo();
		b.setBookID(id);
		b.setBookType(2);
		b.SaveToDB(app);
	}

	@SuppressWarnings("unchecked")
	private void boot() throws Exception {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		settle();
		// Drains every service start that the boot receiver requested and creates and starts each
		// one for real.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			Class<Service> c = (Class<Service>) Class.forName(i.getComponent().getClassName());
			started.put(c.getSimpleName(), Robolectric.buildService(c, i).create().startCommand(0, 1).get());
		}
		// Exactly three services are expected: BookUpdateCheckService, NotificationService and
		// ReadNotificationService.
		assertEquals(3, started.size());
	}

	private void background() {
		// Reports this package as the only running process, with background importance, which is
		// the condition the notice services check before they post anything.
		RunningAppProcessInfo bg = new RunningAppProcessInfo(app.getPackageName(), 1, null);
		bg.importance = RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(bg));
	}

	@Test
	public void bootMarksUpdatedBooksAndPostsNoticeThatOpensTheApp() throws Exception {
		shelve("1002");
		boot();
		// A chapter is added after the book is shelved, so the next check finds it and marks the
		// book as updated.
		server.addChapter("1002", "第六章", "新章", 0);
		fire("BookUpdateCheckService");
		assertTrue(BookInfo.GetBookInfoByBookID(app, "1002").getIsupdate());

		shelve("1005");
		server.addChapter("1005", "第四章", "新章", 0);
		fire("NotificationService");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first NotificationService run happens while the app still counts as foreground, so
		// nothing is posted even though book 1005 has been updated.
		assertEquals("app in the foreground: no notice", 0, shadowOf(nm).size());
		background();
		fire("NotificationService");
		assertTrue(BookInfo.GetBookInfoByBookID(app, "1005").getIsupdate());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// The flags must equal FLAG_AUTO_CANCEL exactly, so no other flag is set.
		assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags);
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
		assertTrue(((UserNotification) tap.getSerializableExtra("notice")).getNotificationPara().contains("1005"));

		// Opening the splash screen with the tap intent turns the notice into the op
		// "openbookshelf". MainActivity then runs it on focus by switching to the bookshelf tab
		// and clearing the op.
		Robolectric.buildActivity(SplashActivity.class, tap).setup();
		assertEquals("openbookshelf", app.getOp());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
		assertEquals("bookshelf", main.getTabHost().getCurrentTabTag());
		assertEquals("the op was run", "", app.getOp());
	}

	@Test
	public void destroyedNoticeServiceStopsPolling() throws Exception {
		ServiceController<NotificationService> c = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
		Field f = NotificationService.class.getDeclaredField("checktimer");
		f.setAccessible(true);
		// The timer is taken before destroy so that the test can afterwards prove it was
		// cancelled.
		Timer timer = (Timer) f.get(c.get());
		c.destroy();
		try {
			// Timer.schedule throws IllegalStateException once the timer has been cancelled, so
			// reaching fail() means destroy left it running.
			timer.schedule(new TimerTask() {
				public void run() {
				}
			}, 1);
			fail("the timer still runs");
		} catch (IllegalStateException cancelled) {
		}
	}

	@Test
	public void readReminderNamesTheBookLastReadAndOpensTheShelf() throws Exception {
		String[] titles = { "旧书", "刚读的书" };
		for (int i = 0; i < 2; i++) {
			BookInfo b = new BookInfo();
			b.setBookID("900" + i);
			b.setBookTitle(titles[i]);
			// Book 9000 was last read one day ago and book 9001 now, so the reminder must name the
			// later one.
			b.setLastReadDate(new Date(System.currentTimeMillis() - (1 - i) * 86400000L));
			b.SaveToDB(app);
		}
		boot();
		background();
		fire("ReadNotificationService");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertTrue(shadowOf(n).getContentText().toString().contains("刚读的书"));
		Robolectric.buildActivity(SplashActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup();
		assertEquals("openbookshelf", app.getOp());
	}

	@Test
	public void catalogueNoticeOpensItsOpAndTheGatedRechargeResumesWithItsParaAfterLogin() throws Exception {
		// A fresh ANDROID_ID and a fresh nickname make the server treat this run as a new device
		// and a new user.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev" + System.nanoTime());
		String nick = "n" + System.nanoTime();
		UserDataService.register(app, "", LeDuUtil.getMD5Str("secret1"), nick);
		boot();
		background();
		fire("NotificationService"); // a new device's first check brings the day's book updates
		// The second check brings the catalogue notice, which is titled after the gift-pack
		// recharge.
		fire("NotificationService");
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("充值送礼包", shadowOf(n).getContentTitle().toString());
		Robolectric.buildActivity(SplashActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup();
		// The notice's op needs a logged-in user, so it is held until after the login below.
		Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
		UserLoginActivity login = AccountTest.open(UserLoginActivity.class);
		AccountTest.type(login, R.id.user_account, nick);
		AccountTest.type(login, R.id.user_pwd, "secret1");
		login.findViewById(R.id.user_login).performClick();
		settle();
		// After the login, the held op resumes and opens PayActivity with the notice's paypara.
		Intent pay = shadowOf(app).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("gifttype=libaopay", pay.getStringExtra("paypara"));
	}
}
