/*
 * Starts the app from the splash screen into the tabbed main window and checks the bookshelf tab:
 * the books it lists, the update mark, opening a book, importing a local text file and the
 * add-book menu. startApp chooses whether the splash's background service seeds the shelf.
 * showShelf re-enters the shelf tab so it reloads, and rows are read through the list adapter.
 */
package com.brivoria.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivoria.AppTestBase;
import com.brivoria.base.CustumApplication;
import com.brivoria.entity.BookInfo;
import com.brivoria.ledu.MainActivity;
import com.brivoria.popup.AddBookPopUp;
import com.brivoria.read.ReadActivity;
import com.brivoria.service.BackGroundDataService;
import com.ishugui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class BookShelfActivityTest extends AppTestBase {
	/**
	 * Set by startApp; every helper needs it to have run first.
	 */
	private Application app;
	private MainActivity main;

	/** Launcher to main window; seed: the splash's BackGroundDataService runs first. */
	private void startApp(boolean seed) throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The splash must start BackGroundDataService, which is taken from the started-service
		// queue and checked below.
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent svc = shadowOf(app).getNextStartedService();
		assertEquals(BackGroundDataService.class.getName(), svc.getComponent().getClassName());
		if (seed) {
			// Robolectric only records the start, so the service is built and given one
			// startCommand only when seeding.
			Robolectric.buildService(BackGroundDataService.class, svc).create().startCommand(0, 1);
			awaitShelf();
		}
		// Advancing the main looper five seconds lets the splash's pending work run, after which
		// the main window's start intent is queued.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		settle();
	}

	private void awaitShelf() {
		// Up to ten settle rounds until the stored book list is non-empty, then one more so the
		// shelf can show the books.
		for (int i = 0; i < 10 && BookInfo.GetBookInfoList(app, 0).isEmpty(); i++)
			settle();
		settle();
	}

	private BookShelfActivity showShelf() {
		// Switching to the store tab and back makes the tab manager pause and resume the shelf,
		// which reloads it; the same activity is returned every time.
		main.findViewById(R.id.Tab_BookStore).performClick();
		main.findViewById(R.id.Tab_BookShelf).performClick();
		return (BookShelfActivity) main.getLocalActivityManager().getActivity("bookshelf");
	}

	private static View row(BookShelfActivity shelf, int i) {
		// Builds a fresh row from the adapter instead of reading the list's laid-out children, so
		// rows can be read without a layout pass.
		ListView list = (ListView) shelf.findViewById(R.id.bookshelf_list);
		return list.getAdapter().getView(i, null, list);
	}

	private static List<String> titles(BookShelfActivity shelf) {
		List<String> t = new ArrayList<String>();
		for (int i = 0; i < ((ListView) shelf.findViewById(R.id.bookshelf_list)).getCount(); i++)
			t.add(((TextView) row(shelf, i).findViewById(R.id.bookshelf_item_title)).getText().toString());
		return t;
	}

	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	private void choose(BookShelfActivity shelf, int id) {
		shelf.findViewById(R.id.bookshelf_add).performClick();
		AddBookPopUp.instance.getContentView().findViewById(id).performClick();
		// Runs what the tap posted to the main looper before the caller checks the outcome.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void seededShelfListsServiceBooksWithCoverAndUpdatedMark() throws Exception {
		startApp(true);
		BookShelfActivity shelf = showShelf();
		assertEquals(Arrays.asList("青云志异", "春风十里"), titles(shelf));
		// Marked after the shelf is loaded, so only the reload by showShelf can show it; row 1 is
		// book 1003, and row 0 stays unmarked.
		BookInfo.SetBookUpdate(app, "1003"); // as BookUpdateCheckService does, while the shelf is loaded
		showShelf();
		assertEquals(View.GONE, row(shelf, 0).findViewById(R.id.bookshelf_item_update).getVisibility());
		View r = row(shelf, 1);
		assertEquals(View.VISIBLE, r.findViewById(R.id.bookshelf_item_update).getVisibility());
		ImageView cover = (ImageView) r.findViewById(R.id.bookshelf_item_img);
		// Lets the cover load finish before checking that it is not the placeholder resource.
		settle();
		assertNotEquals("cover from the service", R.drawable.listitem_bookcover, shadowOf(cover.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void tapOpensReaderWithThatBookAndClearsItsMark() throws Exception {
		startApp(true);
		BookInfo.SetBookUpdate(app, "1003");
		BookShelfActivity shelf = showShelf();
		ListView list = (ListView) shelf.findViewById(R.id.bookshelf_list);
		// Position 1 is the marked book 1003; the tap must clear the mark in the store as well as
		// open the reader.
		list.performItemClick(row(shelf, 1), 1, 1);
		Intent read = nextStarted();
		assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
		assertEquals("1003", ((CustumApplication) app).getToopenbookinfo().getBookID());
		assertFalse("mark cleared in store", BookInfo.GetBookInfoByBookID(app, "1003").getIsupdate());
	}

	@Test
	public void importedTxtAppearsAndOpensInTxtReader() throws Exception {
		startApp(true);
		// The file is written as UTF-8 to external storage, where the from-local choice searches.
		FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "夜航.txt"));
		out.write("灯塔在雾里亮了一夜。\n".getBytes("UTF-8"));
		out.close();
		BookShelfActivity shelf = showShelf();
		choose(shelf, R.id.popup_addbook_fromlocal);
		// Item 0 of the file list dialog is the only text file.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ReadActivity reader = Robolectric.buildActivity(ReadActivity.class, nextStarted()).setup().get();
		assertEquals(1, ((CustumApplication) app).getToopenbookinfo().getBookType().intValue());
		View page = ((ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0);
		// The page view is laid out at 480 by 800 and drawn onto a bitmap canvas, whose shadow
		// records every drawn text for the check.
		page.layout(0, 0, 480, 800);
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		page.draw(canvas);
		String drawn = "";
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++)
			drawn += shadowOf(canvas).getDrawnTextEvent(i).text;
		assertTrue(drawn, drawn.contains("灯塔在雾里亮了一夜。"));
		// The imported book is listed first, ahead of the two seeded books.
		assertEquals(Arrays.asList("夜航", "青云志异", "春风十里"), titles(showShelf()));
	}

	@Test
	public void emptyStorageGivesMessage() throws Exception {
		// No text file was written in this test, so the local choice toasts and opens no dialog.
		startApp(true);
		choose(showShelf(), R.id.popup_addbook_fromlocal);
		assertEquals("存储卡中没有找到TXT文件", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void topRecommendationsShowAndRunTheirOp() throws Exception {
		startApp(true);
		LinearLayout top = (LinearLayout) showShelf().findViewById(R.id.bookshelf_toprecom);
		// Two recommendations; the first is a TextView whose tap opens the book page for 1006.
		assertEquals(2, top.getChildCount());
		TextView first = (TextView) top.getChildAt(0);
		assertEquals("新书《剑起云州》火热连载中", first.getText().toString());
		first.performClick();
		Intent page = nextStarted();
		assertEquals(BookPageActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("booktype=2&bookid=1006", page.getStringExtra("oppara"));
	}

	@Test
	public void recommendedChoiceFillsEmptyShelfAndStoreChoiceSwitchesTab() throws Exception {
		// Without seeding, the shelf starts empty. The recommended choice fills it with the same
		// two books, and the store choice switches the host to the bookstore tab.
		startApp(false);
		BookShelfActivity shelf = showShelf();
		assertEquals(0, titles(shelf).size());
		choose(shelf, R.id.popup_addbook_fromrecom);
		awaitShelf();
		assertEquals(Arrays.asList("青云志异", "春风十里"), titles(shelf));
		choose(shelf, R.id.popup_addbook_frombookstore);
		assertEquals("bookstore", main.getTabHost().getCurrentTabTag());
	}
}
