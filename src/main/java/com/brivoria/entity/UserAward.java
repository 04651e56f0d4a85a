/*
 * Describes a reward credited to a user, read from an optional set of SOAP properties. Fields
 * absent from the response keep their defaults.
 */
package com.brivoria.entity;

import com.brivoria.interfaces.ISoapObjectElement;
import com.brivoria.utility.LeDuUtil;

import org.ksoap2.serialization.SoapObject;

public class UserAward implements ISoapObjectElement {

	public UserAward() {
		super();
	}
	/**
	 * The defaults describe a zero award: false, the default type string, an amount of "0", and an
	 * empty message.
	 */
	private Boolean hasAwardCredit=false;
	private String awardType="乐读币";
	/**
	 * The amount is kept as the server's text and is not parsed, so non-numeric values pass
	 * through unchanged.
	 */
	private String awardNumber="0";
	private String awardMessage="";
	
	@Override
	public boolean LoadElement(SoapObject soapObj){	
		if(soapObj.hasProperty("HasAwardCredit")) {
			setHasAwardCredit(LeDuUtil.getBoolValue(soapObj.getProperty("HasAwardCredit").toString(), false));
		}
		if(soapObj.hasProperty("AwardType")) {
			setAwardType(soapObj.getProperty("AwardType").toString());
		}
		if(soapObj.hasProperty("AwardNumber")) {
			setAwardNumber(soapObj.getProperty("AwardNumber").toString());
		}
		if(soapObj.hasProperty("AwardMessage")) {
			setAwardMessage(soapObj.getProperty("AwardMessage").toString());
		}
		return false;
	}

	public String getAwardMessage() {
		return awardMessage;
	}

	public String getAwardNumber() {
		return awardNumber;
	}

	public String getAwardType() {
		return awardType;
	}

	public Boolean getHasAwardCredit() {
		return hasAwardCredit;
	}

	public void setAwardMessage(String awardMessage) {
		this.awardMessage = awardMessage;
	}

	public void setAwardNumber(String awardNumber) {
		this.awardNumber = awardNumber;
	}

	public void setAwardType(String awardType) {
		this.awardType = awardType;
	}

	public void setHasAwardCredit(Boolean hasAwardCredit) {
		this.hasAwardCredit = hasAwardCredit;
	}
	
	
}
