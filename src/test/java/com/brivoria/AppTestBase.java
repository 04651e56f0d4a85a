/*
 * Before every test, startHost fetches or first creates one book service and exit counter held in
 * the JVM-wide system properties, so every Robolectric sandbox sees the same objects. It then
 * clears DB's static dao and db fields and registers binders from directly created
 * BookDataCacheService and DownService instances for bindService. Tests call settle to let
 * background threads and their main-thread posts finish.
 */
package com.brivoria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.brivoria.db.DB;
import com.brivoria.popup.AlertDialogPopUp;
import com.brivoria.service.BookDataCacheService;
import com.brivoria.service.DownService;

import bookservice.BookService;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the app under Robolectric against the book service replacement on 127.0.0.1:18731.
 * CustumApplication.onTerminate ends with System.exit, and Robolectric calls onTerminate after every
 * test: the exit is turned into an exception here and counted, so the test JVM stays up. Static popups are
 * reset, as a new process would have them.
 */
@RunWith(AppTestBase.Runner.class)
public abstract class AppTestBase {
	/** Loads the book service outside Robolectric's sandboxes, so that tests in every sandbox share one server. */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			// Keeping bookservice classes out of the sandbox loader lets the BookService stored in
			// system properties be cast in every sandbox; a copy loaded per sandbox would be a
			// different class.
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("bookservice.").build();
		}
	}

	public static BookService server;
	public static AtomicInteger exits;

	@Before
	public void startHost() throws Exception {
		Properties host = System.getProperties();
		// Holding the properties lock makes the check and the start one step, so only one server
		// is started on the port.
		synchronized (host) {
			if (host.get("bookservice") == null) {
				BookService service = new BookService();
				service.start(18731);
				AtomicInteger count = new AtomicInteger();
				host.put("bookservice", service);
				host.put("exits", count);
				// Every permission is allowed; an exit is refused, counted and thrown as
				// SecurityException only when a method named onTerminate is on the current stack,
				// and other exits proceed.
				System.setSecurityManager(new SecurityManager() {
					@Override
					public void checkPermission(Permission perm) {
					}

					@Override
					public void checkExit(int status) {
						// The Throwable is made only to read the current call stack.
						for (StackTraceElement e : new Throwable().getStackTrace())
							if (e.getMethodName().equals("onTerminate")) {
								count.incrementAndGet();
								throw new SecurityException("exit");
							}
					}
				});
			}
			server = (BookService) host.get("bookservice");
			exits = (AtomicInteger) host.get("exits");
		}
		AlertDialogPopUp.instance = null;
		// The fields are reached by name through reflection, so a test gets no value left from an
		// earlier one.
		for (String name : new String[] { "dao", "db" }) {
			Field field = DB.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
		Application app = RuntimeEnvironment.getApplication();
		// The binder comes from a service created here, so bindService for that intent connects to
		// it.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BookDataCacheService.class),
				new ComponentName(app, BookDataCacheService.class),
				Robolectric.buildService(BookDataCacheService.class).create().get().onBind(null));
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, DownService.class),
				new ComponentName(app, DownService.class), Robolectric.buildService(DownService.class).create().get().onBind(null));
	}

	/** Lets the app's background threads finish their calls to the book service and their posts. */
	protected static void settle() {
		// 40 rounds of 50 ms give background work about two seconds, with the main looper drained
		// between sleeps and once more at the end.
		for (int i = 0; i < 40; i++) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
		ShadowLooper.idleMainLooper();
	}
}
