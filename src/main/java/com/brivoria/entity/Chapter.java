/*
 * Holds one chapter's metadata, and optionally its text, parsed from a SOAP reply by LoadElement.
 * Readers use the price fields and isVip to decide whether the chapter must be bought. setHasBuy
 * changes the purchase flag after loading.
 */
package com.brivoria.entity;

import com.brivoria.interfaces.ISoapObjectElement;
import com.brivoria.utility.LeDuUtil;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

/**
 * One chapter of an online book; a title-list entry has empty content. PriceType 1 = buy by
 * chapter, 2 = buy the whole book; BookPrice 0 = free.
 */
public class Chapter implements ISoapObjectElement, Serializable {

	private static final long serialVersionUID = -3182546071452830461L;

	private String bookid="";
	/**
	 * Defaults to the text "0", not an empty string, when the reply has no ChapterID.
	 */
	private String chapterID="0";
	private String chapterTitle="";
	private String chapterContent="";
	private int chapterSort=0;
	/**
	 * Stays 0 when PriceType is absent, which is neither of the documented values 1 or 2.
	 */
	private int priceType=0;
	private int bookPrice=0;
	private boolean isVip=false;
	/**
	 * Set from HasBuy or changed by setHasBuy.
	 */
	private boolean hasBuy=false;

	@Override
	public boolean LoadElement(SoapObject soapObj) {
		// A non-numeric sort, price type or price is caught and makes the method return false.
		// Fields read before it keep their new values.
		try {
			if(LeDuUtil.CheckSoapValid(soapObj, "BookID")) {
				bookid=soapObj.getProperty("BookID").toString();
			}
			if(LeDuUtil.CheckSoapValid(soapObj, "ChapterID")) {
				chapterID=soapObj.getProperty("ChapterID").toString();
			}
			if(LeDuUtil.CheckSoapValid(soapObj, "ChapterTitle")) {
				chapterTitle=soapObj.getProperty("ChapterTitle").toString();
			}
			if(LeDuUtil.CheckSoapValid(soapObj, "ChapterContent")) {
				chapterContent=soapObj.getProperty("ChapterContent").toString();
			}
			if(soapObj.hasProperty("ChapterSort")) {
				chapterSort=Integer.parseInt(soapObj.getProperty("ChapterSort").toString());
			}
			if(soapObj.hasProperty("PriceType")) {
				priceType=Integer.parseInt(soapObj.getProperty("PriceType").toString());
			}
			if(soapObj.hasProperty("BookPrice")) {
				bookPrice=Integer.parseInt(soapObj.getProperty("BookPrice").toString());
			}
			if(soapObj.hasProperty("IsVip")) {
				isVip=LeDuUtil.getBoolValue(soapObj.getProperty("IsVip").toString(), false);
			}
			if(soapObj.hasProperty("HasBuy")) {
				hasBuy=LeDuUtil.getBoolValue(soapObj.getProperty("HasBuy").toString(), false);
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public String getBookid() {
		return bookid;
	}

	public int getBookPrice() {
		return bookPrice;
	}

	public String getChapterContent() {
		return chapterContent;
	}

	public String getChapterID() {
		return chapterID;
	}

	public String getChapterTitle() {
		return chapterTitle;
	}

	public int getPriceType() {
		return priceType;
	}

	public boolean isVip() {
		return isVip;
	}

	public void setHasBuy(boolean hasBuy) {
		this.hasBuy = hasBuy;
	}
}
