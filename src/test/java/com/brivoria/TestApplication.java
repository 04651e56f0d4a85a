/*
 * Runs the app's own termination, ignoring the SecurityException it ends with under the tests.
 */
package com.brivoria;

import com.brivoria.base.CustumApplication;

/** The app's own application; its exit (System.exit, turned into an exception by AppTestBase) ends here. */
public class TestApplication extends CustumApplication {
	@Override
	public void onTerminate() {
		try {
			super.onTerminate();
		} catch (SecurityException e) {
		}
	}
}
