/*
 * Keeps the shelf in books, which LoadBooks fills from BookInfo.GetBookInfoList and the adapter
 * shows, plus a row of tappable recommendation texts rebuilt on every resume. CommandHelper opens
 * books and runs a recommendation's op. The add button opens AddBookPopUp with the shared handler,
 * whose messages lead either to picking a TXT file from storage or to fetching the starter books
 * in the background and reloading. onResume reloads when this is the first load, the list is
 * empty, or the application's refresh or resort flag is set.
 */
package com.brivoria.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivoria.base.CommandHelper;
import com.brivoria.base.CustumApplication;
import com.brivoria.db.LocalData;
import com.brivoria.entity.BookInfo;
import com.brivoria.entity.BookShelfTopRecom;
import com.brivoria.popup.AddBookPopUp;
import com.brivoria.utility.CustomToAst;
import com.brivoria.utility.imageloader.ImageLoader;
import com.brivoria.webservice.BookDataService;
import com.ishugui.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Bookshelf tab: the stored books, last read first, and the top recommendations. Reloads when
 * shown if the application flags a change.
 */
public class BookShelfActivity extends Activity {

	private Context ctx;
	private CustumApplication application = null;
	private CommandHelper helper;
	private LinearLayout toprecom;
	/**
	 * LoadBooks replaces this list rather than editing it. The adapter and the click listener read
	 * this field on each call, so they always see the current list.
	 */
	private List<BookInfo> books = new ArrayList<BookInfo>();
	private ImageLoader imgloader;
	/**
	 * True until the first onResume loads the list.
	 */
	private Boolean isload = true;

	/**
	 * AddBookPopUp's choices: 10000006 import a local TXT file, 10000011 add the recommended books.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10000006:
				ImportLocalBook();
				break;
			case 10000011:
				AddRecomBooks();
				break;
			}
		}
	};

	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return books.size();
		}

		@Override
		public Object getItem(int position) {
			return books.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, so every field, including the update badge visibility, is set again
			// on each call. This keeps a recycled row from showing stale data.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.listitem_bookshelf, parent, false);
			}
			BookInfo book = books.get(position);
			imgloader.loadImage(book.getBookImg(), (ImageView) convertView.findViewById(R.id.bookshelf_item_img));
			((TextView) convertView.findViewById(R.id.bookshelf_item_title)).setText(book.getBookTitle());
			convertView.findViewById(R.id.bookshelf_item_update).setVisibility(book.getIsupdate() ? View.VISIBLE : View.GONE);
			return convertView;
		}
	};

	private void LoadBooks() {
		books = BookInfo.GetBookInfoList(ctx, 0);
		adapter.notifyDataSetChanged();
	}

	private void ShowTopRecoms() {
		// Cleared first because this runs on every resume and would otherwise add the texts again.
		toprecom.removeAllViews();
		List<BookShelfTopRecom> recoms = application.getBookShelfTopRecoms();
		// Falls back to the stored list when the application holds none in memory.
		if (recoms == null) {
			recoms = LocalData.getInstance(ctx).GetBookShelfTopRecomList();
		}
		for (final BookShelfTopRecom recom : recoms) {
			TextView tv = new TextView(ctx);
			tv.setText(recom.getRecomText());
			tv.setTextColor(0xfff96d13);
			tv.setPadding(20, 12, 20, 12);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// recom is final, so each listener keeps its own item.
					helper.HandleOp(recom);
				}
			});
			toprecom.addView(tv);
		}
	}

	/**
	 * Lists the *.txt files at the top of the device storage; the chosen one is saved as a type-1
	 * book (its path as ID) and opened.
	 */
	private void ImportLocalBook() {
		final List<File> files = new ArrayList<File>();
		// Only the top level of external storage is scanned, not subfolders. listFiles returns
		// null when the directory cannot be read, which leaves the list empty.
		File[] all = Environment.getExternalStorageDirectory().listFiles();
		if (all != null) {
			for (File f : all) {
				// Matching ignores case, so NOTES.TXT is found as well as notes.txt.
				if (f.isFile() && f.getName().toLowerCase().endsWith(".txt")) {
					files.add(f);
				}
			}
		}
		// With no files, a toast is shown and no dialog opens.
		if (files.size() == 0) {
			CustomToAst.ShowToast(ctx, "存储卡中没有找到TXT文件");
			return;
		}
		String[] names = new String[files.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = files.get(i).getName();
		}
		// A tab's own window has no token for a dialog, so the hosting activity shows it.
		new AlertDialog.Builder(getParent() == null ? this : getParent()).setTitle("选择要导入的TXT文件")
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						File f = files.get(which);
						BookInfo book = new BookInfo();
						// The absolute path serves as both ID and location, so importing the same
						// file again gives the same ID.
						book.setBookID(f.getAbsolutePath());
						book.setBookPath(f.getAbsolutePath());
						// Drops the last four characters, which the filter guarantees are ".txt".
						// For example, story.txt gives the title story.
						book.setBookTitle(f.getName().substring(0, f.getName().length() - 4));
						book.setBookType(1);
						helper.OpenBook(book);
					}
				}).show();
	}

	/**
	 * Saved the way BackGroundDataService seeds the shelf, so the first book is the latest read.
	 */
	private void AddRecomBooks() {
		new AsyncTask<Object, Object, List<BookInfo>>() {
			@Override
			protected List<BookInfo> doInBackground(Object... params) {
				List<BookInfo> list = BookDataService.GetBookShelfInitBook(ctx);
				if (list != null) {
					// Saves in reverse order. Each save stamps the current time, so index 0 gets
					// the latest date: with three books, index 2 is saved first and index 0 last.
					for (int i = list.size() - 1; i >= 0; i--) {
						// A failure on one book is printed and skipped, so the rest are still
						// saved.
						try {
							list.get(i).setLastReadDate(new Date());
							list.get(i).SaveToDB(ctx);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
				return list;
			}

			@Override
			protected void onPostExecute(List<BookInfo> result) {
				// A null list means the fetch failed; the shelf is reloaded anyway.
				if (result == null) {
					CustomToAst.ShowToast(ctx, "没有连接到网络或者网络信号不好，请稍后再试");
				}
				LoadBooks();
			}
		}.execute();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookshelf);
		ctx = this;
		application = (CustumApplication) getApplicationContext();
		// The same handler goes to AddBookPopUp below, so both route their messages to one switch.
		helper = new CommandHelper(ctx, getWindow().getDecorView(), handler);
		imgloader = new ImageLoader(ctx, true);
		toprecom = (LinearLayout) findViewById(R.id.bookshelf_toprecom);
		ListView listview = (ListView) findViewById(R.id.bookshelf_list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BookInfo book = books.get(position);
				// The update badge is cleared on the in-memory book before it opens.
				book.setIsupdate(false);
				helper.OpenBook(book);
			}
		});
		findViewById(R.id.bookshelf_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AddBookPopUp(ctx, handler).ShowPopupFromButton(ctx);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// An empty shelf is checked again, since the first start seeds it in the background.
		if (isload || books.size() == 0 || application.getBookshelfneedrefresh() || application.getBookshelfneedresort()) {
			// The flags are cleared before reloading, so the next resume does not reload again
			// unless something sets them once more.
			isload = false;
			application.setBookshelfneedrefresh(false);
			application.setBookshelfneedresort(false);
			LoadBooks();
		}
		// Recommendations are redrawn on every resume, whether or not the book list reloaded.
		ShowTopRecoms();
	}
}
