/*
 * Launches SplashActivity and lets five seconds of main-looper time pass so it starts its next
 * screen, then builds MainActivity from that intent. The main window must host four tabs, open on
 * the "bookstore" tab, and the store page it hosts must hide its header view.
 */
package com.brivoria.ledu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TabHost;

import com.brivoria.AppTestBase;
import com.brivoria.activity.SplashActivity;
import com.ishugui.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;


public class StartTest extends AppTestBase {
	@Test
	public void launcherOpensMainWindowWithFourTabs() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		settle();
		TabHost host = main.getTabHost();
		assertEquals(4, host.getTabWidget().getTabCount());
		assertEquals("bookstore", host.getCurrentTabTag());
		assertEquals("the store tab has no header", View.GONE,
				main.getLocalActivityManager().getActivity("bookstore").findViewById(R.id.header).getVisibility());
	}
}
