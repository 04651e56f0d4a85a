/*
 * Reads the SMS payment details from a ksoap2 reply; PayUtility sends SendContent to SendNO and
 * reports OrderNO as the order.
 */
package com.brivoria.entity;

import com.brivoria.interfaces.ISoapObjectElement;

import org.ksoap2.serialization.SoapObject;

/**
 * Operator SMS payment: the number to send to, the text to send and the order it pays.
 */
public class SmsPayInfo implements ISoapObjectElement {

	private String orderNO="";
	private String sendNO="";
	private String sendContent="";

	@Override
	public boolean LoadElement(SoapObject soapObj) {
		// All three properties are required. Any exception while reading them makes LoadElement
		// return false, and fields read before the failure keep their new values.
		try {
			orderNO=soapObj.getProperty("OrderNO").toString();
			sendNO=soapObj.getProperty("SendNO").toString();
			// ksoap2 renders an empty element as "anyType{}": no number to send to.
			if(sendNO.equalsIgnoreCase("anyType{}")) {
				sendNO="";
			}
			sendContent=soapObj.getProperty("SendContent").toString();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public String getOrderNO() {
		return orderNO;
	}

	public String getSendContent() {
		return sendContent;
	}

	public String getSendNO() {
		return sendNO;
	}
}
