/*
 * Credit-card page: sets the header title and sends channel code 1012 to payments.
 */
package com.brivoria.pay;

/*
 * 信用卡充值
 */
public class CreditPayActivity extends BasicPayActivity {

	@Override
	public String SetPayTitle() {
		return "信用卡支付";
	}

	@Override
	public Integer SetPayType() {
		return 1012;
	}

}
