/*
 * WeChat page: sets the header title and sends channel code 1018 to payments.
 */
package com.brivoria.pay;

/*
 * 微信聚合充值
 */
public class WeixinPayActivity extends BasicPayActivity {

	@Override
	public String SetPayTitle() {
		return "微信支付";
	}

	@Override
	public Integer SetPayType() {
		return 1018;
	}

}
