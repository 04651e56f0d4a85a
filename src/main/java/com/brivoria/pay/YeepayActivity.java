/*
 * Yeepay page: sets the header title and sends channel code 1023 to payments.
 */
package com.brivoria.pay;

/*
 * 易宝支付
 */
public class YeepayActivity extends BasicPayActivity {

	@Override
	public String SetPayTitle() {
		return "易宝支付";
	}

	@Override
	public Integer SetPayType() {
		return 1023;
	}

}
