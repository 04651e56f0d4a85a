/*
 * Shared top-up screen with fixed amounts, where each subclass gives only a header title and a
 * channel code. onCreate loads the layout, registers the activity with the application, finds the
 * views and then wires their listeners. The PayUtility is built later, the first time the window
 * gains focus. An amount button sends the channel and the amount to UserPay. The Handler handles
 * two message codes: one passes the message text back to PayUtility, the other shows an error
 * popup.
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

import com.brivoria.base.CustumApplication;
import com.brivoria.entity.AlertDialogInfo;
import com.brivoria.interfaces.IActivityInterface;
import com.brivoria.popup.AlertDialogPopUp;
import com.ishugui.R;
import com.umeng.analytics.MobclickAgent;

/*
 * 充值的基础demo类
  */
public abstract class BasicPayActivity extends Activity implements
		IActivityInterface {
	private RelativeLayout header;
	private TextView header_name;
	private RelativeLayout pay_500, pay_200, pay_100, pay_50, pay_30, pay_10;
	private Context ctx;
	/**
	 * Stays true only until the first focus gain, so InitData runs once; later focus changes, such
	 * as a dialog closing, do not rebuild paytool.
	 */
	private boolean isload = true;
	/**
	 * Null until InitData runs, so both the Handler and the amount buttons rely on the window
	 * having gained focus first.
	 */
	private PayUtility paytool = null;

	// 支付处理Handler
	private Handler callback = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10000105:// 充值预请求成功消息;
				// A null obj becomes an empty string, so UpdateOrderPrePayOn always gets a
				// non-null String.
				String text = "";
				if (msg.obj != null)
					text = msg.obj.toString();
				paytool.UpdateOrderPrePayOn(text);
				break;
			case 10000106:
				// 充值预请求失败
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
		// The activity and the Handler are handed over before SetOtherPayListener or any UserPay
		// call is made on this instance.
		paytool.InitUtility(this, callback);
		paytool.SetOtherPayListener(this, getWindow().getDecorView(), true);
	}

	@Override
	public void InitListener() {
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Tapping the header closes the page, so it works as a back button.
				finish();
			}
		});
		pay_500.setOnClickListener(paybtnclicklistener);
		pay_200.setOnClickListener(paybtnclicklistener);
		pay_100.setOnClickListener(paybtnclicklistener);
		pay_50.setOnClickListener(paybtnclicklistener);
		pay_30.setOnClickListener(paybtnclicklistener);
		pay_10.setOnClickListener(paybtnclicklistener);
	}

	@Override
	public void InitUI() {
		header = (RelativeLayout) findViewById(R.id.header);
		header_name = (TextView) findViewById(R.id.header_name);
		// The title comes from the subclass, so every subclass shares one layout but shows its own
		// name.
		header_name.setText(SetPayTitle());

		pay_500 = (RelativeLayout) findViewById(R.id.pay_500);
		pay_200 = (RelativeLayout) findViewById(R.id.pay_200);
		pay_100 = (RelativeLayout) findViewById(R.id.pay_100);
		pay_50 = (RelativeLayout) findViewById(R.id.pay_50);
		pay_30 = (RelativeLayout) findViewById(R.id.pay_30);
		pay_10 = (RelativeLayout) findViewById(R.id.pay_10);

	}

	/*设置支付活动标题*/
	public abstract String SetPayTitle();
	
	
	/*设置支付渠道*/
	public abstract Integer SetPayType();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every subclass uses this one layout, so it must hold every id that InitUI looks up.
		this.setContentView(R.layout.activity_pay_alipay);
		ctx = this;
		((CustumApplication) getApplication()).addActivity(this);

		// InitUI must run before InitListener, because the listeners are set on the views it
		// finds.
		InitUI();
		InitListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so that Umeng analytics can time each visit to
		// the page.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && isload) {
			isload = false;
			InitData();
		}
	}

	private View.OnClickListener paybtnclicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Starts at 10, so an id that matches no case still asks for 10. For example, tapping
			// pay_50 sets 50 and calls UserPay(type, 50, 0, "").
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
			default:
				break;
			}
			// The channel code comes from the subclass, while the last two arguments are always 0
			// and an empty string here.
			paytool.UserPay(SetPayType(), price, 0, "");
		}
	};
}
