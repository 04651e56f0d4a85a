// Stands in for the ksoap2 SOAP client library (org.ksoap2.serialization.SoapSerializationEnvelope):
// writes bodyOut as <op xmlns="namespace"><param>value</param>...</op> and reads the reply body into
// SoapObjects (complex or empty elements) and SoapPrimitives (text elements).
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The single child of bodyIn (the OpResult element), or all children as a list. */
	public Object getResponse() throws Exception {
		SoapObject body = (SoapObject) bodyIn;
		// A body with no children gives an empty list here, where ksoap2 returns null.
		if (body.getPropertyCount() == 1) {
			return body.getProperty(0);
		}
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < body.getPropertyCount(); i++) {
			list.add(body.getProperty(i));
		}
		return list;
	}

	public void write(XmlSerializer x) throws IOException {
		SoapObject rpc = (SoapObject) bodyOut;
		x.startDocument("utf-8", null);
		x.setPrefix("soap", ENV);
		x.startTag(ENV, "Envelope");
		x.startTag(ENV, "Body");
		x.setPrefix("", rpc.getNamespace());
		writeElement(x, rpc.getNamespace(), rpc.getName(), rpc);
		x.endTag(ENV, "Body");
		x.endTag(ENV, "Envelope");
		x.endDocument();
	}

	private static void writeElement(XmlSerializer x, String ns, String name, Object value) throws IOException {
		x.startTag(ns, name);
		if (value instanceof SoapObject) {
			SoapObject so = (SoapObject) value;
			for (int i = 0; i < so.getPropertyCount(); i++) {
				writeElement(x, ns, so.getPropertyName(i), so.getProperty(i));
			}
		} else if (value != null) {
			x.text(value.toString());
		}
		x.endTag(ns, name);
	}

	/** Reads the reply; bodyIn becomes the first element of soap:Body. Throws on a SOAP Fault. */
	public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
		while (p.next() != XmlPullParser.START_TAG || !"Body".equals(p.getName())) {
			if (p.getEventType() == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("no soap:Body");
			}
		}
		if (p.nextTag() != XmlPullParser.START_TAG) {
			throw new XmlPullParserException("empty soap:Body");
		}
		boolean fault = "Fault".equals(p.getName());
		bodyIn = read(p);
		// A Fault is thrown from parse as an IOException, unlike ksoap2, which keeps a SoapFault
		// in bodyIn and throws it only from getResponse.
		if (fault) {
			SoapObject f = (SoapObject) bodyIn;
			throw new IOException("SOAP Fault: " + (f.hasProperty("faultstring") ? f.getProperty("faultstring") : f));
		}
	}

	private static Object read(XmlPullParser p) throws IOException, XmlPullParserException {
		SoapObject so = new SoapObject(p.getNamespace(), p.getName());
		boolean complex = false;
		StringBuilder text = new StringBuilder();
		while (p.next() != XmlPullParser.END_TAG) {
			if (p.getEventType() == XmlPullParser.START_TAG) {
				complex = true;
				String name = p.getName();
				so.addProperty(name, read(p));
			} else if (p.getEventType() == XmlPullParser.TEXT) {
				text.append(p.getText());
			}
		}
		if (complex) {
			return so;
		}
		return text.length() == 0 ? new SoapObject(so.getNamespace(), "anyType") : new SoapPrimitive(text.toString());
	}
}
