/*
 * Holds the splash-screen settings: whether one exists, its image, whether it must be shown, a
 * begin/end time window, and an optional nested recommendation. It can be filled from either a
 * JSON object or a SOAP object, and written back to JSON with ToJsonString. Every field has a
 * non-null default, so any field absent from the source keeps its default.
 */
package com.brivoria.entity;

import com.brivoria.interfaces.IJsonObjectElement;
import com.brivoria.interfaces.ISoapObjectElement;
import com.brivoria.utility.LeDuUtil;

import java.util.Date;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class SplashInfo implements ISoapObjectElement, IJsonObjectElement {

	public SplashInfo() {
		super();
	}

	private Boolean hasSplash=false;
	private String splashImg="";
	private Boolean mustShow=false;
	private Date beginTime=new Date();
	private Date endTime=new Date();
	
	private BookShelfTopRecom splashRecom=null;
	
	@Override
	public void LoadElement(JSONObject jsonObject) {
		try {
			setHasSplash(jsonObject.getBoolean("HasSplash"));
			setSplashImg(jsonObject.getString("SplashImg"));
			setMustShow(jsonObject.getBoolean("MustShow"));
			// Each date parse gets SimpleDateString and a fresh current Date as its extra
			// arguments.
			setBeginTime(LeDuUtil.GetDateFromString(jsonObject.getString("BeginTime"), LeDuUtil.SimpleDateString, new Date()));
			setEndTime(LeDuUtil.GetDateFromString(jsonObject.getString("EndTime"), LeDuUtil.SimpleDateString, new Date()));			
			try {
				if(jsonObject.has("SplashRecom")) {
					BookShelfTopRecom recomTemp = new BookShelfTopRecom();
					// SplashRecom is read as a string and parsed again. This matches ToJsonString,
					// which stores the nested recommendation as its JSON text rather than as an
					// object.
					JSONObject recomObj = new JSONObject(jsonObject.getString("SplashRecom"));
					recomTemp.LoadElement(recomObj);
					setSplashRecom(recomTemp);
				}
			} catch (Exception e) {
				// A malformed nested recommendation clears it but leaves the fields already loaded
				// intact.
				setSplashRecom(null);
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	public boolean LoadElement(SoapObject soapObj) {
		if(soapObj.hasProperty("HasSplash")){
			setHasSplash(LeDuUtil.getBoolValue(soapObj.getProperty("HasSplash").toString(), false));
		}
		if(soapObj.hasProperty("SplashImg")){
			setSplashImg(soapObj.getProperty("SplashImg").toString());
		}
		if(soapObj.hasProperty("MustShow")){
			setMustShow(LeDuUtil.getBoolValue(soapObj.getProperty("MustShow").toString(), false));
		}
		if(soapObj.hasProperty("BeginTime")){
			setBeginTime(LeDuUtil.GetDateFromString(soapObj.getProperty("BeginTime").toString(), LeDuUtil.SimpleDateString, new Date()));
		}
		if(soapObj.hasProperty("EndTime")){
			setEndTime(LeDuUtil.GetDateFromString(soapObj.getProperty("EndTime").toString(), LeDuUtil.SimpleDateString, new Date()));
		}
		if(soapObj.hasProperty("SplashRecom")){
			try {
				// If SplashRecom is not a SoapObject, the cast throws, the exception is caught,
				// and the recommendation is cleared.
				SoapObject recomObj=(SoapObject)soapObj.getProperty("SplashRecom");				
				BookShelfTopRecom recomTemp=new BookShelfTopRecom();				
				recomTemp.LoadElement(recomObj);			
				setSplashRecom(recomTemp);				
			} catch (Exception e) {
				setSplashRecom(null);
			}			
		}
		return true;
	}

	@Override
	public String ToJsonString() {
		// Stays empty if building the JSON throws, so callers get an empty string rather than an
		// exception.
		String result="";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("HasSplash", getHasSplash());
			jsonObj.put("SplashImg", getSplashImg());
			jsonObj.put("MustShow", getMustShow());
			// For a JSON round trip, the text written by getDateString must be readable by
			// GetDateFromString with SimpleDateString in the loader above.
			jsonObj.put("BeginTime", LeDuUtil.getDateString(beginTime));
			jsonObj.put("EndTime", LeDuUtil.getDateString(endTime));
			
			// The key is written only when a recommendation exists, so the JSON loader's has()
			// check skips it on reload.
			if(getSplashRecom()!=null) {
				jsonObj.put("SplashRecom", getSplashRecom().ToJsonString());
			}			
			result=jsonObj.toString();
		} catch (Exception e) {
		}
		return result;
	}
	
	public Date getBeginTime() {
		return beginTime;
	}
	public Date getEndTime() {
		return endTime;
	}
	public Boolean getHasSplash() {
		return hasSplash;
	}
	public Boolean getMustShow() {
		return mustShow;
	}
	public String getSplashImg() {
		return splashImg;
	}
	public BookShelfTopRecom getSplashRecom() {
		return splashRecom;
	}

	public void setBeginTime(Date beginTime) {
		this.beginTime = beginTime;
	}
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	public void setHasSplash(Boolean hasSplash) {
		this.hasSplash = hasSplash;
	}
	public void setMustShow(Boolean mustShow) {
		this.mustShow = mustShow;
	}
	public void setSplashImg(String splashImg) {
		this.splashImg = splashImg;
	}
	public void setSplashRecom(BookShelfTopRecom splashRecom) {
		this.splashRecom = splashRecom;
	}
	
	
}
