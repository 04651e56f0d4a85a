/*
 * Holds ten string fields of a payment request, filled from one SOAP object. All ten must be
 * present for LoadElement to succeed.
 */
package com.brivoria.entity;

import com.brivoria.interfaces.ISoapObjectElement;

import org.ksoap2.serialization.SoapObject;

public class UnicomReadPayInfo implements ISoapObjectElement {

	public UnicomReadPayInfo() {
		super();
	}	
	
	/**
	 * Every field starts as an empty string, so a partial load never leaves a null behind.
	 */
	private String cPID="";
	private String appID="";
	private String myID="";
	private String serviceID="";
	private String productID="";
	private String payCode="";
	private String orderNO="";
	private String sendNO="";
	private String key="";
	private String message="";
	
	@Override
	public boolean LoadElement(SoapObject soapObj) {
		try {
			setAppID(soapObj.getProperty("AppID").toString());
			setcPID(soapObj.getProperty("CPID").toString());
			setMyID(soapObj.getProperty("MyID").toString());
			setOrderNO(soapObj.getProperty("OrderNO").toString());
			setPayCode(soapObj.getProperty("PayCode").toString());
			setProductID(soapObj.getProperty("ProductID").toString());
			setSendNO(soapObj.getProperty("SendNO").toString());
			setServiceID(soapObj.getProperty("ServiceID").toString());
			setKey(soapObj.getProperty("Key").toString());
			setMessage(soapObj.getProperty("Message").toString());			
		} catch (Exception e) {
			return false;
		}		
		return true;
	}
	
	public String getAppID() {
		return appID;
	}
	public String getKey() {
		return key;
	}
	public String getMessage() {
		return message;
	}
	public String getMyID() {
		return myID;
	}
	public String getOrderNO() {
		return orderNO;
	}
	public String getPayCode() {
		return payCode;
	}
	public String getProductID() {
		return productID;
	}
	public String getSendNO() {
		return sendNO;
	}
	public String getServiceID() {
		return serviceID;
	}
	/**
	 * The accessor names keep the field's lower-case leading c, as in getcPID.
	 */
	public String getcPID() {
		return cPID;
	}
	public void setAppID(String appID) {
		this.appID = appID;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setMyID(String myID) {
		this.myID = myID;
	}
	public void setOrderNO(String orderNO) {
		this.orderNO = orderNO;
	}
	public void setPayCode(String payCode) {
		this.payCode = payCode;
	}
	public void setProductID(String productID) {
		this.productID = productID;
	}
	public void setSendNO(String sendNO) {
		this.sendNO = sendNO;
	}
	public void setServiceID(String serviceID) {
		this.serviceID = serviceID;
	}
	public void setcPID(String cPID) {
		this.cPID = cPID;
	}
	
	
}
