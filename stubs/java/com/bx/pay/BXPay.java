// Stands in for a billing SDK's BXPay: init does nothing; billing never pays.
package com.bx.pay;

import android.content.Context;

public class BXPay {
	public static void init(Context context) {
	}
}
