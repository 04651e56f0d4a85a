/*
 * Fills a picture-download record from a ksoap2 reply. Each of the three properties is optional,
 * so a missing one keeps its default ("" or false), and LoadElement always reports success.
 */
package com.brivoria.entity;

import com.brivoria.interfaces.ISoapObjectElement;
import com.brivoria.utility.LeDuUtil;

import org.ksoap2.serialization.SoapObject;

/**
 * A picture to fetch into a folder under the app folder; MustDown ignores the WiFi-only setting.
 */
public class DownloadPicInfo implements ISoapObjectElement {

	private String picurl="";
	private String picfold="";
	private Boolean mustdown=false;

	@Override
	public boolean LoadElement(SoapObject soapObj) {
		if(soapObj.hasProperty("PicUrl")) {
			picurl=soapObj.getProperty("PicUrl").toString();
		}
		if(soapObj.hasProperty("PicFold")) {
			picfold=soapObj.getProperty("PicFold").toString();
		}
		if(soapObj.hasProperty("MustDown")) {
			// MustDown is read as text and turned into a Boolean by LeDuUtil.getBoolValue, which
			// is given false as its default.
			mustdown=LeDuUtil.getBoolValue(soapObj.getProperty("MustDown").toString(), false);
		}
		return true;
	}

	public Boolean getMustdown() {
		return mustdown;
	}

	public String getPicfold() {
		return picfold;
	}

	public String getPicurl() {
		return picurl;
	}

}
