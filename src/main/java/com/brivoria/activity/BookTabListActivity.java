/*
 * Shows a tabbed book list screen. onCreate parses the "oppara" intent extra into a parameter map,
 * builds three or four fixed tabs, and InitUI gives each tab a radio button and a pull-to-refresh
 * list page, both at the same index. Checking a radio button turns the ViewPager to that index and
 * may call LoadTabData, and swiping the pager checks the matching radio button, so the two
 * controls stay in step. LoadTabData fetches one page off the main thread, prefers today's cache
 * unless a pull-down refresh is running, then fills or extends that tab's list and advances its
 * page index. A Handler shared with CommandHelper and each list adapter turns message 10000015
 * into a book-page command and 20000001 into hiding the loading popup.
 */
package com.brivoria.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivoria.adapter.sc.BookCommonListAdapter;
import com.brivoria.base.CommandHelper;
import com.brivoria.cache.IndexDataCache;
import com.brivoria.entity.BookInfo;
import com.brivoria.entity.BookShelfTopRecom;
import com.brivoria.entity.sc.TabBookListItem;
import com.brivoria.interfaces.IActivityInterface;
import com.brivoria.interfaces.IBookListAdapter;
import com.brivoria.popup.LoadingPopUp;
import com.brivoria.sc.handleindexdata.IndexDataHandleHelper;
import com.brivoria.utility.CustomToAst;
import com.brivoria.utility.LeDuUtil;
import com.brivoria.webservice.SCDataService;
import com.brivoria.widget.pullrefresh.PullToRefreshBase;
import com.brivoria.widget.pullrefresh.PullToRefreshScrollView;
import com.ishugui.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 书籍表格界面
 * 
 *
 */
public class BookTabListActivity extends Activity implements IActivityInterface {

	private Context ctx;//上下文
	private RelativeLayout header;//自定义标题栏
	private CommandHelper helper;//命令执行
	private TextView title;

	private ViewPager guidepages;//翻页
	private RadioGroup booktablist_rg;//标签单选组
	
	private IndexDataHandleHelper indexdatahelper;//首页数据处理

	/**
	 * Stays true until the window first gains focus, so the first tab is preselected only once.
	 */
	private Boolean isload=true;//是否onWindowFocusChanged onload执行
	private LayoutInflater inflater = null;//动态加载布局控件
	private String oppara="";//传进来的参数
	private List<View> viewPages = new ArrayList<View>();//列表分页视图
	private List<TabBookListItem> tabs=null;//顶部和分页数据
	private HashMap<String,String> paras=null;//参数
	private Boolean hideheader=false;//隐藏标题栏
	private Boolean hideendbook=false;//隐藏完本

	private long lastbacktime=System.currentTimeMillis();	//上次点击返回键
	/**
	 * Set after a back press has shown the "press again" toast; a further press within 2 seconds
	 * then opens the exit dialog.
	 */
	private Boolean exitmode=false;
	
	/**
	 * 手机返回键退出程序使用
	 */
	private Boolean backfinish = true;
	
	/**
	 * 列表是否已加载成功，未加载成功时页面自动关闭
	 */
	private Boolean hasload=false;
	/**
	 * 异步线程处理消息
	 */
	private Handler callback = new Handler() {
		
		public void handleMessage(Message msg) {
			switch (msg.what) {

			/******************************* 异步回调消息【开始】 *************************************/
			case 10000015:
				try {
					// A wrong object type throws ClassCastException, which the empty catch below
					// swallows.
					BookInfo currentbook = (BookInfo) msg.obj;
					if (currentbook == null) {
						CustomToAst.ShowToast(ctx, "打开书籍参数错误，请重试");
						break;
					}
					
					BookShelfTopRecom tembtr=new BookShelfTopRecom();
					tembtr.setRecomOp("bookpage");
					// The book's type and id become a query-style string, for example
					// "booktype=1&bookid=42", which the "bookpage" op uses to open the book.
					tembtr.setOpPara("booktype=" + currentbook.getBookType().toString() + "&bookid=" + currentbook.getBookID().toString());
					helper.HandleOp(tembtr);
				} catch (Exception e) {
				}
				break;
			/******************************* 异步回调消息【结束】 *************************************/
			
			case 20000001:
				// LoadTabData sends this after every finished fetch, whether it failed, came back
				// empty or succeeded.
				LoadingPopUp.HidePopup();
				break;	
			}
		};
	};
	
