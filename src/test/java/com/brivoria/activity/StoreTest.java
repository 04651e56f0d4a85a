/*
 * Walks the bookstore's screens as a user would: the store tab, rank and class pages, the user
 * tab, book pages and tabbed book lists. section taps one target inside a numbered child of a
 * page's rootview and compares a shown text and the screen started, as summarised by started. pull
 * fakes finger drags for paging and refresh. offline stops the server and removes the network to
 * check cached and failing loads; each such test restarts the server in finally.
 */
package com.brivoria.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivoria.AppTestBase;
import com.brivoria.base.CustumApplication;
import com.brivoria.ledu.MainActivity;
import com.brivoria.service.BackGroundDataService;
import com.brivoria.user.UserRegisterActivity;
import com.brivoria.utility.LeDuUtil;
import com.brivoria.widget.pullrefresh.PullToRefreshBase;
import com.ishugui.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class StoreTest extends AppTestBase {
	private final CustumApplication app = (CustumApplication) RuntimeEnvironment.getApplication();
	/**
	 * Intent of the screen started last, kept so a test can later open that screen with open.
	 */
	private Intent last;
	private MainActivity main;
	/**
	 * BP plus a book id is what started reports for a book page; FAIL is the load-failure toast
	 * text.
	 */
	private static final String BP = "BookPageActivity booktype=2&bookid=", LOGIN = "UserLoginActivity", FAIL = "获取数据失败，请稍后再试";

	/** The started app's bookstore tab, once the main window has focus. */
	private Activity store() {
		main = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
		settle();
		return main.getLocalActivityManager().getActivity("bookstore");
	}

	/** Opens the screen the intent names, with its first focus. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Intent i) throws Exception {
		// The class comes from the intent's component name, so any recorded intent can be
		// reopened; the cast is unchecked.
		ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup();
		c.windowFocusChanged(true);
		settle();
		return c.get();
	}

	private Activity page(Class<?> type, String oppara) throws Exception {
		return open(new Intent(app, type).putExtra("oppara", oppara));
	}

	/** Taps the view and names the screen that opened: class and oppara or BookID. */
	private String tap(View v) {
		v.performClick();
		ShadowLooper.idleMainLooper();
		return started();
	}

	private String started() {
		Intent i = shadowOf(app).getNextStartedActivity();
		// An empty string means nothing was started, and last keeps its old value.
		if (i == null)
			return "";
		last = i;
		String extra = i.hasExtra("oppara") ? " " + i.getStringExtra("oppara") : i.hasExtra("BookID") ? " " + i.getStringExtra("BookID") : "";
		// The regex strips the package, so a book page for 1001 reads BookPageActivity
		// booktype=2&bookid=1001 and a chapter list intent reads ChapterListBookMarkActivity 1005.
		return i.getComponent().getClassName().replaceAll(".*\\.", "") + extra;
	}

	/** The view itself if it takes taps, row 0 of a list, or its first descendant that takes taps. */
	private static View target(View v) {
		// Lists give a freshly built row 0, not a child of the list.
		if (v instanceof AdapterView)
			return ((AdapterView<?>) v).getAdapter().getView(0, null, (ViewGroup) v);
		// Searches depth first and returns the first child whose own target has a click listener;
		// a group with no such child, or a view without a listener, comes back unchanged.
		if (!v.hasOnClickListeners() && v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View c = target(((ViewGroup) v).getChildAt(i));
				if (c.hasOnClickListeners())
					return c;
			}
		return v;
	}

	/** Section k of the page shows text in view textid (in it or its tapped row), and a tap on tapid opens target. */
	private void section(Activity a, int k, int textid, String text, int tapid, String target) {
		// k indexes the children of rootview; tapid 0 taps within the section itself, and any
		// other id taps within the view with that id.
		View s = ((ViewGroup) a.findViewById(R.id.rootview)).getChildAt(k), t = target(tapid == 0 ? s : s.findViewById(tapid));
		if (textid != 0)
			assertEquals(text, ((TextView) (s.findViewById(textid) != null ? s.findViewById(textid) : t.findViewById(textid))).getText().toString());
		// The expected text doubles as the failure message; an empty target means the tap must
		// start nothing.
		assertEquals(text, target, tap(t));
	}

	/** Every image given to the loader outside lists shows the server's 60 px picture, not the 30 px placeholder. */
	private static void imagesLoaded(View v) {
		// Only tagged images are checked, and lists are not entered; the tag text names the
		// failing image.
		if (v instanceof ImageView && v.getTag() != null)
			assertEquals(v.getTag().toString(), 60, ((ImageView) v).getDrawable().getIntrinsicWidth());
		if (v instanceof ViewGroup && !(v instanceof AdapterView))
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				imagesLoaded(((ViewGroup) v).getChildAt(i));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A finger drags the page by dy (negative: up, at the bottom of the page). */
	private static void pull(View v, int dy) {
		((ScrollView) ((PullToRefreshBase<?>) v).getRefreshableView()).scrollTo(0, dy < 0 ? 100000 : 0);
		// Up pulls begin with the scroll view at its end (scrollTo clamps 100000), and down pulls
		// begin at the top. For dy = −200 the finger goes down at y 300, moves to 200 and 100, and
		// lifts at 0.
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 5, 300 + dy * i / 2, 0));
		settle();
	}

	private static int rows(View v) {
		return ((ListView) v.findViewById(R.id.listview)).getAdapter().getCount();
	}

	/** The device has no network and the book service cannot be reached. */
	private void offline() {
		// A null active network makes the device look offline; stopping the server also makes
		// requests fail.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		server.stop();
	}

	private void register() {
		Activity a = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		((EditText) a.findViewById(R.id.user_nickname)).setText("s" + System.nanoTime());
		((EditText) a.findViewById(R.id.user_pwd)).setText("secret1");
		((EditText) a.findViewById(R.id.user_repwd)).setText("secret1");
		a.findViewById(R.id.user_register).performClick();
		settle();
		// Consumes the screen registration started, so the next started() call sees only later
		// screens.
		shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void storeHomeOpensRankClassAndUserPagesWithEveryModuleFilledAndTapped() throws Exception {
		Activity store = store();
		assertEquals("书城", text(store, R.id.header_text));
		imagesLoaded(store.findViewById(R.id.rootview));
		assertEquals(10, ((ViewGroup) store.findViewById(R.id.rootview)).getChildCount());
		section(store, 0, 0, null, 0, BP + "1001"); // topimage (slideshow)
		section(store, 1, R.id.topnav_2_text, "分类", R.id.topnav_2, "CommonPageActivity listtype=classindex");
		// The class and rank page intents are saved and opened after the home page is done.
		Intent classpage = last;
		section(store, 1, R.id.topnav_1_text, "排行", R.id.topnav_1, "CommonPageActivity listtype=rankindex");
		Intent rankpage = last;
		section(store, 2, R.id.index_announce_text, "登录后每天都可以免费抽奖一次，好书等你拿", 0, LOGIN);
		section(store, 3, R.id.booklist_bookname, "青云志异", R.id.topbook, BP + "1001");
		section(store, 3, R.id.booklist2_bookname, "长河落日", R.id.booklist, BP + "1002");
		section(store, 3, R.id.sc_topmore, "更多", R.id.sc_topmore, "BookTabListActivity listtype=recom&pagetitle=主编力荐");
		section(store, 3, R.id.sc_footop, "查看全部推荐", R.id.sc_footop, "BookTabListActivity listtype=recom&pagetitle=主编力荐");
		section(store, 4, R.id.hengfu_btn, "去充值", 0, LOGIN);
		section(store, 5, R.id.imagebook_name, "春风十里", R.id.booklist, BP + "1003");
		section(store, 6, R.id.bookstyle3_onebook_info, "林清/玄幻/连载中", R.id.bookstyle3_onebook, BP + "1001");
		section(store, 6, R.id.imagebook_name, "长河落日", R.id.booklist, BP + "1002");
		section(store, 7, R.id.ppzq_link_text1_intro, "《青云志异》《剑起云州》作者", R.id.ppzq_link_text4, BP + "1005");
		section(store, 8, R.id.listview_hotkeyword_text, "青云志异", R.id.list, BP + "1001");
		section(store, 9, R.id.hengfu_text, "每日抽奖，好书等你拿", 0, LOGIN);

		Activity rank = open(rankpage);
		imagesLoaded(rank.findViewById(R.id.rootview));
		section(rank, 0, R.id.booklist_bookwriter, "林清", R.id.listview, BP + "1001");
		section(rank, 1, R.id.gridtext_text, "完本榜", R.id.list, "BookTabListActivity listtype=endbook&pagetitle=完本榜&hideendbook=true");
		section(rank, 1, R.id.sc_toptext, "更多榜单", R.id.sc_topmore, "CommonPageActivity listtype=classindex");
		section(rank, 2, R.id.hengfu_text, "意见反馈，帮我们做得更好", 0, "FeedBackActivity");
		Activity cls = open(classpage);
		section(cls, 0, R.id.gridpicnav_text, "玄幻", R.id.list, "CommonPageActivity listtype=class&classname=玄幻");
		section(cls, 1, R.id.sc_time, "2024-05-01 10:00:00", R.id.listview, "BookTabListActivity listtype=class&classname=玄幻&pagetitle=修仙之路");
		section(cls, 2, R.id.announce_text, "乐读书城按题材整理全部书籍，点击分类即可浏览。", 0, "");

		main.findViewById(R.id.Tab_User).performClick();
		settle();
		Activity user = main.getLocalActivityManager().getActivity("user");
		section(user, 0, R.id.user_center_nickname, "未登录", R.id.user_center_setting, "AppSettingActivity");
		section(user, 1, R.id.action_name, "充值", R.id.listview, LOGIN);
	}

	@Test
	public void pullUpAppendsPagesUntilNoMoreAndPullDownStartsOver() throws Exception {
		Activity rank = page(CommonPageActivity.class, "listtype=rankindex");
		View scroll = rank.findViewById(R.id.scrollview);
		View spinner = ((ViewGroup) scroll).getChildAt(2);
		// Pages come two rows at a time: 4 rows on first load, 6 after one pull up, and no more
		// after that, with a toast.
		assertEquals(4, rows(scroll));
		pull(scroll, -200);
		assertEquals(6, rows(scroll));
		assertEquals(View.GONE, spinner.getVisibility());
		pull(scroll, -200);
		assertEquals("已经到头了，没有更多数据加载了", ShadowToast.getTextOfLatestToast());
		assertEquals(6, rows(scroll));
		// A pull down reloads from the first page, so the count falls back to 4 and the next pull
		// up gives 6 again.
		pull(scroll, 200);
		assertEquals(4, rows(scroll));
		pull(scroll, -200);
		assertEquals("paging starts over", 6, rows(scroll));
		offline();
		try {
			// Offline, a pull up gives the network toast and hides the spinner. A pull down still
			// asks the server and gets the failure toast, and the page stays open.
			pull(scroll, -200);
			assertEquals("没有连接到网络或者网络信号不好，请稍后再试", ShadowToast.getTextOfLatestToast());
			assertEquals(View.GONE, spinner.getVisibility());
			pull(scroll, 200);
			assertEquals("pull down asks the server", FAIL, ShadowToast.getTextOfLatestToast());
			assertFalse(rank.isFinishing());
		} finally {
			server.start(18731);
		}
	}

	@Test
	public void aPageLoadedOnceComesFromTheDayCacheOrThePrefetch() throws Exception {
		// Runs the background service once; the loop below waits for it to write the store home's
		// cache file.
		Robolectric.buildService(BackGroundDataService.class).create().startCommand(0, 1);
		page(CommonPageActivity.class, "listtype=class&classname=武侠");
		String dir = LeDuUtil.GetAppFold(app) + "cache/indexdata/commonpage/";
		for (int i = 0; i < 5 && !new File(dir + "listtype=index.dat").exists(); i++)
			settle();
		// With the home page's file deleted, the offline store must still show all ten sections.
		assertTrue(new File(dir + "listtype=index.dat").delete());
		offline();
		try {
			assertEquals("prefetched", 10, ((ViewGroup) store().findViewById(R.id.rootview)).getChildCount());
			// The class page, loaded once online before, opens offline from its .dat file.
			Activity cached = page(CommonPageActivity.class, "listtype=class&classname=武侠");
			assertEquals("武侠", text(cached, R.id.header_text));
			assertFalse(cached.isFinishing());
			// 25 × 3,600,000 ms is 25 hours, more than a day, so the copy is too old and the page
			// closes as a failed load.
			new File(dir + "listtype=class&classname=武侠.dat").setLastModified(System.currentTimeMillis() - 25 * 3600000L);
			assertTrue("yesterday's copy is not used", page(CommonPageActivity.class, "listtype=class&classname=武侠").isFinishing());
		} finally {
			server.start(18731);
		}
	}

	@Test
	public void bookPageShowsTheBookAndReadsDownloadsPaysAndOpensThePickedChapter() throws Exception {
		Activity book = page(BookPageActivity.class, "booktype=2&bookid=1005");
		imagesLoaded(book.findViewById(R.id.rootview));
		assertEquals("山城旧事", text(book, R.id.bookinfo_bookname));
		section(book, 0, R.id.graytext_text, "作者：何川", R.id.listview, "");
		assertEquals("怀旧", ((TextView) ((ViewGroup) book.findViewById(R.id.bookinfo_tags)).getChildAt(1)).getText());
		assertTrue(text(book, R.id.chapterupdate_info).startsWith("最新："));
		assertTrue(text(book, R.id.comment_count).startsWith("书评（"));
		section(book, 3, R.id.comment_btn1, "写书评", R.id.comment_btn1, LOGIN);
		// Reading before anyone is logged in opens the login screen.
		assertEquals(LOGIN, tap(book.findViewById(R.id.bookpage_read)));
		register();
		// Once registered, Download opens the buy screen with BookID 1005, the open button opens
		// the pay screen, and Read opens the reader.
		assertEquals("BookDownloadBuyActivity 1005", tap(book.findViewById(R.id.bookpage_down)));
		assertEquals("PayActivity", tap(book.findViewById(R.id.bookpage_openchangdu)));
		assertEquals("ReadActivity", tap(book.findViewById(R.id.bookpage_read)));
		assertEquals("1005", app.getToopenbookinfo().getBookID());
		section(book, 1, R.id.chapterupdate_count, "共3章", 0, "ChapterListBookMarkActivity 1005");
		Intent pick = last;
		Activity list = open(pick);
		((ListView) list.findViewById(R.id.chapterlist_list)).performItemClick(null, 1, 0);
		// The list's result from picking position 1 is handed to the book page by hand, because
		// the two screens were built separately; chapter 1005002 is the one picked.
		shadowOf(book).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		ShadowLooper.idleMainLooper();
		assertEquals("ReadActivity", started());
		assertEquals("1005002", app.getToopenbookinfo().getLastReadChapterID());
	}

	/** The page the tab list shows now (the pager lays page n out at n widths). */
	private static View shown(ViewPager pager) {
		// Example: with width 480 and current item 2, the shown page is the child laid out at left
		// 960; a zero width means nothing is laid out and gives null.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // a frame: lays the pages out
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth() && pager.getWidth() > 0)
				return pager.getChildAt(i);
		return null;
	}

	@Test
	public void tabbedListLoadsEachTabOnceFollowsSwipesAndPagesUp() throws Exception {
		Activity tabs = page(BookTabListActivity.class, "listtype=recom&pagetitle=主编力荐");
		RadioGroup rg = (RadioGroup) tabs.findViewById(R.id.booktablist_rg);
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.guidePages);
		assertEquals("主编力荐", text(tabs, R.id.header_text));
		View first = shown(pager);
		assertEquals(4, rows(first));
		// Tabs 1 and 2 are reached by setting the pager item and tab 3 by a radio click; each must
		// check its own button, uncheck the previous one and show its row count.
		int[] counts = { 4, 4, 4, 3 }; // 推荐, 最新, 点击, 完本 (finished books only)
		for (int i = 1; i < 4; i++) {
			if (i < 3)
				pager.setCurrentItem(i); // a swipe
			else
				rg.getChildAt(i).performClick();
			settle();
			assertTrue("tab " + i, ((RadioButton) rg.getChildAt(i)).isChecked());
			assertFalse(((RadioButton) rg.getChildAt(i - 1)).isChecked());
			assertEquals(counts[i], rows(shown(pager)));
		}
		RadioButton on = (RadioButton) rg.getChildAt(3);
		float l1 = Color.luminance(on.getCurrentTextColor()), l2 = Color.luminance(((ColorDrawable) on.getBackground().getCurrent()).getColor());
		// Contrast ratio of text and background luminance: white on black gives (1 + .05) / (0 +
		// .05) = 21; at least 4.5 is required.
		assertTrue("checked tab's label readable", (Math.max(l1, l2) + .05) / (Math.min(l1, l2) + .05) >= 4.5);
		rg.getChildAt(0).performClick();
		settle();
		// Returning to tab 0 shows the same page view without reloading it; that page then goes
		// from 4 to 6 rows before the no-more toast.
		assertSame(first, shown(pager));
		assertEquals("loaded once", 4, rows(first));
		pull(first, -200);
		assertEquals(6, rows(first));
		pull(first, -200);
		assertEquals("没有更多的书籍了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineOrFailedLoadsToastAndAFailedFirstLoadClosesThePage() throws Exception {
		// An unknown listtype fails its first load, so the page closes with the failure toast.
		assertTrue(page(CommonPageActivity.class, "listtype=nosuch").isFinishing());
		assertEquals(FAIL, ShadowToast.getTextOfLatestToast());
		offline();
		try {
			// Offline, the store tab toasts but stays open, while the other pages close on their
			// failed first load.
			Activity store = store();
			assertEquals(FAIL, ShadowToast.getTextOfLatestToast());
			assertFalse("the store tab stays", store.isFinishing());
			assertTrue(page(BookTabListActivity.class, "listtype=new").isFinishing());
			assertEquals("获取书籍列表失败，请稍后再试", ShadowToast.getTextOfLatestToast());
			// Clears the previous toast so the next check cannot pass on an older one.
			ShadowToast.reset();
			assertTrue(page(BookPageActivity.class, "booktype=2&bookid=1001").isFinishing());
			assertEquals(FAIL, ShadowToast.getTextOfLatestToast());
		} finally {
			server.start(18731);
		}
	}
}
