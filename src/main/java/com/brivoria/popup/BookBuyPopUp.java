/*
 * Presents a whole-book purchase offer, performs the purchase and hands every outcome back to the
 * owner's handler as a message. InitPopupData fetches price info off the UI thread; in
 * onPostExecute it either fills in the offer texts or sends a message instead. The buy button
 * works only after that fetch has stored a non-null priceInfo. Buying shows a LoadingPopUp over
 * the activity's decor view, calls the purchase service in the background and posts the result to
 * the handler. This class does not hide that loading popup afterwards.
 */
package com.brivoria.popup;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivoria.base.BasePopUp;
import com.brivoria.entity.BookBuyPriceInfo;
import com.brivoria.entity.BookBuyResult;
import com.brivoria.utility.CustomToAst;
import com.brivoria.utility.NetStatus;
import com.brivoria.webservice.BookDataService;
import com.ishugui.R;

public class BookBuyPopUp extends BasePopUp {

	private Handler handler = null;
	
	private String bookid = "";

	private RelativeLayout popupheader = null;

	private TextView buyinfo = null;

	private Button buybtn = null;

	private LinearLayout baoyuepanel = null;

	private TextView usermoney = null;
	
	/**
	 * Stays null until the price fetch returns a non-null result; the buy button checks it to
	 * refuse purchases before loading finishes.
	 */
	private BookBuyPriceInfo priceInfo = null; 

	public BookBuyPopUp(Context ctx, Handler handler , String bookid) {
		super(ctx);
		super.Init();
		this.ctx = ctx;
		this.bookid = bookid;
		inflater = LayoutInflater.from(this.ctx);
		this.handler = handler;
		popupview = inflater.inflate(R.layout.popup_bookbuy, null);
		setContentView(popupview);
		instance = this;
		// popupWindow参数设置
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(this.ctx.getResources().getDrawable(R.color.transparent_background));
		setOutsideTouchable(true);
		setTouchable(true);
		setFocusable(true);
		setAnimationStyle(R.style.popup_anim);
		InitUI(); 
		InitData();
		InitListener();
	}

	public static BookBuyPopUp instance = null;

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
		new AsyncTask<Object,Object,BookBuyPriceInfo>(){
			@Override
			protected BookBuyPriceInfo doInBackground(Object... params) {
				return BookDataService.getUserBookBuyPriceInfo(ctx,bookid);
			}
			
			@Override
			protected void onPostExecute(BookBuyPriceInfo result) {
				super.onPostExecute(result);
				// Checks run in order: a null result, then the to-pay flag, then needbuy. Only the
				// needbuy branch fills the visible texts; every other outcome becomes a handler
				// message, and the popup's text views keep their layout content.
				if(result == null){
					
					handler.sendEmptyMessage(10000077);
				}else{
					priceInfo = result;
					if(result.getIsToPay()){
						handler.sendEmptyMessage(10000085);
					}else{
						if(result.getNeedbuy()){
							// The price and the user's balance are concatenated exactly as
							// returned, with no formatting.
							buyinfo.setText("　　订阅全本，仅需"+result.getBookmoney()+"乐读币，即可畅享阅读，更可全本离线下载阅读，随时随地阅读本书。");
							usermoney.setText("　　您的乐读币余额："+result.getUserMoney() +"乐读币");
						}else{
							// the book cannot be bought; pass the server's message on
							Message msg = new Message();
							msg.what = 10000076;
							msg.obj = result.getBuymessage();
							handler.sendMessage(msg);
						}
					}
				}
			}}.execute(); 
	}

	@Override
	public void InitPopupListener() {

		popupheader.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BookBuyPopUp.HidePopup();
			}

		});

		buybtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A failed price fetch leaves priceInfo null, so every tap shows this toast until
				// the popup is rebuilt.
				if(priceInfo == null){
					CustomToAst.ShowToast(ctx, "书籍信息尚未加载完成，请稍后再试");
				}else{
					if(!NetStatus.isNetworkAvailable(ctx)){
						CustomToAst.ShowToast(ctx, "没有连接到网络或者网络信号不好，请稍后再试");
					}else{
						// Closing any existing loading popup first leaves only the new one on
						// screen. The next two lines reach the new popup through its static
						// instance, so its constructor must set that field. The cast requires ctx
						// to be an Activity.
						LoadingPopUp.HidePopup();
						new LoadingPopUp(ctx);
						LoadingPopUp.instance.ShowPopup(((Activity)ctx).getWindow().getDecorView());
						new AsyncTask<Object, Object, BookBuyResult>(){
							@Override
							protected BookBuyResult doInBackground(Object... params) {
								return BookDataService.userBuyBook(ctx,bookid);
							} 
							@Override
							protected void onPostExecute(BookBuyResult result) {
								super.onPostExecute(result);
								
								// The result is forwarded even when the service returns null, so
								// the handler's case for this code must check msg.obj.
								Message msg = new Message();
								msg.what = 10000074;
								msg.obj = result;
								handler.sendMessage(msg);
							}}.execute();
					}
				} 
			} 

		});
	}

	@Override
	public void InitPopupUI() {
		popupheader = (RelativeLayout) popupview.findViewById(R.id.popup_header);

		buyinfo = (TextView) popupview.findViewById(R.id.bookbuy_buyinfo);

		buybtn = (Button) popupview.findViewById(R.id.bookbuy_buybtn);

		baoyuepanel = (LinearLayout) popupview.findViewById(R.id.bookbuy_openbaoyue);
		// The subscription panel is hidden unconditionally, and nothing in this class shows it
		// again.
		baoyuepanel.setVisibility(View.GONE);
		usermoney = (TextView) popupview.findViewById(R.id.bookbuy_usermoney);
	}

}