	/**
	 * tab单选按钮触发事件
	 */
	private CompoundButton.OnCheckedChangeListener tabonCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			try {
				RadioButton currentrb=((RadioButton)button);
				// The tag holds the tab title set in InitUI, so the scan below maps the button
				// back to its index in tabs and viewPages.
				String RadioButtonValue=currentrb.getTag()!=null?currentrb.getTag().toString():"";
				
				int selectIndex=0;
				RadioButton checkrb = null;
				// A child that is not a RadioButton ends the whole handler early. If two tags
				// matched, the later index would win.
				for (int i = 0; i < booktablist_rg.getChildCount(); i++) {
					if (!(booktablist_rg.getChildAt(i) instanceof RadioButton))
						return;
					checkrb = (RadioButton) booktablist_rg.getChildAt(i);
					if(checkrb.getTag()!=null&&checkrb.getTag().toString().equalsIgnoreCase(RadioButtonValue)){
						selectIndex=i;
					}
				}
				// Checking one button also unchecks the previous one, which calls back here with
				// false and restores its default look.
				if (isChecked) {
					currentrb.setTextColor(Color.parseColor("#ff6400"));
					currentrb.setBackgroundResource(R.drawable.drawable_tab_style1);										
					
					guidepages.setCurrentItem(selectIndex);
					
					// A successful load raises the page index above 1, so revisiting a tab that
					// has loaded only switches pages. A tab whose loads all failed stays at 1 and
					// retries.
					if(tabs.size()>selectIndex&&tabs.get(selectIndex)!=null){						
						TabBookListItem currenttab=tabs.get(selectIndex);
						if(currenttab.getPageIndex()==1){
							LoadTabData(currenttab);
						}
					}
				}
				else{
					currentrb.setBackgroundResource(0);
					currentrb.setTextColor(Color.parseColor("#666666"));				
				}
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};
	
	/**
	 * 设置界面数据
	 */
	@Override
	public void InitData() {
	}

