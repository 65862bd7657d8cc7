/*
 * Callback base: request tasks hand each finished ResponseData to processResponseData.
 */
package com.velmetec.libwebservice;

public abstract class ResponseDataInterface {

	public void processResponseData(ResponseData responseData) {

	}

	public ResponseData getRepoResponseData() {
		return null;
	};

}
