/*
 * Serializable pair of a base URL and its query parameters, built either empty or from both
 * values.
 */
package com.brivoria.entity;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Root address of a web page: base URL plus its query parameters.
 */
public class RootUrlInfo implements Serializable {

	private static final long serialVersionUID = -5218034713265491022L;

	private String baseUrl="";
	private HashMap<String, String> para=new HashMap<String, String>();

	public RootUrlInfo() {
	}

	public RootUrlInfo(String baseUrl, HashMap<String, String> para) {
		this.baseUrl=baseUrl;
		// The map passed in is stored by reference, not copied.
		this.para=para;
	}
}
