package com.brivoria.webservice;

import static org.junit.Assert.*;

import android.content.Context;

import com.brivoria.AppTestBase;
import com.brivoria.entity.BookInfo;
import com.brivoria.entity.sc.IndexData;
import com.brivoria.entity.sc.LinkListItem;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SCDataServiceTest extends AppTestBase {
	@Test
	public void storePageHasBooksAndLinks() {
		Context ctx = RuntimeEnvironment.getApplication();
		IndexData page = SCDataService.GetIndexData(ctx, "commonpage", "listtype=index");
		assertEquals("书城", page.getTitle());
		assertEquals("主编力荐", page.getBooks().get(0).getTagName());
		assertEquals("长河落日", page.getBooks().get(0).getTagBooks().get(1).getBookTitle());
		LinkListItem top = page.getLinks().get(0);
		assertEquals("topimage", top.getDisplayModule());
		assertEquals("booktype=2&bookid=1001", top.getTagLinks().get(0).getLinkOP().getOpPara());
		assertNull("failure", SCDataService.GetIndexData(ctx, "bookpage", "bookid=9999"));
	}

	@Test
	public void bookListPagesEndEmpty() {
		Context ctx = RuntimeEnvironment.getApplication();
		List<BookInfo> end = SCDataService.GetBookList(ctx, "booktablist", "listtype=endbook&tabtype=buy&pageindex=1");
		assertEquals(3, end.size());
		assertEquals("1002", end.get(0).getBookID());
		assertTrue(SCDataService.GetBookList(ctx, "booktablist", "listtype=endbook&tabtype=buy&pageindex=2").isEmpty());
	}
}
