/*
 * The constructor starts loading the chapter list; when message 0 arrives the provider jumps to
 * the saved chapter. Each GetText call for a chapter not yet loaded starts one fetch, whose reply
 * (message 1, with the index in arg1) fills loaded and redraws the view. GetStatus shows status
 * until the current chapter is loaded, then the buy or unavailable notice. For buyable books with
 * a network connection, the constructor also asks the helper to cache the book.
 */
package com.brivoria.read;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brivoria.base.CommandHelper;
import com.brivoria.cache.IndexDataCache;
import com.brivoria.entity.BookInfo;
import com.brivoria.entity.BookMark;
import com.brivoria.entity.Chapter;
import com.brivoria.service.BookDataCacheService;
import com.brivoria.utility.LeDuUtil;
import com.brivoria.utility.NetStatus;
import com.brivoria.webservice.BookDataService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * An online book, chapter by chapter. The chapter list and texts come from the "book" cache or the
 * server on a background thread; results come back as messages to this provider's own handler. A
 * chapter without text is a priced one not yet bought: it opens the buy popup.
 */
public class ChapterReadPageProvider extends ReadPageProvider {
	private List<Chapter> chapters = null;
	/**
	 * Maps a chapter index to the fetched chapter. A chapter with empty content still stays here,
	 * and GetText then returns null for it.
	 */
	private HashMap<Integer, Chapter> loaded = new HashMap<Integer, Chapter>();
	/** Chapters being fetched, or whose fetch failed (kept until Reload, so a redraw does not retry). */
	private HashSet<Integer> loading = new HashSet<Integer>();
	/**
	 * status is the text GetStatus shows while the current chapter has no entry in loaded.
	 */
	private String startid, status = "正在加载…";
	private IndexDataCache<Chapter> cache;

	/**
	 * Created on the thread that constructs the provider, so both loaders' messages are handled
	 * there, where the view is invalidated.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// A message with what 0 carries the chapter list; any other carries one chapter, with
			// its index in arg1.
			if (msg.what == 0) {
				List<Chapter> list = (List<Chapter>) msg.obj;
				if (list == null || list.size() == 0) {
					status = "获取章节目录失败，点击屏幕中间重试";
				} else {
					chapters = list;
					ToChapter(startid);
				}
			} else if (msg.obj == null) {
				// A failed fetch only sets the status. Its index stays in loading, so Loading
				// stays true and GetText does not retry until Reload.
				status = "加载失败，点击屏幕中间重试";
			} else {
				Chapter c = (Chapter) msg.obj;
				loading.remove(msg.arg1);
				loaded.put(msg.arg1, c);
				// The buy popup opens only for the chapter on screen; a fetch that finishes for
				// another index is just stored.
				if (c.getChapterContent().equals("") && CanBuy() && msg.arg1 == section) {
					helper.ShowBuyPop(c);
				}
			}
			view.invalidate();
		}
	};

	public ChapterReadPageProvider(Context ctx, BookInfo bookinfo, CommandHelper helper, ReadView view) {
		super(ctx, bookinfo, helper);
		this.view = view;
		cache = new IndexDataCache<Chapter>(ctx, "book");
		startid = bookinfo.getLastReadChapterID();
		// offset is the reading position inside the chapter; ToChapter resets it when the saved
		// chapter is not found.
		offset = bookinfo.getReadingPostion();
		LoadList();
		if (CanBuy() && NetStatus.isNetworkAvailable(ctx)) {
			BookDataCacheService.BookDataCacheItem item = new BookDataCacheService().new BookDataCacheItem();
			item.bookid = bookinfo.getBookID();
			item.cachetype = LeDuUtil.BookDataCacheTypeEnum.Others;
			helper.StartCacheBook(item);
		}
	}

	/** False for books that are read only (no buying, no caching). */
	protected boolean CanBuy() {
		return true;
	}

