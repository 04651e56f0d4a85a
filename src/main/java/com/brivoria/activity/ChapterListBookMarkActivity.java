/*
 * Builds a two-tab list of chapters or bookmarks for one book and returns the tapped entry to the
 * caller. Bookmarks load in onCreate from BookMark.GetBookMarkList, while chapters come from a
 * background task. Show rebuilds the whole adapter from whichever list the tabs select; it runs
 * once with no chapters and again when the task ends. Chapters are looked up in order: the index
 * cache, then the book the application is about to open if its ID matches, then the server, whose
 * result is written back to the cache.
 */
package com.brivoria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.brivoria.base.CustumApplication;
import com.brivoria.cache.IndexDataCache;
import com.brivoria.entity.BookInfo;
import com.brivoria.entity.BookMark;
import com.brivoria.entity.Chapter;
import com.brivoria.utility.LeDuUtil;
import com.brivoria.webservice.BookDataService;
import com.ishugui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Chapter list and bookmarks of the book in extra "BookID". A tap returns result 10000073 with
 * "BookMark": the stored bookmark, or one at the start of the chapter.
 */
public class ChapterListBookMarkActivity extends Activity {
	private Context ctx;
	private String bookid;
	private ListView list;
	private List<Chapter> chapters = new ArrayList<Chapter>();
	private List<BookMark> marks;
	/**
	 * False shows chapters; the tab group sets it on every change.
	 */
	private boolean showmarks = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		((CustumApplication) getApplication()).addActivity(this);
		setContentView(R.layout.activity_chapterlist_bookmark);
		// A missing extra becomes an empty ID rather than null, so the lookups and comparisons
		// below get a string.
		bookid = getIntent().hasExtra("BookID") ? getIntent().getStringExtra("BookID") : "";
		marks = BookMark.GetBookMarkList(ctx, bookid);
		list = (ListView) findViewById(R.id.chapterlist_list);
		findViewById(R.id.header).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((RadioGroup) findViewById(R.id.chapterlist_tabs)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any tab other than the chapter tab counts as bookmarks.
				showmarks = checkedId != R.id.chapterlist_tab_chapter;
				Show();
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the list Show last put in the adapter. That list matches
				// showmarks because Show runs on every tab change.
				BookMark mark;
				if (showmarks) {
					mark = marks.get(position);
				} else {
					// A chapter tap builds a new mark with only the book, chapter ID and chapter
					// name set, and no offset.
					mark = new BookMark();
					mark.setBookID(bookid);
					mark.setChapterID(chapters.get(position).getChapterID());
					mark.setChapterName(chapters.get(position).getChapterTitle());
				}
				setResult(10000073, new Intent().putExtra("BookMark", mark));
				finish();
			}
		});
		Show();
		new AsyncTask<Object, Object, List<Chapter>>() {
			@Override
			protected List<Chapter> doInBackground(Object... params) {
				IndexDataCache<List<Chapter>> cache = new IndexDataCache<List<Chapter>>(ctx, "book");
				List<Chapter> result = cache.GetCacheData(bookid, "chapterlist", LeDuUtil.CacheGetTypeEnum.NoCare);
				BookInfo book = ((CustumApplication) getApplication()).getToopenbookinfo();
				if ((result == null || result.size() == 0) && book != null && book.getBookID().equals(bookid)) {
					result = book.getChapterList();
				}
				if (result == null || result.size() == 0) {
					result = BookDataService.getBookChapterTitleList(ctx, bookid);
					if (result != null && result.size() > 0) {
						// Cached only when non-empty, so an empty server reply leads to another
						// request next time.
						cache.CacheIndexData(bookid, "chapterlist", result, true);
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(List<Chapter> result) {
				// A null result keeps the current chapter list, and Show still redraws.
				if (result != null) {
					chapters = result;
				}
				Show();
			}
		}.execute();
	}

	private void Show() {
		List<String> names = new ArrayList<String>();
		if (showmarks) {
			for (BookMark mark : marks) {
				// Two-line label: the chapter name and read date, then the offset keyword.
				names.add(mark.getChapterName() + "  " + mark.getReadDate() + "\n" + mark.getOffsetKeyword());
			}
		} else {
			for (Chapter chapter : chapters) {
				names.add(chapter.getChapterTitle());
			}
		}
		list.setAdapter(new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, names));
	}
}
