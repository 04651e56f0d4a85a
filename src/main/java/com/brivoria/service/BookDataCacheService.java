/*
 * A bound service whose binder caches book chapters, starting a new background thread for each
 * request. A BookDataCacheItem selects one of three jobs: store a single chapter already in hand,
 * download every bought chapter not yet cached, or refresh the chapter list and download every
 * non-VIP chapter missing from the cache. The chapter list is refreshed from the network only when
 * the cached copy is at least a day old. Chapters live in the "book" IndexDataCache, keyed by book
 * ID and chapter ID. When the book being cached is the one the application is opening, that book's
 * chapter list is updated as well.
 */
package com.brivoria.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.brivoria.base.CustumApplication;
import com.brivoria.cache.IndexDataCache;
import com.brivoria.entity.Chapter;
import com.brivoria.utility.LeDuUtil;
import com.brivoria.webservice.BookDataService;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class BookDataCacheService extends Service{
	/**
	 * Set in onCreate; binder threads use it for cache and network calls and to reach the
	 * application object.
	 */
	private Context ctx;

	@Override
	public IBinder onBind(Intent intent) {

		return new DownBinder();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		ctx=this;
	}
	
	/**
	 * Describes one caching request. cachetype defaults to chapter, and a request with an empty
	 * bookid does nothing.
	 */
	public class BookDataCacheItem {
		public LeDuUtil.BookDataCacheTypeEnum cachetype =LeDuUtil.BookDataCacheTypeEnum.chapter;
		public String bookid;
		public Chapter chapter;
	}
	
	public class DownBinder extends Binder{
		
		/**
		 * Returns immediately; each call starts its own thread, so simultaneous requests run in
		 * parallel. Any exception inside a job is caught and ends that job.
		 */
		public void BookDataCache(final BookDataCacheItem item)
		{
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					try{
						
						CustumApplication application = (CustumApplication) ctx.getApplicationContext();

						if(item!=null&&!item.bookid.equalsIgnoreCase("")){
							
							switch (item.cachetype) {
							
							case chapter:
								
								// A chapter with empty content is not cached. This single-chapter
								// path passes true as the last cache argument, while the bulk
								// loops below pass false.
								if(item.chapter!=null&&!item.chapter.getChapterContent().equalsIgnoreCase("")){
									IndexDataCache<Chapter> chapterCache =new IndexDataCache<Chapter>(ctx, "book");
									chapterCache.CacheIndexData(item.bookid, item.chapter.getChapterID(), item.chapter, true);
								}
								
								break;
								
							case buychapters:

								List<Chapter> buychapterlist = BookDataService.getBookBuyChapterTitleList(ctx, item.bookid);
								
								if(buychapterlist!=null&&buychapterlist.size()>0){
									IndexDataCache<Chapter> chapterCache =new IndexDataCache<Chapter>(ctx, "book");
									for (int i = 0; i < buychapterlist.size(); i++) {
										 
										// Chapters already in the cache are skipped, so repeated
										// runs download only what is missing. Each fetched chapter
										// is marked as bought before it is cached.
										if(chapterCache.CheckCacheExists(item.bookid, buychapterlist.get(i).getChapterID())){
											continue;
										}else{
											Chapter chapter = BookDataService.getBookChapterInfo(ctx, item.bookid, buychapterlist.get(i).getChapterID(), 0);
											if(chapter!=null&&!chapter.getChapterContent().equalsIgnoreCase("")){
												chapter.setHasBuy(true);
												chapterCache.CacheIndexData(item.bookid, chapter.getChapterID(), chapter, false);
											}	
										}
	
									}
								}
								
								break;
								
								
							case Others:
								
								IndexDataCache<List<Chapter>> chapterlisttitlecache =new IndexDataCache<List<Chapter>>(ctx, "book");
								Date chapterlisttitlecreatedate = chapterlisttitlecache.GetCacheTime(item.bookid, "chapterlist");
								GregorianCalendar chapterlisttitlecl=new GregorianCalendar();
								GregorianCalendar chapterlisttitlenow=new GregorianCalendar();
								chapterlisttitlecl.setTime(chapterlisttitlecreatedate);
								chapterlisttitlenow.setTime(new Date());
								
								List<Chapter> chapterlist=null;
								// The age of the cached list is counted in whole days as elapsed
								// milliseconds divided by 86,400,000, truncated. A list 30 hours
								// old gives 1 and is fetched again; one 23 hours old gives 0 and
								// the cached copy is read instead.
								if(((chapterlisttitlenow.getTimeInMillis()-chapterlisttitlecl.getTimeInMillis())/(1000*3600*24))>=1)
								{
									chapterlist = BookDataService.getBookChapterTitleList(ctx, item.bookid);
									if(chapterlist!=null&&chapterlist.size()>0){
										// A freshly fetched list replaces the open book's list
										// only if that book's ID matches, ignoring case.
										if(application.getToopenbookinfo()!=null&&application.getToopenbookinfo().getBookID().equalsIgnoreCase(item.bookid)){
											application.getToopenbookinfo().setChapterList(chapterlist);
										}
										chapterlisttitlecache.CacheIndexData(item.bookid, "chapterlist", chapterlist, true);
									}
								}else{
									chapterlist=chapterlisttitlecache.GetCacheData(item.bookid, "chapterlist", LeDuUtil.CacheGetTypeEnum.NoCare);									
								}
								
								if(chapterlist!=null){
									 
									// The open book also gets the list when it has no list or a
									// shorter one. This covers the path where the cached list was
									// used and no refresh happened.
									if(application.getToopenbookinfo()!=null&&application.getToopenbookinfo().getBookID().equalsIgnoreCase(item.bookid)
											&&(application.getToopenbookinfo().getChapterList()==null||(application.getToopenbookinfo().getChapterList().size()<chapterlist.size())))
									{
										application.getToopenbookinfo().setChapterList(chapterlist);
									}
									IndexDataCache<Chapter> chapterCache =new IndexDataCache<Chapter>(ctx, "book");
									int donum =0;
								   for(int i=0;i<chapterlist.size();i++)
								   {
									   
										// VIP chapters are never downloaded here; only free
										// chapters missing from the cache are fetched, one request
										// per chapter.
										if(chapterlist.get(i).isVip())
										{
										    continue;
										}else{
											
											if(chapterCache.CheckCacheExists(item.bookid, chapterlist.get(i).getChapterID())){
												continue;
											}else{
												Chapter chapter = BookDataService.getBookChapterInfo(ctx, item.bookid, chapterlist.get(i).getChapterID(), 0);
												if(chapter!=null&&!chapter.getChapterContent().equalsIgnoreCase("")){
													chapterCache.CacheIndexData(item.bookid, chapter.getChapterID(), chapter, false);
													// Counts the chapters newly cached in this run.
													donum++;
												}
												
											}
											
										}
										
								   }
									
								 }	
								break;
								
							default:
								break;
							}
						}
						
					}catch(Exception ex){
						
					}
					
				}
			}).start();
			
		}
		
		
	}
}
