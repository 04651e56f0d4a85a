// Stands in for a billing SDK's PayAgent: init does nothing; billing never pays.
package com.qy.pay.listener;

import android.content.Context;

public class PayAgent {
	public static void init(Context context) {
	}
}
