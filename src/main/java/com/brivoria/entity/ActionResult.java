/*
 * Holds the outcome of a server action, filled from a SOAP reply by LoadElement and then read
 * through the getters. Any property the reply lacks leaves its field at the default: false, or an
 * empty string.
 */
package com.brivoria.entity;

import com.brivoria.interfaces.ISoapObjectElement;
import com.brivoria.utility.LeDuUtil;

import org.ksoap2.serialization.SoapObject;

/**
 * Outcome of a server action: IsSuccess, Result (e.g. "topay") and ErrorMsg.
 */
public class ActionResult implements ISoapObjectElement {

	private boolean success=false;
	private String result="";
	private String errorMsg="";

	@Override
	public boolean LoadElement(SoapObject soapObj) {
		// IsSuccess needs only to be present, while Result and ErrorMsg must pass CheckSoapValid.
		// LoadElement returns true whatever it finds.
		if(soapObj.hasProperty("IsSuccess")) {
			setSuccess(LeDuUtil.getBoolValue(soapObj.getProperty("IsSuccess").toString(), false));
		}
		if(LeDuUtil.CheckSoapValid(soapObj, "Result")) {
			result=soapObj.getProperty("Result").toString();
		}
		if(LeDuUtil.CheckSoapValid(soapObj, "ErrorMsg")) {
			setErrorMsg(soapObj.getProperty("ErrorMsg").toString());
		}
		return true;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public String getResult() {
		return result;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

}
