/*
 * Turns a section's text into screen pages and moves through them. ReadView calls GetPageLines on
 * every draw; it lays the text out into lines with their start offsets, then picks the page that
 * holds offset. NextPage and PrevPage step offset one page at a time and cross into the
 * neighbouring section at either end. Subclasses supply the sections through GetText and GetCount.
 * The layout is kept until the text instance, width, text size or gap setting changes. Because
 * offset is a character offset, snapped to its page's first character on each draw, the position
 * survives a relayout.
 */
package com.brivoria.read;

import android.content.Context;
import android.graphics.Paint;

import com.brivoria.base.CommandHelper;
import com.brivoria.entity.BookInfo;
import com.brivoria.entity.BookMark;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The pages ReadView shows. A book is a row of sections (chapters, or blocks of a TXT file); the
 * position is a section and a character offset in it.
 */
public abstract class ReadPageProvider {
	protected Context ctx;
	protected BookInfo bookinfo;
	protected CommandHelper helper;
	protected ReadView view;
	protected int section = 0, offset = 0;
	protected float battery = 100;
	/** The current section had no text at the last draw, so GetStatus was shown. */
	protected boolean empty = false;
	private String laid = null;
	/**
	 * perpage starts at 1, so GetProgress and PageOf never divide or index by zero before the
	 * first draw.
	 */
	private int laidwidth, perpage = 1;
	private float laidsize;
	private boolean laidgap;
	private List<String> lines = new ArrayList<String>();
	private List<Integer> starts = new ArrayList<Integer>();

	public ReadPageProvider(Context ctx, BookInfo bookinfo, CommandHelper helper) {
		this.ctx = ctx;
		this.bookinfo = bookinfo;
		this.helper = helper;
	}

	/** The text of a section, or null while it cannot be shown. */
	protected abstract String GetText(int index);

	protected abstract int GetCount();

	public abstract String GetTitle();

	public abstract String GetChapterID();

	/** What to show while the current section has no text. */
	public abstract String GetStatus();

	public abstract void JumpToBookMark(BookMark mark);

	/** True while the current section's text is being fetched. */
	protected boolean Loading() {
		return false;
	}

	/** Fetches the current section again. */
	public void Reload() {
	}

	public int GetPosition() {
		return offset;
	}

	/** Lines of the current page, or null when the section has no text. */
	public List<String> GetPageLines(int width, int height, Paint paint, boolean gap) {
		String text = GetText(section);
		empty = text == null;
		if (empty) {
			return null;
		}
		// laid is compared by reference, so a subclass must return the same String instance for an
		// unchanged section, or the layout is redone on every draw.
		if (text != laid || width != laidwidth || paint.getTextSize() != laidsize || gap != laidgap) {
			Layout(text, width, paint, gap);
		}
		// Example: a 600-pixel area with 30-pixel font spacing gives 20 lines per page. The
		// subList returned below is a view of lines and stays valid only until the next Layout
		// clears them.
		perpage = Math.max(1, (int) (height / paint.getFontSpacing()));
		int p = PageOf(offset);
		if (!starts.isEmpty()) {
			offset = starts.get(p * perpage);
		}
		return lines.subList(p * perpage, Math.min(lines.size(), (p + 1) * perpage));
	}

	private void Layout(String text, int width, Paint paint, boolean gap) {
		laid = text;
		laidwidth = width;
		laidsize = paint.getTextSize();
		laidgap = gap;
		lines.clear();
		starts.clear();
		int n = text.length(), i = 0;
		while (i < n) {
			int e = text.indexOf('\n', i);
			if (e < 0) {
				e = n;
			}
			int j = i;
			do {
				// Each line takes at least one character even when width fits none, so j always
				// advances. An empty paragraph (e == j) gives c = 0 and a single blank line.
				int c = Math.max(Math.min(paint.breakText(text, j, e, true, width, null), e - j), Math.min(1, e - j));
				lines.add(text.substring(j, j + c));
				starts.add(j);
				j += c;
			} while (j < e);
			// a blank line between paragraphs, none after the last
			if (gap && e + 1 < n) {
				lines.add("");
				starts.add(e);
			}
			i = e + 1;
		}
	}

	/**
	 * Finds the last page whose first line starts at or before pos, which relies on starts never
	 * decreasing. Example: starts [0, 2, 3, 4, 6] with perpage 2 puts pos 4 on page 1.
	 */
	private int PageOf(int pos) {
		int p = 0;
		while ((p + 1) * perpage < lines.size() && starts.get((p + 1) * perpage) <= pos) {
			p++;
		}
		return p;
	}

	public String GetProgress() {
		// The page count rounds up: 45 lines at 20 per page give 3.
		return empty ? "" : (PageOf(offset) + 1) + "/" + Math.max(1, (lines.size() + perpage - 1) / perpage);
	}

	public boolean NextPage() {
		// the page stays while its text is still loading
		if (GetText(section) == null && Loading()) {
			return true;
		}
		if (GetText(section) == laid && (PageOf(offset) + 1) * perpage < lines.size()) {
			offset = starts.get((PageOf(offset) + 1) * perpage);
			return true;
		}
		if (section + 1 >= GetCount()) {
			return false;
		}
		section++;
		offset = 0;
		GetText(section);
		return true;
	}

	public boolean PrevPage() {
		if (GetText(section) == laid && PageOf(offset) > 0) {
			offset = starts.get((PageOf(offset) - 1) * perpage);
			return true;
		}
		if (section <= 0) {
			return false;
		}
		section--;
		// past the end: the last page once laid out
		offset = Integer.MAX_VALUE / 2;
		GetText(section);
		return true;
	}

	public BookMark GetBookMark() {
		BookMark mark = new BookMark();
		mark.setBookID(bookinfo.getBookID());
		mark.setBookTitle(bookinfo.getBookTitle());
		mark.setChapterID(GetChapterID());
		mark.setChapterName(GetTitle());
		mark.setOffset(GetPosition());
		mark.setOffsetKeyword(empty || lines.isEmpty() ? "" : lines.get(PageOf(offset) * perpage));
		return mark;
	}

	public void LogBookLastReadInfo() {
		bookinfo.setLastReadChapterID(GetChapterID());
		bookinfo.setReadingPostion(GetPosition());
		bookinfo.setLastReadDate(new Date());
		bookinfo.UpdateElement(ctx);
	}

	public void SetBatteryProgress(float progress) {
		battery = progress;
		if (view != null) {
			view.invalidate();
		}
	}
}
