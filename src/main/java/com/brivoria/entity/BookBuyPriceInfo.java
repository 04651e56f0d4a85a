/*
 * Holds a user's whole-book purchase state, filled from a SOAP reply by LoadElement. Afterwards
 * callers check getIsToPay and getNeedbuy, then compare getBookmoney with getUserMoney or show
 * getBuymessage.
 */
package com.brivoria.entity;

import com.brivoria.interfaces.ISoapObjectElement;
import com.brivoria.utility.LeDuUtil;

import org.ksoap2.serialization.SoapObject;

/**
 * Whole-book price for the user: must recharge first (IsToPay), can buy (NeedBuy), prices and the
 * server's message when the book cannot be bought.
 */
public class BookBuyPriceInfo implements ISoapObjectElement {

	private boolean isToPay=false;
	private boolean needbuy=false;
	private int bookmoney=0;
	private int userMoney=0;
	private String buymessage="";

	@Override
	public boolean LoadElement(SoapObject soapObj) {
		// A non-numeric BookMoney or UserMoney is caught here and makes the method return false.
		// Fields read before the failure keep their new values, and fields after it keep their
		// defaults.
		try {
			if(soapObj.hasProperty("IsToPay")) {
				isToPay=LeDuUtil.getBoolValue(soapObj.getProperty("IsToPay").toString(), false);
			}
			if(soapObj.hasProperty("NeedBuy")) {
				needbuy=LeDuUtil.getBoolValue(soapObj.getProperty("NeedBuy").toString(), false);
			}
			if(soapObj.hasProperty("BookMoney")) {
				bookmoney=Integer.parseInt(soapObj.getProperty("BookMoney").toString());
			}
			if(soapObj.hasProperty("UserMoney")) {
				userMoney=Integer.parseInt(soapObj.getProperty("UserMoney").toString());
			}
			if(LeDuUtil.CheckSoapValid(soapObj, "BuyMessage")) {
				buymessage=soapObj.getProperty("BuyMessage").toString();
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public int getBookmoney() {
		return bookmoney;
	}

	public String getBuymessage() {
		return buymessage;
	}

	public boolean getIsToPay() {
		return isToPay;
	}

	public boolean getNeedbuy() {
		return needbuy;
	}

	public int getUserMoney() {
		return userMoney;
	}

}
