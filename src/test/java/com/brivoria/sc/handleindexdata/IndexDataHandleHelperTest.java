/*
 * Checks how IndexDataHandleHelper.HandleView turns an IndexData of book modules and link modules
 * into views stacked in a parent layout. Each module's display key picks its view type, and
 * modules are added in ascending display order. When two modules share an order, only the first
 * one is kept. The helper posts messages to the given handler and wires taps on links and "more"
 * buttons to start the activity for that op, passing the op's oppara.
 */
package com.brivoria.sc.handleindexdata;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivoria.AppTestBase;
import com.brivoria.entity.BookShelfTopRecom;
import com.brivoria.entity.sc.BookListItem;
import com.brivoria.entity.sc.IndexData;
import com.brivoria.entity.sc.LinkInfo;
import com.brivoria.entity.sc.LinkListItem;
import com.ishugui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class IndexDataHandleHelperTest extends AppTestBase {

	/** A link module with n links to books 1001.., or no link list at all. */
	private static LinkListItem links(String module, int order, int n) {
		LinkListItem item = new LinkListItem();
		item.setDisplayModule(module);
		item.setDisplayOrder(order);
		// With n equal to 0 the tag link list stays null, so the test covers modules that carry no
		// links at all.
		if (n > 0)
			item.setTagLinks(new ArrayList<LinkInfo>());
		for (int i = 1; i <= n; i++) {
			LinkInfo link = new LinkInfo();
			link.setLinkText("书" + i);
			link.setLinkImage("http://127.0.0.1:18731/img/x.png");
			link.setLinkOP(new BookShelfTopRecom());
			link.getLinkOP().setRecomOp("bookpage");
			// Link i opens book 1000+i, so the first link's oppara is "booktype=2&bookid=1001".
			link.getLinkOP().setOpPara("booktype=2&bookid=" + (1000 + i));
			item.getTagLinks().add(link);
		}
		return item;
	}

	private static BookListItem books(String module, int order) {
		BookListItem item = new BookListItem();
		item.setDisplayModule(module);
		item.setDisplayOrder(order);
		return item;
	}

	@Test
	public void modulesDispatchByKeyInDisplayOrderFirstOneWinning() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		final List<Integer> messages = new ArrayList<Integer>();
		IndexData data = new IndexData();
		// "" is imagebook for books, textlink for links; style2 without books draws nothing; unknown keys are skipped;
		// order 17 shares a hash bucket with 1, so only the sort puts it last
		data.setBooks(Arrays.asList(books("", 3), books("bookliststyle2", 17)));
		data.setLinks(Arrays.asList(links("", 3, 1), links("textlink", 17, 9), links("nosuch", 0, 1), links("ppzq", 4, 0),
				links("topimage", 2, 1), links("4picnav", 1, 0)));
		LinearLayout root = new LinearLayout(a);
		root.setOrientation(LinearLayout.VERTICAL);
		// The handler only records each message's what value, so the test can check exactly what
		// the helper posted.
		new IndexDataHandleHelper().HandleView(a, root, data, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message m) {
				messages.add(m.what);
			}
		});
		ShadowLooper.idleMainLooper();
		// A single message is posted in total, with what equal to 20000001.
		assertEquals(Arrays.asList(20000001), messages);
		// The expected order follows display order: 4picnav (1), topimage (2), the "" book module
		// (3), ppzq (4) and textlink (17). The "" link module also has order 3, so it loses to the
		// book module. The "nosuch" module and the style2 books draw nothing.
		int[] ids = { R.id.topnav_1, R.id.sc_toponeimage_img, R.id.imagebook_top, R.id.ppzq_1, R.id.list };
		assertEquals(ids.length, root.getChildCount());
		for (int i = 0; i < ids.length; i++)
			assertNotNull("section " + i, root.getChildAt(i).findViewById(ids[i]));
		assertNull("the single top image waits for a tap", shadowOf(a).getNextStartedActivity());
		// Tapping the lone top image starts its only link's op.
		root.getChildAt(1).findViewById(R.id.sc_toponeimage_img).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals("booktype=2&bookid=1001", i.getStringExtra("oppara"));

		// nine hot links: the ninth row has a background, and a page ScrollView shows all three rows
		GridView grid = (GridView) root.getChildAt(4).findViewById(R.id.list);
		// Position 8 is the ninth link, and only there is a background expected.
		assertNotNull(grid.getAdapter().getView(8, null, grid).getBackground());
		ScrollView page = new ScrollView(a);
		page.addView(root);
		// Measuring and laying out the scroll view at an exact 480 by 800 forces the grid to
		// create its item views. All nine being present means the grid shows every row inside the
		// page.
		page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		page.layout(0, 0, 480, 800);
		assertEquals(9, grid.getChildCount());
	}

	@Test
	public void moreTextRunsItsOpAndARecycledIntroRowShowsItsOwnLink() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		String[] modules = { "textlink", "linkimageintro", "ppzq" };
		List<LinkListItem> items = new ArrayList<LinkListItem>();
		// Each module gets four links and a "more" op opening book 2000+k, so the oppara
		// identifies which module's button was tapped.
		for (int k = 0; k < modules.length; k++) {
			LinkListItem item = links(modules[k], k, 4);
			item.setMoreOP(new BookShelfTopRecom());
			item.getMoreOP().setRecomOp("bookpage");
			item.getMoreOP().setOpPara("booktype=2&bookid=200" + k);
			items.add(item);
		}
		IndexData data = new IndexData();
		data.setLinks(items);
		LinearLayout root = new LinearLayout(a);
		new IndexDataHandleHelper().HandleView(a, root, data, new Handler(Looper.getMainLooper()));
		for (int k = 0; k < modules.length; k++) {
			root.getChildAt(k).findViewById(R.id.sc_topmore).performClick();
			Intent i = shadowOf(a).getNextStartedActivity();
			// The message names the module, and a missing activity start shows up as a null oppara
			// instead of a NullPointerException.
			assertEquals(modules[k], "booktype=2&bookid=200" + k, i == null ? null : i.getStringExtra("oppara"));
		}
		ListView list = (ListView) root.getChildAt(1).findViewById(R.id.listview);
		// The row built for position 0 is passed back as the convert view for position 1. The
		// reused row must then show the second link's title and open book 1002 when tapped.
		View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertEquals("书2", ((TextView) row.findViewById(R.id.sc_title)).getText().toString());
		row.performClick();
		assertEquals("booktype=2&bookid=1002", shadowOf(a).getNextStartedActivity().getStringExtra("oppara"));
	}
}
