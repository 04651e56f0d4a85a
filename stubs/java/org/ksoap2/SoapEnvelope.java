// Stands in for the ksoap2 SOAP client library (org.ksoap2.SoapEnvelope): SOAP 1.1 only.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyOut;
	public Object bodyIn;

	/**
	 * The version argument is dropped here, unlike ksoap2, where the constructor keeps it and sets
	 * the envelope namespaces from it.
	 */
	public SoapEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}
