/*
 * Debit-card page: sets the header title and sends channel code 1011 to each payment.
 */
package com.brivoria.pay;

/*
 * 储蓄卡充值
 */
public class BankPayActivity extends BasicPayActivity {

	@Override
	public String SetPayTitle() {
		return "储蓄卡支付";
	}

	@Override
	public Integer SetPayType() {
		return 1011;
	}

}
