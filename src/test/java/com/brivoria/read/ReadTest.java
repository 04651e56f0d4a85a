/*
 * Opens books the way a user does, by tapping them on the shelf list, then checks reading, page
 * turns, buying, bookmarks, reading settings and read-time reports. A page is read back by drawing
 * the ReadView into a Canvas whose drawText records each string, so the first entry is the chapter
 * title and the last is the page counter. Touches are given as fractions of the reader's width: a
 * tap near the right or a drag from .8 to .1 moves forward, a tap near the left moves back, and a
 * centre tap opens the menu or buy popup. The fixed 320x240 screen and native graphics keep the
 * page counts asserted below stable.
 */
package com.brivoria.read;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brivoria.AppTestBase;
import com.brivoria.activity.BookShelfActivity;
import com.brivoria.activity.ChapterListBookMarkActivity;
import com.brivoria.base.CustumApplication;
import com.brivoria.cache.IndexDataCache;
import com.brivoria.db.LocalData;
import com.brivoria.entity.ActionResult;
import com.brivoria.entity.BookInfo;
import com.brivoria.entity.UserInfo;
import com.brivoria.pay.PayActivity;
import com.brivoria.popup.BookBuyPopUp;
import com.brivoria.popup.ChapterBuyPopUp;
import com.brivoria.popup.LoadingPopUp;
import com.brivoria.user.UserLoginActivity;
import com.brivoria.utility.LeDuUtil;
import com.brivoria.webservice.BookDataService;
import com.brivoria.webservice.UserDataService;
import com.ishugui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPowerManager;

