/*
 * Checks the web screens: the discover tab's page, standalone web windows opened by CommandHelper,
 * and the ledu JavaScript bridge. The helpers read the started-activity queue. main clears that
 * queue after building the main window, so only screens started by a test step are seen. opened
 * unwraps the URL a DiscoverWebActivity was asked to show.
 */
package com.brivoria.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brivoria.AppTestBase;
import com.brivoria.base.CommandHelper;
import com.brivoria.base.CustumApplication;
import com.brivoria.entity.DownInfo;
import com.brivoria.entity.UserInfo;
import com.brivoria.entity.WebUrlPara;
import com.brivoria.ledu.MainActivity;
import com.brivoria.popup.AlertDialogPopUp;
import com.brivoria.user.UserLoginActivity;
import com.ishugui.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DiscoverWebActivityTest extends AppTestBase {
	/**
	 * Prefix for the page URLs these tests load or link to.
	 */
	private static final String P = "http://127.0.0.1:18731/";
	private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static MainActivity main() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return m;
	}

	/**
	 * Asserts the next screen is DiscoverWebActivity and returns the URL from its WebUrlPara
	 * extra.
	 */
	private static String opened() {
		Intent i = next();
		assertEquals(DiscoverWebActivity.class.getName(), i.getComponent().getClassName());
		return ((WebUrlPara) i.getSerializableExtra("para")).getUrl();
	}

	@Test
	public void discoverTabLoadsItsPageAndHeaderIconOpensDownloads() throws Exception {
		MainActivity m = main();
		m.findViewById(R.id.Tab_Discover).performClick();
		// The discover tab's activity comes from the tab manager under the id discover.
		Activity d = m.getLocalActivityManager().getActivity("discover");
		WebView wv = (WebView) d.findViewById(R.id.web_webview);
		String url = shadowOf(wv).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://h5.api.bookapp.example/jingcai/go.aspx?") && url.contains("op=index"));
		assertEquals("发现精彩", ((TextView) d.findViewById(R.id.header_text)).getText().toString());
		assertEquals(View.GONE, d.findViewById(R.id.web_close).getVisibility());
		// Back on the discover tab is neither handled nor finishing.
		assertFalse("discover cannot close", d.onKeyDown(KeyEvent.KEYCODE_BACK, BACK) || d.isFinishing());
		DiscoverWebActivity.PageBridge js = (DiscoverWebActivity.PageBridge) shadowOf(wv).getJavascriptInterface("ledu");
		// A page alert with the close action, once confirmed, must leave both the tab and the main
		// window open.
		js.AlertNoticeDialog("{\"type\":\"confirm\",\"title\":\"t\",\"content\":\"c\",\"action\":\"close\",\"actionpara\":\"\",\"btntext\":\"\"}");
		AlertDialogPopUp.instance.getContentView().findViewById(R.id.alertdialog_btn_submit).performClick();
		settle();
		assertFalse("a page's close leaves the tab", d.isFinishing() || m.isFinishing());
		d.findViewById(R.id.web_right).performClick();
		assertEquals(DownManageActivity.class.getName(), next().getComponent().getClassName());
		WebViewClient client = shadowOf(wv).getWebViewClient();
		// Before the first page has finished, a URL load stays in the view (false). After
		// onPageFinished, a link is handed off (true) and opens a new web window on that URL.
		assertFalse("first load stays", client.shouldOverrideUrlLoading(wv, P + "r"));
		client.onPageFinished(wv, url);
		assertTrue(client.shouldOverrideUrlLoading(wv, P + "a"));
		assertEquals(P + "a", opened());
	}

	@Test
	public void openBlankWebLoadsUrlSharesAndCloses() {
		new CommandHelper(main(), null, null).OpenBlankWeb(P + "p");
		Activity w = Robolectric.buildActivity(DiscoverWebActivity.class, next()).setup().get();
		WebView wv = (WebView) w.findViewById(R.id.web_webview);
		assertEquals(P + "p", shadowOf(wv).getLastLoadedUrl());
		w.findViewById(R.id.web_share).performClick();
		// The share button starts a chooser; its EXTRA_INTENT is the ACTION_SEND intent whose text
		// ends with the page URL.
		Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(P + "p"));
		// With history to go back to, Back goes back once in the web view and keeps the window
		// open; only the close button finishes it.
		shadowOf(wv).setCanGoBack(true);
		assertTrue(w.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		assertEquals(1, shadowOf(wv).getGoBackInvocations());
		assertFalse(w.isFinishing());
		w.findViewById(R.id.web_close).performClick();
		assertTrue(w.isFinishing());
	}

	@Test
	public void userPagesAskForLoginThenOpenTheUserUrl() {
		CommandHelper h = new CommandHelper(main(), null, null);
		// Without a user the call opens the login screen; after SetUserInfo with an id, each user
		// call opens a web window on the user URL with its op value.
		h.OpenBaoYue();
		assertEquals(UserLoginActivity.class.getName(), next().getComponent().getClassName());
		UserInfo u = new UserInfo();
		u.setUserID("10001");
		((CustumApplication) RuntimeEnvironment.getApplication()).SetUserInfo(u);
		h.OpenBaoYue();
		String url = opened();
		assertTrue(url, url.startsWith("http://h5.api.bookapp.example/user/go.aspx?") && url.contains("op=baoyue"));
		h.OpenShuBiBao();
		assertTrue(opened().contains("op=shubibao"));
		h.OpenTeQuan();
		assertTrue(opened().contains("op=tequan"));
	}

	@Test
	public void pagesDownloadAndAlertThroughTheBridge() throws Exception {
		new CommandHelper(main(), null, null).OpenBlankWeb(P + "p");
		Activity w = Robolectric.buildActivity(DiscoverWebActivity.class, next()).setup().get();
		DiscoverWebActivity.PageBridge js = (DiscoverWebActivity.PageBridge) shadowOf((WebView) w.findViewById(R.id.web_webview)).getJavascriptInterface("ledu");
		// A download through the bridge opens the download manager and, after settle, stores a
		// DownInfo with the given URL and name.
		js.Download(P + "img/x.png", "x.png");
		assertEquals(DownManageActivity.class.getName(), next().getComponent().getClassName());
		settle();
		DownInfo di = DownInfo.GetDownInfoList(w).get(0);
		assertEquals(P + "img/x.png", di.getFileurl());
		assertEquals("x.png", di.getName());
		assertEquals(10000401, di.getStatus());
		// Unlike the discover tab, a standalone window finishes when the close action is
		// confirmed.
		js.AlertNoticeDialog("{\"type\":\"confirm\",\"title\":\"t\",\"content\":\"c\",\"action\":\"close\",\"actionpara\":\"\",\"btntext\":\"\"}");
		View v = AlertDialogPopUp.instance.getContentView();
		assertEquals("c", ((TextView) v.findViewById(R.id.alertdialog_intro)).getText().toString());
		assertFalse(w.isFinishing());
		v.findViewById(R.id.alertdialog_btn_submit).performClick();
		settle();
		assertTrue(w.isFinishing());
	}
}
