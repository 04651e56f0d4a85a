/*
 * Turns a ksoap2 reply into a list of strings, one per child property, kept in reply order.
 */
package com.brivoria.entity;

import com.brivoria.interfaces.ISoapObjectElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Hot search words; each child of the reply is one word.
 */
public class SearchKeyWords implements ISoapObjectElement, Serializable {

	private static final long serialVersionUID = 2309468735402127745L;

	private List<String> keyWords=new ArrayList<String>();

	@Override
	public boolean LoadElement(SoapObject soapObj) {
		// Each load starts a new list, so reloading replaces the earlier words instead of
		// appending to them; an empty reply gives an empty list.
		keyWords=new ArrayList<String>();
		for (int i = 0; i < soapObj.getPropertyCount(); i++) {
			keyWords.add(soapObj.getProperty(i).toString());
		}
		return true;
	}
}