	private void LoadList() {
		status = "正在加载…";
		new Thread() {
			public void run() {
				IndexDataCache<List<Chapter>> listcache = new IndexDataCache<List<Chapter>>(ctx, "book");
				// Sources are tried in order: the cached list, the list on bookinfo, then the
				// server. Only a list from the server is written back to the cache.
				List<Chapter> list = listcache.GetCacheData(bookinfo.getBookID(), "chapterlist", LeDuUtil.CacheGetTypeEnum.NoCare);
				if (list == null || list.size() == 0) {
					list = bookinfo.getChapterList();
				}
				if (list == null || list.size() == 0) {
					list = BookDataService.getBookChapterTitleList(ctx, bookinfo.getBookID());
					if (list != null && list.size() > 0) {
						listcache.CacheIndexData(bookinfo.getBookID(), "chapterlist", list, true);
					}
				}
				// A null or empty list also reaches the handler, which then shows the retry text.
				handler.sendMessage(handler.obtainMessage(0, list));
			}
		}.start();
	}

	private void Load(final int index) {
		status = "正在加载…";
		// The ids are read on the calling thread, so the worker never touches chapters.
		final String bookid = bookinfo.getBookID(), cid = chapters.get(index).getChapterID();
		new Thread() {
			public void run() {
				Chapter c = cache.GetCacheData(bookid, cid, LeDuUtil.CacheGetTypeEnum.NoCare);
				// A cached chapter is used as it is. A chapter from the server is cached only when
				// it has text, so an unbought chapter is requested again on the next load.
				if (c == null) {
					c = BookDataService.getBookChapterInfo(ctx, bookid, cid, 0);
					if (c != null && !c.getChapterContent().equals("")) {
						cache.CacheIndexData(bookid, cid, c, true);
					}
				}
				handler.sendMessage(handler.obtainMessage(1, index, 0, c));
			}
		}.start();
	}

	/** Goes to a chapter by id (offset kept), or to the first chapter at its start. */
	private void ToChapter(String chapterid) {
		section = 0;
		// There is no break, so with duplicate ids the last match wins, and an id that is not in
		// the list leaves section at 0.
		for (int i = 0; i < chapters.size(); i++) {
			if (chapters.get(i).getChapterID().equals(chapterid)) {
				section = i;
			}
		}
		// Example: a saved id found at index 3 keeps the saved offset, while an unknown id goes to
		// index 0 with offset 0.
		if (!chapters.get(section).getChapterID().equals(chapterid)) {
			offset = 0;
		}
		GetText(section);
	}

	@Override
	protected String GetText(int index) {
		if (chapters == null || index >= chapters.size()) {
			return null;
		}
		Chapter c = loaded.get(index);
		// loading.add returns false when the index is already present, so each index starts at
		// most one fetch until it is removed.
		if (c == null && loading.add(index)) {
			Load(index);
		}
		return c == null || c.getChapterContent().equals("") ? null : c.getChapterContent();
	}

	@Override
	protected boolean Loading() {
		return loading.contains(section);
	}

	@Override
	protected int GetCount() {
		return chapters == null ? 0 : chapters.size();
	}

	@Override
	public String GetTitle() {
		return chapters == null ? bookinfo.getBookTitle() : chapters.get(section).getChapterTitle();
	}

	@Override
	public String GetChapterID() {
		return chapters == null ? startid : chapters.get(section).getChapterID();
	}

	@Override
	public String GetStatus() {
		// A chapter that is already loaded is treated here as one without text, so the buy or
		// unavailable notice is returned.
		if (loaded.get(section) == null) {
			return status;
		}
		return CanBuy() ? "本章为收费章节，订阅后即可阅读\n点击屏幕中间订阅本章" : "本章暂时无法阅读";
	}

	@Override
	public void JumpToBookMark(BookMark mark) {
		// Before the list arrives only offset and startid change; the handler's ToChapter(startid)
		// then applies them.
		offset = mark.getOffset();
		startid = mark.getChapterID();
		if (chapters != null) {
			ToChapter(startid);
		}
	}

	@Override
	public void Reload() {
		if (chapters == null) {
			LoadList();
		} else {
			// Clearing both entries lets GetText fetch the current chapter again. With no list
			// yet, the whole list is requested instead.
			loaded.remove(section);
			loading.remove(section);
			GetText(section);
		}
		view.invalidate();
	}
}
