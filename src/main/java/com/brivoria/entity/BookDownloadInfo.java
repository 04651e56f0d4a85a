/*
 * Holds the server's answer on downloading a whole book, filled from a SOAP reply by LoadElement.
 * Callers branch on getBuyType and use the ticket and money counts to decide. When the reply
 * includes DownBookInfo, it is parsed into a nested BookInfo.
 */
package com.brivoria.entity;

import com.brivoria.interfaces.ISoapObjectElement;
import com.brivoria.utility.LeDuUtil;

import org.ksoap2.serialization.SoapObject;

/**
 * How the user may download a whole book. BuyType: topay, tobuydownticket, topay10, toselectbuytype
 * or todown.
 */
public class BookDownloadInfo implements ISoapObjectElement {

	private String buyType="";
	/**
	 * Boxed Integers that start at 0, so the getters return 0 for any count the reply lacks.
	 */
	private Integer downTicket=0;
	private Integer userMoney=0;
	private Integer downMoney=0;
	private Integer bookMoney=0;
	private BookInfo downBookInfo=null;

	@Override
	public boolean LoadElement(SoapObject soapObj) {
		// A non-numeric count or a DownBookInfo that is not a SoapObject (the cast below fails)
		// makes the method return false. Values read before the failure are kept.
		try {
			if(LeDuUtil.CheckSoapValid(soapObj, "BuyType")) {
				buyType=soapObj.getProperty("BuyType").toString();
			}
			if(soapObj.hasProperty("DownTicket")) {
				downTicket=Integer.parseInt(soapObj.getProperty("DownTicket").toString());
			}
			if(soapObj.hasProperty("UserMoney")) {
				userMoney=Integer.parseInt(soapObj.getProperty("UserMoney").toString());
			}
			if(soapObj.hasProperty("DownMoney")) {
				downMoney=Integer.parseInt(soapObj.getProperty("DownMoney").toString());
			}
			if(soapObj.hasProperty("BookMoney")) {
				bookMoney=Integer.parseInt(soapObj.getProperty("BookMoney").toString());
			}
			if(soapObj.hasProperty("DownBookInfo")) {
				BookInfo book=new BookInfo();
				// The nested book's own boolean result is ignored, so a partly parsed book is
				// still stored.
				book.LoadElement((SoapObject)soapObj.getProperty("DownBookInfo"));
				downBookInfo=book;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public Integer getBookMoney() {
		return bookMoney;
	}

	public String getBuyType() {
		return buyType;
	}

	/**
	 * Null when the reply has no DownBookInfo.
	 */
	public BookInfo getDownBookInfo() {
		return downBookInfo;
	}

	public Integer getDownMoney() {
		return downMoney;
	}

	public Integer getDownTicket() {
		return downTicket;
	}

	public Integer getUserMoney() {
		return userMoney;
	}

}
