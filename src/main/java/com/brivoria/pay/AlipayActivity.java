/*
 * Supplies the top-up page title and the channel code 1001 to BasicPayActivity, and adds a dialog
 * cancel listener.
 */
package com.brivoria.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

/*
 * 支付宝充值
 */
public class AlipayActivity extends BasicPayActivity {

	public static class AlixOnCancelListener implements DialogInterface.OnCancelListener {
		Activity mcontext;

		public AlixOnCancelListener(Activity context) {
			mcontext = context;
		}

		@Override
		public void onCancel(DialogInterface dialogInterface) {
			// A dialog cancel is turned into a back-key press on the held activity, with a null
			// KeyEvent, so cancelling acts like leaving the page.
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);// 取消时模拟返回键
		}
	}

	@Override
	public String SetPayTitle() {
		return "支付宝支付";
	}

	@Override
	public Integer SetPayType() {
		return 1001;
	}

}
