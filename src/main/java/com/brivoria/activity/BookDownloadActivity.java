/*
 * Shows a download progress panel for one book and closes it once the download ends. onCreate
 * reads the BookID and HideOpenBook extras, rejects the request when there is no network or the ID
 * is still "0", and registers MyReceiver for the "android.intent.action.OnLineBookDownload"
 * broadcast. On the first window focus, InitData starts OnlineBookDownloadService with the book
 * id. MyReceiver copies each broadcast's progress and message into the views, and on the error
 * flag or progress 100 it posts a code to handler. handler records DownState and calls
 * InitFinishUI, which stops the service and makes the panel closable; until then the back key and
 * header taps are ignored.
 */
package com.brivoria.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivoria.base.CommandHelper;
import com.brivoria.base.CustumApplication;
import com.brivoria.entity.BookInfo;
import com.brivoria.interfaces.IActivityInterface;
import com.brivoria.popup.LoadingPopUp;
import com.brivoria.service.OnlineBookDownloadService;
import com.brivoria.utility.CustomToAst;
import com.brivoria.utility.NetStatus;
import com.ishugui.R;
import com.umeng.analytics.MobclickAgent;

public class BookDownloadActivity  extends Activity implements IActivityInterface{
	private Context ctx;
	
	private RelativeLayout header;
	private ImageView closebtn;
	private TextView downloadinfo;
	private ProgressBar downloadprogress;
	/**
	 * True until the first window focus, so InitData starts the download service only once per
	 * activity instance.
	 */
	private Boolean isload = true;
	/**
	 * Gates the back key and header tap; set only by InitFinishUI, after the download has ended
	 * either way.
	 */
	private Boolean canclose = false;
	/**
	 * "0" means no book id came in the intent; onCreate shows a toast and finishes in that case.
	 */
	private String  BookID = "0";
	private boolean hideopenbook = false;
	private LinearLayout btnpanel;
    private Button btnok;
    private Button openbook;
    private TextView downloadtext;
    private TextView textprogress;
    public Integer DownState = 1;//完成情况1是等待下载，2是下载成功，3是下载失败
    
    private MyReceiver receiver;
    
    private CustumApplication application = null;
    
