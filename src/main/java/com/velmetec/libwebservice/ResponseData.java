/*
 * Immutable pair of status code and text, fixed at construction. toString prints both, which suits
 * logging.
 */
package com.velmetec.libwebservice;

/**
 * Result of one request: the HTTP status code (or WebServiceHelper.STATUS_CODE_REQUEST_TIMEOUT)
 * and the response body, or an error message when the request failed.
 */
public class ResponseData {

	private int statusCode;
	private String data;

	public ResponseData(int statusCode, String data) {
		this.statusCode = statusCode;
		this.data = data;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getData() {
		return data;
	}

	@Override
	public String toString() {
		return "ResponseData [statusCode=" + statusCode + ", data=" + data + "]";
	}
}
