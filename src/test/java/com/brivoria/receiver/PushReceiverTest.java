/*
 * Checks how PushReceiver handles the two broadcast actions it is sent, using Robolectric to drive
 * MainActivity and to read the app's shared state. Action 10002 delivers a client id to the
 * server's device map, and action 10001 delivers a JSON payload whose op is stored on the
 * application and run only when MainActivity next gains window focus. Each push must be followed
 * by settle() so that queued main-thread work finishes before the assertions read the results.
 */
package com.brivoria.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.brivoria.AppTestBase;
import com.brivoria.activity.CommonPageActivity;
import com.brivoria.base.CustumApplication;
import com.brivoria.ledu.MainActivity;
import com.brivoria.utility.LeDuUtil;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class PushReceiverTest extends AppTestBase {
	private final CustumApplication app = (CustumApplication) RuntimeEnvironment.getApplication();

	/**
	 * The receiver is targeted explicitly through setClass, so only the extras decide what it
	 * does. settle() lets its work run before the caller asserts.
	 */
	private void push(Intent extras) {
		app.sendBroadcast(extras.setClass(app, PushReceiver.class));
		settle();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> deviceInfo() throws Exception {
		// The server keeps its device map private, so reflection reads the live map without
		// copying it.
		Field f = server.getClass().getDeclaredField("deviceInfo");
		f.setAccessible(true);
		return (Map<String, String>) f.get(server);
	}

	@Test
	public void clientIdReachesTheServiceAndAnEmptyOneIsIgnored() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		// MainActivity's setup is what sends the stored client id to the server, under the key
		// IMEI plus ":getui".
		String id = app.getSharedPreferences("igexin", Context.MODE_PRIVATE).getString("clientid", null);
		String key = LeDuUtil.GetIMEI(app) + ":getui";
		assertEquals(id, deviceInfo().get(key));
		// A push carrying an empty clientid must not overwrite the value already sent, so the same
		// id is expected again.
		push(new Intent().putExtra("action", 10002).putExtra("clientid", ""));
		assertEquals(id, deviceInfo().get(key));
	}

	@Test
	public void payloadOpRunsOnNextFocus() {
		// Focus is already gained here, so the op that arrives next cannot run until focus is lost
		// and regained.
		ActivityController<MainActivity> m = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
		shadowOf(app).clearNextStartedActivities();
		push(new Intent().putExtra("action", 10001)
				.putExtra("payload", "{\"op\":\"commonpage\",\"oppara\":\"listtype=rankindex\"}".getBytes()));
		assertEquals("commonpage", app.getOp());
		// A pushed op also refetches the home data, which is cached under the key checked here.
		assertNotNull("home refetched", app.getIndexdataprepare().get("commonpage_listtype=index"));
		// Losing and regaining focus runs the stored op: CommonPageActivity starts with the
		// payload's oppara, and the op is cleared to "".
		m.windowFocusChanged(false).windowFocusChanged(true);
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(CommonPageActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("listtype=rankindex", page.getStringExtra("oppara"));
		assertEquals("", app.getOp());
	}
}
