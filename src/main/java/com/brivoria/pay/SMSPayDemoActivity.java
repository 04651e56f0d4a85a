/*
 * Phone-credit top-up screen with a single button for 10. The channel code defaults to 1022 but
 * can be replaced by the "paytype" int extra of the launching Intent. onCreate loads the layout,
 * reads that extra, finds the views and then wires the listeners. The PayUtility is built when the
 * window first gains focus, and its Handler replies are handled the same way as on the other pay
 * pages.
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

/*
 * 话费短信充值activity
 * 
 */
public class SMSPayDemoActivity extends Activity implements IActivityInterface {

	private RelativeLayout header;
	private TextView header_name;
	private RelativeLayout  pay_10;
	private Context ctx;
	private boolean isload = true;
	private PayUtility paytool = null;
	/**
	 * Channel code sent to UserPay, set once in onCreate from the Intent extra or left at 1022.
	 */
	private Integer ptype=1022;
	// 支付处理Handler
	private Handler callback = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10000105: // 充值预请求成功消息;
				String text = "";
				if (msg.obj != null)
					text = msg.obj.toString();
				// The message text, or an empty string when obj is null, is passed back to
				// PayUtility.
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
		paytool.InitUtility(this, callback);
		paytool.SetOtherPayListener(this,getWindow().getDecorView(), true);
	}

	@Override
	public void InitListener() {
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Only the single 10 button gets the pay listener.
		pay_10.setOnClickListener(paybtnclicklistener);	}

	@Override
	public void InitUI() {
		header = (RelativeLayout) findViewById(R.id.header);
		header_name = (TextView) findViewById(R.id.header_name);
		header_name.setText("短信话费支付");

		pay_10 = (RelativeLayout) findViewById(R.id.pay_10);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_pay_smspay);
		ctx = this;
		
		// Any exception while reading the extra is swallowed, and ptype keeps 1022. The extra is
		// read only when present, and 1022 is also the fallback value of getIntExtra.
		try{
			if(getIntent()!=null&&getIntent().hasExtra("paytype")){
				ptype=getIntent().getIntExtra("paytype",1022);
			}
		}
		catch(Exception ex){
		}
		
		
		InitUI();
		InitListener();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Builds paytool on the first focus gain only.
		if (hasFocus && isload) {
			isload = false;
			InitData();
		}
	}

	private View.OnClickListener paybtnclicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every path through the switch leaves price at 10, since pay_10 is the only button.
			Integer price = 10;
			switch (v.getId()) {
			
			case R.id.pay_10:
				price = 10;
				break;		
			default:
				break;
			}
			// Sends the chosen channel code with an amount of 10; for example, an Intent carrying
			// paytype 1030 sends UserPay(1030, 10, 0, "").
			paytool.UserPay(ptype, price, 0, "");
		}
	};
}
