/*
 * Shows a book's detail page, described by an "oppara" query string such as "booktype=2&bookid=15"
 * passed in the intent. On the first window focus, and on each pull-down, InitData loads the
 * "bookpage" IndexData in the background, using today's cached copy unless a pull-down forces a
 * network fetch. It then renders the data into the pull-to-refresh scroll view through
 * IndexDataHandleHelper, which is given the callback handler. The read and download buttons parse
 * the loaded page's plus data and dispatch to CommandHelper. onCreate also queues a one-time cache
 * of the book. When backfinish is false, the back key needs repeated presses within two seconds
 * before the exit prompt appears.
 */
package com.brivoria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivoria.base.CommandHelper;
import com.brivoria.cache.IndexDataCache;
import com.brivoria.entity.BookInfo;
import com.brivoria.entity.BookMark;
import com.brivoria.entity.BookShelfTopRecom;
import com.brivoria.entity.sc.IndexData;
import com.brivoria.interfaces.IActivityInterface;
import com.brivoria.popup.LoadingPopUp;
import com.brivoria.sc.handleindexdata.IndexDataHandleHelper;
import com.brivoria.service.BookDataCacheService;
import com.brivoria.utility.CustomToAst;
import com.brivoria.utility.LeDuUtil;
import com.brivoria.utility.NetStatus;
import com.brivoria.webservice.SCDataService;
import com.brivoria.widget.pullrefresh.PullToRefreshBase;
import com.brivoria.widget.pullrefresh.PullToRefreshScrollView;
import com.ishugui.R;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.HashMap;

public class BookPageActivity extends Activity  implements IActivityInterface{
	private Context ctx;
	
	private RelativeLayout header;
	private Boolean isload = true;
	private LayoutInflater inflater = null;
	private TextView title;
	/**
	 * Query string split on "&" by LeDuUtil.GetPara; it is the cache key and the request parameter
	 * for the page data.
	 */
	private String oppara = "";//外部正文传递连接
	private IndexDataHandleHelper indexdatahelper;
	/**
	 * When true, InitData fetches from the network instead of reading the cache, and the
	 * refresh-done case completes the pull indicator.
	 */
	private Boolean ispulldownrefresh = false;
	/**
	 * Stays null until a load succeeds; BookPageAction refuses to act before then.
	 */
	private IndexData pagedata = null;
	private PullToRefreshScrollView scrollview;
	private CommandHelper helper;
	private long lastbacktime = System.currentTimeMillis();//上次返回键起效的时间，双击返回键退出
	private Boolean exitmode = false;			//退出模式，第一次点击返回为false，第二次点击返回为true，防抖动		
	private Boolean backfinish = true;//点击返回是否退出,默认finish
	
	private Boolean isbookcached = false;//本书是否开始过缓存推送了，每次启动时需要推送一次缓存书籍

