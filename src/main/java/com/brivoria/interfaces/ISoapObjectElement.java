/*
 * Object that fills itself from a ksoap2 SoapObject, returning a boolean.
 */
package com.brivoria.interfaces;

import org.ksoap2.serialization.SoapObject;

public interface ISoapObjectElement {
	
	public boolean LoadElement(SoapObject root);
}
