/*
 * Object that fills itself from a JSONObject and can write itself back as a JSON string.
 */
package com.brivoria.interfaces;

import org.json.JSONObject;

public interface IJsonObjectElement {
	
	public void LoadElement(JSONObject json);
	
	public String ToJsonString();

}
