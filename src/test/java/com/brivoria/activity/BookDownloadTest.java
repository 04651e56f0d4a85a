/*
 * Drives the book download path end to end. A user registers, and a book page's Download button
 * opens the buy screen. A purchase or free download then opens the download screen, and the
 * download service is started by hand and run until the screen shows its result. The controller
 * opened last is kept in shown so a test can destroy it. Assertions check coins, cached chapters,
 * broadcasts, toasts and the screens started next.
 */
package com.brivoria.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivoria.AppTestBase;
import com.brivoria.base.CustumApplication;
import com.brivoria.cache.IndexDataCache;
import com.brivoria.entity.BookInfo;
import com.brivoria.entity.Chapter;
import com.brivoria.pay.PayActivity;
import com.brivoria.popup.AlertDialogPopUp;
import com.brivoria.read.ReadActivity;
import com.brivoria.service.OnlineBookDownloadService;
import com.brivoria.user.UserRegisterActivity;
import com.brivoria.utility.LeDuUtil;
import com.brivoria.webservice.BookDataService;
import com.brivoria.webservice.UserDataService;
import com.ishugui.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

public class BookDownloadTest extends AppTestBase {
	private final CustumApplication app = (CustumApplication) RuntimeEnvironment.getApplication();

	/**
	 * Registers a fresh user through the real register screen and returns the new user id; the
	 * nanoTime nickname keeps each registration unique.
	 */
	private String register() {
		Activity a = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		String nick = "d" + System.nanoTime();
		((EditText) a.findViewById(R.id.user_nickname)).setText(nick);
		((EditText) a.findViewById(R.id.user_pwd)).setText("secret1");
		((EditText) a.findViewById(R.id.user_repwd)).setText("secret1");
		a.findViewById(R.id.user_register).performClick();
		settle();
		return app.GetUserInfo(a).getUserID();
	}