/** Reading and buying, from a book tapped on the shelf. A 320x240 screen shows 2 lines a page. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h240dp")
public class ReadTest extends AppTestBase {
	Application app;

	@Before
	public void clear() {
		app = RuntimeEnvironment.getApplication();
		// Static popup instances are reset so a test sees only the popups it opens itself.
		ChapterBuyPopUp.instance = null;
		BookBuyPopUp.instance = null;
	}

	ActivityController<ReadActivity> open(String id, int type, String chapter) {
		BookInfo b = BookInfo.GetBookInfoByBookID(app, id);
		// A book already in the database is reused as saved, so the type and chapter arguments
		// only matter the first time; this is how reopening with "" resumes.
		if (b == null) {
			b = new BookInfo();
			b.setBookID(id);
			b.setBookPath(id);
			b.setBookType(type);
			b.setLastReadChapterID(chapter);
			b.SaveToDB(app);
		}
		BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
		ListView books = (ListView) shelf.findViewById(R.id.bookshelf_list);
		// Every shelf row whose book id matches is clicked.
		for (int i = 0; i < books.getCount(); i++)
			if (((BookInfo) books.getItemAtPosition(i)).getBookID().equals(id))
				books.performItemClick(null, i, 0);
		ActivityController<ReadActivity> c = Robolectric.buildActivity(ReadActivity.class, shadowOf(shelf).getNextStartedActivity()).setup();
		settle();
		page(c.get());
		return c;
	}

	static ReadView view(Activity a) {
		// The ReadView is the first child of the content view.
		return (ReadView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The texts the reader draws: title, lines, page number. */
	static List<String> page(Activity a) {
		final List<String> t = new ArrayList<String>();
		view(a).draw(new Canvas(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String s, float x, float y, Paint p) {
				t.add(s);
			}
		});
		return t;
	}

	static String at(Activity a) {
		List<String> p = page(a);
		// For example, a chapter-two first page gives "第二章 杂役 1/4".
		return p.get(0) + " " + p.get(p.size() - 1);
	}

	/** A touch from one point to another, in parts of the reader's width; then the screen is drawn. */
	static void touch(Activity a, double from, double to) {
		ReadView v = view(a);
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (float) from * v.getWidth(), 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, (float) to * v.getWidth(), 50, 0));
		settle();
		page(a);
	}

	void menu(Activity a, int item) {
		touch(a, .5, .5);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
	}

	static boolean volume(Activity a, int key) {
		// Returns whether the reader consumed the key, which is true only while volume paging is
		// on.
		boolean r = a.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
		page(a);
		return r;
	}

	static String text(PopupWindow p, int id) {
		return ((TextView) p.getContentView().findViewById(id)).getText().toString();
	}

	void buy(Activity a, PopupWindow p) {
		p.getContentView().findViewById(R.id.bookbuy_buybtn).performClick();
		settle();
		page(a);
	}

	UserInfo register() {
		return UserDataService.register(app, "", LeDuUtil.getMD5Str("secret"), "r" + System.nanoTime()).getRegUserInfo();
	}

	@Test
	public void onlineBookOpensAtLastChapterTurnsPagesAndChapters() {
		// Type 2 is an online book, opened at its second chapter.
		ReadActivity a = open("1001", 2, "1001002").get();
		assertEquals("第二章 杂役 1/4", at(a));
		assertEquals("杂役院里的活计", page(a).get(1));
		touch(a, .9, .9);
		assertEquals("第二章 杂役 2/4", at(a));
		touch(a, .8, .1);
		touch(a, .9, .9);
		assertEquals("第二章 杂役 4/4", at(a));
		view(a).TurnPage(2);
		// The second TurnPage must not skip past the first page of the chapter being loaded.
		view(a).TurnPage(2); // a second press while the next chapter loads
		settle();
		assertEquals("第三章 心法 1/4", at(a));
		touch(a, .1, .1);
		assertEquals("第二章 杂役 4/4", at(a));
		IndexDataCache<Object> cache = new IndexDataCache<Object>(app, "book");
		// Chapter 1 of 1001 is cached in the background, but priced chapter 4 is not.
		assertTrue("free chapters cached in the background", cache.CheckCacheExists("1001", "1001001"));
		assertFalse(cache.CheckCacheExists("1001", "1001004"));
	}

	ActivityController<ReadActivity> txt(String name, String text) throws Exception {
		File f = new File(app.getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		// The text is written as GBK and opened as type 1 with no chapter.
		out.write(text.getBytes("GBK"));
		out.close();
		return open(f.getPath(), 1, "");
	}

	@Test
	public void txtBookOpensAndEndsOnItsLastLine() throws Exception {
		ReadActivity a = txt("book.txt", "第一行文字\r\n" + "字".repeat(100) + "\r\n").get();
		assertEquals("第一行文字", page(a).get(1));
		touch(a, .9, .9);
		List<String> full = page(a);
		// The line count (entries minus title and counter) times the characters per line gives a
		// text that exactly fills one page, which must count as 1/1.
		a = txt("page.txt", "字".repeat((full.size() - 2) * full.get(1).length()) + "\r\n").get();
		List<String> one = page(a);
		assertEquals("a text that fills its page has no blank page after it", "1/1", one.get(one.size() - 1));
	}

	@Test
	public void pricedChapterWithoutCoinsLeadsToRechargeAndWithCoinsIsBought() {
		UserInfo u = register();
		((CustumApplication) app).SetUserInfo(u);
		LocalData.getInstance(app).setUser(u);
		// The priced chapter 1001004 is opened by a user with no coins, so the buy button leads to
		// recharge.
		ReadActivity a = open("1001", 2, "1001004").get();
		ChapterBuyPopUp p = ChapterBuyPopUp.instance;
		assertTrue(p.isShowing());
		assertEquals("余额不足，去充值", text(p, R.id.bookbuy_buybtn));
		buy(a, p);
		assertEquals(PayActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertFalse(p.isShowing());
		// After 7 coins are credited and the chapter is bought, 2 remain, so the chapter costs 5.
		server.credit(u.getUserID(), 7);
		touch(a, .5, .5);
		p = ChapterBuyPopUp.instance;
		assertTrue(text(p, R.id.bookbuy_usermoney).contains("7"));
		p.getContentView().findViewById(R.id.bookbuy_buybtn).performClick();
		LoadingPopUp loading = LoadingPopUp.instance;
		assertTrue(loading.isShowing());
		settle();
		assertFalse(loading.isShowing());
		assertFalse(p.isShowing());
		assertEquals("外门试炼设在后", page(a).get(1));
		assertEquals(2, UserDataService.GetUserMoney(app));
	}

	@Test
	public void wholeBookAfterLoginAsksOnceForRechargeThenIsBought() {
		UserInfo u = register();
		// No user is logged in, so the priced chapter of 1002 starts UserLoginActivity.
		ReadActivity a = open("1002", 2, "1002003").get();
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		((EditText) login.findViewById(R.id.user_account)).setText(u.getNickName());
		((EditText) login.findViewById(R.id.user_pwd)).setText("secret");
		login.findViewById(R.id.user_login).performClick();
		settle();
		assertEquals(PayActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// A second null intent proves that only one pay screen was started.
		assertNull("one recharge screen", shadowOf(a).getNextStartedActivity());
		server.credit(u.getUserID(), 30);
		touch(a, .5, .5);
		buy(a, BookBuyPopUp.instance);
		assertEquals("城中余粮只够十", page(a).get(1));
	}

	@Test
	public void bookmarkComesBackFromTheListAndIsJumpedTo() {
		ReadActivity a = open("1001", 2, "1001002").get();
		touch(a, .9, .9);
		// The bookmark is placed at page 2/4 of chapter two.
		menu(a, R.id.readmenu_addmark);
		touch(a, .8, .1);
		touch(a, .8, .1);
		touch(a, .8, .1);
		assertEquals("第三章 心法 1/4", at(a));
		menu(a, R.id.readmenu_chapterlist);
		Intent req = shadowOf(a).getNextStartedActivity();
		Activity list = Robolectric.buildActivity(ChapterListBookMarkActivity.class, req).setup().get();
		settle();
		((RadioGroup) list.findViewById(R.id.chapterlist_tabs)).getChildAt(1).performClick();
		ListView marks = (ListView) list.findViewById(R.id.chapterlist_list);
		assertEquals(1, marks.getAdapter().getCount());
		marks.performItemClick(null, 0, 0);
		// The list's result is handed back to the reader by hand, which then jumps to the mark.
		shadowOf(a).receiveResult(req, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("第二章 杂役 2/4", at(a));
	}

	@Test
	public void settingsApplyAtOnceAndPersist() {
		ActivityController<ReadActivity> c = open("1001", 2, "1001002");
		ReadActivity a = c.get();
		// With default settings the volume-down key turns the page.
		assertTrue(volume(a, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals("第二章 杂役 2/4", at(a));
		menu(a, R.id.readmenu_setting);
		ActivityController<ReadMoreSettingActivity> s = Robolectric.buildActivity(ReadMoreSettingActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().windowFocusChanged(true);
		ReadMoreSettingActivity sa = s.get();
		((RadioGroup) sa.findViewById(R.id.setting_brightwhenread)).getChildAt(1).performClick();
		((RadioGroup) sa.findViewById(R.id.setting_turnpagebyvolume)).getChildAt(1).performClick();
		((RadioGroup) sa.findViewById(R.id.setting_showtopinfo)).getChildAt(1).performClick();
		((RadioGroup) sa.findViewById(R.id.setting_fullscreen)).getChildAt(0).performClick();
		settle();
		s.pause().stop().destroy();
		settle();
		List<String> shown = page(a);
		assertFalse("title hidden at once", shown.contains("第二章 杂役"));
		// The volume key is no longer consumed, and the drawn page stays the same.
		assertFalse(volume(a, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(shown, page(a));
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		c.pause();
		assertFalse("the screen lock taken before bright was turned off is let go", ShadowPowerManager.getLatestWakeLock().isHeld());
		c.stop().destroy();
		((CustumApplication) app).setReadsetting(null);
		a = open("1001", 2, "").get();
		assertFalse(page(a).contains("第二章 杂役"));
		assertFalse(volume(a, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void reopeningResumesTheSavedChapterAndPage() {
		ActivityController<ReadActivity> c = open("1001", 2, "0");
		// Starting from chapter "0", up to 20 forward taps reach page 3/4 of chapter two.
		for (int i = 0; i < 20 && !at(c.get()).equals("第二章 杂役 3/4"); i++)
			touch(c.get(), .9, .9);
		c.pause().stop().destroy();
		assertEquals("第二章 杂役 3/4", at(open("1001", 2, "").get()));
	}

	int reported(String book) {
		// Reports zero seconds and parses the result as the book's running total, so the count can
		// be read without changing it.
		return Integer.parseInt(((ActionResult) BookDataService.UserReportReadTime(app, book, 0)).getResult());
	}

	void closeAfter(ActivityController<ReadActivity> c, int seconds) throws Exception {
		// Backdating beginreadtime makes closing the reader report the given number of seconds.
		Field f = ReadActivity.class.getDeclaredField("beginreadtime");
		f.setAccessible(true);
		f.set(c.get(), System.currentTimeMillis() - seconds * 1000L);
		c.pause().stop().destroy();
		settle();
	}

	@Test
	public void readTimeReportedOnlyPast180SecondsAndBelowType2000() throws Exception {
		int kk = reported("1004"), online = reported("1001");
		// Type 2000 is not reported even after 200 seconds, 170 seconds is too short, and 200
		// seconds is added in full.
		ActivityController<ReadActivity> c = open("1004", 2000, "0");
		assertEquals("第一章 信标 1/3", at(c.get()));
		closeAfter(c, 200);
		assertEquals(kk, reported("1004"));
		closeAfter(open("1001", 2, "0"), 170);
		assertEquals(online, reported("1001"));
		closeAfter(open("1001", 2, "0"), 200);
		assertEquals(online + 200, reported("1001"));
		// A local TXT book's time is reported under its file path.
		String path = new File(app.getFilesDir(), "time.txt").getPath();
		int local = reported(path);
		closeAfter(txt("time.txt", "一行\r\n"), 200);
		assertEquals("a local TXT book's time", local + 200, reported(path));
	}
}