	private TextView btn_read;
	private TextView btn_down;
	private TextView btn_openchangdu;
	private Handler callback = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Turns a BookInfo into a "bookpage" op; for example, type 2 and id 15 give
			// "booktype=2&bookid=15", which CommandHelper handles.
			case 10000015:
				try{
					BookInfo bookinfo = (BookInfo)msg.obj;
					if(bookinfo==null){
						CustomToAst.ShowToast(ctx, "打开书籍参数错误，请重试");
					}else{
						BookShelfTopRecom recom = new BookShelfTopRecom();
						recom.setRecomOp("bookpage");
						recom.setOpPara("booktype="+bookinfo.getBookType().toString()+"&bookid="+bookinfo.getBookID().toString());
						helper.HandleOp(recom);
					}
				}catch(Exception e){}
				break;
			// A bookmark returned from another screen opens reading at its chapter ID through
			// BookPageAction.
			case 10000073://返回书签，阅读对应章节
				try{
					BookMark tmpmark = (BookMark)msg.obj;
					String chapterid= tmpmark.getChapterID();
					BookPageAction("read",chapterid);//阅读当前章节
				}catch(Exception e ){}
				break;
			/***
			 * 刷新完毕
			 */
			case 20000001:
				// Only a pull-down started the refresh indicator, so only then is it completed.
				if(ispulldownrefresh){
					scrollview.onPullDownRefreshComplete();
				}
				scrollview.setLastUpdateTime();
				LoadingPopUp.HidePopup();
				break;
			default:
				break;
			}
		}
	};
	//阅读按钮
	//down为下载
	private void BookPageAction(String operation,String chapterId){
		// Checks run in order: page loaded, plus data present, third-party download refused, then
		// all four parameters present.
		if(pagedata==null){
			CustomToAst.ShowToast(ctx, "书籍数据尚未加载，无法开始阅读");
		}else{
			if(pagedata.getPagePlusData().equalsIgnoreCase("")){
				CustomToAst.ShowToast(ctx, "书籍数据加载错误，无法开始阅读");
			}else{
				HashMap<String,String> paras = LeDuUtil.GetPara(pagedata.getPagePlusData(),"&");
				int booktype = LeDuUtil.GetParaValue(paras, "booktype", 0);
				int bookid = LeDuUtil.GetParaValue(paras, "bookid", 0);
				String bookname = LeDuUtil.GetParaValue(paras, "bookname", "");
				String bookimg = LeDuUtil.GetParaValue(paras, "bookimg", "");
				// Book types 2000 and above are third-party, and download is refused for them
				// before any other parameter check.
				if( booktype>=2000   && operation.equals("down")){
					CustomToAst.ShowToast(ctx, "当前书籍为第三方书籍，无法离线下载");
				}else{
					// GetParaValue returns the given default (0 or "") for a missing key, so any
					// absent parameter ends here.
					if( booktype==0|| bookid==0 || bookname.equalsIgnoreCase("") || bookimg.equalsIgnoreCase("") ){
						CustomToAst.ShowToast(ctx, "书籍数据加载错误，无法开始阅读");
					}else{
						try{
							// If decoding fails, the still-encoded name and image are used.
							bookname = URLDecoder.decode(bookname,"utf-8");
							bookimg = URLDecoder.decode(bookimg,"utf-8");
						}catch(Exception e){}
						// Only type 2 and types of 2000 or more are dispatched; any other type
						// that passes validation does nothing.
						if( booktype==2 ){
							//本平台书籍
							if(operation.equals("read")){
								helper.OpenBook(String.valueOf(booktype), String.valueOf(bookid), bookname, bookimg, chapterId);
							}else if( operation.equals("down")){
								helper.BookDownload(String.valueOf(bookid), bookname, bookimg);
							}
						}else if( booktype>=2000  ){
							//第三方书籍
							if(operation.equals("read")){
								// Third-party books always open at chapter "0", whatever chapter
								// was requested.
								helper.OpenBook(String.valueOf(booktype), String.valueOf(bookid), bookname, bookimg, "0");
							}
						}
					}
				}
			}
		}
	}
	/***
	 * 书籍缓存
	 */
	private void StartBookCache(){
		//当前页面需要开启缓存
		if(isbookcached)return;
		//前提条件
		if(oppara==null || oppara.equalsIgnoreCase("")) return ;
		// The flag is set only after caching is queued, so a call that fails these checks leaves
		// it false.
		if(!NetStatus.isNetworkAvailable(ctx))return;
		
		HashMap<String,String> paras = LeDuUtil.GetPara(oppara,"&");
		int booktype = LeDuUtil.GetParaValue(paras, "booktype", 0);
		int bookid = LeDuUtil.GetParaValue(paras, "bookid", 0);
		// Only type-2 books with a positive id are queued for caching.
		if(booktype==2 && bookid>0){
			BookDataCacheService bookcache = new BookDataCacheService();
			// BookDataCacheItem is an inner class, so it needs a BookDataCacheService instance to
			// be created.
			BookDataCacheService.BookDataCacheItem bookcacheitem = bookcache.new BookDataCacheItem();
			bookcacheitem.bookid=String.valueOf(bookid);
			bookcacheitem.cachetype=LeDuUtil.BookDataCacheTypeEnum.Others;
			this.helper.StartCacheBook(bookcacheitem);
			isbookcached = true;
		}
	}
	@Override
	public void InitData() {
		new LoadingPopUp(ctx).ShowPopupFromCenter(this.ctx);
		new AsyncTask<Object , Object, IndexData>() {
			@Override
			protected IndexData doInBackground(Object... params) {
				IndexData pagedata=null;
				IndexDataCache indexcache = new IndexDataCache(ctx,"indexdata");
				//书页数据Main=bookpage
				if(ispulldownrefresh){
					// A pull-down skips the cache but still stores the fresh result, overwriting
					// the cached entry.
					pagedata = SCDataService.GetIndexData(ctx, "bookpage",oppara);
					if(pagedata!=null){
						indexcache.CacheIndexData("bookpage", oppara, pagedata, true);
					}
				}else{
					//仅仅当天生效，否则强制刷新
					pagedata = (IndexData)indexcache.GetCacheData("bookpage", oppara,LeDuUtil.CacheGetTypeEnum.UseTodayOnly);
					// A cached page counts only for today, and one with empty plus data is treated
					// as a miss and fetched again.
					if(pagedata==null || pagedata.getPagePlusData().equalsIgnoreCase("")){
						pagedata = SCDataService.GetIndexData(ctx, "bookpage",oppara);
						if(pagedata!=null){
							indexcache.CacheIndexData("bookpage", oppara, pagedata, true);
						}
					}
				}
				return pagedata;
			}
			@Override
			protected void onPostExecute(IndexData pagedata) {
				super.onPostExecute(pagedata);
				// The page is unusable when the load returned nothing, or when it has neither
				// books nor links; the activity closes.
				if(pagedata==null || (pagedata.getBooks()==null && pagedata.getLinks()==null ) ){
					CustomToAst.ShowToast(ctx, "获取数据失败，请稍后再试");
					LoadingPopUp.HidePopup();
					finish();
				}else{
					// Storing the result in the field is what lets the read and download buttons
					// work.
					BookPageActivity.this.pagedata=pagedata;//全局重要变量赋值，一会使用
					title.setText(pagedata.getTitle());
					LinearLayout tmpview = (LinearLayout) inflater.inflate(R.layout.part_sc_part_rootview, null);
					indexdatahelper.HandleView(ctx, tmpview, pagedata, callback);
					// Old content is removed first, so a refresh replaces the page instead of
					// stacking a second copy.
					scrollview.getRefreshableView().removeAllViews();
					scrollview.getRefreshableView().addView(tmpview);
				}
			}
		}.execute();
	}

	@Override
	public void InitListener() {
		header.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				finish();
			}
		});
		/***
		 * 拉动刷新
		 */
		// Set a listener to be invoked when the list should be refreshed.
		scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The flag is set before InitData so that the background load goes to the network.
				ispulldownrefresh=true;
				InitData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}
		});
		//阅读按钮
		btn_read.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				BookPageAction("read","0");
			}
		});
		btn_down.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				BookPageAction("down","0");
			}
		});
		btn_openchangdu.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Opens the payment screen with an empty reason.
				helper.ShowUserPay("");
			}
		});
	}

	@Override
	public void InitUI() {
		scrollview = (PullToRefreshScrollView)findViewById(R.id.scrollview);
		header = (RelativeLayout) findViewById(R.id.header);
		title = (TextView) findViewById(R.id.header_text);
		scrollview.setPullLoadEnabled(false);//设置滚动到底部不可用
		btn_read = (TextView)findViewById(R.id.bookpage_read);
		btn_down = (TextView)findViewById(R.id.bookpage_down);
		btn_openchangdu = (TextView)findViewById(R.id.bookpage_openchangdu);
	}
	//activity返回判断
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on resultCode rather than requestCode, so any screen returning these codes
        // triggers the actions.
        switch (resultCode) {
	        case 10000073://返回书签，进入正文
				try{
					Message mess = new Message();
					mess.what = 10000073;
					// Routed through the callback so it reaches the same 10000073 case as the
					// rendered views.
					mess.obj = (BookMark)data.getSerializableExtra("BookMark");  
					callback.sendMessage(mess);
				}catch(Exception ex){}
				break;
	        case 10000026://显示账户支付界面
				String info = "";
				// The reason extra is optional; without it the payment screen gets an empty
				// string.
				try {if (data!=null&&data.hasExtra("reason")) {info=data.getStringExtra("reason");}} catch (Exception ex) {}
				if(this.helper!=null){this.helper.ShowUserPay(info);}
				break;
	        default:
	        	break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState );
		setContentView(R.layout.activity_bookpage);
		ctx = this;
		// The helper must exist before StartBookCache runs, because that method queues the cache
		// through it.
		helper = new CommandHelper(ctx,null,callback);
		if(getIntent()==null){
			CustomToAst.ShowToast(ctx, "书籍参数缺失，请重试");
			finish();
		}else{
			if(getIntent().hasExtra("oppara")){
				oppara = getIntent().getStringExtra("oppara");
			}else{
				CustomToAst.ShowToast(ctx, "书籍参数缺失，请重试");
				finish();
			}
			if(getIntent().hasExtra("backfinish")){
				backfinish = getIntent().getBooleanExtra("backfinish",true);
			}
		}
		inflater = this.getLayoutInflater();
		indexdatahelper = new IndexDataHandleHelper();
		// Runs before the UI is built; it is a no-op when oppara is empty.
		StartBookCache();//开启缓存
		InitUI();
		InitListener();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(backfinish==false){
				// lastbacktime starts at creation time. For presses at 0 s, 1 s and 1.5 s, with
				// the first more than 2 s after the previous one, the first press only records the
				// time, the second shows the toast and sets exitmode, and the third calls
				// ShowExit.
				if(System.currentTimeMillis()-lastbacktime>2000){
					lastbacktime=System.currentTimeMillis();
					exitmode = false;
					return true;
				}else{
					if(exitmode==true){
						exitmode = false;
						if(helper!=null)helper.ShowExit();
						return true;
					}else{
						CustomToAst.ShowToast(ctx, "再次点击返回键退出");
						exitmode = true;
						lastbacktime=System.currentTimeMillis();
						return true;
					}
				}
			}else {
				return super.onKeyDown(keyCode, event);
			}
		}else{
			return super.onKeyDown(keyCode, event);
		}
		
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	/*	在activity中的OnWindowFocusChanged()方法，这个方法是当activity获得或者失去焦点的时候被回调的，
	 * 	第一次获得焦点时加载数据。
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Loading on the first focus, not in onCreate, lets the loading popup attach to a visible
		// window.
		if(hasFocus && isload ==true){
			isload  = false;
			InitData();
		}
		super.onWindowFocusChanged(hasFocus);
	}
}
