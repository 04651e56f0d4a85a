/*
 * Holds the outcome of one lottery draw: the remaining tickets, a result type and message, the
 * item won, and an optional book. LoadElement reads it from SOAP, and the class is Serializable.
 */
package com.brivoria.entity;

import com.brivoria.interfaces.ISoapObjectElement;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class UserLuckResult implements Serializable, ISoapObjectElement {

	public UserLuckResult() {
		super();
	}

	private int userLuckTicket=0;
	/**
	 * Defaults mark an unloaded result, with the "Other" type and placeholder text.
	 */
	private String resultType="Other";
	private String resultMessage="无";
	private int LuckItemIndex=0;
	private String LuckItemName="无";
	private String LuckItemIntro="无";
	private BookInfo LuckBookInfo=null;
	
	@Override    
	public boolean LoadElement(SoapObject soapObj) { 		
		setUserLuckTicket(Integer.parseInt(soapObj.getProperty("UserLuckTicket").toString()));
		setResultType(soapObj.getProperty("ResultType").toString());
		setResultMessage(soapObj.getProperty("ResultMessage").toString());
		setLuckItemIndex(Integer.parseInt(soapObj.getProperty("LuckItemIndex").toString()));
		setLuckItemName(soapObj.getProperty("LuckItemName").toString());
		setLuckItemIntro(soapObj.getProperty("LuckItemIntro").toString());		
		if(soapObj.hasProperty("LuckBookInfo")) {		
			// The cast sits outside the try, so a LuckBookInfo value that is not a SoapObject
			// throws to the caller. Only a failure inside BookInfo.LoadElement is caught.
			SoapObject itemSoapObj=(SoapObject)soapObj.getProperty("LuckBookInfo");
			try {
				BookInfo item=new BookInfo();
				item.LoadElement(itemSoapObj);
				setLuckBookInfo(item);
			}catch(Exception e) {
				// A book that fails to load is cleared, so callers must handle a null book even
				// when the property was present.
				setLuckBookInfo(null);
			}
		}
		return false; 		
	} 

	public BookInfo getLuckBookInfo() {
		return LuckBookInfo;
	}

	public int getLuckItemIndex() {
		return LuckItemIndex;
	}

	public String getLuckItemIntro() {
		return LuckItemIntro;
	}

	public String getLuckItemName() {
		return LuckItemName;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public String getResultType() {
		return resultType;
	}

	public int getUserLuckTicket() {
		return userLuckTicket;
	}

	public void setLuckBookInfo(BookInfo luckBookInfo) {
		LuckBookInfo = luckBookInfo;
	}

	public void setLuckItemIndex(int luckItemIndex) {
		LuckItemIndex = luckItemIndex;
	}

	public void setLuckItemIntro(String luckItemIntro) {
		LuckItemIntro = luckItemIntro;
	}

	public void setLuckItemName(String luckItemName) {
		LuckItemName = luckItemName;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	public void setResultType(String resultType) {
		this.resultType = resultType;
	}

	public void setUserLuckTicket(int userLuckTicket) {
		this.userLuckTicket = userLuckTicket;
	}

	private static final long serialVersionUID = -22797170616304506L;

}
