/*
 * Holds one key/value pair sent by the server, and looks a key up in a list of such pairs with a
 * linear scan.
 */
package com.brivoria.entity;

import com.brivoria.interfaces.ISoapObjectElement;
import com.brivoria.utility.LeDuUtil;

import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * One key/value setting sent by the server.
 */
public class OnLineSetting implements ISoapObjectElement {

	private String key="";
	private String value="";

	/**
	 * Value of the first setting whose key matches (case ignored); "" when there is none.
	 */
	public static String GetOnLineSettingValue(List<OnLineSetting> settings, String key) {
		for (OnLineSetting item : settings) {
			// Matching ignores case and the first match wins, so when keys are duplicated the
			// later entries are never returned.
			if(item.key.equalsIgnoreCase(key)) {
				return item.value;
			}
		}
		return "";
	}

	@Override
	public boolean LoadElement(SoapObject soapObj) {
		// Key is read without a check. Value is read only when LeDuUtil.CheckSoapValid accepts it,
		// and otherwise stays "".
		key=soapObj.getProperty("Key").toString();
		if(LeDuUtil.CheckSoapValid(soapObj, "Value")) {
			value=soapObj.getProperty("Value").toString();
		}
		return true;
	}

}
