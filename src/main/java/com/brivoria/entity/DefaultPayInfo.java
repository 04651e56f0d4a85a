/*
 * Holds the default recharge channel and amount, plus SMS and SMS CMCC variants of each, parsed
 * from a SOAP reply by LoadElement. Each type has a matching money field, and any value the reply
 * lacks stays 0.
 */
package com.brivoria.entity;

import com.brivoria.interfaces.ISoapObjectElement;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

/**
 * Default recharge channels and amounts; cached by BackGroundDataService.
 */
public class DefaultPayInfo implements ISoapObjectElement, Serializable {

	private static final long serialVersionUID = 4418937701937652114L;

	private Integer payType=0;
	private Integer payMoney=0;
	/**
	 * The pairs SMSPayType/SMSPayMoney and SMSCMCCPayType/SMSCMCCPayMoney mirror payType/payMoney
	 * for the two SMS channels.
	 */
	private Integer SMSPayType=0;
	private Integer SMSPayMoney=0;
	private Integer SMSCMCCPayType=0;
	private Integer SMSCMCCPayMoney=0;

	/**
	 * A non-numeric value throws NumberFormatException out of this method; the caller then returns null.
	 */
	@Override
	public boolean LoadElement(SoapObject soapObj) {
		// Each property is parsed on its own. A failure partway through leaves the earlier fields
		// set and the later ones at 0.
		if(soapObj.hasProperty("PayType")) {
			payType=Integer.parseInt(soapObj.getProperty("PayType").toString());
		}
		if(soapObj.hasProperty("PayMoney")) {
			payMoney=Integer.parseInt(soapObj.getProperty("PayMoney").toString());
		}
		if(soapObj.hasProperty("SMSPayType")) {
			SMSPayType=Integer.parseInt(soapObj.getProperty("SMSPayType").toString());
		}
		if(soapObj.hasProperty("SMSPayMoney")) {
			SMSPayMoney=Integer.parseInt(soapObj.getProperty("SMSPayMoney").toString());
		}
		if(soapObj.hasProperty("SMSCMCCPayType")) {
			SMSCMCCPayType=Integer.parseInt(soapObj.getProperty("SMSCMCCPayType").toString());
		}
		if(soapObj.hasProperty("SMSCMCCPayMoney")) {
			SMSCMCCPayMoney=Integer.parseInt(soapObj.getProperty("SMSCMCCPayMoney").toString());
		}
		return true;
	}

	public Integer getPayMoney() {
		return payMoney;
	}

	public Integer getPayType() {
		return payType;
	}

	public Integer getSMSCMCCPayMoney() {
		return SMSCMCCPayMoney;
	}

	public Integer getSMSCMCCPayType() {
		return SMSCMCCPayType;
	}

	public Integer getSMSPayMoney() {
		return SMSPayMoney;
	}

	public Integer getSMSPayType() {
		return SMSPayType;
	}

}