	/** Opens the activity the app started last, with its first focus. */
	private static <T extends Activity> T next(Class<T> type) {
		// Consumes the application's queue of started activities, so each call sees the one after
		// the last consumed.
		return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), type);
	}

	/** The screen opened last. */
	private static ActivityController<?> shown;

	private static <T extends Activity> T open(Intent i, Class<T> type) {
		// Fails at once if the app started a different screen than the test expects.
		assertEquals(type.getName(), i.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(type, i).setup();
		shown = c;
		c.windowFocusChanged(true);
		settle();
		return c.get();
	}

	/** The book page's Download button, up to the buy screen's answer. */
	private BookDownloadBuyActivity tapDownload(String bookid) {
		// The extras mimic a book-page link: oppara with booktype=2 and the book id.
		Intent i = new Intent(app, BookPageActivity.class).putExtra("oppara", "booktype=2&bookid=" + bookid);
		ActivityController<BookPageActivity> c = Robolectric.buildActivity(BookPageActivity.class, i).setup();
		c.windowFocusChanged(true);
		settle();
		c.get().findViewById(R.id.bookpage_down).performClick();
		return next(BookDownloadBuyActivity.class);
	}

	private static OnlineBookDownloadService service() {
		return Robolectric.buildService(OnlineBookDownloadService.class).create().get();
	}

	/** What the download screen asked the download service for. */
	private Intent started() {
		// Skips any other services started on the way; a start of the download service must be in
		// the queue.
		Intent s;
		while (!(s = shadowOf(app).getNextStartedService()).getComponent().getClassName().equals(OnlineBookDownloadService.class.getName()))
			;
		return s;
	}

	/** The download screen just started, with the service it asked for run to its end. */
	private BookDownloadActivity download() {
		BookDownloadActivity d = next(BookDownloadActivity.class);
		// Robolectric only records startService, so the service is built here and its onStart
		// called with the recorded intent.
		service().onStart(started(), 1);
		// Waits at most five settle rounds for the button panel, which the screen shows once the
		// download has ended.
		for (int n = 0; n < 5 && d.findViewById(R.id.bookdownload_btnpanel).getVisibility() != View.VISIBLE; n++)
			settle();
		return d;
	}

	private String lastNotice() {
		// Walks every recorded broadcast so the last download notice wins; null when none was
		// sent.
		String msg = null;
		for (Intent b : shadowOf(app).getBroadcastIntents())
			if ("android.intent.action.OnLineBookDownload".equals(b.getAction()))
				msg = b.getStringExtra("msg");
		return msg;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void freeBookCachesEveryChapterAndOpensInTheReader() {
		register();
		tapDownload("1005");
		BookDownloadActivity d = download();
		// Checked while the download screen is still open; the release is checked after destroy
		// below.
		assertTrue("the screen stays on while the book downloads", ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals("100%", text(d, R.id.bookdownload_textprogress));
		assertEquals("本书已经下载成功，您可以离线阅读了", text(d, R.id.bookdownload_text));
		// After a full download the stored book type is 4.
		assertEquals(4, BookInfo.GetBookInfoByBookID(app, "1005").getBookType().intValue());
		List<Chapter> list = BookDataService.getBookChapterTitleList(app, "1005");
		IndexDataCache<Chapter> cache = new IndexDataCache<Chapter>(app, "book");
		// Every chapter title listed for book 1005 must have non-empty cached content.
		for (Chapter c : list)
			assertFalse(cache.GetCacheData("1005", c.getChapterID(), LeDuUtil.CacheGetTypeEnum.NoCare).getChapterContent().isEmpty());
		d.findViewById(R.id.bookdownload_openbook).performClick();
		assertTrue(d.isFinishing());
		// Destroys the download screen; only then is the wake lock expected to be released.
		shown.destroy();
		assertFalse("until the download screen closes", ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(ReadActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		assertEquals("1005", app.getToopenbookinfo().getBookID());
	}

	/**
	 * Worked numbers: the buy screen offers 8 coins instead of 15; crediting 20 shows 20 left, and
	 * buying leaves 20 − 8 = 12.
	 */
	@Test
	public void pricedDownloadWithoutCoinsLeadsToRechargeAndGoesThroughAfterCredit() {
		String user = register();
		BookDownloadBuyActivity buy = tapDownload("1001");
		// With no coins the buy screen closes at once and opens the pay screen.
		assertTrue(buy.isFinishing());
		assertEquals(PayActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		server.credit(user, 20);
		buy = tapDownload("1001");
		assertTrue(text(buy, R.id.selectdown_downinfo).contains("仅需8乐读币,原价15乐读币"));
		assertEquals(View.GONE, buy.findViewById(R.id.selectdown_usebao).getVisibility());
		assertEquals("您还有20乐读币", text(buy, R.id.selectdown_usemoney_info));
		buy.findViewById(R.id.selectdown_usemoney).performClick();
		settle();
		assertEquals("100%", text(download(), R.id.bookdownload_textprogress));
		assertEquals(12, BookDataService.GetBookDownloadInfo(app, "1001").getUserMoney().intValue());
	}

	@Test
	public void purchaseRefusedForLackOfCoinsLeadsToRecharge() {
		// A credit of 15 makes the coin button visible; moving all 15 into the coin bank before
		// the tap leaves none, so the purchase is refused.
		server.credit(register(), 15);
		BookDownloadBuyActivity buy = tapDownload("1001");
		assertEquals(View.VISIBLE, buy.findViewById(R.id.selectdown_usemoney).getVisibility());
		UserDataService.UserSBBIn(app, 15); // meanwhile the coins go to the coin bank
		buy.findViewById(R.id.selectdown_usemoney).performClick();
		settle();
		assertEquals("乐读币余额不足，请先充值", ShadowToast.getTextOfLatestToast());
		assertTrue(buy.isFinishing());
		assertEquals(PayActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void busyOrFailedDownloadEndsInErrorAndFreesTheNextOne() {
		register();
		// The screen's BookID 9999 goes to the first service start, whose chapter list cannot be
		// fetched.
		BookDownloadActivity d = open(new Intent(app, BookDownloadActivity.class).putExtra("BookID", "9999"), BookDownloadActivity.class);
		OnlineBookDownloadService first = service(), second = service();
		first.onStart(started(), 1);
		// The second service instance asks for 1005 while the first is still busy and gets the
		// busy notice.
		second.onStart(new Intent().putExtra("bookid", "1005"), 1);
		assertEquals("存在其他下载任务，当前下载尚未开始", lastNotice());
		settle();
		assertEquals("获取书籍章节列表错误，无法下载", lastNotice());
		assertEquals("下载遇到错误，已经停止下载，请稍后重试", text(d, R.id.bookdownload_text));
		assertEquals(View.INVISIBLE, d.findViewById(R.id.bookdownload_openbook).getVisibility());
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(d.isFinishing());
		// The refused request never fetched 1005's chapter list.
		assertFalse("refused start fetched", new IndexDataCache<Chapter>(app, "book").CheckCacheExists("1005", "chapterlist"));
		// Book 1003 downloading fully shows that the failed download released the busy state.
		tapDownload("1003");
		assertEquals("100%", text(download(), R.id.bookdownload_textprogress));
		OnlineBookDownloadService running = service();
		running.onStart(new Intent().putExtra("bookid", "1005"), 1);
		// Within one running instance, a second start (startId 2) for another book is also refused
		// while 1005 continues.
		running.onStart(new Intent().putExtra("bookid", "1001"), 2);
		assertEquals("存在其他下载任务，当前下载尚未开始", lastNotice());
		IndexDataCache<Chapter> cache = new IndexDataCache<Chapter>(app, "book");
		List<Chapter> list = BookDataService.getBookChapterTitleList(app, "1005");
		// Polls at most five rounds until the last chapter of 1005 is cached.
		for (int n = 0; n < 5 && !cache.CheckCacheExists("1005", list.get(list.size() - 1).getChapterID()); n++)
			settle();
		for (Chapter c : list)
			assertTrue("the running download goes on with its own book", cache.CheckCacheExists("1005", c.getChapterID()));
	}

	private static String notice() {
		// Reads the intro text of AlertDialogPopUp.instance, where these tests find the billing
		// notice.
		return ((TextView) AlertDialogPopUp.instance.getContentView().findViewById(R.id.alertdialog_intro)).getText().toString();
	}

	@Test
	public void ticketPackAndPayTenScreensOrderThroughBillingAndStayUnpaid() {
		// Book 1002 goes through the ticket-pack buttons (a 20 order) and 1006 through the pay-ten
		// screen (a 10 order); neither order is paid, so the coin balance stays 0.
		register();
		BookDownloadBuyActivity buy = tapDownload("1002");
		buy.findViewById(R.id.down_btn1).performClick();
		settle();
		buy.findViewById(R.id.downticket_20).performClick();
		buy.findViewById(R.id.down_downticket_alipay).performClick();
		settle();
		assertTrue(notice(), notice().contains("订单（20元）尚未支付"));
		buy = tapDownload("1006");
		assertEquals("原价：8乐读币", text(buy, R.id.pay10down_bookinfo_price));
		buy.findViewById(R.id.pay10down_btn1).performClick();
		settle();
		assertTrue(notice(), notice().contains("订单（10元）尚未支付"));
		assertEquals(0, UserDataService.GetUserMoney(app));
	}
}
