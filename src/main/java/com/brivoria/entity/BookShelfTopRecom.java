/*
 * Holds one recommendation, loaded from a SOAP reply or a JSON object and written back to JSON
 * with ToJsonString. The recommendation is stored as JSON text and restored through
 * LoadElement(JSONObject), which reads the same four keys.
 */
package com.brivoria.entity;

import com.brivoria.interfaces.IJsonObjectElement;
import com.brivoria.interfaces.ISoapObjectElement;
import com.brivoria.utility.LeDuUtil;

import java.io.Serializable;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * A recommendation: its text and the op (with parameter) CommandHelper.HandleOp runs for it. JSON
 * keys equal the SOAP names.
 */
public class BookShelfTopRecom implements ISoapObjectElement, IJsonObjectElement, Serializable {

	private static final long serialVersionUID = 7216649101593372611L;

	private String recomText="";
	private String recomOp="";
	private String opPara="";
	private Boolean openDirect=false;

	@Override
	public boolean LoadElement(SoapObject soapObj) {
		if(LeDuUtil.CheckSoapValid(soapObj, "RecomText")) {
			recomText=soapObj.getProperty("RecomText").toString();
		}
		if(LeDuUtil.CheckSoapValid(soapObj, "RecomOp")) {
			setRecomOp(soapObj.getProperty("RecomOp").toString());
		}
		if(LeDuUtil.CheckSoapValid(soapObj, "OpPara")) {
			setOpPara(soapObj.getProperty("OpPara").toString());
		}
		// Defaults to false when the property is absent.
		if(soapObj.hasProperty("OpenDirect")) {
			openDirect=LeDuUtil.getBoolValue(soapObj.getProperty("OpenDirect").toString(), false);
		}
		return true;
	}

	@Override
	public void LoadElement(JSONObject json) {
		// Unlike the SOAP path, missing keys here reset fields to "" or false rather than leaving
		// their current values.
		recomText=json.optString("RecomText", "");
		recomOp=json.optString("RecomOp", "");
		opPara=json.optString("OpPara", "");
		openDirect=json.optBoolean("OpenDirect", false);
	}

	@Override
	public String ToJsonString() {
		// Returns an empty string if building the JSON fails.
		String result="";
		try {
			JSONObject json=new JSONObject();
			json.put("RecomText", recomText);
			json.put("RecomOp", recomOp);
			json.put("OpPara", opPara);
			json.put("OpenDirect", openDirect);
			result=json.toString();
		} catch (Exception e) {
		}
		return result;
	}

	public Boolean getOpenDirect() {
		return openDirect;
	}

	public String getOpPara() {
		return opPara;
	}

	public String getRecomOp() {
		return recomOp;
	}

	public String getRecomText() {
		return recomText;
	}

	public void setOpPara(String opPara) {
		this.opPara = opPara;
	}

	public void setRecomOp(String recomOp) {
		this.recomOp = recomOp;
	}

}
