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

import com.brivoria.AppTestBase;
import com.brivoria.activity.SplashActivity;
import com.brivoria.base.CustumApplication;
import com.brivoria.entity.BookInfo;
import com.brivoria.entity.UserNotification;
import com.brivoria.ledu.MainActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartUpReceiverTest extends AppTestBase {
	private final CustumApplication app = (CustumApplication) RuntimeEnvironment.getApplication();
	private final Map<String, Service> started = new HashMap<>();

	/** Runs the service's timer task (its first anonymous class) and stops its timer. */
	private void fire(String service) throws Exception {
		Service s = started.get(service);
		Field f = s.getClass().getDeclaredField("checktimer");
		f.setAccessible(true);
		((Timer) f.get(s)).cancel();
		Constructor<?> k = Class.forName(s.getClass().getName() + "$1").getDeclaredConstructor(s.getClass());
		k.setAccessible(true);
		((TimerTask) k.newInstance(s)).run();
		settle();
	}

	private void shelve(String id) {
		BookInfo b = new BookInfo();
		b.setBookID(id);
		b.setBookType(2);
		b.SaveToDB(app);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void bootMarksUpdatedBooksAndPostsNoticeThatOpensTheApp() throws Exception {
		shelve("1002");
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		settle();
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			Class<Service> c = (Class<Service>) Class.forName(i.getComponent().getClassName());
			started.put(c.getSimpleName(), Robolectric.buildService(c, i).create().startCommand(0, 1).get());
		}
		assertEquals(3, started.size());
		server.addChapter("1002", "第六章", "新章", 0);
		fire("BookUpdateCheckService");
		assertTrue(BookInfo.GetBookInfoByBookID(app, "1002").getIsupdate());

		shelve("1005");
		server.addChapter("1005", "第四章", "新章", 0);
		fire("NotificationService");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("app in the foreground: no notice", 0, shadowOf(nm).size());
		RunningAppProcessInfo bg = new RunningAppProcessInfo(app.getPackageName(), 1, null);
		bg.importance = RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(bg));
		fire("NotificationService");
		assertTrue(BookInfo.GetBookInfoByBookID(app, "1005").getIsupdate());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags);
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
		assertTrue(((UserNotification) tap.getSerializableExtra("notice")).getNotificationPara().contains("1005"));

		Robolectric.buildActivity(SplashActivity.class, tap).setup();
		assertEquals("openbookshelf", app.getOp());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
		assertEquals("bookshelf", main.getTabHost().getCurrentTabTag());
		assertEquals("the op was run", "", app.getOp());
	}
}
