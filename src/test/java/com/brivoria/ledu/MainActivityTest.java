/*
 * Exercises MainActivity's tab host and its two back-key exit paths. start builds the activity
 * with window focus and settles it; back sends a full down-and-up press of the back key. assertTab
 * checks that LocalActivityManager hosts the expected page class and that only the chosen tab's
 * label, the second child of each tab layout, carries the highlight colour. The exit tests read
 * the exits counter and check that other open screens finish only when leaving is confirmed.
 */
package com.brivoria.ledu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivoria.AppTestBase;
import com.brivoria.activity.AboutUsActivity;
import com.brivoria.activity.BookShelfActivity;
import com.brivoria.activity.BookStoreActivity;
import com.brivoria.activity.DiscoverActivity;
import com.brivoria.activity.ExitActivity;
import com.brivoria.activity.UserCenterActivity;
import com.brivoria.base.CustumApplication;
import com.brivoria.popup.AlertDialogPopUp;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {
	/**
	 * TABS and PAGES are parallel arrays: index i pairs a tab's view id with the activity it
	 * hosts.
	 */
	private static final int[] TABS = {R.id.Tab_BookStore, R.id.Tab_BookShelf, R.id.Tab_Discover, R.id.Tab_User};
	private static final Class<?>[] PAGES = {BookStoreActivity.class, BookShelfActivity.class, DiscoverActivity.class,
			UserCenterActivity.class};

	private MainActivity main;

	private void start() {
		main = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
		settle();
	}

	private void back() {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private void assertTab(int tab) {
		assertEquals(PAGES[tab], main.getLocalActivityManager().getCurrentActivity().getClass());
		for (int i = 0; i < 4; i++)
			assertEquals("tab " + i, i == tab ? 0xfff96d13 : 0xff888888,
					((TextView) ((LinearLayout) main.findViewById(TABS[i])).getChildAt(1)).getCurrentTextColor());
	}

	@Test
	public void tabsSwitchOnTapAndOnBroadcast() {
		start();
		assertTab(0);
		for (int tab : new int[] {1, 2, 3, 0}) {
			main.findViewById(TABS[tab]).performClick();
			assertTab(tab);
		}
		for (int tab : new int[] {3, 2, 1}) {
			// The broadcast index is one-based; for example, index 4 selects tab 3.
			main.sendBroadcast(new Intent("android.intent.action.tab_settabindex").putExtra("index", tab + 1));
			ShadowLooper.idleMainLooper();
			assertTab(tab);
		}
		// A broadcast without an index extra falls back to the first tab.
		main.sendBroadcast(new Intent("android.intent.action.tab_settabindex"));
		ShadowLooper.idleMainLooper();
		assertTab(0);
	}

	@Test
	public void backTwiceOpensExitConfirmWhoseSubmitLeaves() throws Exception {
		start();
		// Three finished screens are opened first, so the application's screen list must drop
		// finished activities; the last assertion checks that only about remains in it.
		for (int i = 0; i < 3; i++)
			Robolectric.buildActivity(AboutUsActivity.class).setup().get().finish();
		Activity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		// On the shelf tab, the first back press only shows the toast and the second opens the
		// confirm popup.
		main.findViewById(R.id.Tab_BookShelf).performClick();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		back();
		assertEquals("再次点击返回退出应用", ShadowToast.getTextOfLatestToast());
		assertTrue(AlertDialogPopUp.instance == null || !AlertDialogPopUp.instance.isShowing());
		back();
		AlertDialogPopUp popup = AlertDialogPopUp.instance;
		assertTrue(popup.isShowing());
		View view = popup.getContentView();
		assertEquals("确认退出", ((TextView) view.findViewById(R.id.alertdialog_title)).getText().toString());
		int exits0 = exits.get();
		// Cancel hides the popup without counting an exit or finishing the other screen.
		view.findViewById(R.id.alertdialog_btn_cancel).performClick();
		assertFalse(popup.isShowing());
		assertEquals(exits0, exits.get());
		assertFalse(about.isFinishing());
		back();
		AlertDialogPopUp.instance.getContentView().findViewById(R.id.alertdialog_btn_submit).performClick();
		assertEquals(exits0 + 1, exits.get());
		assertTrue(about.isFinishing());
		// CustumApplication's private activities list is read by reflection.
		Field screens = CustumApplication.class.getDeclaredField("activities");
		screens.setAccessible(true);
		assertEquals("closed screens are not kept", Collections.singletonList(about), screens.get(main.getApplication()));
	}

	@Test
	public void storeBackOpensExitActivityWhoseConfirmLeaves() {
		start();
		Activity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		back();
		back();
		// On the store tab the toast appears after the second press, and the third press starts
		// ExitActivity instead of the popup.
		assertEquals("再次点击返回键退出", ShadowToast.getTextOfLatestToast());
		back();
		Intent intent = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals(ExitActivity.class.getName(), intent.getComponent().getClassName());
		int exits0 = exits.get();
		// ExitActivity is built twice from the same intent: cancel finishes only that screen,
		// while submit also counts an exit and finishes about.
		Activity exit = Robolectric.buildActivity(ExitActivity.class, intent).setup().get();
		exit.findViewById(R.id.exit_cancel).performClick();
		assertTrue(exit.isFinishing());
		assertEquals(exits0, exits.get());
		exit = Robolectric.buildActivity(ExitActivity.class, intent).setup().get();
		exit.findViewById(R.id.exit_submit).performClick();
		assertEquals(exits0 + 1, exits.get());
		assertTrue(exit.isFinishing());
		assertTrue(about.isFinishing());
	}
}
