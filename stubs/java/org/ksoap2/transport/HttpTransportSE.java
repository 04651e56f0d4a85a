// Stands in for the ksoap2 SOAP client library (org.ksoap2.transport.HttpTransportSE): POSTs a SOAP 1.1
// envelope and parses the reply into envelope.bodyIn.
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class HttpTransportSE {
	private final String url;
	private final int timeout;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
		XmlPullParserFactory xml = XmlPullParserFactory.newInstance();
		xml.setNamespaceAware(true);
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		XmlSerializer x = xml.newSerializer();
		x.setOutput(buf, "utf-8");
		envelope.write(x);
		byte[] body = buf.toByteArray();
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			c.setConnectTimeout(timeout);
			c.setReadTimeout(timeout);
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setFixedLengthStreamingMode(body.length);
			// This stub sends no User-Agent header, unlike ksoap2's HttpTransportSE, which sets
			// one on each call.
			c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			c.setRequestProperty("SOAPAction", soapAction);
			OutputStream out = c.getOutputStream();
			out.write(body);
			out.close();
			int code = c.getResponseCode();
			// A SOAP Fault comes with status 500; parse() throws it with its faultstring.
			InputStream in = code == 200 ? c.getInputStream() : c.getErrorStream();
			if (in == null || (code != 200 && code != 500)) {
				throw new IOException("HTTP " + code + " from " + url);
			}
			XmlPullParser p = xml.newPullParser();
			p.setInput(in, null);
			envelope.parse(p);
			if (code != 200) {
				throw new IOException("HTTP " + code + " from " + url);
			}
		} finally {
			c.disconnect();
		}
	}
}
