/*
 * Downloads every chapter of one book for offline reading and reports each step by broadcast.
 * onStart takes the book id and refuses to begin while the application reports another download as
 * busy. Otherwise it marks the download busy and runs startDownload on a new thread. startDownload
 * fetches and caches the chapter title list, then hands it through downloadhandler to
 * DoneBookChapterList, which calls DownloadChapter for each chapter missing from chaptercache. All
 * status goes through SendMessage, whose flag, kept in iserror, decides whether later steps go on.
 */
package com.brivoria.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.brivoria.base.CustumApplication;
import com.brivoria.cache.IndexDataCache;
import com.brivoria.entity.Chapter;
import com.brivoria.webservice.BookDataService;

import java.util.List;

public class OnlineBookDownloadService extends Service {

	/**
	 * Book being downloaded, shared by every task; onStart replaces it only while no download is
	 * busy, so the "0" default stays if no start has carried an id.
	 */
	private String bookid = "0";
	private Handler downloadhandler;
	/**
	 * Chapter count, set by DoneBookChapterList before any progress is computed and used as the
	 * divisor of every percent.
	 */
	private Integer totalstep = 0;
	/**
	 * Set by every SendMessage call to the flag it sends, so an error makes the checks below
	 * return early, and any later non-error broadcast, including the start message, clears it
	 * again.
	 */
	private boolean iserror = false;
	private final int GetBookChapterList = 1;
	IndexDataCache<Chapter> chaptercache = null;

	private void DoneBookChapterList(final List<Chapter> chapterList) {
		new AsyncTask<Object, Object, Boolean>() {
			protected Boolean doInBackground(Object... arg0) {
				try {
					if (iserror)
						return false;
					OnlineBookDownloadService.this.totalstep = chapterList
							.size();
					Integer i = 0;
					if (iserror)
						return false;
					// i counts from 1, so the last chapter reports 100: with 8 chapters the third
					// gives 3 * 100 / 8 = 37 by integer division. An empty list never enters the
					// loop, so the zero divisor is never used.
					for (Chapter chapter : chapterList) {
						if (iserror)
							return false;
						i++;
						if (!OnlineBookDownloadService.this.chaptercache
								.CheckCacheExists(bookid,
										chapter.getChapterID())) {
							// A chapter id that isn't numeric throws here and lands in the catch
							// below, which broadcasts the error and ends the loop.
							DownloadChapter(Integer.parseInt(chapter
									.getChapterID()), i);
						} else {
							SendMessage(i * 100
									/ OnlineBookDownloadService.this.totalstep,
									"正在下载章节内容", false);
						}
					}
				} catch (Exception ex) {
					SendMessage(0, "获取书籍章节列表错误，无法下载", true);
				}
				return true;
			}
		}.execute();
	}

	private CustumApplication application = null;

	/**
	 * Fetches one chapter on its own task; the loop does not wait for it, and i is carried along
	 * only to compute that chapter's progress.
	 */
	private void DownloadChapter(final Integer chapterid, final Integer i) {
		new AsyncTask<Object, Object, Chapter>() {
			@Override
			protected Chapter doInBackground(Object... arg0) {
				Chapter chapter = BookDataService.getBookChapterInfo(
						OnlineBookDownloadService.this, bookid,
						String.valueOf(chapterid), 0);
				if (chapter != null) {
					// Chapters with empty content are neither cached nor marked bought, yet still
					// count as progress below because the object is not null.
					if (!chapter.getChapterContent().equalsIgnoreCase("")) {
						chapter.setHasBuy(true);
						OnlineBookDownloadService.this.chaptercache
								.CacheIndexData(bookid, chapter.getChapterID(),
										chapter, false);
					}
				}
				return chapter;
			}

			@Override
			protected void onPostExecute(Chapter chapter) {
				if (chapter != null) {
					try {
						SendMessage(i * 100
								/ OnlineBookDownloadService.this.totalstep,
								"正在下载章节内容", false);
					} catch (Exception ex) {
						SendMessage(0, "获取书籍章节列表错误，无法下载", true);
					}
				}
			}

		}.execute();

	}

	private void SendMessage(Integer value, String msg, boolean iserror) {
		this.iserror = iserror;
		Intent intent = new Intent();
		intent.setAction("android.intent.action.OnLineBookDownload");
		intent.putExtra("msg", msg);
		intent.putExtra("progress", value);
		intent.putExtra("iserrorfinish", iserror);
		sendBroadcast(intent);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
		this.application = (CustumApplication) this.getApplicationContext();
		// Bound to the main thread, where onCreate runs, so DoneBookChapterList starts from there
		// once startDownload posts the chapter list.
		downloadhandler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case GetBookChapterList:
					List<Chapter> list = (List<Chapter>) msg.obj;
					DoneBookChapterList(list);
					break;
				}
			}
		};
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		try {
			Bundle bundle = intent.getExtras();
			// A start while another download runs leaves that download's book id as it is.
			if (bundle != null && bundle.containsKey("bookid") && !application.getIsOnLineBookDownloadBusy())
				bookid = bundle.getString("bookid");
			chaptercache = new IndexDataCache<Chapter>(this, "book");
			Intent newintent = new Intent();
			newintent
					.setAction("android.intent.action.OnLineBookDownload");
			if (application.getIsOnLineBookDownloadBusy()) {
				// Sent here, not by SendMessage, whose error flag would stop the running download.
				newintent.putExtra("msg", "存在其他下载任务，当前下载尚未开始");
				newintent.putExtra("progress", 0);
				newintent.putExtra("iserrorfinish", true);
				sendBroadcast(newintent);
			} else {
				application.setIsOnLineBookDownloadBusy(true);
				SendMessage(0, "正在开始下载本书", false);
				new Thread() {
					@Override
					public void run() {
						startDownload();
					}
				}.start();
			}
		} catch (Exception ex) {
		}
	}

	private void startDownload() {
		try {
			if (iserror)
				return;
			new AsyncTask<Object, Object, List<Chapter>>() {
				@Override
				protected List<Chapter> doInBackground(Object... arg0) {
					return BookDataService.getBookChapterTitleList(
							OnlineBookDownloadService.this, bookid);
				}

				@Override
				protected void onPostExecute(List<Chapter> obj) {
					super.onPostExecute(obj);
					// A null list is an error; an empty one skips caching but is still handed on,
					// and DoneBookChapterList then broadcasts nothing more.
					if (obj == null)
						SendMessage(0, "获取书籍章节列表错误，无法下载", true);
					else {
						try {
							IndexDataCache<List<Chapter>> cache = new IndexDataCache<List<Chapter>>(
									OnlineBookDownloadService.this, "book");
							if (obj != null && obj.size() > 0) {
								// Keeps the book the application is about to open in step with the
								// fresh list when it is the same book.
								if (application.getToopenbookinfo() != null
										&& application.getToopenbookinfo()
												.getBookID()
												.equalsIgnoreCase(bookid))
									application.getToopenbookinfo()
											.setChapterList(obj);
								// Cache failures are swallowed so the chapter downloads still
								// start.
								cache.CacheIndexData(bookid, "chapterlist", obj,
										true);
							}
						} catch (Exception e) {
						}

						Message msg = new Message();
						msg.what = GetBookChapterList;
						msg.obj = obj;
						if (downloadhandler != null)
							downloadhandler.sendMessage(msg);
					}
				}
			}.execute();
		} catch (Exception e) {
			SendMessage(0, "获取书籍章节列表错误，无法下载", true);
		}
	}
}
