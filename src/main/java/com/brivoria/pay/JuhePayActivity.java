/*
 * Aggregate payment page: sets the header title and sends channel code 1018 to payments.
 */
package com.brivoria.pay;

/*
 * 聚合充值
 */
public class JuhePayActivity extends BasicPayActivity {

	@Override
	public String SetPayTitle() {
		return "聚合支付";
	}

	@Override
	public Integer SetPayType() {
		return 1018;
	}

}
