/*
 * Holds the four payment-order strings returned by a SOAP call. LoadElement copies them and
 * reports whether all four were read.
 */
package com.brivoria.entity;

import com.brivoria.interfaces.ISoapObjectElement;

import org.ksoap2.serialization.SoapObject;

public class TianyiPayInfo implements ISoapObjectElement {

	private String appID="";
	private String orderNO="";
	private String sendNO="";
	private String payOrder="";
		
	@Override
	public boolean LoadElement(SoapObject soapObj) {
		// Becomes true only after all four properties are read. If getProperty throws on a missing
		// one, the properties read before it stay set and false is returned.
		boolean result=false;
		try {
			setAppID(soapObj.getProperty("AppID").toString());
			setOrderNO(soapObj.getProperty("OrderNO").toString());
			setPayOrder(soapObj.getProperty("PayOrder").toString());
			setSendNO(soapObj.getProperty("SendNO").toString());			
			result=true;
		} catch (Exception e) {
		}
		return result;	}
	
	public String getAppID() {
		return appID;
	}
	public String getOrderNO() {
		return orderNO;
	}
	public String getPayOrder() {
		return payOrder;
	}
	public String getSendNO() {
		return sendNO;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}
	public void setOrderNO(String orderNO) {
		this.orderNO = orderNO;
	}
	public void setPayOrder(String payOrder) {
		this.payOrder = payOrder;
	}
	public void setSendNO(String sendNO) {
		this.sendNO = sendNO;
	}

}
