/*
 * Shows a scrollable list page described by an IndexData object, chosen by the "oppara" intent
 * extra, with pull-down refresh and pull-up paging. onCreate reads the extras, then InitUI and
 * InitListener wire up the views. The first data load waits until the window first gains focus,
 * when InitData fetches the page off the main thread and DisplayDefaultData renders it through
 * IndexDataHandleHelper. Pulling up calls LoadMoreData, which requests the next page and appends
 * it to the adapter of the view with id listview. The Handler callback is handed to the helpers so
 * they can post open-book and popup-closed messages back here.
 */
package com.brivoria.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivoria.base.CommandHelper;
import com.brivoria.base.CustumApplication;
import com.brivoria.cache.IndexDataCache;
import com.brivoria.entity.BookInfo;
import com.brivoria.entity.BookShelfTopRecom;
import com.brivoria.entity.sc.IndexData;
import com.brivoria.entity.sc.LinkInfo;
import com.brivoria.interfaces.IActivityInterface;
import com.brivoria.interfaces.IBookListAdapter;
import com.brivoria.interfaces.ILinkListAdapter;
import com.brivoria.popup.LoadingPopUp;
import com.brivoria.sc.handleindexdata.IndexDataHandleHelper;
import com.brivoria.utility.CustomToAst;
import com.brivoria.utility.LeDuUtil;
import com.brivoria.utility.NetStatus;
import com.brivoria.webservice.SCDataService;
import com.brivoria.widget.noscroll.NoScrollListView;
import com.brivoria.widget.pullrefresh.PullToRefreshBase;
import com.brivoria.widget.pullrefresh.PullToRefreshScrollView;
import com.ishugui.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CommonPageActivity extends Activity implements IActivityInterface{

	protected Context ctx;
	/**
	 * Stays true until the first window focus starts InitData, then is cleared so later focus
	 * changes do not reload the page.
	 */
	protected Boolean isload = true;
	private RelativeLayout header;
	private PullToRefreshScrollView scrollview;
	private LayoutInflater inflater = null;
	private TextView title;
	/**
	 * Query string from the intent, used as the prefetch key ("commonpage_" + oppara), as the
	 * cache key and as the base of paged requests, to which "&pageindex=N" is appended.
	 */
	private String oppara = "";
	protected Boolean ispulldownrefresh = false;//是否是下拉刷新
	/**
	 * Set on pull-up and not cleared here; message 20000001 uses it to end the pull-up state.
	 */
	private Boolean ispulluprefresh = false;
	private IndexData pagedata = null;
	/**
	 * Number of pages shown so far: 1 after a full display, plus one for each non-empty load-more,
	 * so the next request asks for pageindex+1.
	 */
	private int pageindex = 0;
	private IndexDataHandleHelper indexdatahelper;
	private Boolean hideheader = false;
	private CommandHelper helper;
	private long lastbacktime = System.currentTimeMillis();//上次点击返回键的时间，用来判断两次点击的时间间隔，如果超过两秒，判定为正常点击，将再次点击模式设为false
	private Boolean exitmode = false;
	/**
	 * When false, the back key uses the double-press exit logic below, and a failed first load
	 * keeps the activity open instead of finishing it.
	 */
	private Boolean backfinish = true;//点击返回键是否是finish
	private LeDuUtil.CacheGetTypeEnum cachegettype = LeDuUtil.CacheGetTypeEnum.UseTodayOnly;
	
	protected CustumApplication application = null;
	
	/**
	 * 向当前界面上加载数据
	 */
	private void DisplayDefaultData(IndexData pagedata)
	{
		this.pagedata = pagedata;
		// Resetting to 1 on every full display makes the next pull-up ask for page 2, even after a
		// refresh.
		this.pageindex = 1;
		
		scrollview.setPullLoadEnabled(pagedata.getCanPullUpLoad());
		title.setText(pagedata.getTitle());
		LinearLayout rootpartview = (LinearLayout)inflater.inflate(R.layout.part_sc_part_rootview,null);
		
		//加载页面子部分
		indexdatahelper.HandleView(ctx, rootpartview, pagedata,callback);
		// Clearing first makes a pull-down refresh replace the content rather than stack a second
		// copy under it.
		scrollview.getRefreshableView().removeAllViews();
		scrollview.getRefreshableView().addView(rootpartview);
		
		//页面数据部分加载完毕
		LoadingPopUp.HidePopup();
	}
		
	/**
	 * 加载更多数据
	 */

	
	private void LoadMoreData()
	{
		// Every early exit calls onPullUpRefreshComplete, so the pull-up indicator is not left
		// spinning.
		if (!NetStatus.isNetworkAvailable(ctx))
		{
			//没有网络的情况
			CustomToAst.ShowToast(ctx, "没有连接到网络或者网络信号不好，请稍后再试");
			scrollview.onPullUpRefreshComplete();
			return;
		}
		if (pagedata == null)
		{
			CustomToAst.ShowToast(ctx, "数据缺失，无法加载更多数据");
			scrollview.onPullUpRefreshComplete();
			return;
		}
		if (!pagedata.getCanPullUpLoad())
		{
			CustomToAst.ShowToast(ctx, "该页面无法加载更多数据");
			scrollview.onPullUpRefreshComplete();
			return;
		}
		// Only "book" and "link" (case ignored) have an append path below; any other load type is
		// refused here.
		if (!pagedata.getLoadMoreType().equalsIgnoreCase("book") && !pagedata.getLoadMoreType().equalsIgnoreCase("link"))
		{
			CustomToAst.ShowToast(ctx, "加载类型错误，无法加载更多数据");
			scrollview.onPullUpRefreshComplete();
			return;
		}
		
		if (pagedata.getLoadMoreType().equalsIgnoreCase("book"))
		{
			new AsyncTask<Object, Object, List<BookInfo>>()
			{

				@Override
				protected List<BookInfo> doInBackground(Object... params) {
					// For example, oppara "type=1" with pageindex 1 requests "type=1&pageindex=2".
					return SCDataService.GetBookList(ctx, "", oppara + "&pageindex=" +String.valueOf(pageindex+1) );
				}
				
				@Override
				protected void onPostExecute(List<BookInfo> result) {
					super.onPostExecute(result);
					scrollview.onPullUpRefreshComplete();//上滑结束
					scrollview.setLastUpdateTime();
					if (result == null)
					{
						CustomToAst.ShowToast(ctx, "加载更多数据出错了，稍后再来哦");
					}
					else
					{
						if (result.size() == 0)
						{
							CustomToAst.ShowToast(ctx, "已经到头了，没有更多数据加载了");
						}
						else
						{
							try
							{
								// The index advances only on a non-empty reply, so after a null or
								// empty result the next pull asks for the same page again.
								pageindex = pageindex + 1;
								//加载正常
								ListView lv = (ListView)findViewById(R.id.listview);
								// Results are appended only when the list's adapter implements
								// IBookListAdapter.
								if (lv.getAdapter() != null && lv.getAdapter() instanceof IBookListAdapter)
								{
									IBookListAdapter adapter = (IBookListAdapter)lv.getAdapter();
									List<BookInfo>  books = adapter.GetBookList();
									books.addAll(result);
									adapter.SetBookList(books);
									((BaseAdapter)lv.getAdapter()).notifyDataSetChanged();
								}
								
							}
							catch(Exception e)
							{
								
							}
						}
					}
				}
			}.execute();
		}
		else if (pagedata.getLoadMoreType().equalsIgnoreCase("link"))
		{
			new AsyncTask<Object, Object, List<LinkInfo>>()
			{
				@Override
				protected List<LinkInfo> doInBackground(Object... params) {
					return SCDataService.GetLinkList(ctx, "", oppara + "&pageindex=" +String.valueOf(pageindex+1));
				}
				
				@Override
				protected void onPostExecute(List<LinkInfo> result) {
					super.onPostExecute(result);
					scrollview.onPullUpRefreshComplete();//上滑结束
					scrollview.setLastUpdateTime();
					if (result == null)
					{
						CustomToAst.ShowToast(ctx, "加载更多数据出错了，稍后再来哦");
					}
					else
					{
						if (result.size() == 0)
						{
							CustomToAst.ShowToast(ctx, "已经到头了，没有更多数据加载了");
						}
						else
						{
							try
							{
								pageindex = pageindex + 1;
								//加载正常
								ListView lv = (ListView)findViewById(R.id.listview);
								if (lv.getAdapter() != null && lv.getAdapter() instanceof ILinkListAdapter)
								{
									ILinkListAdapter adapter = (ILinkListAdapter)lv.getAdapter();
									List<LinkInfo>  links = adapter.GetLinkList();
									links.addAll(result);
									adapter.SetLinkList(links);
									((BaseAdapter)lv.getAdapter()).notifyDataSetChanged();
									// The list sits inside a scroll view, so its height is
									// recomputed from its rows after new links are added.
									NoScrollListView.setListViewHeightBasedOnChildren(lv);//更新高度
								}
							}
							catch(Exception e)
							{
								
							}
						}
					}
				}
			}.execute();
		}
		
	}
	
	/********************接口实现部分*******************************/
	@Override
	public void InitData() {
		// This popup is hidden by DisplayDefaultData on success or by either failure branch.
		LoadingPopUp popup = new LoadingPopUp(ctx);
		popup.ShowPopupFromCenter(ctx);//弹出加载层
		new AsyncTask<Object, Object, IndexData>()
		{

			@Override
			protected IndexData doInBackground(Object... params) {
				IndexData newdata = null;
				IndexDataCache cache = new IndexDataCache<IndexData>(ctx, "indexdata");
				// Lookup order on a normal load: prefetched map, then the cache under
				// cachegettype, then the server.
				if (!ispulldownrefresh)
				{
					//默认行为。先从预取字段中获取，如果没有取到，那么再从缓存读取，如果缓存失败，那么从服务器端获取数据，如果服务器失败，那么将提示错误。
					if (application.getIndexdataprepare().containsKey("commonpage_" + oppara))
					{
						newdata = application.getIndexdataprepare().get("commonpage_" + oppara);
					}
					if (newdata == null)
					{
						//预取失败，从缓存获取
						newdata = (IndexData)cache.GetCacheData("commonpage", oppara,cachegettype);
						if (newdata == null)
						{
							newdata = SCDataService.GetIndexData(ctx, "commonpage", oppara);
							if (newdata != null)
							{
								//如果获取成功，那么保存到缓存
								cache.CacheIndexData("commonpage", oppara, newdata, true);
							}
						}
					}
				}
				else
				{
					//主动刷新操作，直接从网上获取数据
					newdata = SCDataService.GetIndexData(ctx, "commonpage", oppara);
					if (newdata != null)
					{
						//如果获取成功，那么保存到缓存
						cache.CacheIndexData("commonpage", oppara,newdata, true);
					}
				}
				return newdata;
			}
			
			@Override
			protected void onPostExecute(IndexData result) {
				super.onPostExecute(result);
				// A page counts as loaded if it has books or links; a null result or one with
				// neither goes to the failure branch.
				if (result != null && (result.getBooks() != null || result.getLinks() != null))
				{
					//设置数据
					DisplayDefaultData(result);
				}
				else
				{
					//页面加载错误
					if(!ispulldownrefresh && backfinish)
					{
						//第一次加载失败
						LoadingPopUp.HidePopup();
						CustomToAst.ShowToast(ctx, "获取数据失败，请稍后再试");
						finish();
					}
					else
					{
						//刷新失败
						scrollview.onPullDownRefreshComplete();
						
						//关闭所有弹出层
						LoadingPopUp.HidePopup();
						CustomToAst.ShowToast(ctx, "获取数据失败，请稍后再试");
					}
				}
			}
		}.execute();
	}


	@Override
	public void InitListener() {
		
		header.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//上拉下滑
		scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// This flag is never cleared, so every later InitData call in this activity goes
				// straight to the server.
				ispulldownrefresh = true;
				InitData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				ispulluprefresh = true;
				LoadMoreData();
			}
		});
	}

	@Override
	public void InitUI() {
		scrollview = (PullToRefreshScrollView)findViewById(R.id.scrollview);
		header = (RelativeLayout)findViewById(R.id.header);
		title = (TextView)findViewById(R.id.header_text);
		
		// Pull-down is always enabled; pull-up is set per page in DisplayDefaultData.
		scrollview.setPullRefreshEnabled(true);
		
		if (this.hideheader)
		{
			header.setVisibility(View.GONE);
		}
	}

	/************************系统回调部分*************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booklist);
		ctx = this;
		application = (CustumApplication)ctx.getApplicationContext();
		helper = new CommandHelper(ctx, null, callback);
		// finish() does not return from onCreate, so the rest of the setup still runs after a
		// missing intent or extra.
		if (getIntent() == null)
		{
			CustomToAst.ShowToast(ctx, "列表参数缺失，请重试");
			finish();
		}
		else
		{
			if (getIntent().hasExtra("oppara"))
			{
				this.oppara = getIntent().getStringExtra("oppara");
			}
			else
			{
				CustomToAst.ShowToast(ctx, "列表参数缺失，请重试");
				finish();
			}

			if (getIntent().hasExtra("hideheader"))
			{
				this.hideheader = getIntent().getBooleanExtra("hideheader",false);
			}

			if (getIntent().hasExtra("backfinish"))
			{
				this.backfinish = getIntent().getBooleanExtra("backfinish", true);
			}
		}
		inflater = getLayoutInflater();
		indexdatahelper = new IndexDataHandleHelper();
		// InitUI needs the content view and hideheader to be set first, and InitListener needs the
		// views InitUI looks up.
		InitUI();
		InitListener();
		
	}
	private Handler callback = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Turns the BookInfo in msg.obj into a "bookpage" op carrying its booktype and bookid,
			// and hands it to CommandHelper.HandleOp.
			case 10000015:
			{
				try
				{
					//打开书籍
					BookInfo book = (BookInfo)msg.obj;
					if (book == null)
					{
						CustomToAst.ShowToast(ctx, "打开书籍参数错误，请重试");
						break;
					}
					
					BookShelfTopRecom temptop = new BookShelfTopRecom();
					temptop.setRecomOp("bookpage");
					temptop.setOpPara("booktype=" + book.getBookType().toString() + "&bookid=" + book.getBookID().toString());
					helper.HandleOp(temptop);

				}
				catch(Exception e)
				{

				}
				break;
			}
			// A popup has closed: end whichever pull states were started and hide the loading
			// popup.
			case 20000001:
			{
				//弹出层关闭
				if (ispulldownrefresh)
				{
					scrollview.onPullDownRefreshComplete();
				}
				if (ispulluprefresh)
				{
					scrollview.onPullUpRefreshComplete();
				}
				scrollview.setLastUpdateTime();
				LoadingPopUp.HidePopup();
				break;
			}
			default:
				break;
			}
		};
	};

    /**
     * 干掉系统的返回键
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so a back press intercepted below never reaches the
		// default handling.
		boolean ret = true;
		if(keyCode == KeyEvent.KEYCODE_BACK && !this.backfinish){
			// Starting more than 2000 ms after the last recorded press, the first press only
			// records the time, a second within 2000 ms shows the hint and arms exitmode, and a
			// third within 2000 ms calls ShowExit; a press within 2000 ms of creation starts at
			// the hint.
			if (System.currentTimeMillis() - lastbacktime > 2000)
			{
				//点击时间大于两秒，判定为正常点击
				lastbacktime = System.currentTimeMillis();
				exitmode = false;
			}
			else
			{
				//判定是否双击
				if (exitmode)
				{
					//是双击，直接退出程序
					exitmode = false;
					if (helper!= null)
					{
						helper.ShowExit();
					}
				}
				else
				{
					//不是双击，那么提示用户再次点击退出
					CustomToAst.ShowToast(ctx, "再次点击返回键退出");
					exitmode = true;
					lastbacktime = System.currentTimeMillis();
				}
			}
			
		}else{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	@Override
    public void onPause()
    {
        super.onPause();
        // Umeng analytics measures time on the page from this pause paired with the onResume call.
        MobclickAgent.onPause(this); // 统计时长
    }
    
    @Override
    public void onResume()
    {
        super.onResume();     
        MobclickAgent.onResume(this);
    }
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs the first load once, on the first time the window gains focus.
		if (hasFocus && this.isload)
		{
			this.isload = false;
			InitData();
		}
		super.onWindowFocusChanged(hasFocus);
	}
}
