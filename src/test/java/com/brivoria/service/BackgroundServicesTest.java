/*
 * Checks the launcher's startup services end to end. SplashActivity asks for several services to
 * start, and the test runs only the ones it names. BackGroundDataService and FontDownloadService
 * fetch data from the test server and store it in the application object, in LocalData, in files
 * and in the book database. A second launch then reads that stored data, for example the splash
 * image and the visibility of the Discover tab. The second test covers seeding the shelf only when
 * it is empty, and falling back to stored pay info when there is no network.
 */
package com.brivoria.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;

import com.brivoria.AppTestBase;
import com.brivoria.activity.SplashActivity;
import com.brivoria.base.CustumApplication;
import com.brivoria.cache.IndexDataCache;
import com.brivoria.db.LocalData;
import com.brivoria.entity.BookInfo;
import com.brivoria.ledu.MainActivity;
import com.brivoria.utility.LeDuUtil;
import com.brivoria.webservice.UserDataService;
import com.ishugui.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

public class BackgroundServicesTest extends AppTestBase {
	private final CustumApplication app = (CustumApplication) RuntimeEnvironment.getApplication();

	/** Opens the launcher and runs the named services it starts. */
	@SuppressWarnings("unchecked")
	private SplashActivity start(Class<?>... run) {
		SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Every requested start is drained, but only the services listed in run are created, so
		// the others never touch the state under test.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
			for (Class<?> c : run)
				if (c.getName().equals(i.getComponent().getClassName()))
					Robolectric.buildService((Class<Service>) c, i).create().startCommand(0, 1);
		settle();
		return s;
	}

	private String shelf() {
		String ids = "";
		// The result is each book id followed by a comma, so two books give "1001,1003," and an
		// empty shelf gives "".
		for (BookInfo b : BookInfo.GetBookInfoList(app, 0)) ids += b.getBookID() + ",";
		return ids;
	}

	@Test
	public void startStoresWhatTheServiceSendsAndNextStartUsesIt() {
		String nick = "bg" + System.nanoTime();
		String id = UserDataService.register(app, "", "pw", nick).getRegUserInfo().getUserID();
		LocalData ld = LocalData.getInstance(app);
		// The flag is cleared first, so finding it true later proves the service set it.
		ld.setShowDiscover(false);
		// External storage is marked as mounted because the font and the reading backgrounds are
		// written to the app folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		start(FontDownloadService.class, BackGroundDataService.class);
		assertTrue("font unpacked", new File(LeDuUtil.GetAppFold(app) + "font/ycqh.ttf").length() > 0);
		assertTrue(ld.GetShowDiscover());
		assertEquals("开通畅读，全站书籍随心看", app.getChangdutext());
		assertTrue(ld.GetSplashInfo().getSplashImg().endsWith("/img/splash.png"));
		String pics = LeDuUtil.GetAppFold(app) + "readbg/";
		assertTrue(new File(pics + "readbg1.png").length() > 0);
		// Robolectric's connection is not WiFi here, so only the first background picture is
		// fetched.
		assertFalse("optional picture only on WiFi", new File(pics + "readbg2.png").exists());
		assertEquals(id, app.GetUserInfo(app).getUserID());
		assertEquals(nick, ld.getUser().getNickName());
		assertEquals("1001,1003,", shelf());
		assertEquals(2, app.getBookShelfTopRecoms().size());
		// Four store pages are prefetched into the application's index data map.
		assertEquals("store pages prefetched", 4, app.getIndexdataprepare().size());
		assertTrue(new IndexDataCache<Object>(app, "search").CheckCacheExists("", "search"));
		assertEquals(1001, (int) app.getDefaultPayType());

		// This second launch starts no services and shows the splash image stored by the first
		// run. Tapping it stores the op "commonpage".
		View img = start().findViewById(R.id.splash_img);
		assertEquals(View.VISIBLE, img.getVisibility());
		img.performClick();
		assertEquals("commonpage", app.getOp());
		MainActivity m = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals(View.VISIBLE, m.findViewById(R.id.Tab_Discover).getVisibility());
	}

	@Test
	public void keptShelfAndOfflinePayInfoFromCache() {
		BookInfo kept = new BookInfo();
		kept.setBookID("1005");
		kept.setBookType(2);
		kept.SaveToDB(app);
		start(BackGroundDataService.class);
		// The shelf already holds book 1005, so the service does not add the default books 1001
		// and 1003.
		assertEquals("a shelf with books is not seeded", "1005,", shelf());
		// A value different from the stored one, so the offline run below has to replace it.
		app.setDefaultPayType(1022);
		// With no active network, the service restores the last pay info it stored instead of
		// asking the server.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		start(BackGroundDataService.class);
		assertEquals("offline: the stored pay info", 1001, (int) app.getDefaultPayType());
	}
}
