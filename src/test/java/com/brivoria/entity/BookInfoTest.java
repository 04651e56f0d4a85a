package com.brivoria.entity;

import static org.junit.Assert.*;

import android.content.Context;

import com.brivoria.AppTestBase;
import com.brivoria.service.BackGroundDataService;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BookInfoTest extends AppTestBase {
	@Test
	public void shelfSeededFromServerAndUpdatedInPlace() {
		Context ctx = RuntimeEnvironment.getApplication();
		Robolectric.buildService(BackGroundDataService.class).create().startCommand(0, 1);
		for (int i = 0; i < 10 && BookInfo.GetBookInfoList(ctx, 0).size() < 2; i++)
			settle();
		List<BookInfo> shelf = BookInfo.GetBookInfoList(ctx, 0);
		assertEquals(2, shelf.size());
		assertEquals("1001", shelf.get(0).getBookID());
		BookInfo b = shelf.get(1);
		assertEquals("春风十里", b.getBookTitle());
		assertTrue(b.getBookImg().endsWith("/img/book1003.png"));
		assertTrue(b.getBookIntro().startsWith("小城花店"));
		b.setLastReadChapterID("1003002");
		b.SaveToDB(ctx);
		assertEquals(2, BookInfo.GetBookInfoList(ctx, 0).size());
		assertEquals("1003002", BookInfo.GetBookInfoByBookID(ctx, "1003").getLastReadChapterID());

		BookInfo n = new BookInfo();
		n.setBookID("1005");
		assertTrue(n.UpdateElement(ctx));
		BookInfo.SetBookUpdate(ctx, "1001,1005");
		BookInfo.SetBookDownSuccess(ctx, "1005");
		assertTrue(BookInfo.GetBookInfoByBookID(ctx, "1001").getIsupdate());
		assertFalse(BookInfo.GetBookInfoByBookID(ctx, "1003").getIsupdate());
		List<BookInfo> down = BookInfo.GetBookInfoList(ctx, 4);
		assertEquals(1, down.size());
		assertEquals(1, down.get(0).getDownstatus());
		assertTrue(down.get(0).getIsupdate());
		assertNull(BookInfo.GetBookInfoByBookID(ctx, "1006"));
	}
}
