package com.brivoria.webservice;

import static org.junit.Assert.*;

import android.content.Context;

import com.brivoria.AppTestBase;
import com.brivoria.entity.BookBuyResult;
import com.brivoria.entity.Chapter;
import com.brivoria.entity.UserInfo;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BookDataServiceTest extends AppTestBase {
	@Test
	public void chapterListAndFreeText() {
		Context ctx = RuntimeEnvironment.getApplication();
		List<Chapter> list = BookDataService.getBookChapterTitleList(ctx, "1001");
		assertEquals(6, list.size());
		assertEquals("第一章 山门", list.get(0).getChapterTitle());
		assertEquals("", list.get(0).getChapterContent());
		assertTrue(BookDataService.getBookChapterInfo(ctx, "1001", list.get(0).getChapterID(), 0).getChapterContent().startsWith("晨雾未散"));
		Chapter priced = BookDataService.getBookChapterInfo(ctx, "1001", list.get(3).getChapterID(), 0);
		assertTrue(priced.isVip());
		assertEquals(5, priced.getBookPrice());
		assertEquals("text withheld", "", priced.getChapterContent());
	}

	@Test
	public void buyingNeedsCoins() {
		Context ctx = RuntimeEnvironment.getApplication();
		UserInfo u = UserDataServiceTest.login(ctx);
		assertTrue(BookDataService.getUserBookBuyPriceInfo(ctx, "1002").getIsToPay());
		BookBuyResult r = BookDataService.userBuyBook(ctx, "1002");
		assertFalse(r.isSuccess());
		assertEquals("topay", r.getResult());
		assertEquals("", BookDataService.getBookChapterInfo(ctx, "1002", "1002003", 0).getChapterContent());
		server.credit(u.getUserID(), 35);
		assertTrue(BookDataService.userBuyBook(ctx, "1002").isSuccess());
		assertEquals(5, UserDataService.GetUserMoney(ctx));
		assertTrue(BookDataService.getBookChapterInfo(ctx, "1002", "1002003", 0).getChapterContent().startsWith("城中余粮"));
		assertFalse("bought once", BookDataService.userBuyBook(ctx, "1002").isSuccess());
	}
}