	/**
	 * 设置界面控件监听器
	 */
	@Override
	public void InitListener() {
		// Tapping anywhere on the header closes the screen.
		header.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});		 
	}

	/**
	 * 初始化界面控件信息
	 */
	@Override
	public void InitUI() {

		header = (RelativeLayout) findViewById(R.id.header);
		// The header is hidden if either the intent extra is true or oppara contains
		// hideheader=true, which is checked below.
		if(hideheader){
			header.setVisibility(View.GONE);
		}
		title = (TextView) findViewById(R.id.header_text);
		// Falls back to the default title when oppara has no pagetitle key.
		String paraStr=LeDuUtil.GetParaValue(paras, "pagetitle","书籍列表");
		title.setText(paraStr);
		paraStr=LeDuUtil.GetParaValue(paras, "hideheader","false");
		if(LeDuUtil.getBoolValue(paraStr, false)){
			header.setVisibility(View.GONE);
		}
	
		guidepages = (ViewPager) this.findViewById(R.id.guidePages);
		booktablist_rg=(RadioGroup)findViewById(R.id.booktablist_rg);

		viewPages = new ArrayList<View>();
		// Pages and radio buttons are added in tab order, so index i in viewPages, the radio group
		// and tabs all refer to the same tab.
		for(final TabBookListItem item:tabs){
			PullToRefreshScrollView scrollview=(PullToRefreshScrollView) inflater.inflate(R.layout.part_sc_scrollview, null);
			ListView listview=(ListView) inflater.inflate(R.layout.part_sc_listview, null); 
			scrollview.setPullLoadEnabled(true);
			scrollview.getRefreshableView().addView(listview);
					
			item.setScrollView(scrollview);
			
			RadioButton radiobutton=(RadioButton) inflater.inflate(R.layout.part_sc_part_tabitem, null);
			radiobutton.setOnCheckedChangeListener(tabonCheckedChangeListener);
			radiobutton.setTag(item.getTitle());			
			/**
			 * 默认的背景
			 */
			radiobutton.setBackgroundResource(0);
			radiobutton.setTextColor(Color.parseColor("#666666"));
			radiobutton.setText(item.getTitle());
			item.setTabRadioButton(radiobutton);
			
			scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					// Starting again at page 1 with the pull-down flag set makes LoadTabData skip
					// the cache and replace the list instead of appending to it.
					item.setPageIndex(1);
					item.setIsPullDownRefresh(true);
					LoadTabData(item);
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					// The page index already points one past the last successful page, so this
					// request fetches the next page.
					item.setIsPullUpRefresh(true);
					LoadTabData(item);
				}
			});		
			
			viewPages.add(item.getScrollView());
			booktablist_rg.addView(item.getTabRadioButton());
		}
		
		/**
		 * 设置每个标签所占屏幕宽度
		 */
		RadioButton checkrb = null;
		for (int i = 0; i < booktablist_rg.getChildCount(); i++) {
			if (!(booktablist_rg.getChildAt(i) instanceof RadioButton))
				return;
			checkrb = (RadioButton) booktablist_rg.getChildAt(i);
			LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) checkrb.getLayoutParams();
			// A width of 0 with weight 1 and a height of MATCH_PARENT gives every tab an
			// equal share of the row.
			checkrb.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
	
		// Selecting a page checks the radio button at the same index. That fires the check
		// listener, which sets the same pager item again and loads the tab if it is still on page
		// 1.
		this.guidepages.setAdapter(new GuidePagerAdapter());
		this.guidepages.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				((RadioButton) booktablist_rg.getChildAt(position)).setChecked(true);
			}
		});
	}

	/**
	 * 初始化界面
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booktablist);
		
		ctx=this;
		
		helper=new CommandHelper(ctx,null,callback);
		if (getIntent()==null) {
			CustomToAst.ShowToast(ctx, "列表参数缺失，请重试");
			finish();
		}
		else{
			if(getIntent().hasExtra("oppara")){
				oppara=getIntent().getStringExtra("oppara");
				// The raw oppara string is also the prefix of every list request in LoadTabData.
				paras=LeDuUtil.GetPara(oppara,"&");
				/**
				 * 隐藏完本
				 */
				hideendbook=LeDuUtil.getBoolValue(LeDuUtil.GetParaValue(paras, "hideendbook","false"),false);
			}else{
				CustomToAst.ShowToast(ctx, "列表参数缺失，请重试");
				finish();
			}
			
			if(getIntent().hasExtra("hideheader")){
				hideheader = getIntent().getBooleanExtra("hideheader", false);
			}
			if(getIntent().hasExtra("backfinish")) {
				backfinish = getIntent().getBooleanExtra("backfinish", true);
			}
		}//end if intent
		
		this.inflater = this.getLayoutInflater();
		indexdatahelper=new IndexDataHandleHelper();
		
		
		// Each tab type is sent as the tabtype request parameter. The fourth tab is left out when
		// oppara sets hideendbook=true.
		tabs=new ArrayList<TabBookListItem>();
		TabBookListItem BookListItem1=new TabBookListItem();
		BookListItem1.setTitle("推荐");
		BookListItem1.setTabType("buy");
		tabs.add(BookListItem1);
		TabBookListItem BookListItem2=new TabBookListItem();
		BookListItem2.setTitle("最新");
		BookListItem2.setTabType("new");
		tabs.add(BookListItem2);
		TabBookListItem BookListItem3=new TabBookListItem();
		BookListItem3.setTitle("点击");
		BookListItem3.setTabType("hot");
		tabs.add(BookListItem3);
		if(!hideendbook){
			TabBookListItem BookListItem4=new TabBookListItem();
			BookListItem4.setTitle("完本");
			BookListItem4.setTabType("end");
			tabs.add(BookListItem4);
		}
		
		
		// InitUI iterates over tabs and uses the inflater, so it must run after both are set up.
		this.InitUI();// 加载界面
		this.InitListener();// 加载监听器
	}
	
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		// The back key is handled here only when backfinish is false; otherwise the default
		// handling closes the screen.
		if (KeyCode == KeyEvent.KEYCODE_BACK && (backfinish == false)) {
			// Trace: presses at 0s, 1s and 1.5s (the first more than 2s after the last recorded
			// time) first record the time, then show the toast, then open the exit dialog. Because
			// lastbacktime starts at construction, a press within 2 seconds of opening goes
			// straight to the toast.
			if(System.currentTimeMillis()-lastbacktime>2000){
				lastbacktime=System.currentTimeMillis();
				exitmode=false;
			}
			else{
				if(exitmode){
					exitmode=false;
					if(helper!=null){
						helper.ShowExit();//显示程序退出提示框
					}
				}
				else{
					CustomToAst.ShowToast(ctx, "再次点击返回键退出");
					exitmode=true;
					lastbacktime=System.currentTimeMillis();
				}
			}
			return true;
		} else {
			return super.onKeyDown(KeyCode, event);
		}
	}
	
	/**
	 * 友盟统计使用
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 友盟统计使用
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	/**
	 * 界面加载完成后执行
	 */
	public void onWindowFocusChanged(boolean hasFocus) {		
		// Checking the first button fires the tab listener, which loads the first tab's first
		// page.
		if (hasFocus){
			if(isload){
				isload=false;
			
				/**
				 * 默认选中第一个
				 */
				if(booktablist_rg.getChildCount()>0){
					try {
						RadioButton preset = ((RadioButton) booktablist_rg.getChildAt(0));
						preset.setChecked(true);
					}
					catch (Exception ex) {
					}					
				}
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	private class GuidePagerAdapter extends PagerAdapter {
		/**
		 * The page views live in viewPages for the whole screen's life, so removing one here only
		 * detaches it and instantiateItem can add it again.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(viewPages.get(position));
		}
		
		@Override
		public int getCount() {
			return viewPages.size();
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(viewPages.get(position));
			return viewPages.get(position);
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity comparison is enough.
			return view == object;
		}
	}
	
	/**
	 * 加载列表数据
	 */
	private void LoadTabData(final TabBookListItem item){
		final LoadingPopUp loadpopup=new LoadingPopUp(ctx);
		loadpopup.ShowPopupFromCenter(ctx);
		AsyncTask<Object, Object, List<BookInfo>> tasks=new AsyncTask<Object, Object, List<BookInfo>>(){

			@Override
			protected List<BookInfo> doInBackground(Object... params) {
				// Cache entries are keyed by this op code plus the full request string, for
				// example oppara + "&tabtype=new&pageindex=2".
				String cacheOpCode="booktablist";
				String currentpara=oppara;
				
				currentpara+="&tabtype="+item.getTabType()+"&pageindex="+item.getPageIndex();
				
				IndexDataCache cacher=new IndexDataCache(ctx,"indexdata");
				List<BookInfo> currentlist=null;
				// A pull-down refresh always goes to the server; any other load first accepts a
				// cache entry stored today.
				if(!item.getIsPullDownRefresh()){
					currentlist=(List<BookInfo>) cacher.GetCacheData(cacheOpCode,currentpara,LeDuUtil.CacheGetTypeEnum.UseTodayOnly);					
				}
				if (currentlist==null) {	
					currentlist=SCDataService.GetBookList(ctx, cacheOpCode, currentpara);
					if(currentlist!=null){						
						// Only non-null results are cached, so a failed request is retried next
						// time.
						cacher.CacheIndexData(cacheOpCode,currentpara, currentlist,true);
					}
				}
				return currentlist;	
			}

			@Override
			protected void onPostExecute(List<BookInfo> result) {
				super.onPostExecute(result);	
				// The refresh animations are stopped before the result is checked, so they end
				// even when the fetch fails.
				if(item.getIsPullDownRefresh()){
					item.getScrollView().onPullDownRefreshComplete();
					item.getScrollView().setLastUpdateTime();
				}
				if(item.getIsPullUpRefresh()){
					item.getScrollView().onPullUpRefreshComplete();
					item.getScrollView().setLastUpdateTime();
				}				
				// A null result means failure. The screen closes only if no tab has ever loaded
				// and backfinish is true.
				if (result == null) {
					item.setIsPullDownRefresh(false);
					item.setIsPullUpRefresh(false);
					callback.sendEmptyMessage(20000001);//关闭加载框
					CustomToAst.ShowToast(ctx, "获取书籍列表失败，请稍后再试");
					if(!hasload&&backfinish){
						/**
						 * 列表从未加载成功，要关闭当前页面
						 */
						finish();
					}				
				}  
				else if(result.size() == 0){
					// An empty page leaves the page index unchanged, so the next pull-up asks for
					// the same page again.
					item.setIsPullDownRefresh(false);
					item.setIsPullUpRefresh(false);
					callback.sendEmptyMessage(20000001);
					CustomToAst.ShowToast(ctx, "没有更多的书籍了");
				}
				else{
					hasload=true;
					ListView listview=((ListView)item.getScrollView().findViewById(R.id.listview));
					// The first successful load for a list creates its adapter and hands it the
					// shared Handler for book-open messages.
					if(listview.getAdapter()==null){
						BookCommonListAdapter adp = new BookCommonListAdapter(ctx,callback);
						adp.SetBookList(result);
						listview.setAdapter(adp);
					}
					else{
						ListAdapter listAdapter=listview.getAdapter();
						if( listAdapter instanceof IBookListAdapter){
							List<BookInfo> currentbooklist=((IBookListAdapter) listAdapter).GetBookList();
							// Only a pull-down refresh of page 1 discards the existing rows. First
							// loads and pull-ups append the new page.
							if(item.getIsPullDownRefresh()&&item.getPageIndex()==1){
								/**
								 * 下拉刷新及首页时，要清除数据
								 */
								currentbooklist=new ArrayList<BookInfo>();
							}
							currentbooklist.addAll(result);
							((IBookListAdapter) listAdapter).SetBookList(currentbooklist);
							((BaseAdapter) listAdapter).notifyDataSetChanged();
						}
					}
					
					// The flags are cleared before the page index is raised, so the next request
					// starts without refresh state.
					item.setIsPullDownRefresh(false);
					item.setIsPullUpRefresh(false);
					/**
					 * 页码加一
					 */
					item.setPageIndex(item.getPageIndex()+1);
					callback.sendEmptyMessage(20000001);//关闭加载框
				}								
			}		
		};
		tasks.execute();
	}
}
