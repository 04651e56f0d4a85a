/*
 * Hands out a new ExtentHttpTransport for the given URL on every call, so each request picks up
 * the current defaultTimeout.
 */
package com.brivoria.webservice;

import android.content.Context;

/**
 * Builds the SOAP transport used by the data services.
 */
public class HttpUtil {
	/** Connect and read timeout in ms (MainActivity sets it at start-up). */
	public static int defaultTimeout = 20000;

	public static ExtentHttpTransport getHttpTransportSE(Context context, String url) {
		return new ExtentHttpTransport(url);
	}
}
