/*
 * Prepaid-card top-up screen that works like BasicPayActivity but stands on its own. Its title and
 * channel code 1021 are fixed, and it has eight amount buttons, including 300 and 20. onCreate
 * loads activity_pay_cardpay, finds the views and wires the listeners. The first time the window
 * gains focus, it builds the PayUtility that the buttons and the Handler use. Unlike the base
 * class, it does not register with the application and makes no analytics calls.
 */
package com.brivoria.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivoria.entity.AlertDialogInfo;
import com.brivoria.interfaces.IActivityInterface;
import com.brivoria.popup.AlertDialogPopUp;
import com.ishugui.R;

public class CardPayActivity extends Activity implements IActivityInterface{

	private RelativeLayout header;
	private TextView header_name;
	private RelativeLayout pay_500, pay_300, pay_200, pay_100, pay_50, pay_30, pay_20,pay_10;
	private Context ctx;
	/**
	 * Makes sure InitData runs only on the first focus gain.
	 */
	private boolean isload = true;
	/**
	 * Null until InitData runs, so paytool is only available once the window has gained focus.
	 */
	private PayUtility paytool = null;

	//支付处理Handler
	private Handler callback = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 10000105: // 充值预请求成功消息;
					// A null obj is sent on as an empty string instead.
					String text = "";
					if (msg.obj != null)
						text = msg.obj.toString();
					paytool.UpdateOrderPrePayOn(text);
					break;
				case 10000106: // 充值预请求失败;
					new AlertDialogPopUp(ctx, AlertDialogInfo.BuildNoticeAlertDialog(
							AlertDialogInfo.AlertDialogPicTypeEnum.Error, "提示",
							"充值请求提交失败，请在提示发送短信时选择允许或者在拦截短信设置中选择关闭，请检查后重试，成功后畅享精彩阅读。"))
							.ShowPopupFromButton(ctx);
					break;
			}
		}
	};

	@Override
	public void InitData() {
		paytool = new PayUtility();
		// Must come before SetOtherPayListener and UserPay, since it supplies the activity and the
		// Handler that messages arrive on.
		paytool.InitUtility(this, callback);
		paytool.SetOtherPayListener(this,getWindow().getDecorView(), true);
	}

	@Override
	public void InitListener() {
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The header acts as a back button and closes the page.
				finish();
			}
		});

		pay_500.setOnClickListener(paybtnclicklistener);
		pay_300.setOnClickListener(paybtnclicklistener);
		pay_200.setOnClickListener(paybtnclicklistener);
		pay_100.setOnClickListener(paybtnclicklistener);
		pay_50.setOnClickListener(paybtnclicklistener);
		pay_30.setOnClickListener(paybtnclicklistener);
		pay_20.setOnClickListener(paybtnclicklistener);
		pay_10.setOnClickListener(paybtnclicklistener);
		
	}

	@Override
	public void InitUI() {
		header = (RelativeLayout) findViewById(R.id.header);
		header_name = (TextView) findViewById(R.id.header_name);
		header_name.setText("充值卡支付");

		pay_500 = (RelativeLayout) findViewById(R.id.pay_500);
		pay_300 = (RelativeLayout) findViewById(R.id.pay_300);
		pay_200 = (RelativeLayout) findViewById(R.id.pay_200);
		pay_100 = (RelativeLayout) findViewById(R.id.pay_100);
		pay_50 = (RelativeLayout) findViewById(R.id.pay_50);
		pay_30 = (RelativeLayout) findViewById(R.id.pay_30);
		pay_20 = (RelativeLayout) findViewById(R.id.pay_20);
		pay_10 = (RelativeLayout) findViewById(R.id.pay_10);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This layout must contain all eight pay_ ids that InitUI looks up.
		this.setContentView(R.layout.activity_pay_cardpay);
		ctx = this;

		// Views are found before listeners are attached, since InitListener uses them.
		InitUI();
		InitListener();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// InitData is deferred until the window first gains focus, not run in onCreate.
		if (hasFocus && isload) {
			isload = false;
			InitData();
		}
	}

	private View.OnClickListener paybtnclicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Defaults to 10 for an id that matches no case. For example, pay_300 gives 300 and
			// pay_20 gives 20 through the two cases added at the end.
			Integer price = 10;
			switch (v.getId()) {
			case R.id.pay_500:
				price = 500;
				break;
			case R.id.pay_200:
				price = 200;
				break;
			case R.id.pay_100:
				price = 100;
				break;
			case R.id.pay_50:
				price = 50;
				break;
			case R.id.pay_30:
				price = 30;
				break;
			case R.id.pay_10:
				price = 10;
				break;
				case R.id.pay_300:
					price = 300;
					break;
				case R.id.pay_20:
					price = 20;
					break;
			default:
				break;
			}
			// The channel code is fixed at 1021 here instead of coming from a subclass.
			paytool.UserPay(1021, price, 0, "");
		}
	};
}
