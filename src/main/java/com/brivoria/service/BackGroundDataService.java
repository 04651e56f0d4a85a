/*
 * An unbound service that, on each start, launches independent background threads to warm up app
 * data. The threads perform auto-login of the stored user, seed the bookshelf with initial books
 * when it is empty, fetch shelf recommendations, prefetch the common index pages, an end-book list
 * and hot search words into IndexDataCache, and load default payment settings. Results are written
 * to local storage or caches and also into the shared CustumApplication object. The threads run
 * concurrently with no ordering between them.
 */
package com.brivoria.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.brivoria.base.CustumApplication;
import com.brivoria.cache.IndexDataCache;
import com.brivoria.db.LocalData;
import com.brivoria.entity.BookInfo;
import com.brivoria.entity.BookShelfTopRecom;
import com.brivoria.entity.DefaultPayInfo;
import com.brivoria.entity.SearchKeyWords;
import com.brivoria.entity.UserInfo;
import com.brivoria.entity.sc.IndexData;
import com.brivoria.utility.LeDuUtil;
import com.brivoria.utility.NetStatus;
import com.brivoria.utility.SettingValue;
import com.brivoria.webservice.BookDataService;
import com.brivoria.webservice.SCDataService;
import com.brivoria.webservice.UserDataService;
import com.testin.agent.TestinAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BackGroundDataService extends Service{
	/**
	 * Set to the service itself in onCreate; every worker thread captures it as the Context for
	 * data and cache calls.
	 */
	private Context ctx;
	
	private CustumApplication application = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, never bound.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		ctx=this;
		application=(CustumApplication)getApplicationContext();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		
		// Read again on every start, before launching the threads that write into the application
		// object.
		application=(CustumApplication)getApplicationContext();
		try{
			new Thread(new Runnable() {
				@Override
				public void run() {
					UserInfo ui=UserDataService.UserAutoLogin(ctx);
					// The user is stored only when login yields a non-empty ID other than "0";
					// otherwise the application keeps its current user. The profile update runs
					// only after the local save.
					if(ui!=null&&!ui.getUserID().equalsIgnoreCase("")&&!ui.getUserID().equalsIgnoreCase("0"))
					{
						application.SetUserInfo(ui);
						LocalData.getInstance(ctx).setUser(ui);
						UserDataService.UserUpdateProInfo(ctx);	
						TestinAgent.setUserInfo("debug");
					}
				}
			}).start();
		}catch(Exception ex){}

		try{
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Initial books are fetched only when SettingValue.bookid is "0" and no local
					// books of list type 0 exist.
					if(SettingValue.bookid.equalsIgnoreCase("0")&&BookInfo.GetBookInfoList(ctx, 0).size()==0){
						List<BookInfo> initbooklist = BookDataService.GetBookShelfInitBook(ctx);
						List<BookInfo> newinitlist =new ArrayList<BookInfo>();
						if(initbooklist!=null){
							newinitlist.addAll(initbooklist);							
						}
						// Saves run from last to first, and each book is stamped with a fresh
						// Date, so the first book in the fetched list gets the latest read date.
						// Each save has its own try/catch, so one failing book does not stop the
						// rest.
						for (int i = newinitlist.size()-1; i >=0; i--) {
							BookInfo item = newinitlist.get(i);
							try{
							    item.setLastReadDate(new Date());
								item.SaveToDB(ctx);
							}catch(Exception ex){
								ex.printStackTrace();
							}
						}
					}
				}
			}).start();
		}catch(Exception ex){}
		
		try{
			new Thread(new Runnable() {
			
				@Override
				public void run() {
					// This step is skipped without network. A null or empty result leaves both the
					// local data and the application's list untouched.
					if(NetStatus.isNetworkAvailable(ctx)){
						List<BookShelfTopRecom> bookshelftoprecoms = BookDataService.GetBookShelfTopRecomList(ctx);
						if(bookshelftoprecoms!=null&&bookshelftoprecoms.size()>0){
							LocalData.getInstance(ctx).SetBookShelfTopRecomList(bookshelftoprecoms);
							application.setBookShelfTopRecoms(bookshelftoprecoms);
						}
					}
				}
			}).start();		
		}catch(Exception ex){}
		
			try {
			
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						
						// Each of the four commonpage list types is fetched, cached under
						// "indexdata" with its method and params, and put into the application's
						// prepare map under "commonpage_" plus the params, for example
						// "commonpage_listtype=rankindex". A null fetch skips only that one type.
						IndexDataCache<IndexData> cache =new IndexDataCache<IndexData>(ctx, "indexdata");
						IndexData indexdata = SCDataService.GetIndexData(ctx, "commonpage", "listtype=index");
						if(indexdata!=null){
							cache.CacheIndexData("commonpage", "listtype=index",indexdata, true);
							application.getIndexdataprepare().put("commonpage_listtype=index",indexdata);
						}
						
						IndexData rankindexdata = SCDataService.GetIndexData(ctx, "commonpage", "listtype=rankindex");
						if(rankindexdata!=null){
							cache.CacheIndexData("commonpage", "listtype=rankindex",rankindexdata, true);
							application.getIndexdataprepare().put("commonpage_listtype=rankindex",rankindexdata);
						}
						
						IndexData classindexdata = SCDataService.GetIndexData(ctx, "commonpage", "listtype=classindex");
						if(classindexdata!=null){
							cache.CacheIndexData("commonpage", "listtype=classindex",classindexdata, true);
							application.getIndexdataprepare().put("commonpage_listtype=classindex",classindexdata);
						}
						
						IndexData usercenterdata = SCDataService.GetIndexData(ctx, "commonpage", "listtype=usercenter");
						if(usercenterdata!=null){
							cache.CacheIndexData("commonpage", "listtype=usercenter",usercenterdata, true);
							application.getIndexdataprepare().put("commonpage_listtype=usercenter",usercenterdata);
						}
						
						// The end-book list shares the "indexdata" cache name but is not put into
						// the application's prepare map.
						IndexDataCache<List<BookInfo>> bookcache=new IndexDataCache<List<BookInfo>>(ctx, "indexdata");
						List<BookInfo> endbooklist=SCDataService.GetBookList(ctx, "booktablist", "listtype=endbook&tabtype=buy&pageindex=1"); 
						if(endbooklist!=null){
							bookcache.CacheIndexData("booktablist", "listtype=endbook&tabtype=buy&pageindex=1", endbooklist, true);
						}
						
						SearchKeyWords searchkeywords = BookDataService.getHotSearch(ctx);
						if(searchkeywords!=null){
							// Hot search words go to a separate "search" cache, under an empty
							// first key and the key "search".
							IndexDataCache<SearchKeyWords> searchcache = new IndexDataCache<SearchKeyWords>(ctx, "search");
							searchcache.CacheIndexData("", "search", searchkeywords, true);
						}
						
					}
				}).start();
				
	             new Thread(new Runnable() {
					
					@Override
					public void run() {
						

						DefaultPayInfo dpinfo=UserDataService.GetUserDefaultPayInfo(ctx);
						IndexDataCache<DefaultPayInfo> dpinfocache =new IndexDataCache<DefaultPayInfo>(ctx, "setting");
						// When the network call returns null, the cached "defaultpayinfo" is used
						// instead; a fresh result overwrites that cache entry.
						if(dpinfo==null){
							dpinfo=dpinfocache.GetCacheData("", "defaultpayinfo", LeDuUtil.CacheGetTypeEnum.NoCare);
						}else{
							dpinfocache.CacheIndexData("", "defaultpayinfo", dpinfo, true);
						}
						
						// The six payment values are copied to the application only if all of them
						// are positive. If any one is zero or negative, none is applied and the
						// application keeps its previous values.
						if(dpinfo!=null&&dpinfo.getPayType()>0&&dpinfo.getPayMoney()>0&&dpinfo.getSMSPayType()>0&&dpinfo.getSMSPayMoney()>0&&dpinfo.getSMSCMCCPayType()>0&&dpinfo.getSMSCMCCPayMoney()>0){
							application.setDefaultPayType(dpinfo.getPayType());
							application.setDefaultPayMoney(dpinfo.getPayMoney());
							application.setSMSPayType(dpinfo.getSMSPayType());
							application.setSMSPayMoney(dpinfo.getSMSPayMoney());
							application.setSMSCMCCPayType(dpinfo.getSMSCMCCPayType());
							application.setsMSCMCCPayMoney(dpinfo.getSMSCMCCPayMoney());
						}
						
					}
				}).start();
	             
			} catch (Exception e) {
				
			}
			
		}
	}
