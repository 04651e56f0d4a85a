/*
 * Shows a chapter's price, loads the user's balance in the background and decides the button's
 * next step: a wait message, recharge, a network warning or the purchase. Buying shows
 * LoadingPopUp over the activity, calls BookDataService on an AsyncTask and passes the
 * BookBuyResult to the Handler. Neither this popup nor the loading popup is closed here.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivoria.base.BasePopUp;
import com.brivoria.entity.BookBuyResult;
import com.brivoria.entity.Chapter;
import com.brivoria.utility.CustomToAst;
import com.brivoria.utility.NetStatus;
import com.brivoria.webservice.BookDataService;
import com.brivoria.webservice.UserDataService;
import com.ishugui.R;

/**
 * Purchase popup for one chapter (BookBuyPopUp's layout and message codes): the price and the
 * user's balance; buying sends 10000074 with the result, too few coins sends 10000085 (recharge).
 */
public class ChapterBuyPopUp extends BasePopUp {

	/**
	 * Receives 10000085 when the balance is too low and 10000074 with the purchase result.
	 */
	private Handler handler = null;

	private Chapter chapter = null;

	private RelativeLayout popupheader = null;

	private TextView buyinfo = null;

	private Button buybtn = null;

	private TextView usermoney = null;

	/** Null until the balance has loaded. */
	private Integer money = null;

	public ChapterBuyPopUp(Context ctx, Handler handler, Chapter chapter) {
		super(ctx);
		super.Init();
		this.ctx = ctx;
		this.chapter = chapter;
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

	/**
	 * Static reference to the newest popup; HidePopup dismisses it and clears the field.
	 */
	public static ChapterBuyPopUp instance = null;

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
		// The full-width spaces at the start indent the text.
		buyinfo.setText("　　" + chapter.getChapterTitle() + "为收费章节，订阅本章需要" + chapter.getBookPrice() + "乐读币。");
		new AsyncTask<Object, Object, Integer>() {
			@Override
			protected Integer doInBackground(Object... params) {
				return UserDataService.GetUserMoney(ctx);
			}

			@Override
			protected void onPostExecute(Integer result) {
				// Kept so that the click handler can compare the balance with the price. Example:
				// with a balance of 30 and a price of 50 the button reads as recharge, and a tap
				// sends 10000085. Only the label changes here; the click handler repeats the
				// comparison itself.
				money = result;
				usermoney.setText("　　您的乐读币余额：" + result + "乐读币");
				if (result < chapter.getBookPrice()) {
					buybtn.setText("余额不足，去充值");
				}
			}
		}.execute();
	}

	@Override
	public void InitPopupListener() {
		popupheader.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ChapterBuyPopUp.HidePopup();
			}
		});
		buybtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: balance not loaded yet, too few coins, no network, and only
				// then the purchase.
				if (money == null) {
					CustomToAst.ShowToast(ctx, "账户信息尚未加载完成，请稍后再试");
				} else if (money < chapter.getBookPrice()) {
					handler.sendEmptyMessage(10000085);
				} else if (!NetStatus.isNetworkAvailable(ctx)) {
					CustomToAst.ShowToast(ctx, "没有连接到网络或者网络信号不好，请稍后再试");
				} else {
					// Any earlier loading popup is closed first. The new one registers itself in
					// LoadingPopUp.instance, which is then shown on the activity's decor view, so
					// ctx must be an Activity.
					LoadingPopUp.HidePopup();
					new LoadingPopUp(ctx);
					LoadingPopUp.instance.ShowPopup(((Activity) ctx).getWindow().getDecorView());
					new AsyncTask<Object, Object, BookBuyResult>() {
						@Override
						protected BookBuyResult doInBackground(Object... params) {
							return BookDataService.userBuyChapter(ctx, chapter.getBookid(), chapter.getChapterID());
						}

						@Override
						protected void onPostExecute(BookBuyResult result) {
							// The result goes to the handler as it is, null included.
							Message msg = new Message();
							msg.what = 10000074;
							msg.obj = result;
							handler.sendMessage(msg);
						}
					}.execute();
				}
			}
		});
	}

	@Override
	public void InitPopupUI() {
		popupheader = (RelativeLayout) popupview.findViewById(R.id.popup_header);
		buyinfo = (TextView) popupview.findViewById(R.id.bookbuy_buyinfo);
		buybtn = (Button) popupview.findViewById(R.id.bookbuy_buybtn);
		usermoney = (TextView) popupview.findViewById(R.id.bookbuy_usermoney);
	}
}