	/**
	 * Receives the codes that MyReceiver posts and is also handed to CommandHelper when opening
	 * the book; both cases end in InitFinishUI.
	 */
	private Handler handler =new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			// Failure path: the open-book button stays hidden, so only the confirm button is
			// offered.
			case 10000040:
				//下载失败
				DownState = 3;
				openbook.setVisibility(View.INVISIBLE);
				btnpanel.setVisibility(View.VISIBLE);
				InitFinishUI();
				break;
			case 10000041:
				DownState = 2;
				// Success path: the book is marked as downloaded in local storage before the
				// buttons are shown.
				BookInfo.SetBookDownSuccess(ctx, BookID);
				application.setBookshelfneedrefresh(true);//设置书架单元格需要刷新
				// HideOpenBook from the intent suppresses the open button even after a successful
				// download.
				if(hideopenbook==true){
					openbook.setVisibility(View.INVISIBLE);
				}else{
					openbook.setVisibility(View.VISIBLE);
				}
				btnpanel.setVisibility(View.VISIBLE);
				InitFinishUI();
				break;
			default:
				break;
			}
		}
	};
    /**
     * Shared end state for success and failure; the button listeners are attached only here, while
     * btnpanel stays GONE until the handler shows it.
     */
    private void InitFinishUI(){
    	
    	canclose = true;
    	closebtn.setVisibility(View.VISIBLE);
    	// A failure to stop the service is swallowed so the panel can still be closed.
    	try{stopService(new Intent(BookDownloadActivity.this,OnlineBookDownloadService.class));}catch(Exception e ){}
		
		// Clears the application-wide busy flag for online downloads.
		application.setIsOnLineBookDownloadBusy(false);
		
    	btnok.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
	    		SetOutAnmi();
			}
    	});
    	openbook.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// If no stored record matches BookID, the button simply closes the panel without
				// opening anything.
				BookInfo bookinfo = BookInfo.GetBookInfoByBookID(ctx, BookID);
		    	if(bookinfo!=null){
		    		new CommandHelper(ctx,null,handler).OpenBook(bookinfo);
		    	}
				finish();
	    		SetOutAnmi();
			}
    	});
    }
	@TargetApi(Build.VERSION_CODES.ECLAIR) 
    private void  SetOutAnmi(){
    	// Plays a fade-in for the activity behind and the app's own exit animation for this one.
    	this.overridePendingTransition(android.R.anim.fade_in, R.anim.activityout);
    }
	@Override
	public void InitData() {
		// Hides a loading popup that may still be showing from the screen that launched this one.
		LoadingPopUp.HidePopup();
		
		// 启动服务 传入相应需要下载的资源描述
		Intent sit = new Intent(BookDownloadActivity.this,OnlineBookDownloadService.class);
		// The service reads the lowercase "bookid" key, unlike the "BookID" key this activity
		// receives.
		sit.putExtra("bookid", BookID);
		ctx.startService(sit);
		
	}

	@Override
	public void InitListener() {
		header.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				if(canclose==true){
					finish();
					SetOutAnmi();
				}
			}
			
		});
	}

	@Override
	public void InitUI() {
		header = (RelativeLayout)findViewById(R.id.popup_header);
		closebtn = (ImageView)findViewById(R.id.header_close);
		closebtn.setVisibility(View.INVISIBLE);
		downloadprogress = (ProgressBar)findViewById(R.id.bookdownload_progress);
		downloadprogress.setMax(100);
		downloadinfo = (TextView)findViewById(R.id.bookdownload_info);
		downloadtext = (TextView)findViewById(R.id.bookdownload_text);
		openbook = (Button)findViewById(R.id.bookdownload_openbook);
		btnok = (Button)findViewById(R.id.bookdownload_cancel);
		downloadtext.setText("正在等待开始下载...");
		btnpanel = (LinearLayout)findViewById(R.id.bookdownload_btnpanel);
		btnpanel.setVisibility(View.GONE);
		textprogress = (TextView)findViewById(R.id.bookdownload_textprogress);
		textprogress.setText("0%");
	}
	@Override
	public void onCreate(android.os.Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_bookdownload);
		ctx = this;
		application=(CustumApplication)ctx.getApplicationContext();
		((CustumApplication)getApplication()).addActivity(this);
		if(getIntent()!=null){
    		Bundle b = getIntent().getExtras();
    		if(b!=null){
    			if(b.containsKey("BookID")){
					BookID = b.getString("BookID");
				}
    			if(b.containsKey("HideOpenBook")){
    				hideopenbook=b.getBoolean("HideOpenBook",false);
    			}
    		}
    	}
		// Without a network the download cannot start, so the panel closes right away with a
		// toast.
		if(!NetStatus.isNetworkAvailable(ctx)){
			CustomToAst.ShowToast(ctx,"当前网络条件较差，无法下载本书，请稍后再试。");
			this.finish();
		}
		
		if(BookID.equalsIgnoreCase("0")){
			CustomToAst.ShowToast(ctx,"下载书籍信息错误，无法下载本书，请稍后再试。");
			this.finish();
		}
		

		//动态广播
		 receiver = new MyReceiver();
		 IntentFilter filter = new IntentFilter();
		 // The service must send broadcasts with exactly this action string for progress to reach
		 // the panel.
		 filter.addAction("android.intent.action.OnLineBookDownload");  //只有持有相同的action的接受者才能接收此广播
		 this.registerReceiver(receiver, filter);
		
		// InitUI must run before InitListener, because the listener is attached to the header view
		// looked up there.
		InitUI();
		InitListener();
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here, so it does nothing until canclose is set.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(canclose==true){
				finish();
				SetOutAnmi();
			}
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
		
	}
	@Override
	public void onDestroy() {
		// Undoes the registerReceiver call from onCreate and releases the download wake lock that
		// CommandHelper holds.
		unregisterReceiver(receiver);
		CommandHelper.ReleaseDownloadWakeLock();
		super.onDestroy();
	}
	@Override
	public void onPause() {
		super.onPause();
		// Reports pause and resume to the analytics agent for session tracking.
		MobclickAgent.onPause(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
    @Override  
    public void onWindowFocusChanged(boolean hasFocus) {  
        super.onWindowFocusChanged(hasFocus);  
        // Deferring InitData to the first focus means the service starts only after the panel is
        // on screen.
        if (hasFocus && isload == true) {  
              isload = false;  
              InitData();
            }  
	}
	/**
	 * Reads "progress" (0 to 100), "msg" and "iserrorfinish" from each broadcast; a missing
	 * progress reads as 0, and any exception, such as null extras, is swallowed.
	 */
	private class MyReceiver extends BroadcastReceiver{
			        @Override
			        public void onReceive(Context context, Intent intent) {
			        	try{
			        		Bundle extras=intent.getExtras();  
    	                    int progress= extras.getInt("progress");//0~100  
    	                    String msg= extras.getString("msg");  
    	                    if(downloadtext!=null){downloadtext.setText(msg);}
    	                    downloadtext.setVisibility(View.VISIBLE);
    	                    if(downloadprogress!=null){
                    			downloadprogress.setProgress(progress);  
	                    		textprogress.setText(String.valueOf(progress)+"%");
    	                    }
    	                    Boolean iserrorfinish = extras.getBoolean("iserrorfinish");
    	                    // The error check comes before the completion check, so a broadcast
    	                    // carrying both the error flag and 100 posts both codes.
    	                    if(iserrorfinish){
    	                    	if(downloadtext!=null){downloadtext.setText("下载遇到错误，已经停止下载，请稍后重试");}
    	                    	if(handler!=null)handler.sendEmptyMessage(10000040);
    	                    }
    	                    // For example, progress 100 sets the bar to 100, shows "100%" and
    	                    // posts 10000041, which takes the success path.
    	                    if(progress==100  ){
    	                    	//已经下载完成的情况 更新书架
    	                    	application.setBookshelfneedrefresh(true);//设置书架单元格需要刷新
    	                    	
    	                    	if(downloadtext!=null){downloadtext.setText("本书已经下载成功，您可以离线阅读了");}
    	                    	if(handler!=null)handler.sendEmptyMessage(10000041);
    	                    }
			        	}catch(Exception ex){}
			        }
			    }


	
}
