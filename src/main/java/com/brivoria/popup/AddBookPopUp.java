/*
 * Builds a full-width popup that offers three ways to add a book. Each tap becomes either a
 * handler message or a tab-switch broadcast, and then the popup closes itself. The constructor
 * inflates the layout, sets the window options, and then calls InitUI, InitData and InitListener
 * in that order. The views looked up in InitPopupUI must be assigned before InitPopupListener
 * attaches click handlers to them. The static instance field holds the most recently built popup,
 * so other code can close it through HidePopup.
 */
package com.brivoria.popup;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brivoria.base.BasePopUp;
import com.brivoria.utility.CustomToAst;
import com.brivoria.utility.NetStatus;
import com.ishugui.R;

public class AddBookPopUp extends BasePopUp {


	/**
	 * Receives the message codes sent by the local and recommendation rows, so it must be non-null
	 * before either row is tapped.
	 */
	private Handler handler; 
	
	private RelativeLayout popupheader = null ;
	
	private LinearLayout fromlocal = null;
	
	private LinearLayout fromrecom = null;
	
	private LinearLayout frombookstore = null;
	
	public AddBookPopUp(Context ctx ,Handler handler) {
		super(ctx);
		super.Init();
		this.ctx = ctx;
		inflater = LayoutInflater.from(this.ctx);
		this.handler = handler;
		popupview = inflater.inflate(R.layout.popup_bookshelf_addbook, null);
		setContentView(popupview);
		// Publishing the reference here lets HidePopup and GetInstance reach this popup; building
		// a second one replaces the reference to the first.
		instance = this; 
		// popupWindow参数设置
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(this.ctx.getResources().getDrawable(R.color.transparent_background));
		// A background drawable together with outside-touchable and focusable lets a tap outside
		// the window dismiss it.
		setOutsideTouchable(true);
		setTouchable(true);
		setFocusable(true);
		setAnimationStyle(R.style.popup_anim);
		InitUI(); 
		InitData();
		InitListener();
	}

	public static AddBookPopUp instance = null;
	
	/**
	 * Dismisses and forgets the tracked popup only when it is showing, and ignores any exception
	 * from dismiss. A popup that was built but never shown stays referenced.
	 */
	public static void HidePopup() {
		try {
			if (instance != null && instance.isShowing()) {
				instance.dismiss();
				instance = null;
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void ClearInstance() {
		instance = null;
	}

	@Override
	public BasePopUp GetInstance() {
		return instance;
	}

	@Override
	public void HideCurrentPopup() {
		HidePopup();
	}

	@Override
	public void InitPopupData() {
		
	}

	@Override
	public void InitPopupListener() {
		popupheader.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				AddBookPopUp.HidePopup();
			}});
		fromlocal.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// add book from local files
				handler.sendEmptyMessage(10000006);
				AddBookPopUp.HidePopup();
			}}); 
		
		fromrecom.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// add book from recommendations
				handler.sendEmptyMessage(10000011);
				AddBookPopUp.HidePopup();
			}
			
		});
		
		frombookstore.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				//跳转到书城 
				if(!NetStatus.isNetworkAvailable(ctx)){
					CustomToAst.ShowToast(ctx,"没有连接到网络或者网络信号不好，请稍后再试");
					AddBookPopUp.HidePopup();
				}else{
					// Asks any receiver registered for this action to switch to the tab at index
					// 1; the popup closes right away without waiting for it.
					Intent intent = new Intent("android.intent.action.tab_settabindex");
					intent.putExtra("index", 1);
					ctx.sendBroadcast(intent); 
					AddBookPopUp.HidePopup();
				}
			}
			
		});
	}

	@Override
	public void InitPopupUI() {
		popupheader = (RelativeLayout)popupview.findViewById(R.id.popup_header);
		fromrecom = (LinearLayout)popupview.findViewById(R.id.popup_addbook_fromrecom);
		frombookstore = (LinearLayout)popupview.findViewById(R.id.popup_addbook_frombookstore);
		fromlocal = (LinearLayout)popupview.findViewById(R.id.popup_addbook_fromlocal);
	} 

}
