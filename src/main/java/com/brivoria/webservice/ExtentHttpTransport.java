/*
 * Reads HttpUtil.defaultTimeout when constructed, so a changed value applies only to transports
 * created afterwards.
 */
package com.brivoria.webservice;

import org.ksoap2.transport.HttpTransportSE;

/**
 * SOAP transport with the timeout taken from HttpUtil.defaultTimeout.
 */
public class ExtentHttpTransport extends HttpTransportSE {
	public ExtentHttpTransport(String url) {
		super(url, HttpUtil.defaultTimeout);
	}
}
