/*
 * Checks how IndexDataCache handles entries of different ages under each CacheGetTypeEnum, and how
 * ClearYesterdayCache removes a folder named by date. Writes complete in the background, so every
 * write or clear is followed by polling up to 200 times at 20 ms (about four seconds) until the
 * change can be seen. cacheOld then backdates the cache file by 25 hours so that it counts as
 * written on an earlier day.
 */
package com.brivoria.cache;

import static org.junit.Assert.*;

import android.content.Context;

import com.brivoria.AppTestBase;
import com.brivoria.utility.LeDuUtil;
import com.brivoria.utility.LeDuUtil.CacheGetTypeEnum;

import java.io.File;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class IndexDataCacheTest extends AppTestBase {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final IndexDataCache<String> cache = new IndexDataCache<String>(ctx, "indexdata");

	/** Caches data and makes it a day and an hour old; returns its file. */
	private File cacheOld(String data) throws InterruptedException {
		cache.CacheIndexData("commonpage", "listtype=index", data, true);
		for (int i = 0; i < 200 && !data.equals(cache.GetCacheData("commonpage", "listtype=index", CacheGetTypeEnum.NoCare)); i++)
			Thread.sleep(20);
		// Files are laid out as the app folder, then cache/<cache name>/<group>/<key>.dat.
		File f = new File(LeDuUtil.GetAppFold(ctx) + "cache/indexdata/commonpage/listtype=index.dat");
		assertTrue(f.setLastModified(System.currentTimeMillis() - 25 * 3600000L));
		return f;
	}

	@Test
	public void dayRules() throws Exception {
		File f = cacheOld("a");
		assertEquals("a", cache.GetCacheData("commonpage", "listtype=index", CacheGetTypeEnum.NoCare));
		assertTrue(f.exists());
		// UseTodayOnly refuses the day-old entry and also deletes its file.
		assertNull(cache.GetCacheData("commonpage", "listtype=index", CacheGetTypeEnum.UseTodayOnly));
		assertFalse(f.exists());
		cacheOld("b");
		// CanUseYesterdayAndClear returns the old data once and removes it, so the second read is
		// null.
		assertEquals("b", cache.GetCacheData("commonpage", "listtype=index", CacheGetTypeEnum.CanUseYesterdayAndClear));
		assertNull(cache.GetCacheData("commonpage", "listtype=index", CacheGetTypeEnum.CanUseYesterdayAndClear));
		f = cacheOld("c");
		// When the file is backdated by only one hour, UseTodayOnly serves the entry.
		f.setLastModified(System.currentTimeMillis() - 3600000L);
		assertEquals("c", cache.GetCacheData("commonpage", "listtype=index", CacheGetTypeEnum.UseTodayOnly));

		IndexDataCache<String> book = new IndexDataCache<String>(ctx, "book");
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -1);
		String yesterday = LeDuUtil.getDateString(day.getTime(), "yyyyMMdd");
		// The group is yesterday's date as yyyyMMdd, which is the folder ClearYesterdayCache
		// targets.
		book.CacheIndexData(yesterday, "1001", "d", true);
		for (int i = 0; i < 200 && !book.CheckCacheExists(yesterday, "1001"); i++)
			Thread.sleep(20);
		book.ClearYesterdayCache();
		for (int i = 0; i < 200 && book.CheckCacheExists(yesterday, "1001"); i++)
			Thread.sleep(20);
		assertFalse("yesterday's folder of this cache is cleared", new File(LeDuUtil.GetAppFold(ctx) + "cache/book/" + yesterday).exists());
	}
}
