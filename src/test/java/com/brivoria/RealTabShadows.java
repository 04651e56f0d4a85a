/*
 * Supplies Robolectric shadows for the tabbed main window. The three shadows with no methods let
 * their classes run real platform code. TabActivityManager stands in for LocalActivityManager and
 * keeps one activity controller per tab id. The platform TabHost calls startActivity each time a
 * tab is shown; the manager pauses the tab it leaves, builds the requested tab on first use and
 * returns that tab's window for the host to display.
 */
package com.brivoria;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host support for MainActivity's tabs. Robolectric's own TabActivity and TabHost shadows hand out an
 * empty TabHost and fake tabs that start nothing; the empty shadows below put the platform's code back.
 * The platform's LocalActivityManager needs a real ActivityThread, so it starts each tab's activity
 * through Robolectric instead, as a child of the tab activity, and pauses the tab it leaves.
 * Registered in robolectric.properties.
 */
public class RealTabShadows {
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(LocalActivityManager.class)
	public static class TabActivityManager {
		private Activity parent;
		/**
		 * Insertion-ordered, with one controller per tab id; entries are never removed, so
		 * returning to a tab reuses the same activity instead of rebuilding it.
		 */
		private final Map<String, ActivityController<? extends Activity>> tabs = new LinkedHashMap<>();
		/**
		 * Id of the tab shown now; null until the first startActivity.
		 */
		private String current;

		@Implementation
		protected void __constructor__(Activity parent, boolean singleMode) {
			this.parent = parent;
		}

		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			// Starting the current id again pauses and resumes nothing, so exactly one tab stays
			// resumed.
			if (current != null && !current.equals(id))
				tabs.get(current).pause();
			ActivityController<? extends Activity> tab = tabs.get(id);
			if (tab == null) {
				tab = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
				// Reflection sets mParent so the tab's getParent returns the tab activity.
				Field field = Activity.class.getDeclaredField("mParent");
				field.setAccessible(true);
				field.set(tab.get(), parent);
				tab.create().start().postCreate(null);
				tabs.put(id, tab);
			}
			// Example: starting a, then b, then a creates and resumes a, pauses a, creates and
			// resumes b, then pauses b and only resumes a.
			if (!id.equals(current))
				tab.resume().postResume();
			current = id;
			return tab.get().getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			return tabs.containsKey(id) ? tabs.get(id).get() : null;
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return getActivity(current);
		}

		@Implementation
		protected String getCurrentId() {
			return current;
		}

		/**
		 * These do nothing, so tab lifecycles follow startActivity alone and not the host's
		 * resume, pause, stop or destroy.
		 */
		@Implementation
		protected void dispatchResume() {
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
		}

		@Implementation
		protected void dispatchStop() {
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
		}
	}
}
