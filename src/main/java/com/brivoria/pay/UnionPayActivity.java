/*
 * Online-banking page: sets the header title and sends channel code 1020 to payments.
 */
package com.brivoria.pay;

/*
 * 网银充值
 */
public class UnionPayActivity extends BasicPayActivity {

	@Override
	public String SetPayTitle() {
		return "网银支付";
	}

	@Override
	public Integer SetPayType() {
		return 1020;
	}

}
